/*
 * Keeps two kinds of state. Static methods read and write the three switches straight from a
 * private SharedPreferences file, with no instance needed. The camera parameters live in the
 * Config held by the single instance, which getInstance creates lazily and initConfig fills.
 * initConfig must run before undistort parameters are asked for.
 */
package com.selrevio.imagetransmission.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;

/**
 * SDK settings. The decode type (0 hardware, 1 software), the rectify switch and the wireless
 * fallback switch are kept in the SDK's preferences; the loaded Config holds the camera
 * parameters.
 */
public class SettingsConfig {
    private static final String PREFS_NAME = "imagetransmission_settings";
    private static final String KEY_DECODE_TYPE = "decode_type";
    private static final String KEY_RECTIFY = "rectify";
    private static final String KEY_SUPPORT_WIRELESS = "support_wireless_connection";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads; the second null check inside the lock stops two racing first calls from each
     * creating one.
     */
    private static volatile SettingsConfig instance;
    private Config config;

    private SettingsConfig() {
    }

    public static SettingsConfig getInstance() {
        if (instance == null) {
            synchronized (SettingsConfig.class) {
                if (instance == null) {
                    instance = new SettingsConfig();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so passing an Activity does not tie the preferences to
        // that Activity. Every static accessor reopens the same file by name.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the SDK config once; later calls keep the config already loaded.
     */
    public void initConfig(Context context) {
        if (config == null) {
            config = new Config();
        }
    }

    public CameraInfo.CameraUnDistortParameters getCameraUnDistortParameters() {
        // Returns null until initConfig has run.
        return config != null ? config.getCameraUnDistortParameters() : null;
    }

    public static void setDecodeType(Context context, int decodeType) {
        prefs(context).edit().putInt(KEY_DECODE_TYPE, decodeType).apply();
    }

    public static int getDecodeType(Context context) {
        // Defaults when nothing is stored: decode type 0 (hardware), rectify off, wireless
        // fallback on.
        return prefs(context).getInt(KEY_DECODE_TYPE, 0);
    }

    public static boolean isRectify(Context context) {
        return prefs(context).getBoolean(KEY_RECTIFY, false);
    }

    public static boolean getSupportWirelessConnection(Context context) {
        return prefs(context).getBoolean(KEY_SUPPORT_WIRELESS, true);
    }
}
