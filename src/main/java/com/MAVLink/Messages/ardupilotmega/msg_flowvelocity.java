package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

 /**
* Flow velocity measurements.
*/
public class msg_flowvelocity extends MAVLinkMessage{

    /**
     * Message id set by both constructors and written into every packed packet.
     */
    public static final int MAVLINK_MSG_ID_FLOWVELOCITY = 159;
    /**
     * Payload size in bytes: 4 for time_boot_ms, 4 for each float and 2 for flowvelocity3, so
     * 4+4+4+2 = 14. It must change whenever a field is added, removed or resized.
     */
    public static final int MAVLINK_MSG_LENGTH = 14;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FLOWVELOCITY;


    /**
     * Timestamp (milliseconds)
     */

    public int time_boot_ms;

    public float flowvelocity1;

    public float flowvelocity2;

    public short flowvelocity3;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Packed messages always carry sysid 255 and compid 190, whatever the sysid and compid
        // fields of this object hold.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FLOWVELOCITY;

        // Write order must match the read order in unpack, because the bytes carry no field names.
        packet.payload.putInt(time_boot_ms);
        packet.payload.putFloat(flowvelocity1);
        packet.payload.putFloat(flowvelocity2);
        packet.payload.putShort(flowvelocity3);
        return packet;
    }

    /**
     * Decode a flowvelocity message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds so decoding always starts at byte 0, even if this payload was read before.
        payload.resetIndex();

        this.time_boot_ms = payload.getInt();
        this.flowvelocity1 = payload.getFloat();
        this.flowvelocity2 = payload.getFloat();
        this.flowvelocity3 = payload.getShort();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_flowvelocity(){
        msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_flowvelocity(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FLOWVELOCITY - time_boot_ms:"+time_boot_ms+" flowvelocity1:"+flowvelocity1+" flowvelocity2:"+flowvelocity2+" flowvelocity3:"+flowvelocity3+"";
    }
}
