/*
 * Builds the MAVLink mission-protocol messages that set the current item, ask for the mission
 * list, ask for a single item and announce an item count. Most come in two forms. One is addressed
 * to the ids a vehicle reported and is sent through its client. The other is packed and sent on a
 * multi-vehicle TCP connection to system 1, component 1. Setting the current item has only the
 * vehicle form. Each call sends one message and returns without waiting for an answer.
 */
package org.britevel.services.android.impl.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_int;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_mission_set_current;

import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

/**
 * Builds the mission protocol requests, for the single vehicle (its own ids) or for one vehicle of
 * the multi-vehicle connections (system 1, component 1).
 */
public class MavLinkWaypoint {

    public static void sendSetCurrentWaypoint(MavLinkDrone drone, short i) {
        msg_mission_set_current msg = new msg_mission_set_current();
        msg.seq = i;
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void requestWaypointsList(MavLinkDrone drone) {
        msg_mission_request_list msg = new msg_mission_request_list();
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void requestWaypointsList(MulitiTcpConnection connection) {
        msg_mission_request_list msg = new msg_mission_request_list();
        msg.target_system = 1;
        msg.target_component = 1;
        connection.sendMavPacket(msg.pack());
    }

    public static void requestWayPoint(MavLinkDrone drone, int index) {
        msg_mission_request msg = new msg_mission_request();
        // The index is narrowed to a 16-bit short, so 40000 becomes -25536 in Java but keeps the
        // same 16 bits, and indices up to 65535 keep their bit pattern.
        msg.seq = (short) index;
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void requestWayPoint(MulitiTcpConnection connection, int index) {
        msg_mission_request msg = new msg_mission_request();
        msg.seq = (short) index;
        msg.target_system = 1;
        msg.target_component = 1;
        connection.sendMavPacket(msg.pack());
    }

    public static void requestWayPointInt(MavLinkDrone drone, int index) {
        msg_mission_request_int msg = new msg_mission_request_int();
        // Same request as requestWayPoint, but it asks for the item in the integer-coordinate
        // form, MISSION_REQUEST_INT.
        msg.seq = (short) index;
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void requestWayPointInt(MulitiTcpConnection connection, int index) {
        msg_mission_request_int msg = new msg_mission_request_int();
        msg.seq = (short) index;
        msg.target_system = 1;
        msg.target_component = 1;
        connection.sendMavPacket(msg.pack());
    }

    public static void sendWaypointCount(MavLinkDrone drone, int count) {
        msg_mission_count msg = new msg_mission_count();
        // The count is narrowed to a short in the same way as the item index. It tells the vehicle
        // how many items a mission upload will bring.
        msg.count = (short) count;
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void sendWaypointCount(MulitiTcpConnection connection, int count) {
        msg_mission_count msg = new msg_mission_count();
        msg.count = (short) count;
        msg.target_system = 1;
        msg.target_component = 1;
        connection.sendMavPacket(msg.pack());
    }
}
