/*
 * Appends log lines to a file on external storage while keeping file I/O off the calling thread.
 * write() runs on the caller's thread. It stamps the time, process and thread ids, level name and
 * the first stack frame outside Logcat, then posts the finished line to WriterHandler.
 * WriterHandler runs on its own HandlerThread, so lines posted from one thread reach the file in
 * posting order. It owns the current file path and moves to a new timestamped file once the
 * current one passes 10 MB.
 */
package com.selrevio.imagetransmission.log;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class FileLogWriter {
    private WriterHandler handler;
    private Date timestamp;
    private SimpleDateFormat timeFormat;

    /**
     * processName becomes the directory under SLog and processNameTag the file name prefix. The
     * writer thread is started here, before any write can post to it.
     */
    public FileLogWriter(String processName, String processNameTag) {
        if (TextUtils.isEmpty(processName)) {
            processName = "siyi";
        }

        timestamp = new Date();
        timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

        HandlerThread handlerThread = new HandlerThread("LogWriter");
        handlerThread.start();
        handler = new WriterHandler(handlerThread.getLooper(), processName, processNameTag);
    }

    /**
     * Values outside the six android.util.Log priorities print as UNKNOWN.
     */
    private String levelName(int level) {
        switch (level) {
            case Log.INFO:
                return "INFO";
            case Log.DEBUG:
                return "DEBUG";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            case Log.ASSERT:
                return "ASSERT";
            case Log.VERBOSE:
                return "VERBOSE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * With no dot, lastIndexOf gives -1 and substring keeps the whole name; nested classes keep
     * their Outer$Inner form.
     */
    private String simpleClassName(String className) {
        int index = className.lastIndexOf(".");
        return className.substring(index + 1);
    }

    // Index of the first stack frame after the Logcat frames, i.e. the caller of Logcat.
    private int findCallerIndex(StackTraceElement[] elements) {
        // loggerPtr turns true at the first Logcat frame, and the next non-Logcat frame is the
        // caller. For frames like [getStackTrace, FileLogWriter.write, Logcat.log, Logcat.d,
        // MainActivity.onCreate] this returns 4. With no Logcat frame, frame 0 is used.
        boolean loggerPtr = false;
        for (int i = 0; i < elements.length; i++) {
            boolean isLogcatPtr = elements[i].getClassName().equals(Logcat.class.getName());
            if (!loggerPtr) {
                if (isLogcatPtr) {
                    loggerPtr = true;
                }
            } else {
                if (!isLogcatPtr) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void write(int level, String tag, String msg) {
        timestamp.setTime(System.currentTimeMillis());

        String time = timeFormat.format(timestamp);
        int pid = android.os.Process.myPid();
        int tid = android.os.Process.myTid();
        String priority = levelName(level);

        // The stack is captured on the calling thread because the caller's frames would not exist
        // on the writer thread.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int index = findCallerIndex(stackTrace);
        String fileName = stackTrace[index].getFileName();
        int lineNumber = stackTrace[index].getLineNumber();
        String className = simpleClassName(stackTrace[index].getClassName());
        String methodName = stackTrace[index].getMethodName();

        // The line reads "MM-dd HH:mm:ss.SSS 1234-1240 DEBUG/Tag: Main.java[42]: Main.run text".
        String content = time + " " + pid + "-" + tid + " " + priority + "/" + tag + ": " + fileName + "["
                + lineNumber + "]: " + className + "." + methodName + " " + msg + "\n";

        // Only the formatted string crosses to the writer thread; handleMessage does not check the
        // what code 1.
        handler.sendMessage(handler.obtainMessage(1, content));
    }

    private static class WriterHandler extends Handler {
        private final String tag;
        private final SimpleDateFormat fileDateFormat;
        private String currentFilePath;
        private final String namePrefix;

        public WriterHandler(Looper looper, String tag, String namePrefix) {
            super(looper);

            this.tag = tag;
            fileDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            this.namePrefix = namePrefix;
            // The first file name carries the second at which the handler was built.
            currentFilePath = buildLogFilePath(namePrefix);
        }

        /**
         * Builds external storage/SLog/tag/ then an optional prefix and underscore, then the
         * 14-digit yyyyMMddHHmmss time and .log. A null or empty prefix leaves the file name as
         * just the time.
         */
        private String buildLogFilePath(String processNameTag) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append("SLog");
            sb.append(File.separator);
            sb.append(tag);
            sb.append(File.separator);
            Date date = new Date(System.currentTimeMillis());

            if (processNameTag != null && !processNameTag.isEmpty()) {
                sb.append(processNameTag);
                sb.append("_");
            }
            sb.append(fileDateFormat.format(date));
            sb.append(".log");
            Log.d("LogWriter", sb.toString());
            return sb.toString();
        }

        // Starts a new log file once the current one exceeds 10 MB.
        private File prepareLogFile(String filePath) {
            File logFile = new File(filePath);
            File parentDir = logFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            // The size is checked before each append, so a file ends slightly over 10485760 bytes,
            // by the last line written to it.
            if (logFile.length() > 1024 * 1024 * 10) {
                currentFilePath = buildLogFilePath(namePrefix);
                logFile = new File(currentFilePath);
            }
            return logFile;
        }

        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            Log.d("LogWriter", message);

            File logFile = prepareLogFile(currentFilePath);
            FileWriter writer = null;

            try {
                // The file is opened in append mode, written, flushed and closed for each message,
                // so nothing stays open between lines. On IOException the stack trace is printed
                // and that line is lost.
                writer = new FileWriter(logFile, true);
                writer.append(message);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
