/*
 * Carries an array of ten integer latitudes, an array of ten integer longitudes and a one-byte
 * count, and converts between these fields and a packet payload under message id 224. pack writes
 * the latitudes, then the longitudes, then count, each int little-endian. unpack reads them back
 * in that same order from the start of the payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_auto_break_relay_point_t extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT = 224;
    /**
     * 10 × 4 latitude bytes + 10 × 4 longitude bytes + 1 count byte = 81.
     */
    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN = 81;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RTL_RELAY_POINT;

    public int[] latitude = new int[10];
    public int[] longitude = new int[10];
    public byte count;

    public mavlink_auto_break_relay_point_t() {
        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
    }

    public mavlink_auto_break_relay_point_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
        // sysid and compid are copied from the packet, while the message id is set from the
        // constant rather than read from the packet.
        this.unpack(mavLinkPacket.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;

        // With the ten-element arrays, all ten slots are written whatever count holds, so the
        // payload is 81 bytes.
        for (int i = 0; i < latitude.length; i++) {
            packet.payload.putInt(latitude[i]);
        }

        for (int i = 0; i < longitude.length; i++) {
            packet.payload.putInt(longitude[i]);
        }

        packet.payload.putByte(count);

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload mavLinkPayload) {
        mavLinkPayload.resetIndex();

        for(int i = 0; i < latitude.length; i++) {
            latitude[i] = mavLinkPayload.getInt();
        }
        for(int i = 0; i < longitude.length; i++) {
            longitude[i] = mavLinkPayload.getInt();
        }
        count = mavLinkPayload.getByte();
    }
}
