package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Set a parameter value. The receiving component answers with a PARAM_VALUE holding the value
 * it stored.
 */
public class msg_param_set extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PARAM_SET = 23;
    /**
     * Fields in wire order, largest type first: 4 + 1 + 1 + 16 + 1 = 23.
     */
    public static final int MAVLINK_MSG_LENGTH = 23;
    private static final long serialVersionUID = MAVLINK_MSG_ID_PARAM_SET;

    /**
     * Onboard parameter value
     */
    public float param_value;

    /**
     * System ID
     */
    public byte target_system;

    /**
     * Component ID
     */
    public byte target_component;

    /**
     * Onboard parameter id, terminated by NULL if the length is less than 16 human-readable chars.
     */
    public byte param_id[] = new byte[16];

    /**
     * Onboard parameter type (MAV_PARAM_TYPE).
     */
    public byte param_type;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_PARAM_SET;

        packet.payload.putFloat(param_value);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        for (int i = 0; i < param_id.length; i++) {
            packet.payload.putByte(param_id[i]);
        }
        packet.payload.putByte(param_type);
        return packet;
    }

    /**
     * Decode a param_set message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.param_value = payload.getFloat();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        for (int i = 0; i < this.param_id.length; i++) {
            this.param_id[i] = payload.getByte();
        }
        this.param_type = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_param_set() {
        msgid = MAVLINK_MSG_ID_PARAM_SET;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_param_set(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_PARAM_SET;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Returns param_id as text: the bytes up to the first zero, or all 16 when none is zero.
     */
    public String getParam_Id() {
        int end = 0;
        while (end < param_id.length && param_id[end] != 0) {
            end++;
        }
        return new String(param_id, 0, end);
    }

    /**
     * Stores str in param_id: at most 16 chars, each cut to its low 8 bits, the rest zero-filled.
     */
    public void setParam_Id(String str) {
        int len = Math.min(str.length(), 16);
        for (int i = 0; i < len; i++) {
            param_id[i] = (byte) str.charAt(i);
        }
        for (int i = len; i < 16; i++) {
            param_id[i] = 0;
        }
    }

}
