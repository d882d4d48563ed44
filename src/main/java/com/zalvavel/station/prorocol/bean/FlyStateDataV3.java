/*
 * Mutable snapshot of flight state: attitude, speeds, altitude, battery, position and accuracy
 * figures, flight mode, many int status and failure flags, home distance and heading, flight time,
 * a nested home record, debug arrays and eighteen reserve ints. It does no parsing or validation.
 * Fields keep whatever was assigned, default to zero, and toString renders them for logging.
 */
package com.zalvavel.station.prorocol.bean;

public class FlyStateDataV3 extends BaseZalvavelPacket {

    /**
     * Attitude, speeds, altitude and voltage are floats, while the battery percentage just below
     * is an int and holds whole numbers only.
     */
    public float picth;      /*俯仰*/
    public float roll;       /*横滚*/
    public float yaw;        /*航向*/
    public float flyspeed;   /*速度*/
    public float vspeed;     /*垂直速度*/
    public float altitude;   /*海拔高度*/
    public float battary_voltage; /*电池电压*/
    public int battary_percentage; /*电池电量 */

    public float in_gas;
    public float rx_rssi;
    /**
     * gps_num is a float like its neighbours, so it prints with a decimal point, for example 8.0.
     */
    public float gps_num;
    public float hdop;      /*水平精度因子*/
    public float vdop;
    public float lon;
    public float lat;

    public int flymode;      //飞行模式

    /**
     * Status flags from here down are ints, and nothing limits them to 0 or 1, so any value
     * assigned is kept and printed unchanged.
     */
    public int is_moto_unlock;    /*是否电机已解*/
    public int is_acc_cali_req;   /*ACC校准状态*/

    public int is_imu_cali_req;   /*IMU校准状态*/
    public int tip_no_gps;       /*是否启动关闭gps提示语音*/
    public int is_mag_cali_req;   /*mag校准状态*/
    public int is_low_voltage;    /*电压过低*/
    public int mag_cali_state;    /*实时磁罗盘校准状态*/

    public int rc_is_failed;      /*遥控信号丢失*/
    public int is_ahrc_rst;       /*AHRS复位信号*/
    public int is_alt_failed;     /*高度失效*/
    public int nav_state;         /*导航*/

    //小数
    public float gps_head;      /* GPS航向*/
    public float home_distance; /* 当前与HOME距离*/

    public float homd_head ;     /*当前HOME航向向量*/

    /**
     * Flight time is a whole-number int, unlike the float distance and heading above it.
     */
    public int fly_time_sec;    /*--飞行时长--*/

    //传感器异常
    public int gyro_failed;
    public int baro_failed;
    public int mag_failed;
    public int optflow_failed;
    public int gps_failed;

    //其他
    public int is_landing;        /*是否降落*/
    public int is_uping;          /*是否起降*/
    public int is_return;

    public int is_circle_fly;  //绕飞

    public int is_low_vtg2;     /*低电压报警2*/

    /**
     * Reference to a separate HomeT, null until assigned. Assigning shares that object rather than
     * copying it, so call HomeT.clone to get an independent copy.
     */
    public HomeT home;
    /**
     * The two debug arrays have no initializer, so they are null until assigned, and toString
     * leaves them out.
     */
    public int[] debug_int;
    public float[] debug_float;

    /**
     * Eighteen reserve ints, all printed by toString after home.
     */
    public int reserve1;
    public int reserve2;
    public int reserve3;
    public int reserve4;
    public int reserve5;
    public int reserve6;
    public int reserve7;
    public int reserve8;
    public int reserve9;
    public int reserve10;
    public int reserve11;
    public int reserve12;
    public int reserve13;
    public int reserve14;
    public int reserve15;
    public int reserve16;
    public int reserve17;
    public int reserve18;

    /**
     * Concatenates the fields in declaration order. home prints through HomeT.toString, or as null
     * when it is unset.
     */
    @Override
    public String toString() {
        return "FlyStateDataV3{" +
                "picth=" + picth +
                ", roll=" + roll +
                ", yaw=" + yaw +
                ", flyspeed=" + flyspeed +
                ", vspeed=" + vspeed +
                ", altitude=" + altitude +
                ", battary_voltage=" + battary_voltage +
                ", battary_percentage=" + battary_percentage +
                ", in_gas=" + in_gas +
                ", rx_rssi=" + rx_rssi +
                ", gps_num=" + gps_num +
                ", hdop=" + hdop +
                ", vdop=" + vdop +
                ", lon=" + lon +
                ", lat=" + lat +
                ", flymode=" + flymode +
                ", is_moto_unlock=" + is_moto_unlock +
                ", is_acc_cali_req=" + is_acc_cali_req +
                ", is_imu_cali_req=" + is_imu_cali_req +
                ", tip_no_gps=" + tip_no_gps +
                ", is_mag_cali_req=" + is_mag_cali_req +
                ", is_low_voltage=" + is_low_voltage +
                ", mag_cali_state=" + mag_cali_state +
                ", rc_is_failed=" + rc_is_failed +
                ", is_ahrc_rst=" + is_ahrc_rst +
                ", is_alt_failed=" + is_alt_failed +
                ", nav_state=" + nav_state +
                ", gps_head=" + gps_head +
                ", home_distance=" + home_distance +
                ", homd_head=" + homd_head +
                ", fly_time_sec=" + fly_time_sec +
                ", gyro_failed=" + gyro_failed +
                ", baro_failed=" + baro_failed +
                ", mag_failed=" + mag_failed +
                ", optflow_failed=" + optflow_failed +
                ", gps_failed=" + gps_failed +
                ", is_landing=" + is_landing +
                ", is_uping=" + is_uping +
                ", is_return=" + is_return +
                ", is_circle_fly=" + is_circle_fly +
                ", is_low_vtg2=" + is_low_vtg2 +
                ", home=" + home +
                ", reserve1=" + reserve1 +
                ", reserve2=" + reserve2 +
                ", reserve3=" + reserve3 +
                ", reserve4=" + reserve4 +
                ", reserve5=" + reserve5 +
                ", reserve6=" + reserve6 +
                ", reserve7=" + reserve7 +
                ", reserve8=" + reserve8 +
                ", reserve9=" + reserve9 +
                ", reserve10=" + reserve10 +
                ", reserve11=" + reserve11 +
                ", reserve12=" + reserve12 +
                ", reserve13=" + reserve13 +
                ", reserve14=" + reserve14 +
                ", reserve15=" + reserve15 +
                ", reserve16=" + reserve16 +
                ", reserve17=" + reserve17 +
                ", reserve18=" + reserve18 +
                '}';
    }
}
