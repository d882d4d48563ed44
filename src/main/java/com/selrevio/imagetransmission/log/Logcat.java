/*
 * Static front end for app logging. Each v/d/i/w/e call goes through log(), which may append the
 * line to a file through FileLogWriter and then prints it to Android's log through LogcatPrinter.
 * Console output and file output are switched separately. The console switch is also passed to
 * native code in the softdecoder library, which is loaded when the class initialises.
 */
package com.selrevio.imagetransmission.log;

import android.util.Log;

public class Logcat {
    private static boolean sLogEnable = true;
    private static boolean sWriteLogEnable = false;
    private static final LogcatPrinter sLogcatPrinter = new LogcatPrinter();
    /**
     * Created at most once, by the first setWriteLogEnabled call with enable true. Later calls
     * keep that writer even if they pass a different processName, and disabling leaves it in place
     * but unused.
     */
    private static FileLogWriter sLogWriter;

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;
    private static final String PROCESS_NAME = "com.selrevio.imagetransmission";



    /**
     * Same folder name that FileLogWriter builds into its paths.
     */
    public static final String LOG_FOLDER = "SLog";

    private static final String TAG = "Logcat";

    private Logcat() {

    }

    static {
        System.loadLibrary("softdecoder");
    }

    private static native void setNativeLogEnable(boolean enable);

    public static void v(String msg) {
        log(Log.VERBOSE, TAG, msg);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }


    public static void d(String msg) {

        log(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }


    public static void i(String msg) {

        log(Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }


    public static void w(String msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }


    private static void log(int priority, String tag, String msg) {
        //need save
        if (Logcat.isWriteLogEnabled() & sLogWriter != null) {
            sLogWriter.write(priority, tag, msg);
        }

        // ERROR and ASSERT are printed even with logging disabled; only lower priorities are
        // dropped.
        if (priority < Log.ERROR && !isLogEnable()) {
            return;
        }
        sLogcatPrinter.print(priority, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * Only the frames of t are logged, one per line after the bracketed msg; its message and
     * causes are not.
     */
    public static void e(String tag, String msg, Throwable t) {
        StackTraceElement[] elements = t.getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : elements) {
            sb.append(e.toString());
            sb.append("\n");
        }
        log(Log.ERROR, tag, "[" + msg + "]" + sb);
    }

    public static void d(String tag, String msg, Throwable t) {
        StackTraceElement[] elements = t.getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : elements) {
            sb.append(e.toString());
            sb.append("\n");
        }
        log(Log.DEBUG, tag, "[" + msg + "]" + sb);
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static boolean isWriteLogEnabled() {
        return sWriteLogEnable;
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
        // Requires the native library from the static block; the Java flag is set first, then
        // mirrored to native code.
        setNativeLogEnable(enable);
    }

    public static void setWriteLogEnabled(String processName, boolean enable) {
        sWriteLogEnable = enable;
        if (sWriteLogEnable && sLogWriter == null) {
            // PROCESS_NAME becomes the folder under SLog and processName the file prefix.
            sLogWriter = new FileLogWriter(PROCESS_NAME, processName);
        }
    }

    public static void setWriteLogEnabled(boolean enable) {
        sWriteLogEnable = enable;
        if (sWriteLogEnable && sLogWriter == null) {
            sLogWriter = new FileLogWriter(PROCESS_NAME, null);
        }
    }

}
