/*
 * Reads and sets LED brightness as a 0–100 PWM value in a sysfs file, and mirrors the last value
 * in the static LED_PWM, which starts at 100.
 */
package com.rallenor.aoalibrary;

import androidx.annotation.IntRange;

import com.rallenor.aoa.usb.SysfsFiles;

public class LedSwitch {
    public static final int LED_PWM_MIN = 0;
    public static final int LED_PWM_MAX = 100;
    public static @IntRange(from=LED_PWM_MIN, to=LED_PWM_MAX) int LED_PWM = LED_PWM_MAX;

    /**
     * 获取LED PWM 当前值
     *
     * @return 0~100 数值越大，亮度越高
     */
    public static @IntRange(from=LED_PWM_MIN, to=LED_PWM_MAX) int getLedPwm() {
        String val = SysfsFiles.readValue("/sys/devices/virtual/mydev_class/pwm_ctrl/my_pwm_dev");
        // If the text is not an integer, LED_PWM keeps its previous value and that value is
        // returned.
        try {
            LED_PWM = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return LED_PWM;
    }

    /**
     * 设置LED PWM 值
     *
     * @param pwm 0~100, 数值越大，亮度越高
     */
    public static void setLedPwm(@IntRange(from=LED_PWM_MIN, to=LED_PWM_MAX) int pwm) {
        // Clamps out-of-range input before writing, so 150 is written as "100" and -5 as "0".
        if (pwm < LED_PWM_MIN) {
            pwm = LED_PWM_MIN;
        } else if (pwm > LED_PWM_MAX) {
            pwm = LED_PWM_MAX;
        }
        SysfsFiles.writeValue("/sys/devices/virtual/mydev_class/pwm_ctrl/my_pwm_dev", String.valueOf(pwm));
        LED_PWM = pwm;
    }
}
