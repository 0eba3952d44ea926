/*
 * Reads the screen's DisplayMetrics and the system's dimension resources; every method needs the
 * Context only for its resources.
 */
package com.client.xrxs.com.xrxsapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1.5 dp at density 3 gives
        // 4.5, plus 0.5 makes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen's density bucket: 0 up to mdpi, 1 hdpi, 2 xhdpi, 3 xxhdpi and denser.
     */
    public static Integer getScreenLevel(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // A densityDpi of 400 passes none of the three tests and gives 3; a value of 213 is above
        // 160 and at most 240, so it gives 1.
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return 0;
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return 1;
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return 2;
        return 3;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        // getIdentifier gives 0 for a name the system does not define, so the height then falls
        // back to 0 px.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
