/*
 * Prints a message to Android's log, prefixed with the calling class and method and suffixed with
 * its file and line. For example: MainActivity.onCreate: hello  (MainActivity.java:42).
 */
package com.selrevio.imagetransmission.log;

import android.util.Log;

class LogcatPrinter {

    // Index of the first stack frame after the Logcat frames, i.e. the caller of Logcat.
    private int findCallerIndex(StackTraceElement[] elements) {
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

    private String buildMessage(String msg) {
        // The stack is read here on the calling thread, so the Logcat frames sit between this
        // method and the real caller.
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int index = findCallerIndex(stacks);
        String callerClazzName = stacks[index].getClassName();
        callerClazzName = simpleClassName(callerClazzName);
        String methodName = stacks[index].getMethodName();
        int lineNumber = stacks[index].getLineNumber();
        String fileName = stacks[index].getFileName();

        return "" + callerClazzName + "." + methodName + ": " + msg + "  (" + fileName + ":" + lineNumber + ")";
    }

    private String simpleClassName(String clazzName) {
        // A name with no dot gives -1, so substring keeps it whole.
        int index = clazzName.lastIndexOf(".");
        return clazzName.substring(index + 1);
    }

    public void print(int priority, String tag, String msg) {
        msg = buildMessage(msg);
        // Log.println takes the priority as given, so ASSERT and ERROR lines reach the system log
        // unchanged.
        Log.println(priority, tag, msg);
    }
}
