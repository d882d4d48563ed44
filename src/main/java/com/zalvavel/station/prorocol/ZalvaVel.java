/*
 * Loads the native zalvavel library when the class is first initialised and exposes its frame
 * builders and command parser as static native methods; ProtocolHelper queues the arrays the
 * builders return. The remaining helpers identify the device. The serial number comes from
 * /proc/cpuinfo on models whose name starts with rk and from a system property otherwise. The
 * build display id is read through reflection on android.os.SystemProperties.
 */
package com.zalvavel.station.prorocol;

import android.os.Build;

import com.zalvavel.station.prorocol.bean.AppT;
import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket;
import com.zalvavel.station.prorocol.bean.MissionT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZalvaVel {

    static{
        // If loading fails, class initialisation fails and none of the methods here can be called.
        System.loadLibrary("zalvavel");
    }

    public native static byte[] createCmdAppProtocol(AppT appT);

    public native static byte[] createCmdMissionProtocol(MissionT missionT);

    public native static byte[] createCmdStartGndUart3PassThrough();

    public native static byte[] createCmdStartSkyUart1PassThrough();

    public native static byte[] createCmdStartSkyUart3PassThrough();

    public native static byte[] createCmdGndUart3TxProtocol(byte[] word, int size);

    public native static byte[] createCmdSkyUart1TxProtocol(byte[] in, int in_size);

    public native static byte[] createCmdSkyUart3TxProtocol(byte[] in, int in_size);

    public native static byte[] createCmdStartCfProtocol();

    public native static byte[] createCmdQueryStatus();

    public native static byte[] createCmdGetChipId();

    public native static BaseZalvavelPacket parseCmd(byte[] in, int in_size);

    /**
     * The rk branch returns before the newline stripping below. It keeps the text after the first
     * occurrence of the Serial label, trimmed, or returns unknown when the label is absent.
     */
    public static String getRCSerialNumber() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, IOException {
        String serial;
        if (isRk()){
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder str = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                str.append(line).append("\n");
            }
            input.close();
            serial = str.toString();
            String[] split = serial.split("Serial\t\t: ");
            serial = "unknown";
            if (split.length>1){
                serial = split[1].trim();
            }
            return serial;
        }else{
            // SystemProperties is not public API, so it is reached by reflection; get returns the
            // supplied default, unknown, when the property is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) (get.invoke(c, "persist.sys.imei1", "unknown"));
        }
        serial = serial.trim().replace("\n", "");
        return serial;
    }

    public static String getRCSysVersion() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> c = Class.forName("android.os.SystemProperties");
        Method get = c.getMethod("get", String.class, String.class);
        String serial = (String) (get.invoke(c, "ro.build.display.id", "unknown"));
        serial = serial.trim().replace("\n", "");
        return serial;
    }

    public static boolean isRk(){
        // Case-insensitive prefix test on Build.MODEL.
        return Build.MODEL.toLowerCase().startsWith("rk");
    }
}
