/*
 * Reads the display width from the system resources, so no Context is needed.
 */
package utils;

import android.content.res.Resources;

public class ScreenUtils {
    /** Width of the device screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
