/*
 * Holds a 6-byte message (ID 218) of one float distance and two status bytes, laid out like
 * messages 217 and 228 but with its own ID. pack writes distance, connected, valid in that order
 * and unpack reads them back the same way, giving 4 + 1 + 1 bytes.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

//218
public class msg_avoid_vision_status_t extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AVOID_VISION_STATUS = 218;
    public static final int MAVLINK_MSG_ID_AVOID_VISION_STATUS_LEN = 6;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AVOID_VISION_STATUS;


    public float distance;
    public byte connected;/*0 未连接，1 已连接  */
    public byte valid;/*0，无数据失效； 1，有数据有效    */




    /**
     * Fields start at zero; only msgid is set.
     */
    public msg_avoid_vision_status_t(){
        this.msgid = MAVLINK_MSG_ID_AVOID_VISION_STATUS;
    }

    /**
     * Creates the message by decoding the given packet.
     */
    public msg_avoid_vision_status_t(MAVLinkPacket mavLinkPacket) {
        // Sender IDs come from the packet; msgid is forced to 218.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_AVOID_VISION_STATUS;
        unpack(mavLinkPacket.payload);
    }


    /**
     * Create a new MAVLink packet payload and populate it with the message information.
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_ID_AVOID_VISION_STATUS_LEN;
        // Outgoing sysid and compid are fixed at 255 and 190, ignoring this object's own IDs.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_AVOID_VISION_STATUS;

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
        // Rewinds so distance is read from offset 0 and the two status bytes from offsets 4 and 5.
        payload.resetIndex();
        distance = payload.getFloat();
        connected = payload.getByte();
        valid = payload.getByte();
    }


}
