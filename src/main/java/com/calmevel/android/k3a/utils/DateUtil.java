package com.calmevel.android.k3a.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names for log folders (one per day) and log files (one per hour).
 */
public class DateUtil {

    public static String gpsToTimeDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String gpsToTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd_HH", Locale.US).format(date);
    }
}
