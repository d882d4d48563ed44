/*
 * Holds a 75-byte status message (ID 207) that is either decoded from a received packet or filled
 * and encoded with pack. The layout runs one 8-byte value, then 4-byte values, then mixed 1-, 2-
 * and 4-byte values, then thirteen single bytes. pack and unpack follow the identical sequence, so
 * each field's offset is fixed by its position in both methods. The private reserve3 still
 * occupies 4 bytes on the wire.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// 207
public class msg_app_main extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_APP_MAIN = 207;
    /**
     * 8 for utc_time, 3 floats (20), 2 ints (28), 3 floats (40), reserve1 (44), 2 bytes (46),
     * spray_speed (48), reserve3 (52), 5 shorts (62) and 13 bytes give 75.
     */
    public static final int MAVLINK_MSG_LENGTH = 75;
    private static final long serialVersionUID = MAVLINK_MSG_ID_APP_MAIN;


    public long utc_time;
    public float terrain_raw_alt;
    public float avoid_distance;
    public float yaw;
    public int latitude;

    public int longitude;
    public float relative_alt;
    public float sprayer_vel;
    public float sprayer_vol;
    public int reserve1;

    public byte reserve2_1;
    public byte reserve2_2;
    public short spray_speed;
    /**
     * Private, so only unpack sets it; pack sends whatever was last decoded, or 0 on a fresh
     * instance.
     */
    private int reserve3;
    public short velocity_xy;

    public short velocity_z;
    public short battery_voltage;
    public short sprayer_area;
    public short nav_index;
    public byte flihgt_mode;
    public byte rc_state;
    public byte imu_state;
    public byte gps_state;
    public byte compass_state;
    public byte baro_state;
    public byte voltage_state;
    public byte rtk_status;
    public byte terrain_connected;
    public byte avoid_connected;
    public byte avoid_valid;/*0，无数据失效； 1，有数据有效    */
    public byte gps_sats;/*卫星数    */
    public byte spraying_flag;/*0关闭1探测、2自动、3手动  */




    /**
     * Fields start at zero; pack sends zeros for anything not assigned.
     */
    public msg_app_main(){
        this.msgid = MAVLINK_MSG_ID_APP_MAIN;
    }

    /**
     * Creates the message by decoding the given packet.
     */
    public msg_app_main(MAVLinkPacket mavLinkPacket) {
        // Sender IDs come from the packet; msgid is forced to 207 regardless of what the packet
        // held.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_APP_MAIN;
        unpack(mavLinkPacket.payload);
    }


    /**
     * Create a new MAVLink packet payload and populate it with the message information.
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        // Outgoing sysid and compid are always 255 and 190, not this object's own fields.
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_APP_MAIN;

        packet.payload.putLong(utc_time);
        packet.payload.putFloat(terrain_raw_alt);
        packet.payload.putFloat(avoid_distance);
        packet.payload.putFloat(yaw);
        packet.payload.putInt(latitude);
        packet.payload.putInt(longitude);
        packet.payload.putFloat(relative_alt);
        packet.payload.putFloat(sprayer_vel);
        packet.payload.putFloat(sprayer_vol);
        packet.payload.putInt(reserve1);
        packet.payload.putByte(reserve2_1);
        packet.payload.putByte(reserve2_2);
        // spray_speed sits at offsets 46–47, between the two reserve bytes and reserve3, so
        // offsets here do not follow field size alone.
        packet.payload.putShort(spray_speed);
        packet.payload.putInt(reserve3);
        packet.payload.putShort(velocity_xy);
        packet.payload.putShort(velocity_z);
        packet.payload.putShort(battery_voltage);
        packet.payload.putShort(sprayer_area);
        packet.payload.putShort(nav_index);
        // From offset 62 every field is a single byte, through spraying_flag at offset 74.
        packet.payload.putByte(flihgt_mode);
        packet.payload.putByte(rc_state);
        packet.payload.putByte(imu_state);
        packet.payload.putByte(gps_state);
        packet.payload.putByte(compass_state);
        packet.payload.putByte(baro_state);
        packet.payload.putByte(voltage_state);
        packet.payload.putByte(rtk_status);
        packet.payload.putByte(terrain_connected);
        packet.payload.putByte(avoid_connected);
        packet.payload.putByte(avoid_valid);
        packet.payload.putByte(gps_sats);
        packet.payload.putByte(spraying_flag);
        return packet;
    }

    /**
     * Decode a mavlink message from a byte array
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds so decoding starts at offset 0; each get advances its width, so the read
        // sequence must mirror pack.
        payload.resetIndex();
        utc_time = payload.getLong();
        terrain_raw_alt = payload.getFloat();
        avoid_distance = payload.getFloat();
        yaw = payload.getFloat();

        latitude = payload.getInt();
        longitude = payload.getInt();
        relative_alt = payload.getFloat();
        sprayer_vel = payload.getFloat();
        sprayer_vol = payload.getFloat();
        reserve1 = payload.getInt();
        reserve2_1 = payload.getByte();
        reserve2_2 = payload.getByte();
        spray_speed = payload.getShort();
        reserve3 = payload.getInt();

        velocity_xy = payload.getShort();
        velocity_z = payload.getShort();
        battery_voltage = payload.getShort();
        sprayer_area = payload.getShort();
        nav_index = payload.getShort();
        // Single-byte fields are signed Java bytes, so wire values above 127 read back negative.
        flihgt_mode = payload.getByte();
        rc_state = payload.getByte();
        imu_state = payload.getByte();
        gps_state = payload.getByte();
        compass_state = payload.getByte();
        baro_state = payload.getByte();
        voltage_state = payload.getByte();
        rtk_status = payload.getByte();
        terrain_connected = payload.getByte();
        avoid_connected = payload.getByte();
        avoid_valid = payload.getByte();
        gps_sats = payload.getByte();
        spraying_flag = payload.getByte();

    }


}
