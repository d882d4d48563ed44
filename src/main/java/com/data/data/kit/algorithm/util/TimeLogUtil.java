/*
 * Measures elapsed wall-clock milliseconds with a shared stack of start times. start pushes a
 * time, and end pops the latest one and logs it, so nested pairs match innermost first.
 */
package com.data.data.kit.algorithm.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TimeLogUtil {
    private static boolean enabled = true;
    public static List<Long> timeList = new ArrayList<>();
    private static String gName = "alg";

    public static void end(String name) {
        // end does nothing when logging is disabled or no start is pending, while start keeps
        // recording even when disabled.
        if (isEnable() && timeList.size() > 0) {
            Log.d("TimeLog", gName + "-" + name + "-" + (System.currentTimeMillis() - timeList.remove(timeList.size() - 1)));
        }
    }

    public static void initGName(String gName) {
        TimeLogUtil.gName = gName;
    }

    public static boolean isEnable() {
        return enabled;
    }

    public static void setEnable(boolean enable) {
        TimeLogUtil.enabled = enable;
    }

    public static void start() {
        timeList.add(System.currentTimeMillis());
    }
}
