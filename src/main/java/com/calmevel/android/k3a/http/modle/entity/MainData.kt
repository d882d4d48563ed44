/*
 * Holds the latest telemetry for one drone, filled from two MAVLink messages. dataCopy copies
 * msg_app_main into this object, scaling raw integers into display values. It also writes
 * rangefinder and avoidance readings into the Radar passed in. copyMain2 copies relay points,
 * breakpoint and home altitudes from msg_app_main2_t, and writes radar directions into the same
 * Radar. The two methods write different Radar fields, and neither sets fcid, message, isArmed or
 * system_status.
 */
package com.calmevel.android.k3a.http.modle.entity

import com.MAVLink.Messages.ardupilotmega.msg_app_main
import com.MAVLink.Messages.ardupilotmega.msg_app_main2_t
import com.calmevel.android.k3a.map.PathPolyline
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Radar
import java.util.Locale

class MainData {

     var fcid = "" //飞控id
     var logLevel = 0
     var message: String? = "" //报警信息字符串
     /**
      * Latitude and longitude keep the raw integers from msg_app_main, with no scaling.
      */
     var latitude = 0
     var longitude = 0
     var isArmed = false //是否解锁
    var isFlying = false //是否在空中
    var flihgt_mode = 0.toByte() //飞控模式
    var relative_alt = 0f
     var velocity_xy = 0.0
     var velocity_z = 0.0
     var yaw = 0.0
     var battery_voltage = 0.0
     var current_battery = 0
     var gps_sats = 0.toByte()
     var gps_state = 0.toByte()
     var baro_state = 0.toByte()
     var compass_state = 0.toByte()
     var imu_state = 0.toByte()
     var rc_state = 0.toByte()
     var terrain_connected = 0.toByte()
     var terrain_raw_alt = 0f
     var voltage_state = 0.toByte() //电压情况
     var home_alt = 0f
     var system_status = 0//无人机状态
     var last_point: LatLong? = null
     var startTime: Long = 0 //任务开始时间
    var endFlyTime: Long = 0 //结束飞行时间
    var last_system_status = 0//无人机之前状态
    var auto_relay_lat = 0
     var auto_relay_lon = 0
     var rtl_relay_lat = 0
     var rtl_relay_lon = 0
     var auto_relay_flag = 0.toByte()
     var rtl_relay_flag = 0.toByte()//返航到中继点标识
     var pathLineRed: PathPolyline? = null

     var spraying_flag = 0.toByte() //喷洒中标志位
     var last_spraying_flag = 0.toByte() //上次喷洒中标志位
     var ids = 0
    var missionId: Long = 0 //任务id
     var sprayer_area = 0.toShort() //喷洒面积
    var sprayer_vel = 0f //喷洒速度
     var sprayer_vol = 0f
    var mission_break_loc_alt = 0f //断点高度
    var rtk_status = 0.toByte() //rtk连接状态
    var reserve1 = 0
    var reserve2_1 = 0.toByte()
    var reserve2_2 = 0.toByte()
    /**
     * 拷贝中继点、避障雷达状态、断点高度和返航点高度
     *
     * @param taskData
     */
    fun copyMain2(taskData: msg_app_main2_t, radar: Radar) {
        // Relay coordinates and flags are copied unchanged, and dataCopy never writes them, so
        // they change only when a msg_app_main2_t arrives.
        auto_relay_lat = taskData.auto_relay_lat
        auto_relay_lon = taskData.auto_relay_lon
        rtl_relay_lat = taskData.rtl_relay_lat
        rtl_relay_lon = taskData.rtl_relay_lon
        auto_relay_flag = taskData.auto_relay_flag
        rtl_relay_flag = taskData.rtl_relay_flag
        //杆雷达处理
        radar.dir_1 = taskData.dir_1.toInt()
        radar.dir_2 = taskData.dir_2.toInt()
        radar.dir_3 = taskData.dir_3.toInt()
        radar.dir_4 = taskData.dir_4.toInt()
        radar.mult_avoid_on = taskData.mult_avoid_on
        mission_break_loc_alt = taskData.mission_break_loc_alt
        home_alt = taskData.home_alt
    }

    /**
     * Copies one msg_app_main into this object and the given Radar; fields this method does not
     * assign keep their previous values.
     */
    fun dataCopy(appMain: msg_app_main, radar: Radar) {
        reserve1 = appMain.reserve1
        battery_voltage = String.format(Locale.US,
                "%.1f",
                (appMain.battery_voltage.toInt() and 0xffff) / 1000.0).toDouble()

        // The raw value is divided by 100, e.g. 1250 becomes 12.5; both velocities below use the
        // same scale.
        relative_alt = appMain.relative_alt.toFloat() / 100
        sprayer_vel = appMain.sprayer_vel
        sprayer_vol = appMain.sprayer_vol
        velocity_xy = appMain.velocity_xy / 100.0
        velocity_z = appMain.velocity_z / 100.0
        sprayer_area = appMain.sprayer_area.toShort()
        latitude = appMain.latitude
        longitude = appMain.longitude
        spraying_flag = appMain.spraying_flag.toByte()
        reserve2_1 = appMain.reserve2_1
        reserve2_2 = appMain.reserve2_2
        gps_sats = appMain.gps_sats

        //得到无人机朝向
        val yawangle = Math.toDegrees(appMain.yaw.toDouble())
        // Angles of 360 or more are kept, and smaller ones are mirrored as 360 minus the angle,
        // e.g. π/2 rad is 90, stored as 270, and 0 is stored as 360.
        yaw = if (yawangle >= 360) {
            yawangle
        } else {
            360 - yawangle
        }

        imu_state = appMain.imu_state.toByte()
        rc_state = appMain.rc_state.toByte()
        gps_state = appMain.gps_state.toByte()
        compass_state = appMain.compass_state.toByte()
        baro_state = appMain.baro_state.toByte()
        voltage_state = appMain.voltage_state.toByte()

        //RTK状态拷贝
        rtk_status = appMain.rtk_status.toByte()

        //杆雷达状态拷贝
        radar.radarDis = appMain.terrain_raw_alt.toFloat()
        radar.radarState = appMain.terrain_connected
        radar.avoidRadarDis = appMain.avoid_distance.toFloat()
        radar.avoidRadarState = appMain.avoid_connected

        //无人机模式拷贝
        flihgt_mode = appMain.flihgt_mode.toByte()

        terrain_connected = appMain.terrain_connected.toByte()
        terrain_raw_alt = appMain.terrain_raw_alt.toFloat()
    }

    /**
     * Reports only fcid, voltage and the raw position.
     */
    override fun toString(): String {
        return "MainData(fcid='$fcid', battery_voltage=$battery_voltage, latitude=$latitude, longitude=$longitude)"
    }


}
