package com.raltatix.android.client.interfaces;

/**
 * Told when the control tower becomes available and when it goes away.
 */
public interface TowerListener {

    void onTowerConnected();

    void onTowerDisconnected();
}
