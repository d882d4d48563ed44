package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
* Get fc id
*/
public class msg_id_request_fc extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_REQUEST_FC_ID = 211;
    /**
     * The whole payload is the single type byte.
     */
    public static final int MAVLINK_MSG_LENGTH = 1;
    private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_FC_ID;


    public byte type;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_REQUEST_FC_ID;

        // Only the one byte is written. It must match the length set above.
        packet.payload.putByte(type);
        return packet;
    }

    /**
     * Decode a id_request_fc message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds so type is always taken from byte 0.
        payload.resetIndex();

        this.type = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_id_request_fc(){
        msgid = MAVLINK_MSG_ID_REQUEST_FC_ID;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_id_request_fc(MAVLinkPacket mavLinkPacket){
        // Keeps the sender's ids, while pack always writes 255 and 190.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_REQUEST_FC_ID;
        unpack(mavLinkPacket.payload);
    }


}
