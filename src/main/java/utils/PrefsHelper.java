/*
 * Reads and writes strings in one private preferences file named "contacts_backup", fetched again
 * on each call. No state is cached here.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: string values in one shared preferences file.
 */
public class PrefsHelper {
    /** Name of the last backup made, "" once the backups are deleted. */
    public static final String lastBackupKey = "last_backup";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("contacts_backup", Context.MODE_PRIVATE);
    }

    /** Returns "" when nothing is stored under key. */
    public static String getPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once. A
        // getPref right after this call therefore already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
