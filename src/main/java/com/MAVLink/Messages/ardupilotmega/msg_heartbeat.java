package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * The heartbeat message shows that a system is present and responding. The type of the MAV
 * and Autopilot hardware allow the receiving system to treat further messages from this system
 * appropriately (e.g. by laying out the user interface based on the autopilot).
 */
public class msg_heartbeat extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
    /**
     * Fields in wire order, largest type first: 4 + 1 + 1 + 1 + 1 + 1 = 9.
     */
    public static final int MAVLINK_MSG_LENGTH = 9;
    private static final long serialVersionUID = MAVLINK_MSG_ID_HEARTBEAT;

    /**
     * A bitfield for use for autopilot-specific flags.
     */
    public long custom_mode;

    /**
     * Type of the MAV (quadrotor, helicopter, etc.)
     */
    public byte type;

    /**
     * Autopilot type / class.
     */
    public byte autopilot;

    /**
     * System mode bitfield; 0x80 is the safety-armed flag.
     */
    public byte base_mode;

    /**
     * System status flag: 3 standby, 4 active.
     */
    public byte system_status;

    /**
     * MAVLink version: 3 for MAVLink 1.0, set here so that packed heartbeats carry it.
     */
    public byte mavlink_version = 3;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_HEARTBEAT;

        packet.payload.putInt((int) custom_mode);
        packet.payload.putByte(type);
        packet.payload.putByte(autopilot);
        packet.payload.putByte(base_mode);
        packet.payload.putByte(system_status);
        packet.payload.putByte(mavlink_version);
        return packet;
    }

    /**
     * Decode a heartbeat message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.custom_mode = payload.getInt() & 0xFFFFFFFFL;
        this.type = payload.getByte();
        this.autopilot = payload.getByte();
        this.base_mode = payload.getByte();
        this.system_status = payload.getByte();
        this.mavlink_version = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_heartbeat() {
        msgid = MAVLINK_MSG_ID_HEARTBEAT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_heartbeat(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_HEARTBEAT;
        unpack(mavLinkPacket.payload);
    }
}
