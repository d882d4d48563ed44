package org.britevel.services.android.impl.utils.file.IO;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Writes the stack trace of an uncaught exception to a file in the app's external files folder
 * (crash/), one file per exception, named after the time.
 */
public class ExceptionWriter {

    private static final String CRASH_DIR = "crash";

    private final Context context;

    public ExceptionWriter(Context context) {
        this.context = context;
    }

    public void saveStackTraceToSD(Throwable e) {
        File dir = new File(context.getExternalFilesDir(null), CRASH_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".txt";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            e.printStackTrace(writer);
        } catch (IOException ioe) {
            Timber.e(ioe, "Unable to write the stack trace");
        }
    }
}
