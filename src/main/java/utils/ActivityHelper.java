/*
 * Static helpers shared by every screen: a navigation step that may show an interstitial first, a
 * status-bar tint, and static fields through which one screen hands the chosen backup to the next.
 * The fields live as long as the process. A screen that reads them therefore depends on an earlier
 * screen having set them.
 */
package utils;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.zentarel.number.backup.and.restore.MyContactsApplication;
import com.zentarel.number.backup.and.restore.R;

import java.io.File;

/**
 * Opens screens (with the interstitial on the way), styles their windows, and carries the chosen
 * backup from one screen to the next.
 */
public class ActivityHelper {
    /** The backup file that RestoreContactActivity reads. */
    public static File vcardFile;
    /** The backup row last tapped in the backups list, with its position, count and date text. */
    public static File selectedFile;
    public static int selectedPosition;
    public static int contactCount;
    public static String backupDate;

    /**
     * Shows the interstitial (and loads the next one when it was shown), starts intent, and
     * finishes activity when finish is true.
     */
    public static void startActivity(Activity activity, Intent intent, boolean finish) {
        MyContactsApplication application = MyContactsApplication.getInstance();
        // A new ad is loaded only when one was actually shown, so an ad that was not shown stays
        // ready for the next call.
        if (application.showInterstitialAd(activity)) {
            application.reloadInterstitialAd();
        }
        // The screen starts whether or not an ad appeared. finish is applied afterwards, so the
        // caller closes only once the new screen has been requested.
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /** Gives the screen's status bar the app's dark primary colour. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.primary_dark));
    }
}
