/*
 * Holds twenty 16-bit values for message id 239 and turns them into an outgoing packet; pack
 * writes the array in index order, so snow_vel[0] occupies the first two payload bytes and
 * snow_vel[19] the last two.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_snow_calib_data_t extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SNOW_CALIB_DATA = 239;
    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN = 40;
    private static final long serialVersionUID = MAVLINK_MSG_ID_SNOW_CALIB_DATA;

    public short [] snow_vel = new short[20];


    public msg_snow_calib_data_t() {
        msgid = MAVLINK_MSG_ID_SNOW_CALIB_DATA;
    }

    public msg_snow_calib_data_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SNOW_CALIB_DATA;
        unpack(mavLinkPacket.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        // The constant used as the length is 40, which equals the twenty two-byte values written
        // below; if the array size changes, this value must change with it or len will not match
        // the payload.
        packet.len = MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN;
        // Sender ids are fixed at 255 and 190 here rather than taken from this object's sysid and
        // compid fields.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SNOW_CALIB_DATA;
        for (int i = 0; i < snow_vel.length; i++) {
            packet.payload.putShort(snow_vel[i]);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
    }

}
