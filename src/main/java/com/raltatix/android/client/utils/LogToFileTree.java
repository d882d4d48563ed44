/*
 * Timber tree that writes log lines to a file from a background thread. log formats each call into
 * one timestamped line and queues it, but only while logging is on; calls made before
 * createFileStartLogging are dropped. createFileStartLogging starts a single writer thread that
 * takes lines from the queue and appends them to a new file. createFileStartLogging and
 * stopLoggingThread are synchronized and share the flag, the thread field and the queue. Stopping
 * interrupts the thread and clears the queue, so lines not yet written are lost.
 */
package com.raltatix.android.client.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

/**
 * Timber tree that writes log lines to a file: the lines are queued and a logging thread appends
 * them to a new file in the app's external files folder, started by createFileStartLogging.
 */
public class LogToFileTree extends Timber.Tree {

    private static final String LOG_DIR = "logs";

    private final LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    private Thread loggingThread;
    /**
     * Volatile so that log calls on any thread see a stop at once, without taking the lock.
     */
    private volatile boolean logging;

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!logging) {
            return;
        }
        // A new formatter is made on each call because log runs on the caller's thread and
        // SimpleDateFormat is not thread-safe. For example, priority Log.WARN with tag "Net" and
        // message "timeout" gives "<time> W/Net: timeout".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        StringBuilder line = new StringBuilder(time).append(' ').append(priorityLabel(priority))
                .append('/').append(tag == null ? "" : tag).append(": ").append(message).append('\n');
        if (t != null) {
            line.append(Log.getStackTraceString(t)).append('\n');
        }
        logQueue.offer(line.toString());
    }

    private static char priorityLabel(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            default:
                // Any priority outside VERBOSE to ERROR, such as Log.ASSERT, is labelled A.
                return 'A';
        }
    }

    /**
     * Opens a new log file named after the current time and starts the thread writing to it. A
     * running logging thread is stopped first.
     */
    public synchronized void createFileStartLogging(Context context) {
        stopLoggingThread();
        File dir = new File(context.getExternalFilesDir(null), LOG_DIR);
        // If the folder cannot be made, this returns with no thread. Logging stays off because
        // stopLoggingThread has just cleared the flag.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        final File logFile = new File(dir, name);
        logging = true;
        loggingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileWriter writer = new FileWriter(logFile, true)) {
                    // take blocks while the queue is empty, so a thread waiting on an empty queue
                    // leaves the loop only through the interrupt from stopLoggingThread, which
                    // lands in the catch.
                    while (logging || !logQueue.isEmpty()) {
                        String line = logQueue.take();
                        writer.write(line);
                        // Flushes only once the queue is empty. A burst of lines is written
                        // together, and the file is up to date whenever the thread is idle.
                        if (logQueue.isEmpty()) {
                            writer.flush();
                        }
                    }
                } catch (InterruptedException | IOException e) {
                    Log.e("LogToFileTree", "Logging stopped", e);
                    synchronized (LogToFileTree.this) {
                        // Only the thread that is still current resets the state. A thread already
                        // replaced by a newer createFileStartLogging call must not clear the newer
                        // thread's flag, field or queue.
                        if (loggingThread == Thread.currentThread()) {
                            logging = false;
                            loggingThread = null;
                            logQueue.clear();
                        }
                    }
                }
            }
        }, "LogToFileTree");
        loggingThread.start();
    }

    /**
     * Stops the logging thread; lines not yet written are dropped.
     */
    public synchronized void stopLoggingThread() {
        logging = false;
        if (loggingThread != null) {
            loggingThread.interrupt();
            loggingThread = null;
        }
        logQueue.clear();
    }
}
