/*
 * Captures this app's logcat output into a timestamped file. getInstance builds one shared helper
 * whose constructor picks a log directory and records the process id. start creates a background
 * thread that runs logcat through a shell, keeps the lines that contain that id, and appends them
 * to a new file with a time prefix. stop flags the thread to end and drops it, so a later start
 * opens a fresh file.
 */
package com.calmevel.android.k3a.http.util;

import android.content.Context;
import android.os.Environment;

import com.calmevel.android.k3a.utils.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatHelper {
    private static LogcatHelper instance = null;
    private LogcatThread logThread = null;
    private int pid;
    private static String logDir;

    private LogcatHelper(Context context) {
        init(context);
        pid = android.os.Process.myPid();
    }

    /**
     * Only the first call's context is used to choose the directory; later calls return the same
     * instance and ignore their argument.
     */
    public static LogcatHelper getInstance(Context context) {//初始化单例模式
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    /**
     * Uses shared external storage when it is mounted and the app's private files directory
     * otherwise, in both cases under a folder named aaaGPS that is created if absent. The chosen
     * path goes into the static logDir.
     */
    public void init(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator + "aaaGPS";//获取文件路径
        } else {
            logDir = context.getFilesDir().getAbsolutePath()
                    + File.separator + "aaaGPS";
        }
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 启动LogCat输出日志
     */
    public void start() {
        if (logThread == null) {
            logThread = new LogcatThread(String.valueOf(pid), logDir);
        }

        // Thread.start throws IllegalThreadStateException on a thread that has already started, so
        // stop must be called between two calls to start.
        logThread.start();
    }

    /**
     * 关闭LogCat
     */

    public void stop() {
        if (logThread != null) {
            logThread.requestStop();
            // Dropping the reference lets the next start build a new thread and file; the old
            // thread keeps running until its read loop next checks the flag.
            logThread = null;
        }
    }

    private class LogcatThread extends Thread {
        //线程，读取logcat日志
        private Process process;
        private BufferedReader reader = null;
        private volatile boolean running = true;
        String command = null;
        private String tag;
        private FileOutputStream logWriter = null;

        public LogcatThread(String pid, String filePath) {
            tag = pid;
            try {
                // If the file cannot be opened, the error is printed and logWriter stays null, so
                // run still reads lines but writes none.
                logWriter = new FileOutputStream(new File(filePath, "GPS-" + TimeUtil.getCurrentTime() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The shell pipes logcat through grep for the process id in parentheses, and run then
            // filters again with contains on the bare id.
            command = "logcat *:e *:d | grep \"(" + tag + ")\"";
        }

        public void requestStop() {//停止进程
            running = false;
        }

        @Override
        public void run() {
            //run方法中的逻辑，读取logcat日志并写入文件
            try {
                process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});//运行logcat命令
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = null;
                while (running && (line = reader.readLine()) != null) {
                    // readLine blocks until a line arrives, so the flag is checked again after it
                    // returns, which stops a line read after requestStop from being written.
                    if (!running) break;
                    if (line.length() == 0) continue;
                    if (logWriter != null && line.contains(tag)) {
                        // Each line is written as the current time, two spaces and the line,
                        // converted to bytes with the platform default charset.
                        logWriter.write((TimeUtil.getCurrentTime() + "  " + line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after a normal end, a stop or a read failure: the shell process is
                // destroyed first, then the reader and the file are closed and cleared.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (logWriter != null) {
                    try {
                        logWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    logWriter = null;
                }
            }
        }
    }
}
