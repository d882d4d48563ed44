/*
 * Carries message id 225 in both directions: pack serialises every field into a fixed-order
 * payload, and unpack reads them back in exactly the same order. The wire order (a long, two ints,
 * two floats, eight coordinate ints, a float, two shorts, then twelve bytes) is what matters, not
 * declaration order, so pack and unpack must always be edited together. The no-argument
 * constructor is for building outgoing messages, while the packet constructor decodes a received
 * one.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_task_status_t extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_TASK_STATUS = 225;
    /**
     * Payload size worked out from the field order: 8 (mission_id) + 8 (fc_version, fc_type) + 8
     * (two floats) + 32 (eight coordinate ints) + 4 (task_speed) + 4 (two shorts) + 12 (single
     * bytes) = 76; adding or removing a field means updating this.
     */
    public static final int MAVLINK_MSG_LENGTH = 76;
    private static final long serialVersionUID = MAVLINK_MSG_ID_TASK_STATUS;

    /**
     * Written and read as a full 8-byte value with putLong/getLong.
     */
    public long mission_id;
    public int fc_type;
    public int fc_version;

    public float spraying_unit;
    public float terrain_alt;

    public int mission_break_lat;
    public int mission_break_lon;
    public int abpoint_break_lat;
    public int abpoint_break_lon;
    public int abpoint_a_lat;
    public int abpoint_a_lon;
    public int abpoint_b_lat;
    public int abpoint_b_lon;

    public float task_speed;
    public short line_distance;
    public short mission_nav_index;

    public byte spraying_mode;
    public byte spraying_pwm;
    public byte spraylink_min_pwm;
    public byte spraylink_max_pwm;
    public byte terrain_enable;
    public byte mission_break_flag;
    public byte abpoint_break_flag;
    public byte abpoint_a_flag;
    public byte abpoint_b_flag;
    public byte abpoint_direction;
    public byte task_status;
    public byte u_enable;


    /**
     * Sets only the message id; pack supplies the sender ids itself, so callers just fill in the
     * public fields and call pack.
     */
    public msg_task_status_t() {
        msgid = MAVLINK_MSG_ID_TASK_STATUS;
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Sender ids are fixed at 255 and 190, whatever this object's sysid and compid hold.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_TASK_STATUS;
        packet.payload.putLong(mission_id);
        // fc_version goes out before fc_type, the reverse of declaration order; unpack reads them
        // in this same order, so swapping only one side would exchange the two values.
        packet.payload.putInt(fc_version);
        packet.payload.putInt(fc_type);

        packet.payload.putFloat(spraying_unit);
        packet.payload.putFloat(terrain_alt);
        packet.payload.putInt(mission_break_lat);
        packet.payload.putInt(mission_break_lon);
        packet.payload.putInt(abpoint_break_lat);
        packet.payload.putInt(abpoint_break_lon);
        packet.payload.putInt(abpoint_a_lat);
        packet.payload.putInt(abpoint_a_lon);
        packet.payload.putInt(abpoint_b_lat);
        packet.payload.putInt(abpoint_b_lon);
        packet.payload.putFloat(task_speed);
        packet.payload.putShort(line_distance);
        packet.payload.putShort(mission_nav_index);
        // Twelve single-byte fields close the payload, in the same order unpack reads them.
        packet.payload.putByte(spraying_mode);
        packet.payload.putByte(spraying_pwm);
        packet.payload.putByte(spraylink_min_pwm);
        packet.payload.putByte(spraylink_max_pwm);
        packet.payload.putByte(terrain_enable);
        packet.payload.putByte(mission_break_flag);
        packet.payload.putByte(abpoint_break_flag);
        packet.payload.putByte(abpoint_a_flag);
        packet.payload.putByte(abpoint_b_flag);
        packet.payload.putByte(abpoint_direction);
        packet.payload.putByte(task_status);
        packet.payload.putByte(u_enable);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds the read position so that mission_id comes from the first byte even if this
        // payload has been read before; without it every field would be shifted.
        payload.resetIndex();
        mission_id = payload.getLong();
        fc_version = payload.getInt();
        fc_type = payload.getInt();
        spraying_unit = payload.getFloat();
        terrain_alt = payload.getFloat();
        mission_break_lat = payload.getInt();
        mission_break_lon = payload.getInt();
        abpoint_break_lat = payload.getInt();
        abpoint_break_lon = payload.getInt();
        abpoint_a_lat = payload.getInt();
        abpoint_a_lon = payload.getInt();
        abpoint_b_lat = payload.getInt();
        abpoint_b_lon = payload.getInt();
        task_speed = payload.getFloat();
        line_distance = payload.getShort();
        mission_nav_index = payload.getShort();

        spraying_mode = payload.getByte();
        spraying_pwm = payload.getByte();
        spraylink_min_pwm = payload.getByte();
        spraylink_max_pwm = payload.getByte();
        terrain_enable = payload.getByte();
        mission_break_flag = payload.getByte();
        abpoint_break_flag = payload.getByte();
        abpoint_a_flag = payload.getByte();
        abpoint_b_flag = payload.getByte();
        abpoint_direction = payload.getByte();
        task_status = payload.getByte();
        u_enable = payload.getByte();

    }

    /**
     * Copies the sender ids from the packet and decodes the payload at once, so all fields are
     * filled when the constructor returns.
     */
    public msg_task_status_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_TASK_STATUS;
        unpack(mavLinkPacket.payload);
    }
    
}
