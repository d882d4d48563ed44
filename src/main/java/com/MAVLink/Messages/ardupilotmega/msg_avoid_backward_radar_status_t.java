/*
 * Holds a 6-byte message (ID 228) of one float distance followed by two status bytes. An instance
 * is either filled and encoded with pack or built from a received packet through unpack. Both use
 * the order distance, connected, valid, so 4 + 1 + 1 gives the declared length.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// 228
public class msg_avoid_backward_radar_status_t  extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS = 228;
    public static final int MAVLINK_MSG_LENGTH = 6;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS;


    public float distance;
    public byte connected;/*0 未连接，1 已连接  */
    public byte valid;/*0，无数据失效； 1，有数据有效    */




    /**
     * Fields start at zero, so pack on a fresh instance sends a zero distance and zero status
     * bytes.
     */
    public msg_avoid_backward_radar_status_t(){
        this.msgid = MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS;
    }

    /**
     * Creates the message by decoding the given packet.
     */
    public msg_avoid_backward_radar_status_t(MAVLinkPacket mavLinkPacket) {
        // Sender IDs come from the packet; msgid is set to 228 regardless.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS;
        unpack(mavLinkPacket.payload);
    }


    /**
     * Create a new MAVLink packet payload and populate it with the message information.
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Outgoing sysid and compid are fixed at 255 and 190, not taken from this object.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS;

        packet.payload.putFloat(distance);
        packet.payload.putByte(connected);
        packet.payload.putByte(valid);
        return packet;
    }

    /**
     * Decode a mavlink message from a byte array
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds so distance is read from offset 0 and the two bytes from offsets 4 and 5.
        payload.resetIndex();
        distance = payload.getFloat();
        connected = payload.getByte();
        valid = payload.getByte();
    }


}
