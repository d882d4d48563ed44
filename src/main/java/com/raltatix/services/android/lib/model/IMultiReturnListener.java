package com.raltatix.services.android.lib.model;

/**
 * Return location reported by one of several connected vehicles, named by its fcId.
 */
public interface IMultiReturnListener {

    void onSuccess(byte flightMode, int lat, int lng, String fcId);
}
