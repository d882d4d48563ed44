/*
 * Single shared Logger, reached through getLogger, that forwards each call to android.util.Log at
 * the matching level.
 */
package org.britevel.services.android.impl.utils;

import android.util.Log;

import org.britevel.services.android.impl.core.model.Logger;

/**
 * Logger that writes to the Android log.
 */
public class AndroidLogger implements Logger {

    /**
     * Created once when the class loads; the private constructor keeps any other instance from
     * being made.
     */
    private static final Logger sLogger = new AndroidLogger();

    public static Logger getLogger() {
        return sLogger;
    }

    private AndroidLogger() {
    }

    @Override
    public void logVerbose(String logTag, String verbose) {
        // Null messages are dropped here instead of being passed to Log; the other single-value
        // overloads below follow the same rule.
        if (verbose != null) {
            Log.v(logTag, verbose);
        }
    }

    @Override
    public void logDebug(String logTag, String debug) {
        if (debug != null) {
            Log.d(logTag, debug);
        }
    }

    @Override
    public void logInfo(String logTag, String info) {
        if (info != null) {
            Log.i(logTag, info);
        }
    }

    @Override
    public void logWarning(String logTag, String warning) {
        if (warning != null) {
            Log.w(logTag, warning);
        }
    }

    @Override
    public void logWarning(String logTag, Exception exception) {
        if (exception != null) {
            Log.w(logTag, exception);
        }
    }

    @Override
    public void logErr(String logTag, String err) {
        if (err != null) {
            Log.e(logTag, err);
        }
    }

    @Override
    public void logErr(String logTag, Exception exception) {
        if (exception != null) {
            // The exception's own message becomes the log text, and Log adds the stack trace after
            // it.
            Log.e(logTag, exception.getMessage(), exception);
        }
    }

    @Override
    public void logErr(String logTag, String message, Exception exception) {
        Log.e(logTag, message, exception);
    }
}
