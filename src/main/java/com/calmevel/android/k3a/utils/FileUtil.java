/*
 * Provides the file helpers used for logging and for firmware bin capture. It resolves where data
 * goes on storage, creates timestamped files and appends text or bytes to them, with most I/O
 * failures printed and swallowed. Directory choice always tries a folder under external storage
 * first, then the app's external files folder, then its internal files folder. State is shared
 * through static fields: writeToBinFile lazily creates its file through createBinFile and keeps
 * appending to binFilePath until a createBinFile overload resets it. writeRealBinFile does the
 * same with realBinFilePath, which is created once by createRealBinFile and then reused.
 */
package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;

/**
 * 文件操作
 */
public class FileUtil {
    /**
     * Path of the bin file that writeToBinFile appends to. Both createBinFile overloads first
     * clear it, but only the Drone overload sets it again, and only on success.
     */
    private static String binFilePath;
    /**
     * Singleton that receives the capture start time in seconds each time a bin file is created.
     */
    private static APiData apiData = APiData.getInstance();
    /**
     * Set once when the class loads. It is public and not final, so log file names carry whatever
     * date it holds when currentDate is next computed.
     */
    public static Date CurrentDateTime = new Date();
    /**
     * Cached yyyy-MM-dd text of CurrentDateTime, used in the gyro log file names.
     */
    static String currentDate;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static String realBinFilePath;
    /**
     * Held only for the length of one writeRealBinFile call; it is opened there and set back to
     * null when the call ends.
     */
    private static RandomAccessFile realBinFileWriter;

    /**
     * Appends one comma-separated line to the day's log under the Seed folder on external storage,
     * for example roll=1, pitch=2, yaw=3, roll_rate=4 gives "1,2,3,4\r\n".
     */
    public static void RecodeToGyroLogFile2(int roll, int pitch, int yaw, int roll_rate) {
        StringBuilder ret = new StringBuilder();
        ret.append(roll + ",");
        ret.append(pitch + ",");
        ret.append(yaw + ",");
        ret.append(roll_rate + "\r\n");
        // The cached date is rebuilt when it is missing or still holds a 1970 year, so a later
        // change to CurrentDateTime can replace it.
        if (currentDate == null) {
            currentDate = dateFormat.format(CurrentDateTime);
        } else if (currentDate.contains("1970")) {
            currentDate = dateFormat.format(CurrentDateTime);
        }
        {
            // mkdir creates only the last path level, and the write below is attempted whether or
            // not this succeeds.
            File destFile = new File(Environment.getExternalStorageDirectory().toString() + "/Seed/");
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            FileUtil.WriteTXt(Environment.getExternalStorageDirectory().toString() + "/Seed/" + currentDate + "_Seed.log", ret.toString());
        }
    }

    /**
     * Same flow as the four-value log, but writes the given text as one CRLF-terminated line into
     * the Seed2 folder.
     */
    public static void RecodeToGyroLogFile3(String sms) {
        StringBuilder ret = new StringBuilder();
        ret.append(sms + "\r\n");
        if (currentDate == null) {
            currentDate = dateFormat.format(CurrentDateTime);
        } else if (currentDate.contains("1970")) {
            currentDate = dateFormat.format(CurrentDateTime);
        }
        {

            File destFile = new File(Environment.getExternalStorageDirectory().toString() + "/Seed2/");
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            FileUtil.WriteTXt(Environment.getExternalStorageDirectory().toString() + "/Seed2/" + currentDate + "_Seed.log", ret.toString());
        }
    }

    public static void WriteTXt(String Path, String Data) {
        try {
            // The true flag opens the file for appending, so repeated calls add lines instead of
            // overwriting them; an IOException is only printed.
            FileWriter fw = new FileWriter(Path, true);
            try {
                fw.write(Data);
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies an asset to destPath in 1 KB chunks. When forcedCopy is false, an existing
     * destination is left untouched.
     */
    public static void copyFromAssets(AssetManager assetManager,
                                      String sourcePath, String destPath, boolean forcedCopy)
            throws IOException {
        File destFile = new File(destPath);

        if (forcedCopy || (!forcedCopy && !destFile.exists())) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                inputStream = assetManager.open(sourcePath);
                outputStream = new FileOutputStream(destPath);

                byte[] buffer = new byte[1024];
                int nbBytesRead;
                // read returns -1 at end of stream, which ends the loop; a 0-byte read writes
                // nothing and continues.
                while ((nbBytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                    outputStream.write(buffer, 0, nbBytesRead);
                }
            } finally {
                // The nested finally closes the input stream even if closing the output stream
                // throws.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        }
    }

    /**
     * Returns true when the path already exists or mkdirs creates it, including any missing parent
     * folders.
     */
    public static boolean makeDir(String filePath) {
        boolean result = false;

        File file = new File(filePath);
        if (!file.exists()) {
            result = file.mkdirs();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 创建固件bin文件
     *
     * @param context 上下文
     * @param drone   飞控信息
     * @param time    时间戳
     * @return 文件路径，失败时为 null
     */
    public static String createBinFile(Context context, Drone drone, long time) {
        // Returns the new file's path, or null when the firmware name is blank, a file with the
        // same name exists, or creation fails.
        String filePath = null;
        binFilePath = null;
        // time is in milliseconds and is stored in seconds, for example 12345678 becomes 12345.
        apiData.setUtc_time(time / 1000);
        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firmware = droneStatus.getFiremware();
        String firmwarePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "iotKitBin";
        // Falls back to the app-specific external folder and then to internal storage. Unlike
        // resolveWritableDir, the fallback folder is not created here.
        if (!makeDir(firmwarePath)) {
            File dir = context.getExternalFilesDir("iotKitBin");
            if (dir != null) {
                firmwarePath = dir.getAbsolutePath();
            } else {
                firmwarePath = context.getFilesDir().getAbsolutePath();
            }
        }

        if (StringUtil.isNotTrimBlank(firmware)) {
            // The name combines the firmware string and the millisecond timestamp, so two calls
            // with the same time collide and the second returns null.
            File firmwareFile = new File(firmwarePath, firmware + "_" + time + ".bin");
            if (!firmwareFile.exists()) {
                try {
                    firmwareFile.createNewFile();
                    filePath = firmwareFile.getPath();
                    binFilePath = filePath;
                    BaseApp.getInstance().writeLog("file_path=" + filePath);
                    return filePath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Resolves a writable folder and creates an empty file named fileName in it, keeping any
     * existing file. It returns the file path whether or not creation succeeded.
     */
    public static String createImageDir(Context context,String fileName) {
        String imgPath = Environment.getExternalStorageDirectory().toString() + "/baiduTTS";
        String imageDir = resolveWritableDir(context, "baiduTTS", imgPath);
        File imageFile = new File(imageDir, fileName);
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile.getPath();
    }
    public static String createLogDir(Context context) {
        String logdir = Environment.getExternalStorageDirectory().toString() + File.separator + "jiyikpluslogs";
        // Same three-step fallback as bin files. The path is returned without checking that the
        // fallback folder exists.
        if (!makeDir(logdir)) {
            File dir = context.getExternalFilesDir("jiyikpluslogs");
            if (dir != null) {
                logdir = dir.getAbsolutePath();
            } else {
                logdir = context.getFilesDir().getAbsolutePath();
            }
        }
        return logdir;
    }

    /**
     * Creates an empty realtime log file named from the firmware string and the current time in
     * milliseconds. It returns its path, or null if the name already exists or creation fails.
     */
    public static String createRealBinFile(Drone drone) {
        String filePath = null;
        if (realBinFileWriter != null) {
            realBinFileWriter = null;
        }
        long time = System.currentTimeMillis();
        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firmware = droneStatus.getFiremware();
        String firmwarePath = getRealtimeLogDir();
        // Uses getRealtimeLogDir, which gives null when external storage is not mounted.
        File firmwareFile = new File(firmwarePath, firmware + "_" + time + ".bin");
        if (!firmwareFile.exists()) {
            try {
                firmwareFile.createNewFile();
                filePath = firmwareFile.getPath();
                return filePath;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns a writable temp folder, creating it with the same fallback chain and throwing if
     * none can be made.
     */
    public static String createTmpDir(Context context){
        String tmpPath = Environment.getExternalStorageDirectory().toString() + "/jyTTS4";
        return resolveWritableDir(context, "jyTTS4", tmpPath);
    }
    /**
     * 获取实时流日志bin固件存储目录
     *
     * @return 目录路径，外部存储未挂载时为 null
     */
    private static String getRealtimeLogDir() {
        String firemwareLogDir = null;
        String state = Environment.getExternalStorageState();
        // The directory is resolved only while external storage is mounted; otherwise null is
        // returned.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = Environment.getExternalStorageDirectory();
            String sdcrd_path = sdcard.getAbsolutePath();
            firemwareLogDir = resolveWritableDir(BaseApp.context(), "jiyikpluslogs/realtimelogs",sdcrd_path + File.separator + "jiyikpluslogs/realtimelogs");
        }
        return firemwareLogDir;
    }

    /**
     * Tries targetPath first, then the app folder named sdcardDirName, then internal storage. It
     * throws a RuntimeException when even the fallback folder cannot be created, so callers never
     * get a missing folder back.
     */
    private static String resolveWritableDir(Context context, String sdcardDirName, String targetPath) {
        String firemwareLogDir = targetPath;
        if (!makeDir(firemwareLogDir)) {
            File dir = context.getExternalFilesDir(sdcardDirName);
            firemwareLogDir = dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
            if (!makeDir(firemwareLogDir)) {
                throw new RuntimeException("create model resources dir failed :" + firemwareLogDir);
            }
        }
        return firemwareLogDir;
    }

    /**
     * 向固件bin文件写入数据
     */
    public static void writeRealBinFile(int msg_id, int startOffset, byte[] payload_data, Drone drone) {
        // The realtime file is created on first use and reused by later calls until
        // realBinFilePath is reset.
        if (realBinFilePath == null) {
            realBinFilePath = createRealBinFile(drone);
        }
        if (realBinFilePath != null) {
            try {
                if (realBinFileWriter == null) {
                    // Each call reopens the file and seeks to its current length, so bytes always
                    // append after earlier calls.
                    realBinFileWriter = new RandomAccessFile(realBinFilePath, "rw");
                    realBinFileWriter.seek(realBinFileWriter.length());
                }
                // Writes msg_id bytes taken from payload_data starting at index startOffset.
                realBinFileWriter.write(payload_data, startOffset, msg_id);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (realBinFileWriter != null) {
                        // The field is cleared before close, so a failed close still leaves the
                        // next call to open a fresh writer.
                        RandomAccessFile writer = realBinFileWriter;
                        realBinFileWriter = null;
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写数据到bin文件
     */
    public static void writeToBinFile(byte[] payload_data) {
        // The bin file is created lazily on the first write and reused until binFilePath is reset.
        if (binFilePath == null) {
            Drone drone = BaseApp.getInstance().getDrone();
            DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            long phoneTime = System.currentTimeMillis();
            long gcsTime = droneStatus.getUtc_time();
            long time;
            // The flight controller's UTC time is used only when it is above this fixed threshold;
            // otherwise phone time is taken.
            if (gcsTime > 1646372215387L) {
                time = gcsTime;
            } else {
                time = phoneTime;
            }
            // When Global.isPhoneTime is set, phone time overrides the choice above.
            if (Global.isPhoneTime) {
                time = System.currentTimeMillis();
            }
            binFilePath = FileUtil.createBinFile(BaseApp.context(), drone, time);
        }
        if (binFilePath != null) {
            FileOutputStream fos = null;
            try {
                File thisFile = new File(binFilePath);
                // Opens in append mode and closes after every call, so each payload lands after
                // earlier ones.
                fos = new FileOutputStream(thisFile, true);
                fos.write(payload_data);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Like the Drone overload, but takes the firmware name directly and uses the current time. It
     * returns the File even if createNewFile failed or the file already existed, returns null for
     * a blank name, and leaves binFilePath null.
     */
    public static File createBinFile(Context context, String firmware) {
        File firmwareFile = null;
        binFilePath = null;
        long time = System.currentTimeMillis();
        apiData.setUtc_time(time / 1000);
        String firmwarePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "iotKitBin";
        if (!makeDir(firmwarePath)) {
            File dir = context.getExternalFilesDir("iotKitBin");
            if (dir != null) {
                firmwarePath = dir.getAbsolutePath();
            } else {
                firmwarePath = context.getFilesDir().getAbsolutePath();
            }
        }

        if (StringUtil.isNotTrimBlank(firmware)) {
            firmwareFile = new File(firmwarePath, firmware + "_" + time + ".bin");
            if (!firmwareFile.exists()) {
                try {
                    /**创建固件文件**/
                    firmwareFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return firmwareFile;
    }
}
