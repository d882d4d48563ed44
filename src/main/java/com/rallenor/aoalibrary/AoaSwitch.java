/*
 * Reads and drives a device's USB/AOA mode and FPV power, reading a sysfs status file and writing
 * commands to a device-control node, and keeps the last known AoaMode in a static cache. getMode
 * reads the status text and refreshes the cache. switchFpv and switchUsb write a command and then
 * move the cache to the matching state without rereading the file. The switch methods only adjust
 * a cache that already holds a known state, so getMode must run first for the cache to leave
 * UNKNOWN.
 */
package com.rallenor.aoalibrary;

import androidx.annotation.NonNull;

import com.rallenor.aoa.usb.SysfsFiles;

public class AoaSwitch {
    public static AoaMode modeCached = AoaMode.UNKNOWN;

    /**
     * 获取usb aoa 工作模式
     */
    @NonNull
    public static AoaMode getMode() {
        String val = SysfsFiles.readValue("/sys/devices/virtual/mystatue_class/mystatue_device/my_device_statue");

        // Matches the raw text exactly against each enum value, so "10" gives AOA_FPVOFF; text
        // that equals no value, including null, ends at UNKNOWN.
        for (AoaMode mode : AoaMode.values()) {
            if (mode.value.equals(val)) {
                modeCached = mode;
                return mode;
            }
        }
        modeCached = AoaMode.UNKNOWN;
        return modeCached;
    }

    /**
     * 打开/关闭FPV电源
     * @param bOn true 打开， false 关闭
     */
    public static void switchFpv(boolean bOn) {
        if (bOn) {
            SysfsFiles.writeValue("/dev/devctrl", "tc_pwron");
        } else {
            SysfsFiles.writeValue("/dev/devctrl", "tc_pwroff");
        }
        // Only the FPV half of the cached state changes, e.g. USB_FPVOFF with bOn true becomes
        // USB_FPVON; UNKNOWN has no case and stays UNKNOWN.
        switch (modeCached) {
            case USB_FPVOFF:
                if (bOn) {
                    modeCached = AoaMode.USB_FPVON;
                }
                break;
            case USB_FPVON:
                if (!bOn) {
                    modeCached = AoaMode.USB_FPVOFF;
                }
                break;
            case AOA_FPVOFF:
                if(bOn) {
                    modeCached = AoaMode.AOA_FPVON;
                }
                break;
            case AOA_FPVON:
                if(!bOn) {
                    modeCached = AoaMode.AOA_FPVOFF;
                }
                break;
        }
    }

    /**
     * APK切换USB为AOA或USB模式
     *
     * @param bAoa: true为AOA, false 为USB
     */
    public static void switchUsb(boolean bAoa) {
        if (bAoa) {
            SysfsFiles.writeValue("/dev/devctrl", "otg_mode");
        } else {
            SysfsFiles.writeValue("/dev/devctrl", "device_mode");
        }
        // Flips only the USB/AOA half and keeps the power half, e.g. USB_FPVON with bAoa true
        // becomes AOA_FPVON; the cache assumes the write took effect.
        switch (modeCached) {
            case USB_FPVOFF:
                if (bAoa) {
                    modeCached = AoaMode.AOA_FPVOFF;
                }
                break;
            case USB_FPVON:
                if (bAoa) {
                    modeCached = AoaMode.AOA_FPVON;
                }
                break;
            case AOA_FPVOFF:
                if(!bAoa) {
                    modeCached = AoaMode.USB_FPVOFF;
                }
                break;
            case AOA_FPVON:
                if(!bAoa) {
                    modeCached = AoaMode.USB_FPVON;
                }
                break;
        }
    }

    public enum AoaMode {
        /** USB模式且不供电 */
        USB_FPVOFF("00"),
        /** USB模式且供电 */
        USB_FPVON("01"),
        /** AOA模式且不供电 */
        AOA_FPVOFF("10"),
        /** AOA模式且供电 */
        AOA_FPVON("11"),
        UNKNOWN("");

        public String value;
        AoaMode(String value) {
            this.value = value;
        }
    }
}
