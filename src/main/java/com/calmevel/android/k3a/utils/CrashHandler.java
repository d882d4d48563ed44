/*
 * Records uncaught exceptions to files. init installs the single instance as the default handler
 * and remembers the handler it replaced. On a crash, uncaughtException writes the device model,
 * SDK level, app version and stack trace to files/crash/crash-<time>.log, then passes the
 * exception to the replaced handler if there was one.
 */
package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception with the device data to files/crash/ and then hands it to the
 * previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Both checks make repeated init calls harmless; without them a second call could store
        // this handler as its own predecessor and the crash path would call itself forever.
        if (defaultHandler == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while writing the log is swallowed so the exception still reaches the previous
        // handler.
        try {
            saveCrashInfo(ex);
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("MODEL=" + Build.MODEL);
        pw.println("SDK=" + Build.VERSION.SDK_INT);
        pw.println("VERSION=" + OSUtil.getVersionName());
        ex.printStackTrace(pw);
        pw.flush();
        File dir = new File(context.getFilesDir(), "crash");
        // If the folder cannot be created the log is dropped without an error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Names have one-second resolution, and FileWriter does not append, so a second crash in
        // the same second overwrites the first file.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(sw.toString());
        }
    }
}
