package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
* Class msg_data128
 *  Data packet, size 128
 *MAVLINK_MSG_ID_DATA128 = 172;
 *       MAVLINK_MSG_LENGTH = 130;
 *       
 *      FIELDS
 * 
 *         byte      type  	-   data type   
 *         byte     len  	 -   data length
 *         byte [128] data 	-   raw data 
 *         
**/
public class msg_data128 extends MAVLinkMessage{

	
	
	public static final int MAVLINK_MSG_ID_DATA128 = 172;
	/**
	 * 130 bytes = 1 for type + 1 for len + 128 for data. pack only writes that many bytes while
	 * data stays exactly 128 long.
	 */
	public static final int MAVLINK_MSG_LENGTH = 130;

	/**
	 * The serialization version follows the message id, so changing the id also changes serialized
	 * compatibility.
	 */
	private static final long serialVersionUID = MAVLINK_MSG_ID_DATA128;
	
	
	/**
         *   data type
         */
		public   byte type;

        /**
         *   data length
         */
		public   byte len;

        /**
         *   raw data
         */
		public  byte[] data=new byte[128];

    
	    	
	/**
	 * Generates the payload for a mavlink message for a message of this type
	 * @return
	 */
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		
		// pack always stamps sender ids 255 and 190; this object's own sysid and compid fields are
		// ignored here.
		packet.sysid = 255;							 
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_DATA128;
				
		packet.payload.putByte(type);
		packet.payload.putByte(len);
		
			for (int i = 0; i < data.length; i++) {
				
			packet.payload.putByte(data[i]);
			
		}
				
        return packet;
    }
	
	/**
	 * Decode a data128 message into this class fields
	 * @param payload The message to decode
	 */
	public void unpack(MAVLinkPayload payload) {
		// Rewinding lets a payload decode from its first byte even if it was read before.
		payload.resetIndex();
		
		this.type = (byte) payload.getByte();
		this.len = (byte) payload.getByte();
		
		for (int i = 0; i < data.length; i++) {
			
			this.data[i] = (byte) payload.getByte();
			
		}
		
	}
	
	/**
	 * Copies up to 128 bytes into data and zero-fills the rest
	 */
	public void setData(byte[] dt){
		// For example, a 5-byte dt fills data[0..4] and zeroes data[5..127], and anything past 128
		// is dropped. len is not updated, and dt must not be null.
		int l = Math.min(dt.length, 128);
		for (int c = 0; c < l; c++) this.data[c] = dt[c];
		for (int c = l; c < 128; c++) this.data[c] = 0;
	}

	/**
	 * Constructor for a new message, just initializes the msgid
	 */
	public msg_data128(){
		msgid = MAVLINK_MSG_ID_DATA128;
	}
	
	/**
	 * Decode a data128 message and store the contents
	 * @param packet The message envelope with headers to decode
	 */
	public msg_data128(MAVLinkPacket packet){
		 this.sysid = packet.sysid;
		 this.compid = packet.compid;
		 this.msgid = MAVLINK_MSG_ID_DATA128;
		 this.unpack(packet.payload);
	 }




	/**
	* Returns a string with the MSG name and data
	*/
	public String toString(){
		return "MAVLINK_MSG_ID_DATA96 - type:"+
				type+" len:"+
				len+" data:"+
				java.util.Arrays.toString(data);
	}
}
