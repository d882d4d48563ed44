package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Only packs: unpack leaves every field as it was, so a message built from a packet holds defaults
 * plus the sender ids.
 */
public class msg_open_drone_system extends MAVLinkMessage{
	    
	    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT = 196;
	    /**
	     * Payload byte count: six 4-byte values (24) + two shorts (4) + two bytes (2) + the
	     * 20-byte id_or_mac (20) + four bytes (4) = 54.
	     */
	    public static final int MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN = 54;
	    
	    private static final long serialVersionUID = MAVLINK_MSG_ID_RTL_RELAY_POINT;

		public int operator_latitude; 
	    public int operator_longitude;
	    public float area_ceiling, area_floor, operator_altitude_geo;
	    public int timestamp;
		public short area_count, area_radius;
		public byte target_system, target_compoent;
		/**
		 * Must stay 20 bytes long; pack writes every element, so another length would no longer
		 * match the 54-byte len.
		 */
		public byte[] id_or_mac = new byte[20];
	    public byte operator_location_type, classification_type, category_eu, class_eu;
	    
	    /**
	     * Generates the payload for a mavlink message for a message of this type
	     */
	    @Override
	    public MAVLinkPacket pack(){
	    	MAVLinkPacket packet = new MAVLinkPacket();
	    	packet.len = MAVLINK_MSG_ID_RTL_RELAY_POINT_LEN;
	        // Every packed message carries these fixed source ids, whatever sysid and compid this
	        // object holds.
	        packet.sysid = 255;
	        packet.compid = 190;
	        packet.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;

	        // Write order sets the byte layout; a receiver decodes by position, so reordering
	        // these lines changes the wire format.
	        packet.payload.putInt(operator_latitude);
	    	packet.payload.putInt(operator_longitude);
	    	packet.payload.putFloat(area_ceiling);
	    	packet.payload.putFloat(area_floor);
	    	packet.payload.putFloat(operator_altitude_geo);
	    	packet.payload.putInt(timestamp);
	    	packet.payload.putShort(area_count);
	    	packet.payload.putShort(area_radius);
	    	packet.payload.putByte(target_system);
	    	packet.payload.putByte(target_compoent);
	    	for (byte b : id_or_mac) packet.payload.putByte(b);
	    	packet.payload.putByte(operator_location_type);
	    	packet.payload.putByte(classification_type);
	    	packet.payload.putByte(category_eu);
	    	packet.payload.putByte(class_eu);
	        return packet;
	    }

	    /**
	     * The payload of an open_drone_system message is not decoded; the fields keep their values
	     * 
	     * @param payload The message payload
	     */
	    @Override
	    public void unpack(MAVLinkPayload payload) {
	    }

	    /**
	     * Constructor for a new message, just initializes the msgid 
	     */
	    public msg_open_drone_system(){
	        msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
	    }

	    /**
	     * Constructor for a new message, initializes the message with the payload
	     * from a mavlink packet
	     */
	    public msg_open_drone_system(MAVLinkPacket mavLinkPacket){
	        this.sysid = mavLinkPacket.sysid;
	        this.compid = mavLinkPacket.compid;
	        this.msgid = MAVLINK_MSG_ID_RTL_RELAY_POINT;
	        unpack(mavLinkPacket.payload);        
	    }

}
