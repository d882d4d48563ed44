/*
 * Persists the app's settings in the default SharedPreferences through one lazily built instance.
 * Each setting has a key constant and a getter that falls back to a fixed default when the key is
 * absent. Booleans, ints, floats, longs and strings are stored directly. Beans and the
 * per-controller part map go through Gson as JSON text. putObject and getObject work as a pair:
 * writing null removes the key, and reading a missing, empty or malformed entry yields null. Every
 * setter uses apply(), so later getters see the new value at once while the disk write runs in the
 * background.
 */
package com.calmevel.android.k3a.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calmevel.android.k3a.http.modle.entity.AhData;
import com.calmevel.android.k3a.http.modle.entity.BData;
import com.calmevel.android.k3a.http.modle.entity.GpsPoint;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.HomeData;
import com.calmevel.android.k3a.http.modle.entity.IotData;
import com.calmevel.android.k3a.http.modle.entity.RtkBean;
import com.calmevel.android.k3a.http.modle.entity.SpolitBean;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.TestData;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.modle.entity.UserNtrip;
import com.calmevel.android.k3a.http.modle.entity.UserStation;
import com.calmevel.android.k3a.http.modle.entity.VoiceBean;
import com.calmevel.android.k3a.utils.AutoPanMode;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.Map;

/**
 * The app's settings, kept in the default SharedPreferences. Plain values are stored under their
 * own key; beans (login info, mission, BD/IOT data, ...) are stored as JSON text and read back
 * with Gson, so a missing or unreadable entry reads as null.
 */
public class AppPrefs {

    /**
     * Each constant is the SharedPreferences key for one setting. Changing a string leaves any
     * value already saved under the old key unread, so the setting falls back to its default on
     * the next launch.
     */
    private static final String PREF_FIRST_ENTER_APP = "pref_first_enter_app";
    private static final String PREF_HAS_VIEW_GUIDE = "pref_has_view_guide";
    private static final String PREF_LOGIN_INFO = "pref_login_info";
    private static final String PREF_LOGIN_TIME = "pref_login_time";
    private static final String PREF_USER_NAME = "pref_user_name";
    private static final String PREF_PASSWORD = "pref_password";
    private static final String PREF_VERIFIED_CODE = "pref_verified_code";
    private static final String PREF_FACTORY = "pref_factory";
    private static final String PREF_FACTORY_MODE = "pref_factory_mode";
    /**
     * This is a prefix, not a whole key. The trailing underscore separates it from the flight
     * controller id that getDeviceManager and saveDeviceManager append, so each controller gets
     * its own entry.
     */
    private static final String PREF_DEVICE_MANAGER = "pref_device_manager_";
    private static final String PREF_FIRMWARE = "pref_firmware";
    private static final String PREF_FC_TYPE = "pref_fc_type";
    private static final String PREF_MAIN_TYPE = "pref_main_type";
    private static final String PREF_REMOTE_TYPE = "pref_remote_type";
    private static final String PREF_REMOTE_ID = "pref_remote_id";
    private static final String PREF_REMOTE_SN = "pref_remote_sn";
    private static final String PREF_REMOTE = "pref_remote";
    private static final String PREF_CONNECTION_TYPE = "pref_connection_param_type";
    private static final String PREF_TCP_SERVER_IP = "pref_server_ip";
    private static final String PREF_TCP_SERVER_PORT = "pref_server_port";
    private static final String PREF_BLUETOOTH_NAME = "pref_bluetooth_device_name";
    private static final String PREF_BLUETOOTH_ADDRESS = "pref_bluetooth_device_address";
    private static final String PREF_MAP_PROVIDER = "pref_map_provider";
    private static final String PREF_MAP_URL = "pref_map_url";
    private static final String PREF_MAP_REACTIFY = "pref_map_reactify_switch";
    private static final String PREF_MAP_ROTATION = "pref_map_enable_rotation";
    private static final String PREF_GCJ = "pref_gcj_enabled";
    private static final String PREF_OFFLINE_MAP = "pref_offline_map_enable";
    private static final String PREF_POSITION = "pref_last_position";
    private static final String PREF_NO_FLY_ZONE = "pref_no_fly_zone";
    private static final String PREF_FENCE = "pref_fence_enable";
    private static final String PREF_AVOID = "pref_avoid_enable";
    private static final String PREF_ALT = "pref_alt";
    private static final String PREF_DOT_ALT = "pref_dot_alt";
    private static final String PREF_HOME_ALT = "pref_home_alt";
    private static final String PREF_SEED = "pref_seed";
    private static final String PREF_SPRAY_PUMP = "pref_spray_pump";
    private static final String PREF_SPOLIT_POINT = "pref_spolit_point";
    private static final String PREF_GROUND_INFO = "pref_ground_info";
    private static final String PREF_MISSION_INFO = "pref_mission_info";
    private static final String PREF_HOME_INFO = "pref_home_info";
    private static final String PREF_TEST_INFO = "pref_test_info";
    private static final String PREF_P3 = "pref_p3";
    private static final String PREF_MULTI_SN = "pref_multi_sn";
    private static final String PREF_MULTI = "pref_multi_enable";
    private static final String PREF_VIDEO = "pref_video_enable";
    private static final String PREF_US_UNITS = "pref_us_units";
    private static final String PREF_LOG = "pref_log_enable";
    private static final String PREF_TTS = "pref_enable_tts";
    private static final String PREF_VOICE = "pref_voice_enable";
    private static final String PREF_VOICE_INFO = "pref_voice_info";
    private static final String PREF_LOCAL_TTS = "pref_local_tts";
    private static final String PREF_ONLINE_VOICE = "pref_online_voice";
    private static final String PREF_OFFLINE_VOICE = "pref_offline_voice";
    private static final String PREF_REAL_VOICE = "pref_real_voice";
    private static final String PREF_REAL_VOICE_TIME = "pref_real_voice_time";
    private static final String PREF_REAL_DATA = "pref_real_data";
    private static final String PREF_NO_WARN = "pref_no_warn";
    private static final String PREF_POWER = "pref_power";
    private static final String PREF_BD = "pref_bd_enable";
    private static final String PREF_BD_INFO = "pref_bd_info";
    private static final String PREF_IOT = "pref_iot_enable";
    private static final String PREF_IOT_INFO = "pref_iot_info";
    private static final String PREF_AH_INFO = "pref_ah_info";
    private static final String PREF_NTRIP = "pref_ntrip";
    private static final String PREF_STATION = "pref_station";
    private static final String PREF_STATION_POINT = "pref_station_point";
    private static final String PREF_RTK_A = "pref_rtk_a";
    private static final String PREF_PULL_CODE = "pref_pull_code";

    /**
     * These are the fallbacks returned when nothing has been stored yet. DEFAULT_MAP_URL is a
     * String.format template with four integer slots: the server index first, then the x, y and z
     * tile values.
     */
    private static final String DEFAULT_MAIN_TYPE = "right";
    private static final String DEFAULT_NO_FLY_ZONE = "no";
    private static final String DEFAULT_MAP_URL = "https://mt%d.google.com/vt/lyrs=y&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galile";

    /**
     * This field is volatile so the double-checked locking in getInstance never hands out a
     * reference to a half-built instance.
     */
    public static volatile AppPrefs instance;

    /**
     * This is public, so code can read or edit raw keys directly, bypassing the typed getters and
     * their defaults.
     */
    public final SharedPreferences prefs;
    /**
     * A single Gson instance serves every JSON read and write in this class.
     */
    private final Gson gson = new Gson();

    /**
     * This is lazy, thread-safe creation. The unlocked null check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each building
     * one.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs(BaseApp.context());
                }
            }
        }
        return instance;
    }

    private AppPrefs(Context context) {
        // The application context is taken, so the long-lived singleton holds no activity. The
        // default preferences file is the same one the platform's preference screens use.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // ---- JSON-backed beans ----

    private void putObject(String key, Object value) {
        // A null value deletes the key instead of writing the text "null". After that, getObject
        // finds no string and returns null, matching a value that was never set.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /**
     * This returns null in three cases: the key is absent, the stored text is empty, or Gson
     * throws JsonSyntaxException. A bean whose class changed shape therefore reads as "not set"
     * instead of crashing the caller.
     */
    private <T> T getObject(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    // ---- start / guide ----

    public boolean isFirstEnterApp() {
        // This defaults to true, so a fresh install counts as a first entry until
        // setFirstEnterApp(false) is stored.
        return prefs.getBoolean(PREF_FIRST_ENTER_APP, true);
    }

    public void setFirstEnterApp(boolean first) {
        prefs.edit().putBoolean(PREF_FIRST_ENTER_APP, first).apply();
    }

    public void setHasViewGuide() {
        prefs.edit().putBoolean(PREF_HAS_VIEW_GUIDE, true).apply();
    }

    // ---- account ----

    public UserInfo getLoginInfo() {
        return getObject(PREF_LOGIN_INFO, UserInfo.class);
    }

    /**
     * Stores the signed-in user and stamps the login time; null signs out.
     */
    public void setLoginInfo(UserInfo info) {
        // The bean and its timestamp are written in two separate apply() edits. Passing null
        // removes both, which makes isLogin false and getLoginTime 0.
        putObject(PREF_LOGIN_INFO, info);
        if (info == null) {
            prefs.edit().remove(PREF_LOGIN_TIME).apply();
        } else {
            // The stamp is wall-clock milliseconds since the epoch taken at save time. Saving the
            // same user again resets it.
            prefs.edit().putLong(PREF_LOGIN_TIME, System.currentTimeMillis()).apply();
        }
    }

    public boolean isLogin() {
        // Login state comes only from whether the login bean can be read back, so a corrupt entry
        // also counts as logged out.
        return getLoginInfo() != null;
    }

    public long getLoginTime() {
        // This returns 0 when no login has been stamped.
        return prefs.getLong(PREF_LOGIN_TIME, 0L);
    }

    /**
     * Signs out: drops the login info and its time. The remembered user name stays for the login
     * form.
     */
    public void clearUserAccount() {
        // Three removals go into one editor and one apply(), so they are written together.
        prefs.edit().remove(PREF_LOGIN_INFO).remove(PREF_LOGIN_TIME).remove(PREF_PASSWORD).apply();
    }

    public String getUserName() {
        return prefs.getString(PREF_USER_NAME, "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString(PREF_USER_NAME, userName).apply();
    }

    public String getPassword() {
        return prefs.getString(PREF_PASSWORD, "");
    }

    public void setPassword(String password) {
        prefs.edit().putString(PREF_PASSWORD, password).apply();
    }

    /**
     * This returns 0 when no code has been stored.
     */
    public int getVerfiedCode() {
        return prefs.getInt(PREF_VERIFIED_CODE, 0);
    }

    public String getFactory() {
        // This returns null, not "", when no factory id has been saved.
        return prefs.getString(PREF_FACTORY, null);
    }

    public void saveFactory(String factoryId) {
        prefs.edit().putString(PREF_FACTORY, factoryId).apply();
    }

    public boolean isFactory() {
        return prefs.getBoolean(PREF_FACTORY_MODE, false);
    }

    /**
     * This reads the same key as isFactory. Both names return the same value.
     */
    public boolean getFactoryMode() {
        return isFactory();
    }

    public void setFactoryMode(boolean factoryMode) {
        prefs.edit().putBoolean(PREF_FACTORY_MODE, factoryMode).apply();
    }

    /**
     * The last part states (part type -> state) the server gave for flight controller fcid, or
     * null when none is kept.
     */
    public Map<String, Integer> getDeviceManager(String fcid) {
        // The key is the prefix joined with fcid by string concatenation, so a null fcid reads and
        // writes the key ending in "null".
        String json = prefs.getString(PREF_DEVICE_MANAGER + fcid, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // An anonymous TypeToken subclass carries the full generic type Map<String, Integer>,
            // which a plain Class argument cannot express because of type erasure. This way Gson
            // builds Integer values instead of its default Double for numbers.
            return gson.fromJson(json, new TypeToken<Map<String, Integer>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public void saveDeviceManager(String fcid, Map<String, Integer> parts) {
        // A null map removes this controller's entry, as putObject does for any key.
        putObject(PREF_DEVICE_MANAGER + fcid, parts);
    }

    // ---- flight controller / remote ----

    public String getFirmWare() {
        return prefs.getString(PREF_FIRMWARE, "");
    }

    public void saveFirmWare(String firmWare) {
        prefs.edit().putString(PREF_FIRMWARE, firmWare).apply();
    }

    public String getFcType() {
        return prefs.getString(PREF_FC_TYPE, "");
    }

    public void setFcType(String fcType) {
        prefs.edit().putString(PREF_FC_TYPE, fcType).apply();
    }

    public String getMainType() {
        // This falls back to "right" when no main type has been chosen.
        return prefs.getString(PREF_MAIN_TYPE, DEFAULT_MAIN_TYPE);
    }

    public void setMainType(String mainType) {
        prefs.edit().putString(PREF_MAIN_TYPE, mainType).apply();
    }

    public int getRemoteType() {
        // This returns 0 when no remote type has been stored.
        return prefs.getInt(PREF_REMOTE_TYPE, 0);
    }

    public void setRemoteType(int remoteType) {
        prefs.edit().putInt(PREF_REMOTE_TYPE, remoteType).apply();
    }

    public String getRemoteId() {
        return prefs.getString(PREF_REMOTE_ID, "");
    }

    public void savRemoteId(String remoteId) {
        prefs.edit().putString(PREF_REMOTE_ID, remoteId).apply();
    }

    public RtkBean getRemoteSn() {
        // The remote serial is kept as a whole RtkBean in JSON, so it reads as null until
        // saveRemoteSn stores one.
        return getObject(PREF_REMOTE_SN, RtkBean.class);
    }

    public void saveRemoteSn(RtkBean bean) {
        putObject(PREF_REMOTE_SN, bean);
    }

    public boolean getRemote() {
        return prefs.getBoolean(PREF_REMOTE, false);
    }

    public boolean isRemoteEnable() {
        // This is the same key and value as getRemote.
        return getRemote();
    }

    public void setRemote(boolean remote) {
        prefs.edit().putBoolean(PREF_REMOTE, remote).apply();
    }

    // ---- connection ----

    public int getConnectionParameterType() {
        // This returns 0 when no connection type has been chosen. The same default applies to the
        // TCP port below.
        return prefs.getInt(PREF_CONNECTION_TYPE, 0);
    }

    public void setConnectionParameterType(int type) {
        prefs.edit().putInt(PREF_CONNECTION_TYPE, type).apply();
    }

    public String getTcpServerIp() {
        return prefs.getString(PREF_TCP_SERVER_IP, "");
    }

    public int getTcpServerPort() {
        return prefs.getInt(PREF_TCP_SERVER_PORT, 0);
    }

    public void setBluetoothDeviceName(String name) {
        prefs.edit().putString(PREF_BLUETOOTH_NAME, name).apply();
    }

    public String getBluetoothDeviceAddress() {
        // This defaults to null rather than "", so callers can tell "no device remembered" apart
        // from a stored value.
        return prefs.getString(PREF_BLUETOOTH_ADDRESS, null);
    }

    public void setBluetoothDeviceAddress(String address) {
        prefs.edit().putString(PREF_BLUETOOTH_ADDRESS, address).apply();
    }

    public void setBluetoothName(String name) {
        // This forwards to setBluetoothDeviceName and writes the same key. setBluetoothAddress
        // below forwards the same way.
        setBluetoothDeviceName(name);
    }

    public void setBluetoothAddress(String address) {
        setBluetoothDeviceAddress(address);
    }

    // ---- map ----

    public String getMapProviderName() {
        // A fixed provider name is used when none has been stored.
        return prefs.getString(PREF_MAP_PROVIDER, "AMAP_MAP");
    }

    public void setMapProviderName(String name) {
        prefs.edit().putString(PREF_MAP_PROVIDER, name).apply();
    }

    public String getMapUrl() {
        // The template is returned unformatted. The caller fills in the four integer slots.
        return prefs.getString(PREF_MAP_URL, DEFAULT_MAP_URL);
    }

    public void setMapUrl(String url) {
        prefs.edit().putString(PREF_MAP_URL, url).apply();
    }

    public boolean getMapReactifySwitch() {
        return prefs.getBoolean(PREF_MAP_REACTIFY, false);
    }

    public void setMapReactifySwitch(boolean on) {
        prefs.edit().putBoolean(PREF_MAP_REACTIFY, on).apply();
    }

    public boolean isMapRotationEnabled() {
        // Map rotation is on by default. The reactify switch, GCJ and offline map settings are off
        // by default.
        return prefs.getBoolean(PREF_MAP_ROTATION, true);
    }

    public boolean isGcjEnabled() {
        return prefs.getBoolean(PREF_GCJ, false);
    }

    public boolean isOfflineMEnable() {
        return prefs.getBoolean(PREF_OFFLINE_MAP, false);
    }

    public void setOfflineEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_OFFLINE_MAP, enable).apply();
    }

    public AutoPanMode getAutoPanMode() {
        // The mode is stored as its enum constant name, under a key that AutoPanMode itself
        // defines.
        String name = prefs.getString(AutoPanMode.PREF_KEY, AutoPanMode.DISABLED.name());
        try {
            // A stored name that matches no constant makes valueOf throw IllegalArgumentException,
            // and the mode then falls back to DISABLED.
            return AutoPanMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AutoPanMode.DISABLED;
        }
    }

    public void setAutoPanMode(AutoPanMode mode) {
        // mode.name() is called directly, so mode must not be null.
        prefs.edit().putString(AutoPanMode.PREF_KEY, mode.name()).apply();
    }

    public LatLong getPosition() {
        // The last map position is a LatLong serialized to JSON and reads as null until one is
        // saved.
        return getObject(PREF_POSITION, LatLong.class);
    }

    public void setPosition(LatLong position) {
        putObject(PREF_POSITION, position);
    }

    public String getNoFlyZone() {
        // The default is the literal "no", not JSON. Any reader that parses the stored text has to
        // handle that value.
        return prefs.getString(PREF_NO_FLY_ZONE, DEFAULT_NO_FLY_ZONE);
    }

    public void setNoFlyZone(String json) {
        prefs.edit().putString(PREF_NO_FLY_ZONE, json).apply();
    }

    // ---- flight settings ----

    public boolean isFenceEnable() {
        return prefs.getBoolean(PREF_FENCE, false);
    }

    public void setFenceEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_FENCE, enable).apply();
    }

    public boolean isAvoidEnable() {
        return prefs.getBoolean(PREF_AVOID, false);
    }

    /**
     * This is the same key as isAvoidEnable.
     */
    public boolean getAvoidEnable() {
        return isAvoidEnable();
    }

    public void setAvoidEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_AVOID, enable).apply();
    }

    public float getAlt() {
        // This defaults to 3.0 when no altitude has been saved. The dot and home altitudes default
        // to 0.
        return prefs.getFloat(PREF_ALT, 3.0f);
    }

    public void setAlt(float alt) {
        prefs.edit().putFloat(PREF_ALT, alt).apply();
    }

    public float getDotAlt() {
        return prefs.getFloat(PREF_DOT_ALT, 0f);
    }

    public void saveDotAlt(float alt) {
        prefs.edit().putFloat(PREF_DOT_ALT, alt).apply();
    }

    public float getHomeAlt() {
        return prefs.getFloat(PREF_HOME_ALT, 0f);
    }

    public void saveHomeAlt(float alt) {
        prefs.edit().putFloat(PREF_HOME_ALT, alt).apply();
    }

    /**
     * The chosen spray pump, or -1 while none is chosen.
     */
    public int getSprayPump() {
        // The -1 default cannot be mistaken for a real pump index starting at 0.
        return prefs.getInt(PREF_SPRAY_PUMP, -1);
    }

    public int getSeed() {
        return prefs.getInt(PREF_SEED, 0);
    }

    public void saveSeed(int seed) {
        prefs.edit().putInt(PREF_SEED, seed).apply();
    }

    public SpolitBean getSpolitPoint() {
        // All the beans from here on share the same pattern. They are saved whole as JSON and read
        // back as null when absent or unreadable. Saving null clears them.
        return getObject(PREF_SPOLIT_POINT, SpolitBean.class);
    }

    public void setSpoltPoint(SpolitBean bean) {
        putObject(PREF_SPOLIT_POINT, bean);
    }

    public GroundItem getGroundInfo() {
        return getObject(PREF_GROUND_INFO, GroundItem.class);
    }

    public void saveGroundInfo(GroundItem item) {
        putObject(PREF_GROUND_INFO, item);
    }

    public TaskItem getMissionInfo() {
        return getObject(PREF_MISSION_INFO, TaskItem.class);
    }

    public void saveMissionInfo(TaskItem item) {
        putObject(PREF_MISSION_INFO, item);
    }

    public HomeData getHomeInfo() {
        return getObject(PREF_HOME_INFO, HomeData.class);
    }

    public void setHomeInfo(HomeData data) {
        putObject(PREF_HOME_INFO, data);
    }

    public TestData getTestInfo() {
        return getObject(PREF_TEST_INFO, TestData.class);
    }

    public void setTestInfo(TestData data) {
        putObject(PREF_TEST_INFO, data);
    }

    /**
     * The JSON list of user names authorised for P3 flight controllers; "" when none.
     */
    public String getP3() {
        // The list is stored as raw JSON text. Parsing is left to the caller, and "" means nothing
        // has been stored.
        return prefs.getString(PREF_P3, "");
    }

    public void savP3(String json) {
        // The string is written as given, without validation. getP3 returns it unchanged.
        prefs.edit().putString(PREF_P3, json).apply();
    }

    /**
     * The JSON map of drone serial numbers to their marks in multi-drone mode; "" when none.
     */
    public String getMultiSn() {
        // This is also raw JSON text, parsed by the caller. "" means no entry has been stored.
        return prefs.getString(PREF_MULTI_SN, "");
    }

    public void saveMultiSn(String json) {
        prefs.edit().putString(PREF_MULTI_SN, json).apply();
    }

    public boolean isMultiEnable() {
        return prefs.getBoolean(PREF_MULTI, false);
    }

    public void setMultiEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_MULTI, enable).apply();
    }

    public boolean isVideoEnable() {
        return prefs.getBoolean(PREF_VIDEO, false);
    }

    public void setVideoEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_VIDEO, enable).apply();
    }

    public boolean getUsUnits() {
        return prefs.getBoolean(PREF_US_UNITS, false);
    }

    public void setUsUnits(boolean usUnits) {
        prefs.edit().putBoolean(PREF_US_UNITS, usUnits).apply();
    }

    public boolean isLogEnable() {
        return prefs.getBoolean(PREF_LOG, false);
    }

    public void setLogEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_LOG, enable).apply();
    }

    // ---- voice ----

    public boolean isTtsEnabled() {
        // Text-to-speech and voice prompts are on by default. The voice index settings below
        // default to 0.
        return prefs.getBoolean(PREF_TTS, true);
    }

    public boolean isVoiceEnable() {
        return prefs.getBoolean(PREF_VOICE, true);
    }

    public void setVoiceEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_VOICE, enable).apply();
    }

    public VoiceBean getVoiceInfo() {
        return getObject(PREF_VOICE_INFO, VoiceBean.class);
    }

    public void saveVoiceInfo(VoiceBean bean) {
        putObject(PREF_VOICE_INFO, bean);
    }

    public boolean isLocalTts() {
        return prefs.getBoolean(PREF_LOCAL_TTS, false);
    }

    public void setLocalTts(boolean local) {
        prefs.edit().putBoolean(PREF_LOCAL_TTS, local).apply();
    }

    public int getOnlineVoice() {
        return prefs.getInt(PREF_ONLINE_VOICE, 0);
    }

    public void setOnlineVoice(int index) {
        prefs.edit().putInt(PREF_ONLINE_VOICE, index).apply();
    }

    public int getOfflineVoice() {
        return prefs.getInt(PREF_OFFLINE_VOICE, 0);
    }

    public void setOfflineVoice(int index) {
        prefs.edit().putInt(PREF_OFFLINE_VOICE, index).apply();
    }

    public boolean getRealVoice() {
        return prefs.getBoolean(PREF_REAL_VOICE, false);
    }

    public void setRealVoice(boolean enable) {
        prefs.edit().putBoolean(PREF_REAL_VOICE, enable).apply();
    }

    public int getRealVoiceTime() {
        // This defaults to 5 when no interval has been saved.
        return prefs.getInt(PREF_REAL_VOICE_TIME, 5);
    }

    public void setRealVoiceTime(int seconds) {
        prefs.edit().putInt(PREF_REAL_VOICE_TIME, seconds).apply();
    }

    // ---- test / data reporting ----

    public boolean getRealData() {
        return prefs.getBoolean(PREF_REAL_DATA, false);
    }

    public void setRealData(boolean enable) {
        prefs.edit().putBoolean(PREF_REAL_DATA, enable).apply();
    }

    public boolean getNoWarn() {
        return prefs.getBoolean(PREF_NO_WARN, false);
    }

    public void setNoWarn(boolean noWarn) {
        prefs.edit().putBoolean(PREF_NO_WARN, noWarn).apply();
    }

    public boolean getPower() {
        return prefs.getBoolean(PREF_POWER, false);
    }

    public void setPower(boolean power) {
        prefs.edit().putBoolean(PREF_POWER, power).apply();
    }

    public boolean getBDState() {
        // The BD and IOT switches are kept apart from their info beans. Turning a switch off does
        // not clear the saved bean.
        return prefs.getBoolean(PREF_BD, false);
    }

    public void setBDEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_BD, enable).apply();
    }

    public BData getBDInfo() {
        return getObject(PREF_BD_INFO, BData.class);
    }

    public void setBDInfo(BData data) {
        putObject(PREF_BD_INFO, data);
    }

    public boolean getIOTState() {
        return prefs.getBoolean(PREF_IOT, false);
    }

    public void setIOTEnable(boolean enable) {
        prefs.edit().putBoolean(PREF_IOT, enable).apply();
    }

    public IotData getIOTInfo() {
        return getObject(PREF_IOT_INFO, IotData.class);
    }

    public void setIOTInfo(IotData data) {
        putObject(PREF_IOT_INFO, data);
    }

    public AhData getAhInfo() {
        return getObject(PREF_AH_INFO, AhData.class);
    }

    public void setAhInfo(AhData data) {
        putObject(PREF_AH_INFO, data);
    }

    // ---- RTK ----

    public UserNtrip getNtrip() {
        // These RTK settings are also stored as JSON beans and read as null until saved.
        return getObject(PREF_NTRIP, UserNtrip.class);
    }

    public void setNtrip(UserNtrip ntrip) {
        putObject(PREF_NTRIP, ntrip);
    }

    public UserStation getStation() {
        return getObject(PREF_STATION, UserStation.class);
    }

    public void setStation(UserStation station) {
        putObject(PREF_STATION, station);
    }

    public GpsPoint getStationPoint() {
        return getObject(PREF_STATION_POINT, GpsPoint.class);
    }

    public void setStationPoint(GpsPoint point) {
        putObject(PREF_STATION_POINT, point);
    }

    public boolean isRTKA() {
        // RTK A is off by default.
        return prefs.getBoolean(PREF_RTK_A, false);
    }

    public void setRtkA(boolean rtkA) {
        prefs.edit().putBoolean(PREF_RTK_A, rtkA).apply();
    }

    public void setPullCode(String pullCode) {
        // Only a setter is defined for this key in this class.
        prefs.edit().putString(PREF_PULL_CODE, pullCode).apply();
    }
}
