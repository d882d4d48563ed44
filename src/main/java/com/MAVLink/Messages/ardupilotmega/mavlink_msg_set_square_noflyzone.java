/*
 * Encodes and decodes four corner points, each stored as an integer latitude and longitude, plus
 * an altitude and a count, under message id 222. pack writes corners a1 to a4, then altitude as
 * the bits of a float, then count as a little-endian short. unpack rewinds the cursor and reads in
 * that same order. The wire order puts altitude before count, unlike the field declarations, so
 * any change must edit pack and unpack together.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_msg_set_square_noflyzone extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE = 222;
    /**
     * 8 ints × 4 bytes + 4-byte float + 2-byte short = 38.
     */
    public static final int MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE_LEN = 38;
    private static final long serialVersionUID = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;

    public int a1_latitude;
    public int a1_longitude;

    public int a2_latitude;
    public int a2_longitude;

    public int a3_latitude;
    public int a3_longitude;

    public int a4_latitude;
    public int a4_longitude;

    public short count;

    public float altitude;


    public mavlink_msg_set_square_noflyzone() {
        this.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
    }

    public mavlink_msg_set_square_noflyzone(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
        this.unpack(mavLinkPacket.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE_LEN;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;

        packet.payload.putInt(a1_latitude);
        packet.payload.putInt(a1_longitude);

        packet.payload.putInt(a2_latitude);
        packet.payload.putInt(a2_longitude);

        packet.payload.putInt(a3_latitude);
        packet.payload.putInt(a3_longitude);

        packet.payload.putInt(a4_latitude);
        packet.payload.putInt(a4_longitude);

        // The float goes through floatToIntBits and putInt, so it is little-endian like the ints;
        // getFloat reverses this with intBitsToFloat.
        packet.payload.putFloat(altitude);
        packet.payload.putShort(count);

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload mavLinkPayload) {
        mavLinkPayload.resetIndex();
        a1_latitude = mavLinkPayload.getInt();
        a1_longitude = mavLinkPayload.getInt();

        a2_latitude = mavLinkPayload.getInt();
        a2_longitude = mavLinkPayload.getInt();

        a3_latitude = mavLinkPayload.getInt();
        a3_longitude = mavLinkPayload.getInt();

        a4_latitude = mavLinkPayload.getInt();
        a4_longitude = mavLinkPayload.getInt();

        altitude = mavLinkPayload.getFloat();
        // count comes from offsets 36 and 37, the last two bytes of the 38.
        count = mavLinkPayload.getShort();
    }
}
