/*
 * Describes a 14-byte no-fly-zone message (ID 216): two 4-byte coordinates, a float radius and a
 * 2-byte count. pack writes them in that order and unpack reads them back in the same order, so 4
 * + 4 + 4 + 2 gives the declared length.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg__set_special_noflyzone_t  extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE = 216;
    public static final int MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE_LEN = 14;
    private static final long serialVersionUID = MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE;


    public int latitude;
    public int longitude;
    public float radius;
    public short count;


    public msg__set_special_noflyzone_t(){
        this.msgid = MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE;
    }

    /**
     * Creates the message by decoding the given packet.
     */
    public msg__set_special_noflyzone_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE;
        unpack(mavLinkPacket.payload);
    }


    /**
     * Create a new MAVLink packet payload and populate it with the message information.
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        // Length comes from the _LEN constant, which must equal the byte total of the four put
        // calls below.
        packet.len = MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE_LEN;
        // Fixed sender IDs 255 and 190, independent of the sysid and compid copied in by the
        // decoding constructor.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_SPECIAL_NOFLYZONE;

        packet.payload.putInt(latitude);
        packet.payload.putInt(longitude);
        packet.payload.putFloat(radius);
        packet.payload.putShort(count);
        return packet;
    }

    /**
     * Decode a mavlink message from a byte array
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds to offset 0 so the read order matches the write order in pack.
        payload.resetIndex();
        latitude = payload.getInt();
        longitude = payload.getInt();
        radius = payload.getFloat();
        count = payload.getShort();
    }


}
