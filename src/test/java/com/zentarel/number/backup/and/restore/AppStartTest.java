/*
 * Checks the app's first screens with Robolectric: the splash's five-second delay and single
 * consent request, and home rows that each pass through the interstitial. It also covers the
 * last-backup line on home, the start screen's permission and network checks, and the exit dialog
 * with its rate link. Screens are built straight from their classes. The intents they start are
 * read through shadowOf instead of being run.
 */
package com.zentarel.number.backup.and.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashInitialisesAdsAndOpensStartScreenAfterFiveSeconds() throws Exception {
        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        // Building the splash is enough to give the application its first interstitial.
        assertNotNull(MyContactsApplication.getInstance().interstitialAd);
        // 4.9 s of main-thread time is just short of the delay, so nothing has started yet. The
        // next 100 ms reaches 5 s and the start screen is launched.
        Host.idle(4900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.idle(100);
        assertEquals(SplashAdsActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second splash adds no ConsentForm log, so the consent form is requested once per
        // application rather than once per splash.
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
        Robolectric.buildActivity(SplashActivty.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
    }

    @Test
    public void homeRowsOpenTheirScreensThroughTheInterstitial() throws Exception {
        // The splash is built first so the application holds an interstitial before home uses it.
        Robolectric.buildActivity(SplashActivty.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MyContactsApplication application = MyContactsApplication.getInstance();
        int[] rows = {R.id.llBackup, R.id.llMyBackup, R.id.llDeletedContact};
        Class<?>[] screens = {ContactsBackupActivity.class, ContactsBackupListActivity.class, ContactsBackupActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Keeps the ad held before the tap. After the tap the application must hold a
            // different one, which shows that the shown ad was followed by a reload.
            InterstitialAd shownAd = application.interstitialAd;
            // Logs are cleared on each turn so exactly one InterstitialAd entry is counted per
            // tap.
            ShadowLog.clear();
            home.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The backup row and the deleted-contacts row start the same screen. Only the backup
            // row sets ContactBackup to true.
            assertEquals(i == 0, intent.getBooleanExtra("ContactBackup", false));
            assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
            assertNotSame(shownAd, application.interstitialAd);
        }
        // Home stays open, because these rows start screens without finishing it.
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeShowsLastBackupOnlyWhenStored() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView lastBackup = home.findViewById(R.id.tvLastBackupDate);
        // With nothing stored, getPref returns "" and the line stays hidden.
        assertEquals(View.GONE, lastBackup.getVisibility());
        PrefsHelper.putString(home, PrefsHelper.lastBackupKey, "01-02-2026 10-11-12");
        // A fresh home is built so the stored value is read during setup.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        lastBackup = home.findViewById(R.id.tvLastBackupDate);
        assertEquals(View.VISIBLE, lastBackup.getVisibility());
        assertEquals("Last backup : 01-02-2026 10-11-12", lastBackup.getText().toString());
        PrefsHelper.putString(home, PrefsHelper.lastBackupKey, "");
        // onResume on the same home hides the line again after "" is stored. This shows the line
        // is refreshed on resume, not only at creation.
        home.onResume();
        assertEquals(View.GONE, lastBackup.getVisibility());
    }

    @Test
    public void startAsksForPermissionsThenOpensHome() {
        SplashAdsActivity start = Robolectric.buildActivity(SplashAdsActivity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        // On the first tap nothing is granted, so all four permissions are requested in this
        // order. The request shows up as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(start).getNextStartedActivity().getAction());

        // Granting only READ_CONTACTS is enough for the tap to open home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        start.findViewById(R.id.start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // With no active network, the tap only shows a toast and starts no screen.
        shadowOf(start.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start.findViewById(R.id.start).performClick();
        assertEquals("Please connect internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void backOnStartScreenAsksBeforeExiting() {
        SplashAdsActivity start = Robolectric.buildActivity(SplashAdsActivity.class).setup().get();
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" closes the dialog and leaves the screen open.
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate).performClick();
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button first tries the store's market link for this package.
        assertEquals("market://details?id=" + start.getPackageName(), rate.getDataString());

        // Where nothing handles market: links, the web address opens instead.
        String web = "https://play.google.com/store/apps/details?id=" + start.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities(true) makes startActivity throw for intents that nothing resolves. The
        // market link therefore fails, while the web link resolves to the browser registered
        // above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate).performClick();
        assertEquals(web, shadowOf(start).getNextStartedActivity().getDataString());

        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // "Yes" finishes the start screen.
        assertTrue(start.isFinishing());
    }
}
