package com.raltatix.services.android.lib.model;

/**
 * Receives the return location the vehicle reports: its flight mode and the point as 1e7-scaled
 * integers.
 */
public abstract class AbstractReturnListener {

    public abstract void onSuccess(byte flightMode, int lat, int lng);
}
