/*
 * Sends calibration Actions for one Drone. IMU and compass calibration start on the drone thread
 * with a listener for the result. Each IMU step acknowledgement goes out through
 * performAsyncAction with no listener. getApi returns the one shared object per Drone kept in
 * instances, and the constructor is private, so that is the only way to get one.
 */
package com.raltatix.android.client.apis;

import android.os.Bundle;

import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sensor calibration through the Drone: accelerometer (IMU) and compass.
 */
public class CalibrationApi extends Api {

    public static final String ACTION_START_IMU_CALIBRATION = "com.raltatix.services.android.action.START_IMU_CALIBRATION";
    public static final String ACTION_SEND_IMU_CALIBRATION_ACK = "com.raltatix.services.android.action.SEND_IMU_CALIBRATION_ACK";
    public static final String ACTION_START_MAGNETOMETER_CALIBRATION = "com.raltatix.services.android.action.START_MAGNETOMETER_CALIBRATION";
    /**
     * Bundle key under which sendIMUAck stores the step number it confirms.
     */
    public static final String EXTRA_IMU_STEP = "extra_step";

    /**
     * Holds the single CalibrationApi per Drone and is handed to Api.getApi together with builder.
     */
    private static final ConcurrentHashMap<Drone, CalibrationApi> instances = new ConcurrentHashMap<>();

    private final static Builder<CalibrationApi> builder = new Builder<CalibrationApi>() {
        @Override
        public CalibrationApi build(Drone drone) {
            return new CalibrationApi(drone);
        }
    };

    /**
     * A null Drone gives null; any other Drone gets the cached instance, built on first use.
     */
    public static CalibrationApi getApi(final Drone drone) {
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private CalibrationApi(Drone drone) {
        this.drone = drone;
    }

    public void startIMUCalibration(AbstractCommandListener listener) {
        drone.performAsyncActionOnDroneThread(new Action(ACTION_START_IMU_CALIBRATION), listener);
    }

    /**
     * Confirms that the vehicle is placed for the given accelerometer calibration step.
     */
    public void sendIMUAck(int step) {
        Bundle params = new Bundle();
        params.putInt(EXTRA_IMU_STEP, step);
        drone.performAsyncAction(new Action(ACTION_SEND_IMU_CALIBRATION_ACK, params));
    }

    public void startCompassCalibration(AbstractCommandListener listener) {
        drone.performAsyncActionOnDroneThread(new Action(ACTION_START_MAGNETOMETER_CALIBRATION), listener);
    }
}
