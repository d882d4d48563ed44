/*
 * Static checks of the device's connectivity and location state. Each one fetches the service it
 * needs from the given Context and returns false when that service is unavailable. They differ in
 * what they examine: every known network, only the active network and its type, the enabled
 * location providers, or the telephony network type.
 */
package com.calmevel.android.k3a.http.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetworkUtils {
    /**
     * 判断网络是否连接
     * <br></br>需要权限：<br></br>
     * {@link android.Manifest.permission#ACCESS_NETWORK_STATE}
     *
     * @param context 上下文
     * @return true：已连接<br></br>false：未连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取联接管理器
        if (null != conn) {
            // Scans every network the manager reports, not just the active one, and returns true
            // at the first one in CONNECTED state; an empty or null array gives false.
            NetworkInfo[] info = conn.getAllNetworkInfo();//获得所有可用的联接信息，只关注正在保持的联接
            if (null != info) {
                for (NetworkInfo ni : info) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {//当网络已经连接时，返回true
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断当前是否为移动网络连接
     * <br></br>需要权限：<br></br>
     * {@link android.Manifest.permission#ACCESS_NETWORK_STATE}
     *
     * @param context 上下文
     * @return true：移动网络已连接<br></br>false：移动网络未连接
     */
    public static boolean is3G(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取联接管理器
        NetworkInfo info = conn != null ? conn.getActiveNetworkInfo() : null;//获取当前的可用网络中，优先级最高的网络
        // Only the type of the active network is checked here, not whether that network is
        // connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;//如果最高优先级的网络为mobile，则返回true
    }


    /**
     * 判断是否有wifi连接
     * <br></br>
     * <br></br>需要权限：
     * {@link android.Manifest.permission#ACCESS_NETWORK_STATE}
     *
     * @param context 上下文
     * @return true：wifi已连接<br></br>false：wifi未连接
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn != null ? conn.getActiveNetworkInfo() : null;
        // Same check as is3G but for TYPE_WIFI, so this is false whenever mobile data is the
        // active network, even if Wi-Fi is also up.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断是否有可用的定位Provider
     *
     * @param context 上下文
     * @return true：有可用的Provider<br></br>false：没有可用的Provider
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) returns enabled providers of any kind, so this is true when any
        // location provider is enabled, not only GPS.
        List<String> accessibleProviders = lm != null ? lm.getProviders(true) : null;
        return accessibleProviders != null && accessibleProviders.size() > 0;//当可用的Provider大于0时返回true
    }

    /**
     * 判断当前是否有已连接的活动网络，或处于UMTS网络
     * <br></br>
     * <br></br>需要权限：
     * {@link android.Manifest.permission#ACCESS_NETWORK_STATE}
     *
     * @param context 上下文
     * @return true：已连接<br></br>false：未连接
     */
    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // True when the active network of any type is connected, or when the telephony network
        // type is UMTS even with no connected network; if either service is missing, the result is
        // false.
        return cm != null && tm != null &&
                ((cm.getActiveNetworkInfo() != null &&
                        cm.getActiveNetworkInfo().getState() ==
                                NetworkInfo.State.CONNECTED)
                        ||
                        tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
    }
}
