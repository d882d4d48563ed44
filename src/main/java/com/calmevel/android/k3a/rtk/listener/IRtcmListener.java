package com.calmevel.android.k3a.rtk.listener;

import com.raltatix.services.android.lib.rtcm.bean.GpsData;

/**
 * Listener interface for updates regarding rtcm current GPS state.
 */
public interface IRtcmListener {

    /**
     * Indicates to interested container that a GPS position update occurred.
     *
     * @param latitude  Updated latitude
     * @param longitude Updated longitude
     * @param altitude  Updated altitude
     */
    void updatePos(double latitude, double longitude, double altitude);

    /**
     * Indicates that a GPS system update occurred.
     *
     * @param data {@link GpsData} describing the system
     */
    void updateSystem(GpsData data);
}
