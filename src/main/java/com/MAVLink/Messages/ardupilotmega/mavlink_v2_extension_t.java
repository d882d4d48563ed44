/*
 * Carries a 55-byte message (ID 248): a 2-byte type, three target bytes and a fixed 50-byte data
 * block. Helper setters write text and an ID into fixed slots of data: block ID in bytes 0–19,
 * user in 20–39, crop in byte 40, with 41–49 left to the caller. pack and unpack move the header
 * fields and then all 50 data bytes in the same order.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_v2_extension_t extends MAVLinkMessage{
	
	public static final int MAVLINK_MSG_ID_V2_EXTENSION = 248;
    public static final int MAVLINK_MSG_LENGTH = 55;
    private static final long serialVersionUID = MAVLINK_MSG_ID_V2_EXTENSION;


    public short message_type; 
    public byte target_network; 
    public byte target_system; 
    public byte target_component; 
    /**
     * Length must stay 50 for pack and unpack to cover exactly 55 bytes (2 + 3 + 50); unpack
     * overwrites this array in place.
     */
    public byte[] data = new byte[50];

    public mavlink_v2_extension_t(){
        this.msgid = MAVLINK_MSG_ID_V2_EXTENSION;
    }
    
    public mavlink_v2_extension_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_V2_EXTENSION;
        unpack(mavLinkPacket.payload);
    }


    
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_V2_EXTENSION;
        packet.payload.putShort(this.message_type);
        
        packet.payload.putByte(this.target_network);
        packet.payload.putByte(this.target_system);
        packet.payload.putByte(this.target_component);
        
        for (int i=0; i<this.data.length; i++){
        	packet.payload.putByte(this.data[i]);
        }
        return packet;
    }
    
    /**
     * Copies at most 20 characters, each cast to its low 8 bits ('A' becomes 65), and zero-pads
     * the rest of the slot. A 25-character id keeps only its first 20, and a null argument throws
     * NullPointerException.
     */
    public void setBlockId(String blockId) {
        int len = Math.min(blockId.length(), 20);
        int i = 0;
        for (; i<len; i++) {
            this.data[i] = (byte)blockId.charAt(i);
        }
        for (; i<20; i++) {
            this.data[i] = 0;
        }
    }
    
    public void setCrop(byte crop_id) {
        this.data[40] = crop_id;
    }
    
    
    /**
     * Same truncate-and-pad rule as setBlockId, shifted by 20 so it never touches the block ID: a
     * 3-character user fills data[20..22] and zeros data[23..39].
     */
    public void setUser(String user) {
        int len = Math.min(user.length(), 20);
        int i = 0;
        for (; i<len; i++) {
            this.data[i + 20] = (byte)user.charAt(i);
        }
        for (; i<20; i++) {
            this.data[i + 20] = 0;
        }
    }

    
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds before reading so the two header bytes of message_type are taken from offset 0.
        payload.resetIndex();
        this.message_type = payload.getShort() ;
        this.target_network = payload.getByte() ;
        this.target_system =  payload.getByte();
        this.target_component = payload.getByte() ;

        for (int i=0; i<this.data.length ; i++) {
    	    this.data[i] =  payload.getByte();
        }
    }



}
