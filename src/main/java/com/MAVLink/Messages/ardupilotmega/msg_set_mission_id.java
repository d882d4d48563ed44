package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_set_mission_id extends MAVLinkMessage{
    
    public static final int MAVLINK_MSG_ID_SET_MISSION_ID = 226;
    /**
     * One 8-byte long.
     */
    public static final int MAVLINK_MSG_LENGTH = 8;
    
    private static final long serialVersionUID = MAVLINK_MSG_ID_SET_MISSION_ID;


    public long mission_id;
    
    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack(){
    	MAVLinkPacket packet = new MAVLinkPacket();
    	packet.len = MAVLINK_MSG_LENGTH;
        // Fixed source ids, independent of the sysid and compid held by this object.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_MISSION_ID;

        packet.payload.putLong(mission_id);
        return packet;
    }

    /**
     * Decode a set_mission_id message into this class fields 
     * 
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewind so the long is read from byte 0, even after earlier reads.
        payload.resetIndex();
        
        // Reads all 64 bits; pack writes the same single long, so the two stay symmetric.
        this.mission_id = (long)payload.getLong();
    }

    /**
     * Constructor for a new message, just initializes the msgid 
     */
    public msg_set_mission_id(){
        msgid = MAVLINK_MSG_ID_SET_MISSION_ID;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_set_mission_id(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SET_MISSION_ID;
        unpack(mavLinkPacket.payload);        
    }
}
