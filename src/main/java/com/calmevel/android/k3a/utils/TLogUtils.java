/*
 * Builds .bin log file locations in a tlogs3 or tlogs2 directory and returns them as file Uris.
 * getTLogLogging and getTLogLogging2 keep the File they build in static fields, so getLogPath and
 * getLogPath2 return the latest path, or null before the matching call. getTLogLoggingUri names
 * its file from the connection type label and stores nothing. Each directory helper tries shared
 * external storage first, then app-specific external storage, then internal storage.
 */
package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.raltatix.android.client.utils.FileUtils;
import com.raltatix.services.android.lib.drone.connection.ConnectionType;

import java.io.File;

public class TLogUtils {
    /**
     * Shared static state: each new getTLogLogging call replaces the path that getLogPath returned
     * before.
     */
    private static File tlogFile;
    private static File tlogFile2;

    private TLogUtils() {
        //do not return instance for utils class
    }

    private static String buildTimedLogName(int type, String name, long currentTimeStamp){
        // For example, name "a" and type 3 give a_<formatted time>_3.bin.
        return name +"_" + FileUtils.INSTANCE.getLogTimeStamp(currentTimeStamp) + "_" + type + ".bin";
    }
    private static String buildRawLogName(int type, String name, long currentTimeStamp){
        // Uses the raw millisecond value, so name "a", timestamp 1000 and type 3 give
        // a_1000_3.bin.
        return name +"_" + currentTimeStamp + "_" + type + ".bin";
    }

    public static String getLogPath(){
        if(tlogFile!=null)
        return tlogFile.getPath();
        else return null;
    }

    public static String getLogPath2(){
        if(tlogFile2!=null)
            return tlogFile2.getPath();
        else return null;
    }

    public static Uri getTLogLogging(Context context, String name, int type, long currentTimeStamp) {
        // Only the File object is built here; nothing is written to disk.
        tlogFile = new File(getTlogs3Dir(context), buildTimedLogName(type ,name, currentTimeStamp));
        return Uri.fromFile(tlogFile);
    }

    public static Uri getTLogLogging2(Context context, String name, int type, long currentTimeStamp) {
        tlogFile2 = new File(getTlogs2Dir(context), buildRawLogName(type, name, currentTimeStamp));
        return Uri.fromFile(tlogFile2);
    }

    public static Uri getTLogLoggingUri(Context context, int connectionType, long currentTimeStamp) {
        final String label = ConnectionType.getConnectionTypeLabel(connectionType);
        return Uri.fromFile(new File(getTlogs3Dir(context), buildLogName(label, currentTimeStamp)));
    }

    private static String buildLogName(String typeLabel, long currentTimeStamp) {
        // Uses getTimeStamp rather than getLogTimeStamp and adds a "log_" prefix, so these names
        // differ from those of getTLogLogging.
        return "log_" + typeLabel + '_' + FileUtils.INSTANCE.getTimeStamp(currentTimeStamp) + ".bin";
    }

    private static File getTlogs3Dir(Context context) {
        String tLogsDir = Environment.getExternalStorageDirectory().toString() + File.separator + "tlogs3";

        // The shared external path is kept only if makeDir returns true; false switches to the
        // fallbacks.
        boolean dirCreated = FileUtil.makeDir(tLogsDir);
        //Fallback on getExternalFilesDir
        if (!dirCreated) {
            // Couldn't access the default root directory folder, fall back on secondary storage.
            final File externalDir = context.getExternalFilesDir("tlogs3");
            if (externalDir != null) {
                tLogsDir = externalDir.getAbsolutePath();
            } else {
                // getExternalFilesDir returned null, so logs go straight into the internal files
                // directory, with no tlogs3 subfolder.
                tLogsDir = context.getFilesDir().getAbsolutePath();
            }
        }
        return new File(tLogsDir);
    }
    private static File getTlogs2Dir(Context context) {
        String tLogsDir = Environment.getExternalStorageDirectory().toString() + File.separator + "tlogs2";

        boolean dirCreated = FileUtil.makeDir(tLogsDir);
        //Fallback on getExternalFilesDir
        if (!dirCreated) {
            // Couldn't access the default root directory folder, fall back on secondary storage.
            final File externalDir = context.getExternalFilesDir("tlogs2");
            if (externalDir != null) {
                tLogsDir = externalDir.getAbsolutePath();
            } else {
                // Same last resort as for tlogs3: files land directly in the internal files
                // directory.
                tLogsDir = context.getFilesDir().getAbsolutePath();
            }
        }
        return new File(tLogsDir);
    }
}
