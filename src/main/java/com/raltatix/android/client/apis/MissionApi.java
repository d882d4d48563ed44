/*
 * Turns mission calls into named Actions with Bundle parameters and passes them to the Drone.
 * Mission upload goes through performAsyncAction, or through performAsyncMissionAction when a
 * mission state listener is given. Start, task control and task parameter commands run on the
 * drone thread with a command listener. Both startMission overloads use the same Action name and
 * differ only in the extras they put in the Bundle. getApi returns one cached MissionApi per
 * Drone.
 */
package com.raltatix.android.client.apis;

import android.os.Bundle;

import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mission commands as Actions through the Drone: upload, start, task control and task parameters.
 */
public class MissionApi extends Api {

    /**
     * Action names carried by each Action. ACTION_START_MISSION serves both startMission forms, so
     * the extras present are the only thing that tells them apart.
     */
    public static final String ACTION_SET_MISSION = "com.raltatix.services.android.action.SET_MISSION";
    public static final String ACTION_START_MISSION = "com.raltatix.services.android.action.START_MISSION";
    public static final String ACTION_CONTROL_MISSION = "com.raltatix.services.android.action.CONTROL_MISSION";
    public static final String ACTION_TASK_PARAMS = "com.raltatix.services.android.action.TASK_PARAMS";

    /**
     * Bundle keys. EXTRA_ALTITUDE and EXTRA_IS_3D are filled only by the altitude form of
     * startMission. EXTRA_FORCE_MODE_CHANGE and EXTRA_FORCE_ARM are filled only by the other form,
     * so one start Action carries one pair or the other, never both.
     */
    public static final String EXTRA_MISSION = "extra_mission";
    public static final String EXTRA_PUSH_TO_DRONE = "extra_push_to_drone";
    public static final String EXTRA_ALTITUDE = "extra_altitude";
    public static final String EXTRA_IS_3D = "extra_is_3d";
    public static final String EXTRA_FORCE_MODE_CHANGE = "extra_force_mode_change";
    public static final String EXTRA_FORCE_ARM = "extra_force_arm";
    public static final String EXTRA_CONTROL_TYPE = "extra_control_type";
    public static final String EXTRA_CONTROL_DIRECTION = "extra_control_direction";
    public static final String EXTRA_CONTROL_MODE = "extra_control_mode";
    public static final String EXTRA_TASK_PARAMS = "extra_task_params";

    private static final ConcurrentHashMap<Drone, MissionApi> instances = new ConcurrentHashMap<>();

    private final static Builder<MissionApi> builder = new Builder<MissionApi>() {
        @Override
        public MissionApi build(Drone drone) {
            return new MissionApi(drone);
        }
    };

    public static MissionApi getApi(final Drone drone) {
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private MissionApi(Drone drone) {
        this.drone = drone;
    }

    /**
     * Keeps the mission items and, when pushToDrone is set, uploads them.
     */
    public void setMission(List<msg_mission_item> items, boolean pushToDrone) {
        Bundle params = new Bundle();
        // putSerializable needs a Serializable value, and the List interface does not promise one,
        // so the items are copied into an ArrayList. Because this is a new list, later additions
        // or removals in the caller's list are not carried along.
        params.putSerializable(EXTRA_MISSION, new ArrayList<>(items));
        params.putBoolean(EXTRA_PUSH_TO_DRONE, pushToDrone);
        drone.performAsyncAction(new Action(ACTION_SET_MISSION, params));
    }

    /**
     * As setMission(items, pushToDrone); the listener follows the upload through the drone's
     * waypoint manager.
     */
    public void setMission(List<msg_mission_item> items, boolean pushToDrone, IMissionStateListener listener) {
        // Same packing as the form without a listener. Only the Drone call differs, so that the
        // listener can follow the upload.
        Bundle params = new Bundle();
        params.putSerializable(EXTRA_MISSION, new ArrayList<>(items));
        params.putBoolean(EXTRA_PUSH_TO_DRONE, pushToDrone);
        drone.performAsyncMissionAction(new Action(ACTION_SET_MISSION, params), listener);
    }

    /**
     * Starts the uploaded mission at the given altitude, in 3D (terrain following) or planar mode.
     */
    public void startMission(AbstractCommandListener listener, float alt, boolean is3d) {
        Bundle params = new Bundle();
        params.putFloat(EXTRA_ALTITUDE, alt);
        params.putBoolean(EXTRA_IS_3D, is3d);
        drone.performAsyncActionOnDroneThread(new Action(ACTION_START_MISSION, params), listener);
    }

    /**
     * Start form without altitude. It carries only the two force flags, so the Action has no
     * altitude or 3D extra.
     */
    public void startMission(boolean forceModeChange, boolean forceArm, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putBoolean(EXTRA_FORCE_MODE_CHANGE, forceModeChange);
        params.putBoolean(EXTRA_FORCE_ARM, forceArm);
        drone.performAsyncActionOnDroneThread(new Action(ACTION_START_MISSION, params), listener);
    }

    /**
     * Task control command: type is the control step, direction the AB side (used with type 3),
     * mode the control mode.
     */
    public void doControlMission(float type, byte direction, float mode, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putFloat(EXTRA_CONTROL_TYPE, type);
        // The direction travels as a single byte, so only values from -128 to 127 pass through
        // unchanged.
        params.putByte(EXTRA_CONTROL_DIRECTION, direction);
        params.putFloat(EXTRA_CONTROL_MODE, mode);
        drone.performAsyncActionOnDroneThread(new Action(ACTION_CONTROL_MISSION, params), listener);
    }

    public void sendTaskParams(mavlink_set_task_param_t taskParams, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        // putSerializable takes only a Serializable, so mavlink_set_task_param_t must be
        // Serializable for this call to compile.
        params.putSerializable(EXTRA_TASK_PARAMS, taskParams);
        drone.performAsyncActionOnDroneThread(new Action(ACTION_TASK_PARAMS, params), listener);
    }
}
