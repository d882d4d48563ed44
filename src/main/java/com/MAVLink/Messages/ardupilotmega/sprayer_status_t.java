package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class sprayer_status_t extends MAVLinkMessage
{
  public static final int MSG_ID_SPRAYER_STATUS = 210;
  /**
   * Three 4-byte floats plus three single bytes: 4 * 3 + 3 = 15.
   */
  public static final int MAVLINK_MSG_LENGTH = 15;
  private static final long serialVersionUID = MSG_ID_SPRAYER_STATUS;


	/**
	   * 药液流速
	   */
	private float velocity;

	/**
	   * 已喷洒的体积
	   */
	private float volume;

	/**
	   * 已喷洒的面积
	   */
	private float area;

	/**
	   *  喷洒设备连接状态
	   */
	public byte connected;

	/**
	   *  控制板状态机状态
	   */
	public byte state;

	/**
	   *  喷洒模式
	   */
	public byte mode;

	/**
	 * Generates the payload for a mavlink message for a message of this type
	 */
	@Override
	public MAVLinkPacket pack(){
	  MAVLinkPacket packet=new MAVLinkPacket();
	  packet.len = MAVLINK_MSG_LENGTH;
	  // Every packed message carries these fixed ids; the instance's own sysid and compid are not
	  // copied in.
	  packet.sysid = 255;
	  packet.compid = 190;
	  packet.msgid = MSG_ID_SPRAYER_STATUS;
	  
	  // Field order here must match unpack exactly, or the receiver reads the bytes as the wrong
	  // fields.
	  packet.payload.putFloat(velocity);
	  packet.payload.putFloat(volume);
	  packet.payload.putFloat(area);
	  packet.payload.putByte(connected);
      
	  packet.payload.putByte(state);
      
	  packet.payload.putByte(mode);
      
	  return packet;
  }

  /**
   * Decode a sprayer_status_t message into this class fields
   *
   * @param payload The message to decode
   */
  @Override
  public void unpack(MAVLinkPayload payload) {
      // Rewind the payload so decoding always starts at its first byte, even if it was read
      // before.
      payload.resetIndex();
      
    this.velocity = payload.getFloat();

	this.volume = payload.getFloat();

	this.area = payload.getFloat();

	this.connected = (byte)payload.getByte();

	this.state = (byte)payload.getByte();

	this.mode = (byte)payload.getByte();

  }

  	/**
   * Constructor for a new message, just initializes the msgid
   */
  public sprayer_status_t() {
      this.msgid = MSG_ID_SPRAYER_STATUS;
  }

  /**
   * Constructor for a new message, initializes the message with the payload
   * from a mavlink packet
   *
   */
  public sprayer_status_t(MAVLinkPacket mavLinkPacket) {
      // Keep the sender's ids from the packet, then fill the fields from its payload.
      this.sysid = mavLinkPacket.sysid;
      this.compid = mavLinkPacket.compid;
      this.msgid = MSG_ID_SPRAYER_STATUS;
      unpack(mavLinkPacket.payload);        
  }
 
}
