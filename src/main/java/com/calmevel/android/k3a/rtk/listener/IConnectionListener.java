/*
 * Callbacks from an RTK station connection about link state, server replies and data.
 */
package com.calmevel.android.k3a.rtk.listener;

public interface IConnectionListener {
    void onReceivedGGA(String data);

    void onServerOk(int status);

    void onDisConnected();

    void onConnected();

    void onTimeOut();
}
