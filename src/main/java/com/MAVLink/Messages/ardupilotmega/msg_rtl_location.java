package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_rtl_location extends MAVLinkMessage{
	    
	    public static final int MAVLINK_MSG_ID_RTL_LOCATION = 205;
	    /**
	     * Three 4-byte ints (12) plus one type byte (1) = 13.
	     */
	    public static final int MAVLINK_MSG_LENGTH = 13;
	    
	    private static final long serialVersionUID = MAVLINK_MSG_ID_RTL_LOCATION;


	    public int lat;
	    public int lng;
	    public int alt;
	    public byte type;
	    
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
	        packet.msgid = MAVLINK_MSG_ID_RTL_LOCATION;

	        // Order lat, lng, alt, type must match unpack, which reads the same positions.
	        packet.payload.putInt(lat);
	    	packet.payload.putInt(lng);
	    	packet.payload.putInt(alt);
	    	packet.payload.putByte(type);
	        return packet;
	    }

	    /**
	     * Decode a rtl_location message into this class fields 
	     * 
	     * @param payload The message to decode
	     */
	    @Override
	    public void unpack(MAVLinkPayload payload) {
	        // Rewind so decoding starts at byte 0 regardless of earlier reads on this payload.
	        payload.resetIndex();
	        this.lat = (int)payload.getInt();
	        this.lng = (int)payload.getInt();
	        this.alt = (int)payload.getInt();
	        this.type = (byte)payload.getByte();
	    }

	    /**
	     * Constructor for a new message, just initializes the msgid 
	     */
	    public msg_rtl_location(){
	        msgid = MAVLINK_MSG_ID_RTL_LOCATION;
	    }

	    /**
	     * Constructor for a new message, initializes the message with the payload
	     * from a mavlink packet
	     */
	    public msg_rtl_location(MAVLinkPacket mavLinkPacket){
	        this.sysid = mavLinkPacket.sysid;
	        this.compid = mavLinkPacket.compid;
	        this.msgid = MAVLINK_MSG_ID_RTL_LOCATION;
	        unpack(mavLinkPacket.payload);        
	    }

}
