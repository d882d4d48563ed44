package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Class for requesting the drone information
*MAVLINK_MSG_ID_GET_DRONE_INFORMATION = 220;
*MAVLINK_MSG_ID_GET_DRONE_INFORMATION_LEN = 2;
**/
public class msg_drone_information  extends MAVLinkMessage{

	
	
	public static final int MAVLINK_MSG_ID_GET_DRONE_INFORMATION = 220;
	/**
	 * One short field, so the payload is exactly 2 bytes.
	 */
	public static final int MAVLINK_MSG_ID_GET_DRONE_INFORMATION_LEN = 2;
	/**
	 * The serialization version is tied to the message id.
	 */
	private static final long serialVersionUID = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
		
		public  short reverse;

		/**
	     * Generates the payload for a mavlink message for a message of this type
	     * @return
	     */
	    public MAVLinkPacket pack(){
	    	MAVLinkPacket packet = new MAVLinkPacket();
			packet.len = MAVLINK_MSG_ID_GET_DRONE_INFORMATION_LEN;
			// The sender ids are always 255 and 190, whatever this object's sysid and compid hold.
			packet.sysid = 255;							 
			packet.compid = 190;
			packet.msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
			
			// putShort writes the 2 bytes counted in the length constant.
			packet.payload.putShort(reverse);

	        return packet;
	    }

	    /**
	     * Decode a drone information message into this class fields
	     *
	     * @param payload The message to decode
	     */
	    public void unpack(MAVLinkPayload payload) {
	        // Start from the first byte so a previously read payload decodes again.
	        payload.resetIndex();
	        this.reverse = (short) payload.getShort();
	    }
	    
	    /**
	     * Constructor for a new message, just initializes the msgid
	     */
	    public msg_drone_information() {
	    	msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
	    }
	    
	    /**
	     * Constructor for a new message, initializes the message with the payload
	     * from a mavlink packet
	     *
	     */
	    public msg_drone_information(MAVLinkPacket mavLinkPacket) {
	    	this.sysid = mavLinkPacket.sysid;
			this.compid = mavLinkPacket.compid;
			this.msgid = MAVLINK_MSG_ID_GET_DRONE_INFORMATION;
			unpack(mavLinkPacket.payload);
	    }

}
