/*
 * Walks the app from launch under Robolectric. It seeds four contacts, one without a phone and one
 * flagged deleted, and serves the more-apps list from a local JSON file. It then moves from splash
 * to start screen to home and through the backup and deleted-contacts rows, printing the visible
 * text of each screen reached. The server is stopped in finally, so a failed step leaves nothing
 * listening.
 */
package com.zentarel.number.backup.and.restore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import stubs.ContactsProviderStandIn;
import stubs.MoreAppsServer;

/**
 * The app's start in its host (README): Robolectric launches SplashActivty with what a device
 * would give it, a few contacts and the more-apps list, and prints each screen it reaches.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ContactsProviderStandIn contacts = Host.contacts();
        contacts.addContact("Alice", "555-0101", false);
        contacts.addContact("Bob", "555-0102", false);
        contacts.addContact("Carol", null, false);
        // The last argument flags the contact as deleted, giving the deleted-contacts row one
        // entry to find.
        contacts.addContact("Dave", "555-0104", true);
        MoreAppsServer server = new MoreAppsServer(Host.MORE_APPS_URL, Path.of("stubs/more_apps.json"));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
            print(splash);
            // The splash opens the start screen after five seconds of main-thread time.
            Host.idle(5000);
            Activity start = Host.next(splash);
            Host.waitForDialogToClose();
            Host.idle(100);
            print(start);
            // The contact permissions are granted before tapping start. The tap then goes on to
            // home instead of only asking for permissions, as AppStartTest checks.
            shadowOf(start.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            start.findViewById(R.id.start).performClick();
            Activity home = Host.next(start);
            print(home);
            for (int row : new int[]{R.id.llBackup, R.id.llDeletedContact}) {
                // runHomeRow returns the working screen once it has finished. next then builds the
                // screen it opened: the backups list for the first row, the deleted-contacts list
                // for the second.
                Activity result = Host.next(Host.runHomeRow((HomeActivity) home, row));
                Host.waitForDialogToClose();
                Host.idle(100);
                print(result);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Hidden views are skipped along with all their children, so the output holds only what a
        // user would see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView contributes its text, and a view with empty text adds nothing. Only
        // ViewGroups are walked further, depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
