package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
    MAVLink message class for the flight controller status
    
    MAVLINK_MSG_ID_FC_STATUS = 206
    MAVLINK_MSG_LENGTH = 6
      
      FIELDS
         rc_state -	check status of  remote controller 
         imu_state -	check status of  imu sensor
         gps_state -	check status of  gps sensor
         compass_state - check status of  compass sensor
         baro_state - check status of  barometric sensor
         voltage_state - check status of voltage
**/
public class msg_fc_status extends MAVLinkMessage{

	    
	    public static final int MAVLINK_MSG_ID_FC_STATUS = 206;
	    /**
	     * Six status fields of one byte each, so the payload is 6 bytes.
	     */
	    public static final int MAVLINK_MSG_LENGTH = 6;

	    /**
	     * The serialization version is tied to the message id.
	     */
	    private static final long serialVersionUID = MAVLINK_MSG_ID_FC_STATUS;
		
		public   byte rc_state;

        
		public   byte imu_state;

		
		public   byte gps_state;

		
		public   byte compass_state;

		
		public   byte baro_state;


		
		public   byte voltage_state;

		
		/**
	     * Generates the payload for a mavlink message for a message of this type
	     * @return
	     */
	    public MAVLinkPacket pack(){
	    	MAVLinkPacket packet = new MAVLinkPacket();
			packet.len = MAVLINK_MSG_LENGTH;
			// pack always uses sender ids 255 and 190 rather than this object's fields.
			packet.sysid = 255;							 
			packet.compid = 190;
			packet.msgid = MAVLINK_MSG_ID_FC_STATUS;
						
			// Wire order is rc, imu, gps, compass, baro, voltage. unpack reads in this same order,
			// so reorder both together or fields land in the wrong slots.
			packet.payload.putByte(rc_state);
			packet.payload.putByte(imu_state);
			packet.payload.putByte(gps_state);
			packet.payload.putByte(compass_state);
			packet.payload.putByte(baro_state);
			packet.payload.putByte(voltage_state);
			
	        return packet;
	    }

	    /**
	     * Decode a fc status message into this class fields
	     *
	     * @param payload The message to decode
	     */
	    public void unpack(MAVLinkPayload payload) {
	        // Decoding always starts at byte 0, even if the payload was read earlier.
	        payload.resetIndex();
	        
	        this.rc_state = (byte) payload.getByte();
	        this.imu_state = (byte) payload.getByte();
	        this.gps_state = (byte) payload.getByte();
	        this.compass_state = (byte) payload.getByte();
	        this.baro_state = (byte) payload.getByte();
	    	this.voltage_state = (byte) payload.getByte();
	    }
	    
	    /**
	     * Constructor for a new message, just initializes the msgid
	     */
	    public msg_fc_status() {
	    	msgid = MAVLINK_MSG_ID_FC_STATUS;
	    }
	    
	    /**
	     * Constructor for a new message, initializes the message with the payload
	     * from a mavlink packet
	     *
	     */
	    public msg_fc_status(MAVLinkPacket mavLinkPacket) {
	    	this.sysid = mavLinkPacket.sysid;
			this.compid = mavLinkPacket.compid;
			// msgid is set from the constant rather than copied from the packet.
			this.msgid = MAVLINK_MSG_ID_FC_STATUS;
			unpack(mavLinkPacket.payload);
	    }
}
