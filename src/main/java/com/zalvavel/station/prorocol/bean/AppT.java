/*
 * Mutable holder of an app command sample: x, y, z and r with their offsets, a stick validity
 * flag, int command fields, calibration values, latitude, longitude, circle radius, GPS accuracy
 * and yaw. It has no logic beyond copying and printing, and every field starts at zero.
 */
package com.zalvavel.station.prorocol.bean;

import androidx.annotation.NonNull;

/**
 * A plain value holder that does not extend BaseZalvavelPacket.
 */
public class AppT implements Cloneable {
    /*是时间戳*/
    public long timestamp;
    public float x;
    public float y;
    public float z;
    public float r;
    public float offset_x;
    public float offset_y;
    public float offset_r;
    public int app_stick_valid;
    /**
     * Commands are ints rather than booleans, and nothing here limits them to 0 or 1, so any value
     * that is set is kept and printed as is.
     */
    public int cmd_arm, /*解锁和锁定 (bool)*/
    cmd_stop,           /*紧急停止*/
    cmd_takeoff,        /*起飞*/
    cmd_land,           /*降落*/
    cmd_rtl,            /*自动返航*/
    cmd_hdg,            /*机头朝向*/
    cmd_follow,         /*跟随*/
    cmd_mission,        /*航点*/
    cmd_circle,         /*绕圈*/
    cmd_light,          /*闪灯*/
    cmd_gimbal;         /*镜头*/

    public int cali_level;        /*水平校准数值*/
    public int cali_mag;          /*磁罗盘校准数值*/
    public float lat;                  /*纬度*/
    public float lon;                  /*经度*/
    public float circle_radius;        /*circle 半径*/
    public float gps_acc;
    public float yaw;

    /**
     * Object.clone copies each field, and every field is a primitive, so the copy shares nothing
     * with the original and can be changed freely. The class implements Cloneable, so the declared
     * exception does not occur here.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "AppT{" +
                "timestamp=" + timestamp +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", r=" + r +
                ", offset_x=" + offset_x +
                ", offset_y=" + offset_y +
                ", offset_r=" + offset_r +
                ", app_stick_valid=" + app_stick_valid +
                ", cmd_arm=" + cmd_arm +
                ", cmd_stop=" + cmd_stop +
                ", cmd_takeoff=" + cmd_takeoff +
                ", cmd_land=" + cmd_land +
                ", cmd_rtl=" + cmd_rtl +
                ", cmd_hdg=" + cmd_hdg +
                ", cmd_follow=" + cmd_follow +
                ", cmd_mission=" + cmd_mission +
                ", cmd_circle=" + cmd_circle +
                ", cmd_light=" + cmd_light +
                ", cmd_gimbal=" + cmd_gimbal +
                ", cali_level=" + cali_level +
                ", cali_mag=" + cali_mag +
                ", lat=" + lat +
                ", lon=" + lon +
                ", circle_radius=" + circle_radius +
                ", gps_acc=" + gps_acc +
                ", yaw=" + yaw +
                '}';
    }
}
