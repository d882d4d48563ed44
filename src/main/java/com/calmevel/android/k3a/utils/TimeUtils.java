package com.calmevel.android.k3a.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * @ClassName TimeUtils
 * 用途：时间工具类
 */

public class TimeUtils {

    /**
     * Built with the default locale and time zone when the class is loaded, and shared by all
     * callers.
     */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Twelve digits with no separators; strings sort in time order within one century.
     */
    public final static SimpleDateFormat DATE_FORMAT_DATE1 = new SimpleDateFormat(
            "yyMMddHHmmss");
    public static final SimpleDateFormat DATE_NOT_YEAR = new SimpleDateFormat(
            "MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_TIME = new SimpleDateFormat(
            "HH:mm:ss");
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private TimeUtils() {
        // Throws, so no instance can be created, even through reflection.
        throw new AssertionError();
    }

    /**
     * long time to string
     *
     * @param timeInMillis time in milliseconds
     * @param dateFormat   format to use
     * @return formatted time
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Formats a time given in seconds.
     */
    public static String getBeiJingTime(long timeInMillis, SimpleDateFormat dateFormat) {
        // Input is in seconds, not milliseconds; it is scaled by 1000 before formatting, so 90
        // becomes 90000 ms.
        return dateFormat.format(new Date(timeInMillis * 1000));
    }

    /**
     * long time to string, format is {@link #DEFAULT_DATE_FORMAT}
     *
     * @param timeInMillis time in milliseconds
     * @return formatted time
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * get current time in milliseconds
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * get current time as string, format is {@link #DEFAULT_DATE_FORMAT}
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    /**
     * get current time as string in the given format
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * 获取最近几天的日期, format is {@link #DEFAULT_DATE_FORMAT}
     */
    public static String getRecentDate(int interval) {
        return getRecentDate(DEFAULT_DATE_FORMAT, interval);
    }

    /**
     * 获取最近几天的日期
     */
    public static String getRecentDate(SimpleDateFormat dateFormat, int interval) {
        Date date = new Date(); //当前日期
        Calendar cal = Calendar.getInstance();
        cal.setTime(date); //设置当前日期
        int day = cal.get(Calendar.DATE);
        // Calendar is lenient by default, so a day outside the month rolls over: adding 5 to day
        // 30 of a 31-day month gives day 4 of the next month. A negative interval goes back in the
        // same way.
        cal.set(Calendar.DATE, day + interval); //日期加上间隔天数
        Date date1 = null;
        try {
            // Formatting and parsing again drops every field the pattern does not hold, so with
            // "yyyy-MM-dd" the time of day becomes midnight.
            date1 = dateFormat.parse(dateFormat.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(date1);
    }

    /**
     * 毫秒时长转换成字符串
     *
     * @param time 时长（毫秒）
     * @return "H:mm:ss" 或 "mm:ss" 格式的时长
     */
    public static String stringForTime(long time) {
        // Sub-second remainders are truncated. For example, 3725000 ms gives "1:02:05" and 65000
        // ms gives "01:05".
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        Formatter formatter = new Formatter(new StringBuilder(),
                Locale.getDefault());
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24: 90000 s gives "25:00:00".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
