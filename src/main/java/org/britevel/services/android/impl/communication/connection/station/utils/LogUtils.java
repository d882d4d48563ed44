package org.britevel.services.android.impl.communication.connection.station.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    /**
     * 错误
     */
    public static final int ERROR = 1;
    /**
     * 警告
     */
    public static final int WARN = 2;
    /**
     * 信息
     */
    public static final int INFO = 3;
    /**
     * 调试
     */
    public static final int DEBUG = 4;
    /**
     * 最详细的信息
     */
    public static final int VERBOSE = 5;

    /**
     * These patterns are public and not final, so reassigning one changes the output of every
     * later gpsToTime or gpsToTimeDay call.
     */
    public static String YYYY_MM_DD_HH = "yyyy-MM-dd-HH";
    public static String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * 格式化日期
     *
     * @param beginDate
     * @return
     */
    public static String gpsToTime(Date beginDate) {
        // A new formatter on each call keeps concurrent callers from sharing one SimpleDateFormat,
        // which is not thread-safe. The result uses the default time zone, with a 24-hour hour.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH);
        return simpleDateFormat.format(beginDate);
    }

    /**
     * 格式化日期
     *
     * @param beginDate
     * @return
     */
    public static String gpsToTimeDay(Date beginDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYY_MM_DD);
        return simpleDateFormat.format(beginDate);
    }

    /**
     * 日志通用接口
     *
     * @param tag     标签
     * @param msg     标签信息
     * @param logType 日志级别
     */
    public static void log(String tag, String msg, int logType) {
        // Only levels 1 (ERROR) to 5 (VERBOSE) are routed. Any other value reaches default and the
        // message is dropped without notice.
        switch (logType) {
            case VERBOSE:
                v(tag, msg);
                break;
            case DEBUG:
                d(tag, msg);
                break;
            case INFO:
                i(tag, msg);
                break;
            case WARN:
                w(tag, msg);
                break;
            case ERROR:
                e(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * VERBOSE 日志
     *
     * @param tag 标签
     * @param msg 标签信息
     */
    public static void v(String tag, String msg) {
    }

    /**
     * DEBUG 日志
     *
     * @param tag 标签
     * @param msg 标签信息
     */
    public static void d(String tag, String msg) {
    }

    /**
     * INFO 日志
     *
     * @param tag 标签
     * @param msg 标签信息
     */
    public static void i(String tag, String msg) {
    }

    /**
     * WARN 日志
     *
     * @param tag 标签
     * @param msg 标签信息
     */
    public static void w(String tag, String msg) {
    }

    /**
     * ERROR 日志
     *
     * @param tag 标签
     * @param msg 标签信息
     */
    public static void e(String tag, String msg) {
    }
}
