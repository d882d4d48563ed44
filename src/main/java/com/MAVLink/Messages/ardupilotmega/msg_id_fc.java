package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
* fc id
*/
public class msg_id_fc extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FC_ID = 212;
    /**
     * Three 4-byte chip id parts plus one type byte: 3*4+1 = 13.
     */
    public static final int MAVLINK_MSG_LENGTH = 13;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FC_ID;


    /**
     * fc id part one
     */

    public int chip_id1;

    /**
     * fc id part two
     */

    public int chip_id2;

    /**
     * fc id part three
     */

    public int chip_id3;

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
        packet.msgid = MAVLINK_MSG_ID_FC_ID;

        // Parts go out in order 1, 2, 3, then type. Unpack reads the same sequence, so both must
        // be changed together.
        packet.payload.putInt(chip_id1);
        packet.payload.putInt(chip_id2);
        packet.payload.putInt(chip_id3);
        packet.payload.putByte(type);
        return packet;
    }

    /**
     * Decode a id_fc message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds so the first int is always read from byte 0.
        payload.resetIndex();

        this.chip_id1 = payload.getInt();
        this.chip_id2 = payload.getInt();
        this.chip_id3 = payload.getInt();
        this.type = payload.getByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_id_fc(){
        msgid = MAVLINK_MSG_ID_FC_ID;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_id_fc(MAVLinkPacket mavLinkPacket){
        // Keeps the sender's sysid and compid. Repacking this object still writes 255 and 190.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FC_ID;
        unpack(mavLinkPacket.payload);
    }


}
