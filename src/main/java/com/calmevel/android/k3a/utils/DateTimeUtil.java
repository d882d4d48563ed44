/*
 * Keeps an optional correction between device time and an externally supplied time, and converts
 * between millisecond timestamps and formatted strings. setCurrentTimeMillis stores the difference
 * in timeOffset, and currentTimeMillis adds it to the system clock. time2String without a
 * timestamp uses that corrected time. Each conversion builds a new SimpleDateFormat in the default
 * locale and time zone.
 */
package com.calmevel.android.k3a.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil
{
    /**
     * -1 means no correction has been set; only setCurrentTimeMillis changes it.
     */
    private static long timeOffset = -1;
    private static long lastSystemTimeMills;

    /**
     * 获取当前时间
     */
    public static long currentTimeMillis()
    {
        if (timeOffset == -1)
            return System.currentTimeMillis();
        return System.currentTimeMillis() + timeOffset;
    }

    /**
     * 获得本地应用上一次获取的系统时间毫秒
     */
    public static long getLastSystemTimeMills()
    {
        return lastSystemTimeMills;
    }

    /**
     * 将当前时间转为自定义格式字符串时间
     */
    public static String time2String(String strDate) {
        return time2String(currentTimeMillis(), strDate);
    }

    /**
     * 将时间戳转为自定义格式字符串时间
     */
    public static String time2String(long time, String strDate) {
        SimpleDateFormat forStr = new SimpleDateFormat(strDate);
        Date date = new Date(time);
        return forStr.format(date);
    }

    /**
     * 将时间戳转为时间字符串
     * <p>格式为yyyy/MM/dd  HH:mm:ss</p>
     *
     * @param time 毫秒时间戳
     * @return 时间字符串
     */
    public static String time2Date(long time) {
        SimpleDateFormat forStr = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
        Date date = new Date(time);
        return forStr.format(date);
    }

    /**
     * 将时间字符串转为时间戳
     * <p>格式为yyyy/MM/dd  HH:mm:ss</p>
     *
     * @param time 时间字符串
     * @return 毫秒时间戳，0为失败
     */
    public static long date2Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Failure returns 0 here but -1 in string2Time, so callers must check the matching value.
        return 0;
    }

    /**
     * 将时间字符串转为时间戳
     *
     * @param strDate 时间字符串
     * @param format       输入的格式
     * @return 毫秒时间戳，-1为失败
     */
    public static long string2Time(String strDate, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date;
        try {
            date = formatter.parse(strDate);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置当前时间
     */
    public static boolean setCurrentTimeMillis(long currentTimeMillis)
    {
        // Values below the fixed threshold are rejected and leave the offset untouched; otherwise
        // the system time is kept in lastSystemTimeMills and the offset is the gap.
        if (currentTimeMillis < 1572537600000L) return false;
        timeOffset = currentTimeMillis - (lastSystemTimeMills = System.currentTimeMillis());
        return true;
    }

    /**
     * week supplies the yyyyMMdd digits, padded to 8, and mseconds supplies the HHmmssSSS digits,
     * padded to 9; for example, mseconds 93000000 becomes 093000000, read as 09:30:00.000. Eight
     * hours (28,800,000 ms) are added after parsing, even to the -1 failure value.
     */
    public static long icegps2Unix(int week, int mseconds) {
        String unixStr = String.format(Locale.CHINA, "%08d", week) + String.format(Locale.CHINA, "%09d", mseconds);
        long unixTime = string2Time(unixStr, "yyyyMMddHHmmssSSS");
        return unixTime + 28800000L;
    }
}
