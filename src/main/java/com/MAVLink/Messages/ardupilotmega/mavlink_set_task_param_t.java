/*
 * Holds a 57-byte task-parameter message (ID 227), either filled field by field and encoded with
 * pack, or built from a received packet whose payload unpack decodes. pack and unpack walk the
 * fields in the same fixed order, 8- and 4-byte values first, then mixed small fields, then single
 * bytes last. That sequence sets the byte offset of every field, so the two methods must be edited
 * together. The three private reserve3 bytes still travel on the wire and keep the later fields at
 * their offsets.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class mavlink_set_task_param_t extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_SET_TASK_PARAM = 227;
    /**
     * Sum of the field widths in pack order: 8 for mission_id, 7 × 4 = 28 for the floats and ints
     * up to reserve2 (36), 4 single bytes (40), reserve4 (44), two shorts (48) and nine trailing
     * bytes give 57.
     */
    public static final int MAVLINK_MSG_LENGTH = 57;
    /**
     * Serialization version is the message ID, so changing the ID also changes the serialized
     * class version.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_SET_TASK_PARAM;


    public long mission_id; /* mission id  */
    public float spraying_unit;/* spraying_flag unit 0 : 升/hm 1 :亩/ 1:鹰眼 2:流量计    */
    public float terrain_alt;/*上山任务的高度设置：仿地飞行相对高度、高山定高绝对高度、适应陡坡相对高度、高山定高接近点相对高度 对仿地飞行和自适应陡坡飞行：5~25米，对高山定高飞行和高山定高接近点：20~40米*/
    public int mission_break_lat;
    public int mission_break_lon;
    public float task_speed;
    public int reserve1;
    public int reserve2;
    public byte disc_speed;
     /**
      * Private, so callers cannot set these; pack sends whatever unpack last read, or zero on an
      * instance made with the no-argument constructor.
      */
     private byte reserve3_2;
     private byte reserve3_3;
     private byte reserve3_4;
    public int reserve4;
    public short mission_nav_index;
    public short line_distance;
    public byte param_type;
    public byte spraying_mode;
    public byte spraying_pwm;
    public byte speedlink_min_pwm;
    public byte speedlink_max_pwm;
    public byte terrain_enable;
    public byte mission_type;/*点或线或面    */
    public byte mission_break_flag;/*断点信息有效标识      */
    public byte u_enable;/*u型转弯使能字节*/




    /**
     * Every payload field starts at zero, so pack on a fresh instance sends zeros for anything the
     * caller does not assign.
     */
    public mavlink_set_task_param_t(){
        this.msgid = MAVLINK_MSG_ID_SET_TASK_PARAM;
    }

    /**
     * Creates the message by decoding the given packet.
     */
    public mavlink_set_task_param_t(MAVLinkPacket mavLinkPacket) {
        // Sender IDs come from the packet, while msgid is forced to 227 whatever the packet
        // carried.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_SET_TASK_PARAM;
        unpack(mavLinkPacket.payload);
    }


    /**
     * Create a new MAVLink packet payload and populate it with the message information.
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Outgoing sysid and compid are fixed at 255 and 190 and ignore this object's own sysid
        // and compid, so a decoded message that is re-packed goes out under these IDs.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_TASK_PARAM;

        // Write order is the wire layout: mission_id fills offsets 0–7 and spraying_unit starts at
        // offset 8.
        packet.payload.putLong(mission_id);
        packet.payload.putFloat(spraying_unit);
        packet.payload.putFloat(terrain_alt);
        packet.payload.putInt(mission_break_lat);
        packet.payload.putInt(mission_break_lon);

        packet.payload.putFloat(task_speed);
        packet.payload.putInt(reserve1);
        packet.payload.putInt(reserve2);
        packet.payload.putByte(disc_speed);
        packet.payload.putByte(reserve3_2);

        packet.payload.putByte(reserve3_3);
        packet.payload.putByte(reserve3_4);
        packet.payload.putInt(reserve4);
        packet.payload.putShort(mission_nav_index);
        packet.payload.putShort(line_distance);

        packet.payload.putByte(param_type);
        packet.payload.putByte(spraying_mode);
        packet.payload.putByte(spraying_pwm);
        packet.payload.putByte(speedlink_min_pwm);
        packet.payload.putByte(speedlink_max_pwm);

        packet.payload.putByte(terrain_enable);
        packet.payload.putByte(mission_type);
        packet.payload.putByte(mission_break_flag);
        packet.payload.putByte(u_enable);

        return packet;
    }

    /**
     * Decode a mavlink message from a byte array
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds to offset 0 so decoding works even on a payload already read; each get advances
        // past its field, so this read order must match pack exactly.
        payload.resetIndex();
        mission_id = payload.getLong();
        spraying_unit = payload.getFloat();
        terrain_alt = payload.getFloat();
        mission_break_lat = payload.getInt();
        mission_break_lon = payload.getInt();
        task_speed = payload.getFloat();
        reserve1 = payload.getInt();
        reserve2 = payload.getInt();
        disc_speed = payload.getByte();
        reserve3_2 = payload.getByte();
        reserve3_3 = payload.getByte();
        reserve3_4 = payload.getByte();
        reserve4 = payload.getInt();
        mission_nav_index = payload.getShort();
        line_distance = payload.getShort();
        // Byte fields are signed in Java, so a wire value of 200 reads back as -56; mask with 0xFF
        // to treat it as unsigned.
        param_type = payload.getByte();
        spraying_mode = payload.getByte();
        spraying_pwm = payload.getByte();
        speedlink_min_pwm = payload.getByte();
        speedlink_max_pwm = payload.getByte();
        terrain_enable = payload.getByte();
        mission_type = payload.getByte();
        mission_break_flag = payload.getByte();
        u_enable = payload.getByte();

    }


}
