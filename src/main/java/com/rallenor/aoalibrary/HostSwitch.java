/*
 * Controls FPV power through a GPIO proc file by writing "1" or "0", and caches the last known
 * state in a static field. getMode reads the same file and maps its text to FPVON, FPVOFF or
 * UNKNOWN. switchFpv writes first and then updates the cache only from a known state.
 */
package com.rallenor.aoalibrary;

import androidx.annotation.NonNull;

import com.rallenor.aoa.usb.SysfsFiles;

public class HostSwitch {
    public static AoaMode modeCached = AoaMode.UNKNOWN;

    /**
     * 获取FPV供电状态
     */
    @NonNull
    public static AoaMode getMode() {
        String val = SysfsFiles.readValue("/proc/rp_gpio/gpio2a6");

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
            SysfsFiles.writeValue("/proc/rp_gpio/gpio2a6", "1");
        } else {
            SysfsFiles.writeValue("/proc/rp_gpio/gpio2a6", "0");
        }
        // An UNKNOWN cache has no case here, so it stays UNKNOWN until getMode reads the file
        // again.
        switch (modeCached) {
            case FPVOFF:
                if (bOn) {
                    modeCached = AoaMode.FPVON;
                }
                break;
            case FPVON:
                if (!bOn) {
                    modeCached = AoaMode.FPVOFF;
                }
                break;
        }
    }

    public enum AoaMode {
        FPVOFF("0"), // 不供电
        FPVON("1"), // 供电
        UNKNOWN("");

        public String value;
        AoaMode(String value) {
            this.value = value;
        }
    }
}
