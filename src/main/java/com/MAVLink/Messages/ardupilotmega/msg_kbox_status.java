package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
* Status of KBOX.
*/
public class msg_kbox_status extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_KBOX_STATUS = 202;
    /**
     * 4 version + 1 connected + 20 sim_id + 3 single bytes = 28.
     */
    public static final int MAVLINK_MSG_LENGTH = 28;


    /**
     * version
     */

    public int version;

    /**
     * 设备是否已入网
     */

    public byte connected;

    /**
     * sim id
     */

    public byte[] sim_id = new byte[20];

    /**
     * sim is actived
     */

    public byte sim_atived;

    /**
     * internet
     */

    public byte internet;

    /**
     * signal
     */

    public byte signal;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_KBOX_STATUS;

        packet.payload.putInt(version);
        packet.payload.putByte(connected);
        // Writes all of sim_id, which is public and can be replaced. It must stay 20 bytes, or the
        // size changes and the last three fields move from bytes 25 to 27.
        for (int i = 0; i < sim_id.length; i++) {
            packet.payload.putByte(sim_id[i]);
        }
        packet.payload.putByte(sim_atived);
        packet.payload.putByte(internet);
        packet.payload.putByte(signal);
        return packet;
    }

    /**
     * Decode a kbox_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.version = payload.getInt();
        this.connected = payload.getByte();
        // Fills the existing array in place. The loop count comes from its length, not from the
        // packet.
        for (int i = 0; i < this.sim_id.length; i++) {
            this.sim_id[i] = payload.getByte();
        }
        this.sim_atived = payload.getByte();
        this.internet = payload.getByte();
        this.signal = payload.getByte();
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_kbox_status(MAVLinkPacket mavLinkPacket){
        // Keeps the sender's ids, while pack always writes 255 and 190.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_KBOX_STATUS;
        unpack(mavLinkPacket.payload);
    }


}
