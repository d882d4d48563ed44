package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Message encoding a mission item. This message is emitted to announce the presence of a mission
 * item and to set a mission item on the system.
 * Latitude and longitude are integers, in degrees * 1E7.
 */
public class msg_mission_item_int extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MISSION_ITEM_INT = 73;
    /**
     * Fields in wire order, largest type first: 4 + 4 + 4 + 4 + 4 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1 + 1 = 37.
     */
    public static final int MAVLINK_MSG_LENGTH = 37;
    private static final long serialVersionUID = MAVLINK_MSG_ID_MISSION_ITEM_INT;

    /**
     * PARAM1, see MAV_CMD enum
     */
    public float param1;

    /**
     * PARAM2, see MAV_CMD enum
     */
    public float param2;

    /**
     * PARAM3, see MAV_CMD enum
     */
    public float param3;

    /**
     * PARAM4, see MAV_CMD enum
     */
    public float param4;

    /**
     * PARAM5 / local: x position, global: latitude in degrees * 1E7
     */
    public int x;

    /**
     * PARAM6 / y position: global: longitude in degrees * 1E7
     */
    public int y;

    /**
     * PARAM7 / z position: global: altitude (relative or absolute, depending on frame).
     */
    public float z;

    /**
     * Sequence
     */
    public short seq;

    /**
     * The scheduled action for the waypoint (MAV_CMD).
     */
    public short command;

    /**
     * System ID
     */
    public byte target_system;

    /**
     * Component ID
     */
    public byte target_component;

    /**
     * The coordinate system of the waypoint (MAV_FRAME).
     */
    public byte frame;

    /**
     * false:0, true:1
     */
    public byte current;

    /**
     * autocontinue to next wp
     */
    public byte autocontinue;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_ITEM_INT;

        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putInt(x);
        packet.payload.putInt(y);
        packet.payload.putFloat(z);
        packet.payload.putShort(seq);
        packet.payload.putShort(command);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(frame);
        packet.payload.putByte(current);
        packet.payload.putByte(autocontinue);
        return packet;
    }

    /**
     * Decode a mission_item_int message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.param1 = payload.getFloat();
        this.param2 = payload.getFloat();
        this.param3 = payload.getFloat();
        this.param4 = payload.getFloat();
        this.x = payload.getInt();
        this.y = payload.getInt();
        this.z = payload.getFloat();
        this.seq = payload.getShort();
        this.command = payload.getShort();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        this.frame = payload.getByte();
        this.current = payload.getByte();
        this.autocontinue = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_mission_item_int() {
        msgid = MAVLINK_MSG_ID_MISSION_ITEM_INT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_mission_item_int(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM_INT;
        unpack(mavLinkPacket.payload);
    }
}
