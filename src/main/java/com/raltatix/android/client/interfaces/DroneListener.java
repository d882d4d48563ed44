package com.raltatix.android.client.interfaces;

import android.os.Bundle;

/**
 * Receives the vehicle's events by name (com.raltatix.services.android.lib.attribute.event.*).
 */
public interface DroneListener {

    void onDroneEvent(String event, Bundle extras);

    void onDroneServiceInterrupted(String errorMsg);
}
