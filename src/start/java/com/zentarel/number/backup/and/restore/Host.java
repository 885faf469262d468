/*
 * Gives tests and the start run device-like surroundings under Robolectric. It registers the
 * contacts provider under the contacts authority, forces SplashAdsActivity's class initialisation,
 * points at the backup folder under Downloads, and advances the paused main looper. next and
 * runHomeRow chain screens: they take the intent an activity last started and build that activity,
 * so callers walk the app screen by screen.
 */
package com.zentarel.number.backup.and.restore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ContactsProviderStandIn;

/**
 * What the device gives the app in tests and in the start: the contacts provider, the native
 * library, the backup folder, and time passing on the main thread.
 */
public class Host {
    /** The more-apps address of the native-lib stand-in, from pom.xml. */
    public static final String MORE_APPS_URL = System.getProperty("more.apps.url");

    /** Registers the contacts provider as the device would. */
    public static ContactsProviderStandIn contacts() {
        // The authority must be com.android.contacts so the ContactsContract URIs the app queries
        // resolve to this provider.
        return Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
    }

    /** The app loads native-lib in SplashAdsActivity's static block; later screens rely on it. */
    public static void loadNativeLib() throws ClassNotFoundException {
        // Passing true makes forName run the class's static initialisers without creating the
        // activity.
        Class.forName(SplashAdsActivity.class.getName(), true, Host.class.getClassLoader());
    }

    public static File backupFolder() {
        // This is the folder the backup screen writes into; tests list its files to see what a
        // backup left behind.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "MyContactsBackup/BackupFile");
    }

    /** Lets the main thread run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread, and waits for background work, until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            // Each turn runs 100 ms of main-thread time so posted and delayed work executes. It
            // then sleeps 10 ms of real time so background threads can post their results. If the
            // condition never holds, the loop ends with an AssertionError after about 10 s.
            idle(100);
            Thread.sleep(10);
        }
    }

    /** Waits until the latest dialog, such as a screen's loading dialog, has closed. */
    public static void waitForDialogToClose() throws InterruptedException {
        // Expects a dialog to have been shown already, since it reads the latest one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps a Home row that opens ContactsBackupActivity and lets that screen do its work. */
    public static ContactsBackupActivity runHomeRow(HomeActivity home, int row) throws Exception {
        home.findViewById(row).performClick();
        ContactsBackupActivity work = next(home);
        // 2.5 s of main-thread time lets the screen's delayed steps run before waiting for it to
        // finish on its own.
        idle(2500);
        waitFor(work::isFinishing);
        return work;
    }

    /** Starts the screen that activity asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity activity) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so a second next call for the same start
        // would find nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the returned screen is
        // already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
