/*
 * Converts dp to pixels with a context's density or the system density, and reads the screen width
 * in pixels.
 */
package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px and screen width.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** With the system density. */
    public static int dp2px(float dp) {
        // Resources.getSystem gives the device density without needing a context; 4 dp at density
        // 1.5 gives 6 + 0.5, cast to 6.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
