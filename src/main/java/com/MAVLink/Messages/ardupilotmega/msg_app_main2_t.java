/*
 * Holds a 50-byte message (ID 183) whose only constructor decodes a received packet; pack
 * re-encodes the fields. Fields are laid out in declaration order with 4-byte, 1-byte and 2-byte
 * values interleaved, so mission_break_loc_alt starts at the odd offset 23 (16 + 2 + 4 + 1). pack
 * and unpack walk the same sequence, ending with a 1-byte private reserve array, and must be kept
 * in step.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

//183
public class msg_app_main2_t extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_APP_MAIN2 = 183;
    /**
     * 16 for the four relay coordinates, 7 flag and direction bytes, 8 for the two floats, 2
     * bytes, 4 for the two shorts, 1 byte, 8 for the manual coordinates, 3 bytes and 1 reserve
     * byte give 50.
     */
    public static final int MAVLINK_MSG_LENGTH = 50;

    public int auto_relay_lat; /* 自动中转点纬度  */
    public int auto_relay_lon;/* 自动中转点经度  */
    public int rtl_relay_lat;/* 返航中转点纬度  */
    public int rtl_relay_lon;/* 返航中转点经度  */
    public byte auto_relay_flag;/* 自动中转点标志 0 无效 1自动中转 2手动中转  */
    public byte rtl_relay_flag;/* 返航中转点标志 0 无效 1自动中转 2手动中转  */
    public byte dir_1;/*第一个避障方向 0,
第二个避障方向 0,
第三个避障方向 0,
第四个避障方向 0,
*/
    public byte dir_2;/*第一个避障方向 0,
第二个避障方向 0,
第三个避障方向 0,
第四个避障方向 0,
*/
    public byte dir_3;/*第一个避障方向 0,
第二个避障方向 0,
第三个避障方向 0,
第四个避障方向 0,
*/
    public byte dir_4;/*第一个避障方向 0,
第二个避障方向 0,
第三个避障方向 0,
第四个避障方向 0,
*/
    public byte mult_avoid_on;/*0 不开启，其他开启  */
    public float mission_break_loc_alt;/* 任务断点高程值  */
    public float home_alt;
    public byte level_liquid_status;/*100%-90%,
90%-80%,
80%-70%,
70%-60%,
60%-50%,
50%-40%,
40%-30%,
30%-20%,
20%-10%,
10%-0%,
0.99,
(运行过程中更新)  */
    public byte pump_type;/*0.漏斗泵  1.柱塞泵    */
    public short ad_angle;/* AD转角角度，风机转角角度  */
    public short bc_angle;/*BC转角角度    */
    public byte fpv_dir;/*FPV方向。0,
正前,
正后,
正左,
正右,
向前转向右侧,
向后转向左侧,
向左转向前侧,
向右转向后侧,     */
    public int manual_lat;/* 手动激发点-纬度  */
    public int manual_lon;/* 手动激发点-经度  */
    public byte manual_flag;/*0 无效  1 有效    */
    public byte is_manager;/*0 航线任务  1 飞控托管  */
    public byte disc_speed;/*表示圆盘转速,范围[0-100]*/
    /**
     * Its length sets the number of trailing bytes; growing it without raising MAVLINK_MSG_LENGTH
     * would make pack write more bytes than len declares.
     */
    private final byte[] reserve = new byte[1];/*预留1*/


    /**
     * Creates the message by decoding the given packet.
     */
    public msg_app_main2_t(MAVLinkPacket mavLinkPacket) {
        // No no-argument constructor is declared, so an instance can only start from a decoded
        // packet.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_APP_MAIN2;
        unpack(mavLinkPacket.payload);
    }


    /**
     * Create a new MAVLink packet payload and populate it with the message information.
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Fixed sender IDs 255 and 190, whatever sysid and compid were copied from the decoded
        // packet.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_APP_MAIN2;
        packet.payload.putInt(auto_relay_lat);
        packet.payload.putInt(auto_relay_lon);
        packet.payload.putInt(rtl_relay_lat);
        packet.payload.putInt(rtl_relay_lon);
        packet.payload.putByte(auto_relay_flag);
        packet.payload.putByte(rtl_relay_flag);
        packet.payload.putByte(dir_1);
        packet.payload.putByte(dir_2);
        packet.payload.putByte(dir_3);
        packet.payload.putByte(dir_4);
        packet.payload.putByte(mult_avoid_on);
        packet.payload.putFloat(mission_break_loc_alt);
        packet.payload.putFloat(home_alt);
        packet.payload.putByte(level_liquid_status);
        packet.payload.putByte(pump_type);
        packet.payload.putShort(ad_angle);
        packet.payload.putShort(bc_angle);
        packet.payload.putByte(fpv_dir);
        packet.payload.putInt(manual_lat);
        packet.payload.putInt(manual_lon);
        packet.payload.putByte(manual_flag);
        packet.payload.putByte(is_manager);
        packet.payload.putByte(disc_speed);

        // Emits the reserve byte last, at offset 49, so the payload reaches the declared 50 bytes.
        for (byte aReserve : reserve) {
            packet.payload.putByte(aReserve);
        }

        return packet;
    }

    /**
     * Decode a mavlink message from a byte array
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds so the first getInt reads auto_relay_lat from offset 0.
        payload.resetIndex();
        auto_relay_lat = payload.getInt();
        auto_relay_lon = payload.getInt();
        rtl_relay_lat = payload.getInt();
        rtl_relay_lon = payload.getInt();
        auto_relay_flag = payload.getByte();
        rtl_relay_flag = payload.getByte();
        dir_1 = payload.getByte();
        dir_2 = payload.getByte();
        dir_3 = payload.getByte();
        dir_4 = payload.getByte();
        mult_avoid_on = payload.getByte();
        mission_break_loc_alt = payload.getFloat();
        home_alt = payload.getFloat();
        level_liquid_status = payload.getByte();
        pump_type = payload.getByte();
        ad_angle = payload.getShort();
        bc_angle = payload.getShort();
        fpv_dir = payload.getByte();
        manual_lat = payload.getInt();
        manual_lon = payload.getInt();
        manual_flag = payload.getByte();
        is_manager = payload.getByte();
        // disc_speed is a signed Java byte; values 0–127 read back unchanged.
        disc_speed = payload.getByte();

        // Fills the existing final array in place, so the reserve byte always reflects the last
        // decoded packet.
        for (int i = 0; i < reserve.length; i++) {
            reserve[i] = payload.getByte();
        }

    }
}
