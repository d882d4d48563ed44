/*
 * Caches values from a msg_app_main2_t message. copyMain2 stores the relay coordinates, relay
 * flags and both altitudes in this object, but writes the four direction values and the avoidance
 * setting into the caller's Radar. copyMain2 never sets isFlying or fcid.
 */
package com.calmevel.android.k3a.http.modle.entity

import com.MAVLink.Messages.ardupilotmega.msg_app_main2_t
import com.raltatix.services.android.lib.drone.property.Radar

class Main2Data {
    var home_alt = 0f
    var auto_relay_lon = 0
    var auto_relay_lat = 0
    var rtl_relay_lon = 0
    var rtl_relay_lat = 0
    var auto_relay_flag: Byte = 0
    var rtl_relay_flag: Byte = 0
    var mission_break_loc_alt = 0f
    var isFlying = false
    var fcid: String = ""

    fun copyMain2(taskData: msg_app_main2_t, radar: Radar) {
        auto_relay_lat = taskData.auto_relay_lat
        auto_relay_lon = taskData.auto_relay_lon
        rtl_relay_lat = taskData.rtl_relay_lat
        rtl_relay_lon = taskData.rtl_relay_lon
        auto_relay_flag = taskData.auto_relay_flag
        rtl_relay_flag = taskData.rtl_relay_flag
        // Each direction value goes through toInt() because the Radar fields are Int. No range
        // check is done on them.
        radar.dir_1 = taskData.dir_1.toInt()
        radar.dir_2 = taskData.dir_2.toInt()
        radar.dir_3 = taskData.dir_3.toInt()
        radar.dir_4 = taskData.dir_4.toInt()
        radar.mult_avoid_on = taskData.mult_avoid_on
        mission_break_loc_alt = taskData.mission_break_loc_alt
        home_alt = taskData.home_alt
    }
}
