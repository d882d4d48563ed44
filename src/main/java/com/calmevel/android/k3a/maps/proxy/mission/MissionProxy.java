package com.calmevel.android.k3a.maps.proxy.mission;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.enums.MAV_CMD;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.map.geotransport.WayPoint;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.MissionApi;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.model.IMissionStateListener;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the route that is to be uploaded as MAVLink mission items, and sends it either to the
 * connected drone or, in multi mode, through one drone's TCP connection.
 */
public class MissionProxy {

    /** MAV_FRAME_GLOBAL_RELATIVE_ALT */
    private static final byte FRAME_GLOBAL_RELATIVE_ALT = 3;

    private final BaseApp app;
    private Drone drone;
    private final List<msg_mission_item> missionItems = new ArrayList<>();

    public MissionProxy(BaseApp app) {
        this.app = app;
    }

    public MissionProxy(BaseApp app, Drone drone) {
        this.app = app;
        this.drone = drone;
    }

    /**
     * Replaces the held mission by one waypoint item per route point, in list order (seq 0 is the
     * first point). Plan types 2 and 3 are 3D routes and carry each point's own altitude; the
     * planar types fly at the task altitude, so their items carry 0. A null list clears the
     * mission.
     */
    public synchronized void addWaypoints(List<WayPoint> points, int planType) {
        missionItems.clear();
        if (points == null) {
            return;
        }
        boolean is3d = planType == 2 || planType == 3;
        for (int i = 0; i < points.size(); i++) {
            WayPoint point = points.get(i);
            LatLong wgs = point.getWgsLatLng();
            msg_mission_item item = new msg_mission_item();
            item.seq = (short) i;
            item.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
            item.frame = FRAME_GLOBAL_RELATIVE_ALT;
            item.current = (byte) (i == 0 ? 1 : 0);
            item.autocontinue = 1;
            item.param1 = point.delay;
            item.param2 = point.speed;
            item.param3 = point.isPumpOn ? 1 : 0;
            item.param4 = point.head;
            item.x = (float) wgs.getLatitude();
            item.y = (float) wgs.getLongitude();
            item.z = is3d ? point.altitude : 0f;
            missionItems.add(item);
        }
    }

    public synchronized List<msg_mission_item> getMissionItems() {
        return new ArrayList<>(missionItems);
    }

    /**
     * Replaces the held mission by these items, as they are to be uploaded.
     */
    public synchronized void setMissionItems(List<msg_mission_item> items) {
        missionItems.clear();
        missionItems.addAll(items);
    }

    /**
     * Uploads the held mission to the single connected drone; the listener follows the upload.
     */
    public void sendMission(Drone drone, IMissionStateListener listener) {
        if (drone == null) {
            drone = this.drone;
        }
        if (drone == null) {
            return;
        }
        MissionApi.getApi(drone).setMission(getMissionItems(), true, listener);
    }

    /**
     * Uploads the held mission through the multi-mode waypoint manager to one drone's connection;
     * the listener follows the upload.
     */
    public void sendMission(MulitiTcpConnection connection, IMissionStateListener listener) {
        WaypointManager waypointManager = APiData.getInstance().getWaypointManager();
        if (connection == null || waypointManager == null) {
            return;
        }
        waypointManager.setWaypointManagerListener(listener);
        waypointManager.writeWaypoints(getMissionItems(), connection);
    }
}
