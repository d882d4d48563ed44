/*
 * Mirrors one MAVLink task status message into mutable fields that copyData refreshes in place.
 * copyData copies the AB-point, breakpoint, spray and flight-controller fields. It sends a nonzero
 * flight-controller version to the shared APiData singleton only when this object's fcid equals
 * Global.fcid. It also turns the raw line distance into a divided value and a rounded tenths byte.
 * Fields such as fcid, the last_ values, the angles, isFlying, isArmed and pumpType are never set
 * by copyData, so fcid must be assigned before copyData for the version to be forwarded.
 */
package com.calmevel.android.k3a.http.modle.entity

import com.MAVLink.Messages.ardupilotmega.msg_task_status_t

import java.math.BigDecimal
import java.math.RoundingMode

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

/**
 * 任务数据
 */
class TaskData {

    var fcid = ""
    var abpoint_a_flag: Byte = 0
    var abpoint_b_flag: Byte = 0
    var abpoint_a_lat = 0
    var abpoint_a_lon = 0
    var abpoint_b_lat = 0
    var abpoint_b_lon = 0
    var abpoint_direction: Byte = 0
    var disc_speed: Byte = 0
    var mission_id = 0L
    var last_mode = 0
    var spraying_unit = 0f
    var terrain_alt = 0f
    var mission_break_lat = 0
    var mission_break_lon  = 0
    var abpoint_break_lat = 0
    var abpoint_break_lon  = 0
    var task_speed = 0f
    var spray_speed = 0f
    var mission_nav_index = 0
    var spraying_mode: Byte = 0
    var spraying_pwm: Byte = 0
    var spraylink_min_pwm: Byte = 0
    var spraylink_max_pwm: Byte = 0
    var terrain_enable: Byte = 0
    var mission_break_flag: Byte = 0
    var abpoint_break_flag: Byte = 0
    var mission_break_flag_last = 0
    var task_status: Byte = 0
    var u_enable: Byte = 0
    var fc_type = 0
    var fc_version = 0
    var last_task_status = 0
    var last_ab_a_flag = 0
    var last_ab_b_flag = 0
    var last_ab_b_flag2 = 0
    var last_a_lat = 0
    var last_a_lng = 0
    var last_a_angle = 0f
    var last_b_lat = 0
    var last_b_lng = 0
    var last_b_angle = 0f
    var last_ab_direction = 0

    var a_angle = 0.0f
    var b_angle = 0.0f

    var main_last_status = 0
    var isFlying = false
    var isArmed = false
    var isRequest = false

    /**
     * Both are written together by copyData: line_distance as tenths in a Byte, line_distance_m as
     * the unrounded quotient.
     */
    var line_distance: Byte = 0
    var line_distance_m: Double = 0.0

    var mission_break_loc_alt = 0.0f

    var pumpType: Byte = 0 // 泵的种类


    /**
     * Overwrites every mirrored field on each call, so the object always reflects the latest
     * message passed in.
     */
    fun copyData(taskData: msg_task_status_t) {
        abpoint_a_flag = taskData.abpoint_a_flag
        abpoint_b_flag = taskData.abpoint_b_flag
        abpoint_a_lat = taskData.abpoint_a_lat
        abpoint_a_lon = taskData.abpoint_a_lon
        abpoint_b_lat = taskData.abpoint_b_lat
        abpoint_b_lon = taskData.abpoint_b_lon
        mission_id = taskData.mission_id
        spraying_unit = taskData.spraying_unit
        terrain_alt = taskData.terrain_alt
        mission_break_lat = taskData.mission_break_lat
        mission_break_lon = taskData.mission_break_lon
        abpoint_break_lat = taskData.abpoint_break_lat
        abpoint_break_lon = taskData.abpoint_break_lon
        task_speed = taskData.task_speed
        mission_nav_index = taskData.mission_nav_index.toInt()
        spraying_mode = taskData.spraying_mode
        spraying_pwm = taskData.spraying_pwm
        spraylink_min_pwm = taskData.spraylink_min_pwm
        spraylink_max_pwm = taskData.spraylink_max_pwm
        terrain_enable = taskData.terrain_enable
        mission_break_flag = taskData.mission_break_flag
        abpoint_break_flag = taskData.abpoint_break_flag
        task_status = taskData.task_status
        u_enable = taskData.u_enable
        fc_type = taskData.fc_type
        fc_version = taskData.fc_version

        // Zero versions are not forwarded, and a TaskData whose fcid differs from Global.fcid
        // never changes the shared version.
        if (fc_version != 0) {
            if (Global.fcid == fcid) {
                APiData.getInstance().setFc_version(fc_version)
            }
        }
        abpoint_direction = taskData.abpoint_direction
        // The raw distance is divided by 100; e.g. raw 1234 gives 12.34.
        val decimalValue = taskData.line_distance.toDouble().div(100)
        // Rounded half-up to one decimal and scaled by 10, so 12.34 becomes 12.3 and then 123; the
        // Int-to-Byte step keeps only the low 8 bits, so products above 127 wrap to negative.
        val roundedValue = BigDecimal(decimalValue).setScale(1,RoundingMode.HALF_UP).toDouble()
        line_distance = (roundedValue * 10).toInt().toByte()
        // Keeps the full-precision quotient, unaffected by the byte narrowing.
        line_distance_m = decimalValue

    }

    /**
     * Includes only fcid and the four spray settings; other fields do not appear in the string.
     */
    override fun toString(): String {
        return "TaskData(fcid=$fcid,spraying_mode=$spraying_mode, spraying_pwm=$spraying_pwm, spraylink_min_pwm=$spraylink_min_pwm, spraylink_max_pwm=$spraylink_max_pwm)"
    }


}
