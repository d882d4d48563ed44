package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Send a command with up to seven parameters to the MAV
 */
public class msg_command_long extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_COMMAND_LONG = 76;
    /**
     * Fields in wire order, largest type first: 4 + 4 + 4 + 4 + 4 + 4 + 4 + 2 + 1 + 1 + 1 = 33.
     */
    public static final int MAVLINK_MSG_LENGTH = 33;
    private static final long serialVersionUID = MAVLINK_MSG_ID_COMMAND_LONG;

    /**
     * Parameter 1, as defined by MAV_CMD enum.
     */
    public float param1;

    /**
     * Parameter 2, as defined by MAV_CMD enum.
     */
    public float param2;

    /**
     * Parameter 3, as defined by MAV_CMD enum.
     */
    public float param3;

    /**
     * Parameter 4, as defined by MAV_CMD enum.
     */
    public float param4;

    /**
     * Parameter 5, as defined by MAV_CMD enum.
     */
    public float param5;

    /**
     * Parameter 6, as defined by MAV_CMD enum.
     */
    public float param6;

    /**
     * Parameter 7, as defined by MAV_CMD enum.
     */
    public float param7;

    /**
     * Command ID, as defined by MAV_CMD enum.
     */
    public short command;

    /**
     * System which should execute the command
     */
    public byte target_system;

    /**
     * Component which should execute the command, 0 for all components
     */
    public byte target_component;

    /**
     * 0: First transmission of this command. 1-255: Confirmation transmissions (e.g. for kill command)
     */
    public byte confirmation;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_COMMAND_LONG;

        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putFloat(param5);
        packet.payload.putFloat(param6);
        packet.payload.putFloat(param7);
        packet.payload.putShort(command);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(confirmation);
        return packet;
    }

    /**
     * Decode a command_long message into this class fields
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
        this.param5 = payload.getFloat();
        this.param6 = payload.getFloat();
        this.param7 = payload.getFloat();
        this.command = payload.getShort();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        this.confirmation = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_command_long() {
        msgid = MAVLINK_MSG_ID_COMMAND_LONG;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_command_long(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
        unpack(mavLinkPacket.payload);
    }
}
