package com.calmevel.android.k3a.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts from millisecond timestamps.
 */
public class TimeUtil {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String getCurFormatDate(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** "yyyy-MM-dd". */
    public static String getCurDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDataTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** "yyyyMMddHHmmss", for file names. */
    public static String formatDataTimeForFileName(long millis) {
        return format("yyyyMMddHHmmss", millis);
    }

    /**
     * Millisecond timestamp of a date text such as an update's force or warn time
     * ("yyyy-MM-dd HH:mm:ss"), 0 when it is missing or does not parse.
     */
    public static long formatTime(String text) {
        if (text == null) {
            return 0;
        }
        return dateToStamp(text.trim());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return getCurFormatDate(System.currentTimeMillis());
    }

    /** Millisecond timestamp of a "yyyy-MM-dd HH:mm:ss" text, 0 when it does not parse. */
    public static long dateToStamp(String text) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
