/*
 * Reads screen size and density from the system resources, and the app's version name and code
 * from its PackageInfo. Both version getters share packageInfo, which turns a failed lookup into
 * null.
 */
package com.calmevel.android.k3a.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.calmevel.android.k3a.base.BaseApp;

/**
 * Screen size, dp conversion and the app's version.
 */
public class OSUtil {

    public static float dpToPixel(float dp) {
        // Unlike the dip2px helpers there is no rounding: 3 dp at density 2.75 gives 8.25.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private static PackageInfo packageInfo() {
        try {
            return BaseApp.context().getPackageManager().getPackageInfo(BaseApp.context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // A missing package info or version name gives an empty string, as getVersionCode gives 0,
        // so callers such as the crash log never receive null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }
}
