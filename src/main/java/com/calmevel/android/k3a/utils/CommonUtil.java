package com.calmevel.android.k3a.utils;

import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App helpers: area texts (mu in Chinese, ares otherwise), parameter writes to the flight
 * controller, developer-options check and small number helpers.
 */
public class CommonUtil {

    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};

    public static <T> T cloneTo(T object) {
        return com.raltatix.services.android.lib.util.CommonUtil.cloneTo(object);
    }

    public static boolean isNetworkConnected(Context context) {
        return com.raltatix.services.android.lib.util.CommonUtil.isNetworkConnected(context);
    }

    /** Whether the phone's developer options are switched on. */
    public static boolean isOpenDeveloper() {
        return Settings.Global.getInt(BaseApp.context().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** Writes one parameter to the flight controller. */
    public static void sendAllParams(Drone drone, Parameter parameter) {
        List<Parameter> list = new ArrayList<>();
        list.add(parameter);
        Parameters parameters = new Parameters();
        parameters.setParameters(list);
        VehicleApi.getApi(drone).writeParameters(parameters);
    }

    /** Sends a seeder calibration curve (JSON list of up to 20 speeds) to the flight controller. */
    public static void setSeed(String data) {
        if (StringUtil.isTrimBlank(data)) {
            return;
        }
        List<Short> values = new Gson().fromJson(data, new TypeToken<List<Short>>() {
        }.getType());
        if (values == null) {
            return;
        }
        short[] speeds = new short[20];
        for (int i = 0; i < values.size() && i < speeds.length; i++) {
            speeds[i] = values.get(i);
        }
        VehicleApi.getApi(BaseApp.getInstance().getDrone()).setSeedSpeed(speeds, null);
    }

    /** Month of a version part: a number, or an English month name (Jan = 1). */
    public static byte dealMonth(String month) {
        String m = month.trim().toLowerCase(Locale.US);
        for (int i = 0; i < MONTHS.length; i++) {
            if (m.startsWith(MONTHS[i])) {
                return (byte) (i + 1);
            }
        }
        return (byte) Integer.parseInt(m);
    }

    public static double keep2DecimalHalfUp(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static boolean isChinese(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }

    /** Area in the unit shown to the user (mu in Chinese, ares otherwise). */
    private static float toUnit(Context context, float squareMetres) {
        return squareMetres * (isChinese(context) ? 0.0015f : 0.01f);
    }

    /** Area of square metres as text with its unit. */
    public static String getAreaFormat(float squareMetres) {
        return com.raltatix.services.android.lib.util.CommonUtil.getAreaFormat(BaseApp.context(), squareMetres);
    }

    /** Area of square metres as a number in the display unit, two decimals. */
    public static String getAreaValueFormat(Context context, float squareMetres) {
        return new DecimalFormat("0.00").format(toUnit(context, squareMetres));
    }

    /** Shows a total that is already in the display unit, and the unit's name. */
    public static void setAreaValueAndUnit(Context context, float area, TextView valueView, TextView unitView) {
        valueView.setText(new DecimalFormat("0.00").format(area));
        unitView.setText(isChinese(context) ? "亩" : "a");
    }
}
