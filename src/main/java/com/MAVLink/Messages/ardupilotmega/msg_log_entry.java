package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Reply to LOG_REQUEST_LIST
 */
public class msg_log_entry extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_LOG_ENTRY = 118;
    /**
     * Fields in wire order, largest type first: 4 + 4 + 2 + 2 + 2 = 14.
     */
    public static final int MAVLINK_MSG_LENGTH = 14;
    private static final long serialVersionUID = MAVLINK_MSG_ID_LOG_ENTRY;

    /**
     * UTC timestamp of log in seconds since 1970, or 0 if not available
     */
    public int time_utc;

    /**
     * Size of the log (may be approximate) in bytes
     */
    public long size;

    /**
     * Log id
     */
    public short id;

    /**
     * Total number of logs
     */
    public int num_logs;

    /**
     * High log number
     */
    public int last_log_num;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LOG_ENTRY;

        packet.payload.putInt(time_utc);
        packet.payload.putInt((int) size);
        packet.payload.putShort(id);
        packet.payload.putShort((short) num_logs);
        packet.payload.putShort((short) last_log_num);
        return packet;
    }

    /**
     * Decode a log_entry message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_utc = payload.getInt();
        this.size = payload.getInt() & 0xFFFFFFFFL;
        this.id = payload.getShort();
        this.num_logs = payload.getShort() & 0xFFFF;
        this.last_log_num = payload.getShort() & 0xFFFF;
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_log_entry() {
        msgid = MAVLINK_MSG_ID_LOG_ENTRY;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_log_entry(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_LOG_ENTRY;
        unpack(mavLinkPacket.payload);
    }
}
