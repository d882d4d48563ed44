package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_request_rtl_location extends MAVLinkMessage{
	    
	    public static final int MAVLINK_MSG_ID_REQUEST_RTL_LOCATION = 204;
	    /**
	     * The payload is the single type byte; target_system and target_component are neither
	     * packed nor unpacked.
	     */
	    public static final int MAVLINK_MSG_LENGTH = 1;
	    
	    private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;


	    public byte type;
	    public byte target_system;
	    public byte target_component;
	    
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
	        packet.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;

	        packet.payload.putByte(type);
	        return packet;
	    }

	    /**
	     * Decode a request_rtl_location message into this class fields 
	     * 
	     * @param payload The message to decode
	     */
	    @Override
	    public void unpack(MAVLinkPayload payload) {
	        // Rewind so the read starts at byte 0, even if this payload was read before.
	        payload.resetIndex();
	        this.type = (byte)payload.getByte();
	    }

	    /**
	     * Constructor for a new message, just initializes the msgid 
	     */
	    public msg_request_rtl_location(){
	        msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
	    }

	    /**
	     * Constructor for a new message, initializes the message with the payload
	     * from a mavlink packet
	     */
	    public msg_request_rtl_location(MAVLinkPacket mavLinkPacket){
	        this.sysid = mavLinkPacket.sysid;
	        this.compid = mavLinkPacket.compid;
	        this.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
	        unpack(mavLinkPacket.payload);        
	    }

}
