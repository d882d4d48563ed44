/*
 * Sends a guided go-to Action for one Drone. getApi hands out the per-Drone instance through Api's
 * shared cache.
 */
package com.raltatix.android.client.apis;

import android.os.Bundle;

import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Direct flight control through the Drone.
 */
public class ControlApi extends Api {

    public static final String ACTION_GOTO = "com.raltatix.services.android.action.GOTO";
    /**
     * The point goes into the Bundle as a Parcelable, which LatLong implements.
     */
    public static final String EXTRA_GOTO_POINT = "extra_goto_point";
    public static final String EXTRA_FORCE_GUIDED = "extra_force_guided";

    private static final ConcurrentHashMap<Drone, ControlApi> instances = new ConcurrentHashMap<>();

    private final static Builder<ControlApi> builder = new Builder<ControlApi>() {
        @Override
        public ControlApi build(Drone drone) {
            return new ControlApi(drone);
        }
    };

    /**
     * A null Drone gives null; otherwise this returns the one cached ControlApi for that Drone.
     */
    public static ControlApi getApi(final Drone drone) {
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private ControlApi(Drone drone) {
        this.drone = drone;
    }

    /**
     * Flies the vehicle to the point in guided mode, at its current altitude.
     */
    public void goTo(LatLong point, boolean force, AbstractCommandListener listener) {
        // Puts the point and the force flag under their keys, then runs the Action on the drone
        // thread so the listener hears the outcome.
        Bundle params = new Bundle();
        params.putParcelable(EXTRA_GOTO_POINT, point);
        params.putBoolean(EXTRA_FORCE_GUIDED, force);
        drone.performAsyncActionOnDroneThread(new Action(ACTION_GOTO, params), listener);
    }
}
