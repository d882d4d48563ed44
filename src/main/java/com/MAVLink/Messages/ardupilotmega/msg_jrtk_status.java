package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
* Status of JRTK.
*/
public class msg_jrtk_status extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_JRTK_STATUS = 203;
    /**
     * 2 bytes account_status, 1 connected, 1 account_set and 13 account_id: 2+1+1+13 = 17.
     */
    public static final int MAVLINK_MSG_LENGTH = 17;


    /**
     * account status
     */

    public short account_status;

    /**
     * 设备是否已入网
     */

    public byte connected;

    public byte account_set;

    /**
     * account id
     */

    private byte[] account_id = new byte[13];

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_JRTK_STATUS;

        packet.payload.putShort(account_status);
        packet.payload.putByte(connected);
        packet.payload.putByte(account_set);
        // Writes every byte of account_id, so the array must stay 13 long to keep the length at
        // 17.
        for (int i = 0; i < account_id.length; i++) {
            packet.payload.putByte(account_id[i]);
        }
        return packet;
    }

    /**
     * Decode a jrtk_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.account_status = payload.getShort();
        this.connected = payload.getByte();
        this.account_set = payload.getByte();
        // The loop count comes from the array, so exactly 13 bytes are read into the existing
        // array.
        for (int i = 0; i < this.account_id.length; i++) {
            this.account_id[i] = payload.getByte();
        }
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_jrtk_status(MAVLinkPacket mavLinkPacket){
        // This is the only constructor, so the message can only be built from a received packet.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_JRTK_STATUS;
        unpack(mavLinkPacket.payload);
    }


}
