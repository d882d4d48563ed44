/*
 * Declares the vehicle model's event kinds and the three listener types through which the model
 * reports events, parameter downloads and app-facing attribute events.
 */
package org.britevel.services.android.impl.core.drone;

import android.os.Bundle;

import com.raltatix.services.android.lib.drone.property.Parameter;

/**
 * Events of the vehicle model and the listeners that receive them.
 */
public class DroneInterfaces {

    /**
     * ArduPilot.notifyDroneEvent passes each kind to the drone listeners. It turns most of them
     * into an attribute event, but not TYPE, ATTITUDE, CALIBRATION_IMU, RADAR or SEED_STATE.
     */
    public enum DroneEventsType {
        HEARTBEAT_FIRST,
        TYPE,
        HEARTBEAT_RESTORED,
        HEARTBEAT_TIMEOUT,
        HEARTBEAT,
        DISCONNECTED,
        ARMING,
        MODE,
        GPS,
        ATTITUDE,
        ALTITUDE,
        SPEED,
        VIBRATION,
        CALIBRATION_IMU,
        DRONE_STATUS,
        TASK_STATUS,
        SMART_STATUS,
        RADAR,
        RC_IN,
        DEBUG_DATA,
        SEED_STATE,
        SEED_ACK
    }

    public interface OnDroneListener<T> {
        void onDroneEvent(DroneEventsType event, T drone);
    }

    public interface OnParameterManagerListener {
        void onBeginReceivingParameters();

        /**
         * The index and count let a listener show how far a parameter download has got.
         */
        void onParameterReceived(Parameter parameter, int index, int count);

        void onEndReceivingParameters();
    }

    /**
     * Receives the app-facing event names with their extras.
     */
    public interface AttributeEventListener {
        void onAttributeEvent(String attributeEvent, Bundle eventInfo);
    }
}
