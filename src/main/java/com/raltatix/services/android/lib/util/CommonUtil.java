/*
 * Static helpers for an Android client: conversions between bytes, bit strings, hex strings and
 * integers; deep copies through Java serialization; display formatting for areas, times, accounts
 * and coordinates; and package, network, GPS and foreground queries through a Context. The class
 * holds no state. The only calls between its members are getAreaFormat to keep2Decimal,
 * getBytesByString to hexCharToByte, and isRunningForeground to getPackageName and
 * getTopActivityName. The multi-byte readers are little-endian, while intToBytes and shortToBytes
 * write big-endian.
 */
package com.raltatix.services.android.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raltatix.android.client.utils.GetDeviceId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonUtil {
    public CommonUtil() {

    }

    /**
     * Turns a string of 4 or 8 binary digits into a byte; null or any other length yields 0, and
     * non-binary characters make parseInt throw. Example: "10000001" parses to 129 and becomes 129
     * - 256 = -127, while "0101" gives 5.
     */
    public static byte bitToByte(String bits) {
        if (bits == null) {
            return 0;
        } else {
            int length = bits.length();
            if (length == 4 || length == 8) {
                byte result;
                // 8 位且最高位不为 '0' 时按补码取负值
                if (length == 8 && bits.charAt(0) != 48) {
                    result = (byte) (Integer.parseInt(bits, 2) - 256);
                } else {
                    result = (byte) Integer.parseInt(bits, 2);
                }

                return result;
            } else {
                return 0;
            }
        }
    }

    /**
     * Always eight '0'/'1' characters, most significant first; masking with 1 after each shift
     * drops the sign extension, so -127 gives "10000001".
     */
    public static String byteToBit(byte b) {
        return "" + (byte) (b >> 7 & 1) + (byte) (b >> 6 & 1) + (byte) (b >> 5 & 1) + (byte) (b >> 4 & 1) + (byte) (b >> 3 & 1) + (byte) (b >> 2 & 1) + (byte) (b >> 1 & 1) + (byte) (b >> 0 & 1);
    }

    /**
     * Lowercase hex with two digits per byte, padding values under 16 with a leading zero: {0x0A,
     * (byte) 0xFF} gives "0aff". Null or empty input returns null rather than "".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            byte[] array = bytes;
            int length = bytes.length;

            for (int index = 0; index < length; ++index) {
                byte b = array[index];
                String hex = Integer.toHexString(b & 255);
                if (hex.length() < 2) {
                    builder.append(0);
                }

                builder.append(hex);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Reads four bytes little-endian from offset, so {1, 0, 0, 0} gives 1; the & 255 stops a
     * negative byte from sign-extending into the higher bits. offset + 3 must lie within the
     * array.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        int value = bytes[offset] & 255 | (bytes[offset + 1] & 255) << 8 | (bytes[offset + 2] & 255) << 16 | (bytes[offset + 3] & 255) << 24;
        return value;
    }

    /**
     * Reads the same little-endian pair as bytesToUnsignShort, but the cast to short makes {0xFF,
     * 0xFF} read as -1 where bytesToUnsignShort returns 65535.
     */
    public static short bytesToShort(byte[] bytes, int offset) {
        int value = bytes[offset] & 255 | (bytes[offset + 1] & 255) << 8;
        return (short) value;
    }

    public static int bytesToUnsignShort(byte[] bytes, int offset) {
        int value = bytes[offset] & 255 | (bytes[offset + 1] & 255) << 8;
        return value;
    }

    /**
     * Returns 1 if newVersion is higher, -1 if lower and 0 if equal. Each string is compared as a
     * decimal number times 100 with the fraction truncated: "2.5" against "3" gives 300 - 250 > 0,
     * so 1. Because the values are numbers, "1.10" (110) ranks below "1.5" (150). Non-numeric
     * input throws NumberFormatException.
     */
    public static int checkVersion(String version, String newVersion) {
        int newValue = (int) (Float.parseFloat(newVersion) * 100.0F);
        int currentValue = (int) (Float.parseFloat(version) * 100.0F);
        int diff = newValue - currentValue;
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }

    /**
     * Deep-copies by writing the object to an in-memory serialization stream and reading it back,
     * so the object and everything it references must be Serializable. Any failure, such as a
     * non-serializable member, comes back as a RuntimeException wrapping the cause.
     */
    public static <T> T cloneTo(T object) throws RuntimeException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);

            ObjectInputStream objectIn;
            try {
                objectOut.writeObject(object);
                objectOut.flush();
                objectIn = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            } catch (Exception e) {
                try {
                    objectOut.close();
                } catch (IOException closeException) {
                    throw new RuntimeException(closeException);
                }
                throw new RuntimeException(e);
            }

            try {
                Object copy = (T) objectIn.readObject();

                try {
                    objectOut.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                try {
                    objectIn.close();
                    return (T) copy;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same serialization round trip as cloneTo for a list whose elements must be
     * Serializable. On an IOException (a non-serializable element, for example) or a
     * ClassNotFoundException it prints the stack trace and returns null.
     */
    public static <T> List<T> deepCopy(List<T> list) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
            objectOut.writeObject(list);
            ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            List copy = (List) objectIn.readObject();
            return copy;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The index of c among the uppercase hex digits is its value; lowercase and other characters
     * give -1, which is why getBytesByString uppercases first.
     */
    private static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String formatAccount(String acctNo) {


        if (acctNo.contains("@")) {
            return acctNo.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
        } else {

            return acctNo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

        }


    }

    /**
     * Takes an area in square metres. Chinese locales convert it to mu at 0.0015 per square metre,
     * and other locales to ares at 0.01; if the rounded result is not above 0.01, the text falls
     * back to square metres. Example: 1000 gives "1.50亩" in Chinese, while 5 gives 0.0075, which
     * rounds to 0.01 and so shows as "5.00㎡".
     */
    public static String getAreaFormat(Context ctx, float area) {
        String language = ctx.getResources().getConfiguration().locale.getLanguage();
        String result;
        DecimalFormat df = new DecimalFormat("0.00");
        if (language.endsWith("zh")) {
            float mu = keep2Decimal(0.0015f * area);
            if (mu > 0.01) {
                result = df.format(mu) + "亩";
            } else {
                result = df.format(area) + "㎡";
            }
        } else {
            float mu = keep2Decimal(0.01f * area);
            if (mu > 0.01) {
                result = df.format(mu) + "公亩";
            } else {
                result = df.format(area) + "㎡";
            }
        }
        return result;
    }

    /**
     * Returns eight entries of 0 or 1 with the most significant bit at index 0, so 5 gives
     * [0,0,0,0,0,1,0,1]. Each step keeps only the low bit, so the sign-extending shift has no
     * effect.
     */
    public static byte[] getBitArray(byte b) {
        byte[] bits = new byte[8];

        for (int index = 7; index >= 0; --index) {
            bits[index] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }

        return bits;
    }

    /**
     * Parses pairs of hex digits in either case into bytes, so "0aFF" gives {0x0A, (byte) 0xFF}; a
     * trailing odd character is ignored and null returns null.
     */
    public static byte[] getBytesByString(String string) {
        byte[] bytes = null;
        if (string != null) {
            string = string.toUpperCase();
            int length = string.length() / 2;
            char[] chars = string.toCharArray();
            bytes = new byte[length];

            for (int index = 0; index < length; ++index) {
                bytes[index] = (byte) (hexCharToByte(chars[index * 2]) << 4 | hexCharToByte(chars[index * 2 + 1]));
            }
        }

        return bytes;
    }

    /**
     * Keeps the first six characters of the MD5 string that GetDeviceId.getMD5 returns for sn, the
     * timestamp and a fixed suffix; returns null if that string is shorter than six.
     */
    public static String getIotSerect(String sn, long timesTamp) {
        String iotSerect = GetDeviceId.getMD5(sn + timesTamp + "<iot-secret-salt>", false);
        return iotSerect.length() < 6 ? null : iotSerect.substring(0, 6);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to at least two
     * digits: 3725 gives "01:02:05". Hours do not wrap, so 360000 gives "100:00:00".
     */
    public static String getKeepFormatTime(int totals) {
        int h = totals / 3600;
        int m = (totals - h * 3600) / 60;
        int s = totals % 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(h) + ":" + df.format(m) + ":" + df.format(s);
    }

    public static String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

    /**
     * Returns "" when the package info cannot be found, where getPackageVersonCode returns 0.
     */
    public static String getPackageVerson(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getPackageVersonCode(Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Asks for the single most recent running task and returns its top activity's class name, or
     * null when the list is null or empty.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            return taskList.get(0).topActivity.getClassName();
        }
        return null;
    }

    public static boolean hasOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled("gps");
        return enabled;
    }

    /**
     * Each pair of hex digits, in either case, becomes one byte, so the string must have even
     * length: an odd length makes the last charAt(index + 1) throw.
     */
    public static byte[] hexStringToByte(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];

        for (int index = 0; index < length; index += 2) {
            bytes[index / 2] = (byte) ((Character.digit(hex.charAt(index), 16) << 4) + Character.digit(hex.charAt(index + 1), 16));
        }

        return bytes;
    }

    /**
     * Returns false when context is null or there is no active network; otherwise returns whether
     * the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();

            if (networkinfo != null) {
                return networkinfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * 判断当前应用程序处于前台还是后台
     *
     * @param context
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        String packageName = getPackageName(context);
        String topActivityClassName = getTopActivityName(context);
        System.out.println("packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            System.out.println("---> isRunningBackGround");
            return false;
        }
    }

    /**
     * Returns true only when the process named after the package has IMPORTANCE_FOREGROUND, and
     * false when no such process is listed.
     */
    public static boolean isRunningForegroundViaRunningApp(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //找到本应用的进程
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * An empty array returns true; null throws.
     */
    public static boolean isZeroArray(byte[] bytes) {
        byte[] array = bytes;
        int length = bytes.length;

        for (int index = 0; index < length; ++index) {
            byte b = array[index];
            if (b != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rounds half-up (mode 4) to one decimal place. new BigDecimal(float) uses the exact binary
     * value, so 2.35f, which is stored just below 2.35, becomes 2.3.
     */
    public static float keep1Decimal(float value) {
        BigDecimal bg = new BigDecimal(value);
        value = bg.setScale(1, 4).floatValue();
        return value;
    }

    /**
     * Works like keep1Decimal but keeps two places; getAreaFormat rounds with it before comparing
     * against 0.01.
     */
    public static float keep2Decimal(float value) {
        BigDecimal bg = new BigDecimal(value);
        value = bg.setScale(2, 4).floatValue();
        return value;
    }

    /**
     * Reads dms as {degrees, minutes, seconds} and truncates degrees and minutes to whole numbers:
     * {30, 15, 36} gives 30 + 0.25 + 0.01 = 30.26.
     */
    public static double parseGpsToDegree(double[] dms) {
        return (double) ((int) dms[1]) / 60.0D + (double) ((int) dms[0]) + dms[2] / 3600.0D;
    }

    /**
     * Inverse of parseGpsToDegree: 30.26 gives about {30, 15, 36}, with rounding error in the
     * seconds. The int casts truncate toward zero, so -30.26 gives {-30, -15, about -36}.
     */
    public static double[] parseGpsToDms(double degree) {
        double[] dms = new double[3];
        dms[0] = (double) ((int) degree);
        double minutes = (degree - dms[0]) * 60.0D;
        dms[1] = (double) ((int) minutes);
        dms[2] = (minutes - dms[1]) * 60.0D;
        return dms;
    }

    /**
     * Swaps from both ends toward the middle, in place; the middle byte of an odd-length array
     * stays put.
     */
    public static void reverseByteArray(byte[] bytes) {
        int length = bytes.length;

        for (int index = 0; index < length / 2; ++index) {
            byte temp = bytes[index];
            bytes[index] = bytes[length - index - 1];
            bytes[length - index - 1] = temp;
        }

    }

    /**
     * Each chunk comes back as a byte[] inside an Object[], and only the last chunk may be
     * shorter: ten bytes with size 4 give chunks of 4, 4 and 2. Empty input gives an empty array,
     * and chunkSize 0 throws ArithmeticException.
     */
    public static Object[] splitAry(byte[] bytes, int chunkSize) {
        int chunkCount;
        if (bytes.length % chunkSize == 0) {
            chunkCount = bytes.length / chunkSize;
        } else {
            chunkCount = bytes.length / chunkSize + 1;
        }

        List chunks = new ArrayList();

        for (int chunkIndex = 0; chunkIndex < chunkCount; ++chunkIndex) {
            List chunk = new ArrayList();
            int position = chunkIndex * chunkSize;

            for (int count = 0; count < chunkSize && position < bytes.length; ++count) {
                chunk.add(bytes[position]);
                ++position;
            }

            chunks.add(chunk);
        }

        Object[] result = new Object[chunks.size()];

        for (int chunkIndex = 0; chunkIndex < chunks.size(); ++chunkIndex) {
            List chunk = (List) chunks.get(chunkIndex);
            byte[] chunkBytes = new byte[chunk.size()];

            for (int byteIndex = 0; byteIndex < chunk.size(); ++byteIndex) {
                chunkBytes[byteIndex] = ((Byte) chunk.get(byteIndex)).byteValue();
            }

            result[chunkIndex] = chunkBytes;
        }

        return result;
    }

    /**
     * Uppercases a 32-character string and splits it with dashes into the 8-4-4-4-12 UUID layout;
     * characters past 32 are dropped, and a shorter string throws.
     */
    public static String stringToUuidString(String uuid) {
        return (new StringBuffer()).append(uuid.toUpperCase(Locale.ENGLISH).substring(0, 8)).append("-").append(uuid.toUpperCase(Locale.ENGLISH).substring(8, 12)).append("-").append(uuid.toUpperCase(Locale.ENGLISH).substring(12, 16)).append("-").append(uuid.toUpperCase(Locale.ENGLISH).substring(16, 20)).append("-").append(uuid.toUpperCase(Locale.ENGLISH).substring(20, 32)).toString();
    }

    /**
     * Returns sixteen entries of 0 or 1 with the most significant bit at index 0, as
     * getBitArray(byte) does for eight.
     */
    public static byte[] getBitArray(short s) {
        byte[] bit = new byte[16];
        for (int i = 15; i >= 0; i--) {
            bit[i] = (byte) (s & 1);
            s = (short) (s >> 1);
        }
        return bit;
    }

    /**
     * Writes big-endian, so 0x01020304 gives {1, 2, 3, 4}; bytesToInt reads little-endian and
     * would turn those bytes back into 0x04030201.
     */
    public static byte[] intToBytes(int value) {
        byte[] r = new byte[4];
        r[0] = (byte) ((value >> 24) & 0xFF);
        r[1] = (byte) ((value >> 16) & 0xFF);
        r[2] = (byte) ((value >> 8) & 0xFF);
        r[3] = (byte) ((value) & 0xFF);
        return r;
    }

    /**
     * Writes big-endian too, high byte first.
     */
    public static byte[] shortToBytes(short s) {
        byte[] r = new byte[2];
        r[0] = (byte) ((s >> 8) & 0xFF);
        r[1] = (byte) ((s) & 0xFF);
        return r;
    }

}
