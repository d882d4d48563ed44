/*
 * Builds MAVLink parameter read and set messages and sends each one either through a vehicle's own
 * client, addressed to the ids that vehicle reported, or packed onto a multi-vehicle TCP
 * connection addressed to system 1, component 1. Each public method gets its message from a
 * private helper, fills in the target ids, then sends it once without waiting for a reply.
 */
package org.britevel.services.android.impl.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.raltatix.services.android.lib.drone.property.Parameter;

import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

/**
 * Builds the parameter read and write requests, for the single vehicle or for one vehicle of the
 * multi-vehicle connections (always system 1, component 1).
 */
public class MavLinkParameters {

    public static void readParameter(MavLinkDrone drone, String name) {
        msg_param_request_read msg = readRequest(name);
        // The int ids are narrowed to a byte, so an id of 255 becomes -1 in Java but keeps the
        // same eight bits.
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void readParameter(MulitiTcpConnection connection, String name) {
        msg_param_request_read msg = readRequest(name);
        msg.target_system = 1;
        msg.target_component = 1;
        connection.sendMavPacket(msg.pack());
    }

    public static void sendParameter(MavLinkDrone drone, Parameter parameter) {
        msg_param_set msg = setRequest(parameter);
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void sendParameter(MulitiTcpConnection connection, Parameter parameter) {
        msg_param_set msg = setRequest(parameter);
        msg.target_system = 1;
        msg.target_component = 1;
        connection.sendMavPacket(msg.pack());
    }

    private static msg_param_request_read readRequest(String name) {
        msg_param_request_read msg = new msg_param_request_read();
        // An index of -1 tells the vehicle to find the parameter by the name set below rather than
        // by its position.
        msg.param_index = -1;
        msg.setParam_Id(name);
        return msg;
    }

    private static msg_param_set setRequest(Parameter parameter) {
        msg_param_set msg = new msg_param_set();
        msg.setParam_Id(parameter.getName());
        msg.param_type = (byte) parameter.getType();
        // The value always travels as a float whatever the parameter's kind, and param_type tells
        // the vehicle how to read it.
        msg.param_value = (float) parameter.getValue();
        return msg;
    }
}
