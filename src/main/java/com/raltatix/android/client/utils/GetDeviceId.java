/*
 * Produces a stable device identifier string and keeps it in a small file so later calls return
 * the same value. getDeviceId first asks readDeviceID for the stored value. If that is null or
 * empty, it tries the phone IMEI, then the MAC address of eth1 or wlan0, then a random UUID,
 * hashes the chosen source with getMD5 and writes the hash back through saveDeviceID.
 * getDeviceFile computes the path for both reading and writing, so both sides use the same file.
 * The Base64 and hex helpers are standalone utilities.
 */
package com.raltatix.android.client.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

public class GetDeviceId {


    /**
     * Turns each byte into two hex digits, adding 256 to negative bytes to get the unsigned value
     * 0..255 and padding values below 16 with a leading zero. For example, bytes {-1, 10} become
     * "ff0a", or "FF0A" when flag is true. The output is always twice as long as the input.
     */
    public static String bytesToHex(byte[] bytes, boolean flag)
    {
        StringBuilder stringbuilder = new StringBuilder();
        int i = bytes.length;
        for (int j = 0; j < i; j++) {
            int k = bytes[j];
            if (k < 0) {
                k += 256;
            }
            if (k < 16) {
                stringbuilder.append("0");
            }
            stringbuilder.append(Integer.toHexString(k));
        }
        if (flag)
            return stringbuilder.toString().toUpperCase();
        return stringbuilder.toString().toLowerCase();
    }

    /**
     * Chooses where the id file lives. External storage is used when its state is "mounted" and
     * the directory is writable or the file already exists; otherwise the app's private files
     * directory is used. Directories are created on demand, and if creation fails, the later open
     * throws IOException, which both callers catch.
     */
    private static File getDeviceFile(Context paramContext) {
        File localObject = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File localFile = new File(Environment.getExternalStorageDirectory(), "aray/cache/devices_rtk");
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            File deviceFile = new File(localFile, ".DEVICES");
            if (localFile.canWrite() || deviceFile.exists())
                localObject = deviceFile;
        }
        if (localObject == null) {
            File localFile = new File(paramContext.getFilesDir(), "aray/cache/devices_rtk");
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            localObject = new File(localFile, ".DEVICES");
        }
        return localObject;
    }

    /**
     * Formats the MAC as colon-separated upper-case pairs, trying eth1 first and then wlan0.
     * Returns "" when neither interface exists or a SocketException occurs.
     */
    private static String getMacAddress() {
        String str = "";
        StringBuilder localStringBuilder = new StringBuilder();
        try {
            NetworkInterface netWork = NetworkInterface.getByName("eth1");
            if (netWork == null)
                netWork = NetworkInterface.getByName("wlan0");
            if (netWork == null)
                return str;
            byte[] macBytes = netWork.getHardwareAddress();
            int i = macBytes.length;
            for (int j = 0; j < i; j++) {
                localStringBuilder.append(String.format("%02X:", new Object[] { Byte.valueOf(macBytes[j]) }));
            }
            // Removes the trailing colon left by the "%02X:" pattern. The length check keeps an
            // empty address from failing here.
            if (localStringBuilder.length() > 0)
                localStringBuilder.deleteCharAt(localStringBuilder.length() - 1);
            str = localStringBuilder.toString();
        } catch (SocketException localSocketException) {
            localSocketException.printStackTrace();
        }
        return str;
    }

    /**
     * Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, so the output uses '-' and '_' and has no line
     * breaks; getRealData decodes with the same flags. getBytes uses the platform default charset.
     */
    public static String getBase64Data(String paramString) {
        return Base64.encodeToString(paramString.getBytes(), 10);
    }

    /**
     * Only a missing or empty stored id starts generation; a stored value is returned unchanged.
     */
    public static String getDeviceId(Context context) {

        String str1 = readDeviceID(context);
        StringBuilder stringBuilder = new StringBuilder();


        if (str1 == null || "".equals(str1)) {
            try {
                String str = getPhoneImei(context);

                // A non-null IMEI is returned directly, without hashing or saving, so the next
                // call reads the file again and repeats this lookup.
                if (str != null)
                {
                    return str;
                }
            } catch (Exception exception) {
                exception.printStackTrace();

            }
            try {
                stringBuilder.append(getMacAddress().replace(":", ""));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Falls back to a 32-character UUID with dashes removed when no MAC could be read, so
            // the hash input is never empty.
            if (stringBuilder.length() <= 0) {
                String str = UUID.randomUUID().toString().replace("-", "");
                stringBuilder.append(str);
            }
            // The result is a 32-character lower-case MD5 hex string. Either the MAC or the UUID
            // was appended above, so the length check always passes and the generated id is always
            // saved.
            str1 = getMD5(stringBuilder.toString(), false);
            if (stringBuilder.length() > 0)
                saveDeviceID(str1,context);
        }
        return str1;
    }

    /**
     * Returns "" if hashing throws, because str2 is still empty at that point.
     */
    public static String getMD5(String paramString, boolean paramBoolean) {
        String str1 = "";
        String str2 = "";
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(paramString.getBytes());
            str2 = bytesToHex(localMessageDigest.digest(), paramBoolean);
            str1 = str2;
        } catch (Exception localException) {
            localException.printStackTrace();
            str1 = str2;
        }
        return str1;
    }

    public static String getRealData(String paramString) {
        byte[] arrayOfByte = Base64.decode(paramString, 10);
        return new String(arrayOfByte);
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted. API 26 and later use getImei, older
     * releases getDeviceId. Any exception thrown here is caught by getDeviceId, which then moves
     * on to the MAC address.
     */
    private static String getPhoneImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 26) {
                return  tm.getImei();

            } else {
                return  tm.getDeviceId();
            }
        }
        return null;
    }

   /**
    * Reads the whole file one character at a time as UTF-8. Returns null when opening or reading
    * fails, for example when the file does not exist yet, and getDeviceId treats that like an
    * empty id.
    */
   public static String readDeviceID(Context paramContext)
   {
       File localFile1 = getDeviceFile(paramContext);
       StringBuilder localStringBuilder = new StringBuilder();

       try
       {
           InputStream localObject2 = new FileInputStream(localFile1);
           InputStreamReader localInputStreamReader = new InputStreamReader((InputStream)localObject2, "UTF-8");
           BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
           while (true)
           {
               int r = localBufferedReader.read();

               if (r <= -1)
                   break;

               localStringBuilder.append((char)r);
           }

           localBufferedReader.close();
         return localStringBuilder.toString();
       }
       catch (IOException localIOException)
       {
           localIOException.printStackTrace();

       }
       return null;
   }

   /**
    * Overwrites the id file with the given string in UTF-8. Failures are only printed, so a later
    * readDeviceID may return null and a new id is then generated.
    */
   public static void saveDeviceID(String paramString, Context paramContext)
   {
       File localFile = getDeviceFile(paramContext);
       try
       {
           FileOutputStream output = new FileOutputStream(localFile);
           Writer localObject2 = new OutputStreamWriter(output, "UTF-8");

           ((Writer)localObject2).write(paramString);
           localObject2.close();
       }
       catch (IOException localIOException)
       {
           localIOException.printStackTrace();
       }
   }



}
