/*
 * Has the same layout as the relay point message with id 224, ten integer latitudes, ten integer
 * longitudes and a one-byte count, but uses message id 223. pack appends these in that order and
 * unpack reads them back from offset 0.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_rtl_relay_point_t extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT = 223;
    /**
     * 40 latitude bytes + 40 longitude bytes + 1 count byte = 81.
     */
    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN = 81;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RTL_RELAY_POINT;

    public int[] latitude = new int[10];
    public int[] longitude = new int[10];
    public byte count;

    public mavlink_rtl_relay_point_t() {
        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
    }

    public mavlink_rtl_relay_point_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
        this.unpack(mavLinkPacket.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;

        // Enhanced for loops write every element, so the ten-element arrays produce all 81 bytes
        // whatever count holds.
        for (int lat: latitude){
            packet.payload.putInt(lat);
        }

        for (int lon: longitude) {
            packet.payload.putInt(lon);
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
        // The count byte sits at offset 80, after the 80 bytes of coordinates.
        count = mavLinkPayload.getByte();
    }
}
