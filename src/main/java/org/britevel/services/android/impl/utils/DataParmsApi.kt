/*
 * Builds lists of flight-controller parameters and moves their values between the app, a connected
 * Drone and JSON. initKplusData fills the shared paramList with names chosen by firmware string
 * and fc_version. importAllParams then asks the vehicle to read that list, exportAllParams writes
 * values taken from a JSONObject for the same names, and convertMapToJson saves a name-to-value
 * map to a file. Each drone-taking method stores its drone in the drone field, and
 * convertMapToJson does nothing until that field is set. initKplusData has to run before import or
 * export, or they work on an empty or stale list; one instance is shared through the companion.
 */
package org.britevel.services.android.impl.utils

import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.android.client.utils.FileUtils
import com.raltatix.services.android.lib.drone.attribute.AttributeType
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.json.JSONObject

class DataParmsApi private constructor() {

    /**
     * Last drone passed to exportAllParams, importAllParams or initKplusData. It is null until one
     * of them runs, and initKplusData(null) sets it back to null.
     */
    var drone: Drone? = null

    /**
     * Names to read or write, rebuilt by initKplusData. importAllParams hands this same list
     * object to readParameters, not a copy; exportAllParams only reads it to pick keys out of the
     * JSON.
     */
    val paramList: MutableList<Parameter> = ArrayList()

    /**
     * Writes one JSON object to a file, with "fw" and "version" put first and then one key per
     * parameter. Keys come from Parameter.name, not from the map keys. If two parameters share a
     * name, only the last one's value is kept, and a parameter named fw or version would replace
     * those header values.
     */
    fun convertMapToJson(map: Map<String, Parameter>) {
        if (drone == null) {
            return
        }
        val fw: String
        // The firmware string comes from APiData when Global.isMulti is set, and otherwise from
        // the drone's DRONESTATUS attribute. exportAllParams and initKplusData repeat the same
        // choice.
        fw = if (Global.isMulti) {
            APiData.getInstance().firmType
        } else {
            val droneStatus: DroneStatus = drone!!.getAttribute(AttributeType.DRONESTATUS)
            droneStatus.firmwareVersion
        }
        val entries = map.entries
        val jsonObject = JSONObject()
        val version = APiData.getInstance().fc_version
        jsonObject.put("fw",fw)
        jsonObject.put("version",version)
        for ((_, value) in entries) {
            jsonObject.put(value.name, value.value)
        }
        // The whole object is serialized into one string and passed to FileUtils.writeToFile.
        FileUtils.writeToFile(jsonObject.toString())
    }

    /**
     * Writes values from jobj to the vehicle for the names in paramList, but only when the current
     * firmware string contains fw. It returns 1 after sending the write, or 0 when fw is not found
     * and nothing is sent. With Global.isMulti false, drone must be non-null because of the !!
     * below.
     */
    fun exportAllParams(drone: Drone?, jobj: JSONObject, fw: String): Int {
        this.drone = drone
        // A fresh list on each call; only names with a numeric value in jobj go in.
        val params = ArrayList<Parameter>()
        val firmType: String= if (Global.isMulti) {
            APiData.getInstance().firmType
        } else {
            val droneStatus: DroneStatus = drone!!.getAttribute(AttributeType.DRONESTATUS)
            droneStatus.firmwareVersion
        }
        // This is a substring match: firmType "K++ v2" passes with fw "K++", while fw "K3A"
        // returns 0 without touching parameters_count.
        if (firmType.contains(fw)) {
            for (item in paramList) {
                val key = item.name
                // optDouble gives NaN when the key is absent or its value can't be read as a
                // number, so those names are skipped. Example: with paramList [FRAME, SHAPE] and
                // jobj {"FRAME":1,"SHAPE":"x"}, only FRAME=1.0 is sent and parameters_count
                // becomes 1. Keys in jobj that are not in paramList, such as fw and version, are
                // ignored.
                val value = jobj.optDouble(key)
                if (!value.isNaN()) {
                    val parameter = Parameter(key)
                    parameter.value = value
                    params.add(parameter)
                }
            }
            // The count is the number of values actually sent, not paramList.size, and it is set
            // before writeParameters is called.
            DataApi.parameters_count = params.size
            val parameters = Parameters()
            parameters.parametersList = params
            VehicleApi.getApi(drone).writeParameters(parameters)
            return 1
        }
        return 0
    }

    /**
     * Asks the vehicle to read every name in paramList. If initKplusData has not filled the list,
     * it is empty and parameters_count becomes 0.
     */
    fun importAllParams(drone: Drone?){
        this.drone = drone
        val parameters = Parameters()
        // Set before readParameters, from the full list size.
        DataApi.parameters_count = paramList.size
        parameters.parametersList = paramList
        VehicleApi.getApi(drone).readParameters(parameters)
    }

    /**
     * Rebuilds paramList for the given drone. Each name is added unconditionally, under a firmware
     * test, under an fc_version threshold, or under both. The firmware tests are substring checks
     * for "K++" and "K3A", so a string containing both gets both groups.
     */
    fun initKplusData(drone: Drone?){
        this.drone = drone
        // With a null drone this returns after storing null in drone. paramList is left as it was
        // and is not cleared.
        drone?:return
        val fc_version = APiData.getInstance().fc_version
        val fw: String= if (Global.isMulti) {
            APiData.getInstance().firmType
        } else {
            val droneStatus: DroneStatus = drone.getAttribute(AttributeType.DRONESTATUS)
            droneStatus.firmwareVersion
        }
        // The list is cleared here, after the early return, so repeated calls replace its contents
        // instead of appending.
        paramList.clear()
        // These base Parameters are made up front but only added near the end, so they follow the
        // version-gated and firmware-specific names in paramList.
        val frame= Parameter(FRAME)
        val shape= Parameter(SHAPE)
        val RC_TYPE= Parameter(RC_TYPE)
        val FS_THR_ENABLE= Parameter(FS_THR_ENABLE)
        val FLTMODE1= Parameter(FLTMODE1)
        val FLTMODE2= Parameter(FLTMODE2)
        val FLTMODE3= Parameter(FLTMODE3)
        val FLTMODE4= Parameter(FLTMODE4)
        val FLTMODE5= Parameter(FLTMODE5)
        val FLTMODE6= Parameter(FLTMODE6)
        val THR_DZ= Parameter(THR_DZ)
        val RC_FS_CONTINUE= Parameter(RC_FS_CONTINUE)
        val GAIN_BASIC_R_PI= Parameter(GAIN_BASIC_R_PI)
        val GAIN_BASIC_R_D= Parameter(GAIN_BASIC_R_D)
        val GAIN_BASIC_P_PI= Parameter(GAIN_BASIC_P_PI)
        val GAIN_BASIC_P_D= Parameter(GAIN_BASIC_P_D)
        val GAIN_BASIC_YAW= Parameter(GAIN_BASIC_YAW)
        val GAIN_CONTROL_RP= Parameter(GAIN_CONTROL_RP)
        val GAIN_CONTROL_YAW= Parameter(GAIN_CONTROL_YAW)
        val GAIN_CONTROL_THR= Parameter(GAIN_CONTROL_THR)
        val GAIN_CONTROL_BRA= Parameter(GAIN_CONTROL_BRA)
        val PILOT_VELZ_UP= Parameter(PILOT_VELZ_UP)
        val PILOT_VELZ_DOWN= Parameter(PILOT_VELZ_DOWN)
        val WPNAV_LOIT_SPEED= Parameter(WPNAV_LOIT_SPEED)
        val ANGLE_MAX= Parameter(ANGLE_MAX)
        val MOT_SPIN_ARMED= Parameter(MOT_SPIN_ARMED)
        val FS_BATT_WARNING= Parameter(FS_BATT_WARNING)
        val FS_BATT_VOLTAGE= Parameter(FS_BATT_VOLTAGE)
        val FS_BATT_ENABLE= Parameter(FS_BATT_ENABLE)
        val FS_RTK_ENABLE= Parameter(FS_RTK_ENABLE)
        val RTL_ALT= Parameter(RTL_ALT)
        val LAND_SPEED= Parameter(LAND_SPEED)
        val SPRAY_PUMP_TYPE= Parameter(SPRAY_PUMP_TYPE)
        val LIQUID_TYPE= Parameter(LIQUID_TYPE)
        val FS_LIQ_ENABLE= Parameter(FS_LIQ_ENABLE)
        val ABPOINT_DIS= Parameter(ABPOINT_DIS)
        val ABPOINT_SPEED= Parameter(ABPOINT_SPEED)
        val GAIN_CONTROL_WP= Parameter(GAIN_CONTROL_WP)
        val WPNAV_ENABLE_U= Parameter(WPNAV_ENABLE_U)
        val FENCE_TYPE= Parameter(FENCE_TYPE)
        val FENCE_ALT_MAX= Parameter(FENCE_ALT_MAX)
        val FENCE_RADIUS= Parameter(FENCE_RADIUS)
        val FENCE_ACTION= Parameter(FENCE_ACTION)
        val RTK_ANTI_DEG= Parameter(RTK_ANTI_DEG)

        val CH6_OPT= Parameter(CH6_OPT)
        val CH7_OPT= Parameter(CH7_OPT)
        val CH8_OPT= Parameter(CH8_OPT)
        val CH9_OPT= Parameter(CH9_OPT)
        val CH10_OPT= Parameter(CH10_OPT)
        val CH11_OPT= Parameter(CH11_OPT)
        val CH12_OPT= Parameter(CH12_OPT)

        val GAIN_PERFORMANCE= Parameter(GAIN_PERFORMANCE)
        val GAIN_SEN_ATT= Parameter(GAIN_SEN_ATT)
        val GAIN_BASIC_THR= Parameter(GAIN_BASIC_THR)
        val GAIN_VEL_XY= Parameter(GAIN_VEL_XY)
        val GAIN_VEL_Z= Parameter(GAIN_VEL_Z)
        val GAIN_CONTROL_SCA= Parameter(GAIN_CONTROL_SCA)
        val GAIN_CONTROL_MOV= Parameter(GAIN_CONTROL_MOV)
        val REG_ENABLE= Parameter(REG_ENABLE)
        val GAIN_CONTROL_TKO= Parameter(GAIN_CONTROL_TKO)

        // Each block below compares fc_version as a plain integer with >=. Example: fc_version
        // 191000 with a K++ firmware adds, among others, the 190814 spray group, FACTORY_ENABLE,
        // NAV_YAW_SOURCE, ATC_GAIN_AT_YAW and GAIN_POS_XY. It does not add TRIP_RADR_* (200211) or
        // CLOUD_FENCE_EN (191030).
        if (fc_version >= 200211 && fw.contains("K++")){
            val tripRadrAngle = Parameter(TRIP_RADR_ANGLE)
            val tripRadrPos = Parameter(TRIP_RADR_POS)
            paramList.add(tripRadrAngle)
            paramList.add(tripRadrPos)
        }
        if (fc_version >= 190814 && fw.contains("K++")) {
            val spray_oupuit_min= Parameter(LSF_FACTOR)
            paramList.add(spray_oupuit_min)
            val lsf_oupuit_min= Parameter(SPRAY_OUPUT_MIN)
            paramList.add(lsf_oupuit_min)
            val lsf_oupuit_max= Parameter(SPRAY_OUPUT_MAX)
            paramList.add(lsf_oupuit_max)
            val spray_sp_min= Parameter(SPRAY_SP_MIN)
            paramList.add(spray_sp_min)
            val spray_fv_min= Parameter(SPRAY_FVEL_MIN)
            paramList.add(spray_fv_min)
            val spray_fv_max= Parameter(SPRAY_FVEL_MAX)
            paramList.add(spray_fv_max)
            val spray_velk_p= Parameter(SPRAY_VEL_KP)
            paramList.add(spray_velk_p)
        }
        // There is no firmware check here, so K3A and other firmware also get FACTORY_ENABLE once
        // fc_version reaches 190705. The same holds for ATC_GAIN_AT_YAW and MISSION_END_ACT below.
        if (fc_version >= 190705) {
            val factory_enable= Parameter(FACTORY_ENABLE)
            paramList.add(factory_enable)
        }
        if (fc_version >= 190527 && fw.contains("K++")) {
           val nav_yaw_src= Parameter(NAV_YAW_SOURCE)
            paramList.add(nav_yaw_src)
        }
        if (fc_version >= 190812 ) {
            val atc_gain_yaw= Parameter(ATC_GAIN_AT_YAW)
            paramList.add(atc_gain_yaw)
        }
        if (fc_version >= 190812 && fw.contains("K++")) {
            val wpnav_radius_XY= Parameter(WPNAV_RADIUS_XY)
            paramList.add(wpnav_radius_XY)
        }
        if (fc_version >= 190820 && fw.contains("K++")) {
            val nav_yaw_protect= Parameter(NAV_YAW_PROTECT)
            paramList.add(nav_yaw_protect)
        }

        // Added for every firmware and version.
        val no_fly_action= Parameter(NO_FLY_ACTION)
        paramList.add(no_fly_action)

        if (fc_version >= 191030 && fw.contains("K++")) {
            val cloud_fence_en= Parameter(CLOUD_FENCE_EN)
            paramList.add(cloud_fence_en)
        }
        if (fc_version >= 190710 && fw.contains("K++")) {
            val gain_pos_xy= Parameter(GAIN_POS_XY)
            paramList.add(gain_pos_xy)
        }
        if (fc_version >= 190809 && fw.contains("K++")) {
            val gain_vel_wp= Parameter(GAIN_VEL_WP)
            paramList.add(gain_vel_wp)
        }
        if (fc_version >= 191030 && fw.contains("K++")) {
            val gain_vel_wp_fwd= Parameter(GAIN_VEL_WP_FWD)
            paramList.add(gain_vel_wp_fwd)
        }
        if (fc_version >= 191211 && fw.contains("K++")) {
            val mot_satu_senst= Parameter(MOT_SATU_SENST)
            paramList.add(mot_satu_senst)
        }
        // These five are added for every firmware and version; AVOID_BEHAVIOR, right after them,
        // needs K++ only.
        val serial2_baud= Parameter(SERIAL2_BAUD)
        paramList.add(serial2_baud)
        val spray_maual_pwm= Parameter(SPRAY_MAUAL_PWM)
        paramList.add(spray_maual_pwm)
        val wp_yaw_behavior= Parameter(WP_YAW_BEHAVIOR)
        paramList.add(wp_yaw_behavior)
        val poscon_radr_sen= Parameter(POSCON_RADR_SEN)
        paramList.add(poscon_radr_sen)
        val avoid_enable= Parameter(AVOID_ENABLE)
        paramList.add(avoid_enable)
        if (fw.contains("K++")) {
            val avoid_behavior= Parameter(AVOID_BEHAVIOR)
            paramList.add(avoid_behavior)
        }
        if (fc_version >= 190731 && fw.contains("K++")) {
            val avoid_sensity= Parameter(AVOID_SENSITY)
            paramList.add(avoid_sensity)
        }
        if (fc_version >= 191225 && fw.contains("K++")) {
            val avoid_fwd_dist= Parameter(AVOID_FWD_DIST)
            paramList.add(avoid_fwd_dist)
        }
        if (fc_version >= 191225 && fw.contains("K++")) {
            val avoid_margin= Parameter(AVOID_MARGIN)
            paramList.add(avoid_margin)
        }
        if (fc_version >= 190705) {
            val missin_end_act= Parameter(MISSION_END_ACT)
            paramList.add(missin_end_act)
        }
        if (fc_version >= 190806 && fw.contains("K++")) {
            val nav_rtk_mode= Parameter(NAV_RTK_MODE)
            paramList.add(nav_rtk_mode)
        }
        val spray_auto_pump= Parameter(SPRAY_AUTO_PUMP)
        // && binds tighter than ||, so the test is (fc_version > 190617 and K++) or (fc_version >=
        // 190620 and K3A). Example: K++ at 190617 is skipped and at 190618 is added, while K3A at
        // 190618 is skipped.
        if (fc_version > 190617 && fw.contains("K++") || (fc_version >= 190620 && fw.contains("K3A"))) {
            paramList.add(spray_auto_pump)
        }
        // FRAME and SHAPE go in for every firmware, after the gated entries above.
        paramList.add(frame)
        paramList.add(shape)
        // Orientation, position and source entries for K++ only; K3A gets its own AHRS and compass
        // set in the next block.
        if (fw.contains("K++")) {
            val NAV_IMU_ORIENT= Parameter(NAV_IMU_ORIENT)
            val NAV_IMU_POS_X= Parameter(NAV_IMU_POS_X)
            val NAV_IMU_POS_Y= Parameter(NAV_IMU_POS_Y)
            val NAV_IMU_POS_Z= Parameter(NAV_IMU_POS_Z)
            val NAV_COMP_ORIENT= Parameter(NAV_COMP_ORIENT)
            val NAV_GPS3_POS_X= Parameter(NAV_GPS3_POS_X)
            val NAV_GPS3_POS_Y= Parameter(NAV_GPS3_POS_Y)
            val NAV_GPS3_POS_Z= Parameter(NAV_GPS3_POS_Z)
            val FS_PMU_ENABLE= Parameter(FS_PMU_ENABLE)
            val NAV_IMU_SOURCE= Parameter(NAV_IMU_SOURCE)
            paramList.add(NAV_IMU_ORIENT)
            paramList.add(NAV_IMU_POS_X)
            paramList.add(NAV_IMU_POS_Y)
            paramList.add(NAV_IMU_POS_Z)
            paramList.add(NAV_COMP_ORIENT)
            paramList.add(NAV_GPS3_POS_X)
            paramList.add(NAV_GPS3_POS_Y)
            paramList.add(NAV_GPS3_POS_Z)
            paramList.add(FS_PMU_ENABLE)
            paramList.add(NAV_IMU_SOURCE)
        }
        if (fw.contains("K3A")) {
            val AHRS_ORIENTATION= Parameter(AHRS_ORIENTATION)
            // COPASS_ORIENT holds the string "COMPASS_ORIENT", and that string is the name sent.
            val COMPASS_ORIENT= Parameter(COPASS_ORIENT)
            val AHRS_IMU_LARM_X= Parameter(AHRS_IMU_LARM_X)
            val AHRS_IMU_LARM_Y= Parameter(AHRS_IMU_LARM_Y)
            val AHRS_IMU_LARM_Z= Parameter(AHRS_IMU_LARM_Z)
            paramList.add(AHRS_ORIENTATION)
            paramList.add(COMPASS_ORIENT)
            paramList.add(AHRS_IMU_LARM_X)
            paramList.add(AHRS_IMU_LARM_Y)
            paramList.add(AHRS_IMU_LARM_Z)
        }

        // The three OA entries share the same K++ and 200205 test, each in its own block.
        if (fw.contains("K++") &&fc_version>=200205) {
            val oa_margin_max= Parameter(OA_MARGIN_MAX)
            paramList.add(oa_margin_max)
        }
        if (fw.contains("K++") &&fc_version>=200205) {
            val oa_lookahead= Parameter(OA_LOOKAHEAD)
            paramList.add(oa_lookahead)
        }
        if (fw.contains("K++") &&fc_version>=200205) {
            val oa_return_dist= Parameter(OA_RETURN_DIST)
            paramList.add(oa_return_dist)
        }
        if (fw.contains("K++") &&fc_version>=200211) {
            val lsf_type= Parameter(LSF_TYPE)
            paramList.add(lsf_type)
        }
        if (fw.contains("K++") &&fc_version>=201021) {
            val wpnav_rtl_yaw= Parameter(WPNAV_RTL_YAW)
            paramList.add(wpnav_rtl_yaw)
        }
        if (fw.contains("K++") && fc_version >= 210330) {
            val wpnav_pump_type= Parameter(WPNAV_PUMP_TYPE)
            paramList.add(wpnav_pump_type)
        }

        // The base group made at the top is added here in a fixed order for every firmware.
        paramList.add(RC_TYPE)
        paramList.add(FS_THR_ENABLE)
        paramList.add(FLTMODE1)
        paramList.add(FLTMODE2)
        paramList.add(FLTMODE3)
        paramList.add(FLTMODE4)
        paramList.add(FLTMODE5)
        paramList.add(FLTMODE6)
        paramList.add(THR_DZ)
        paramList.add(RC_FS_CONTINUE)
        paramList.add(GAIN_BASIC_R_PI)
        paramList.add(GAIN_BASIC_R_D)
        paramList.add(GAIN_BASIC_P_PI)
        paramList.add(GAIN_BASIC_P_D)
        paramList.add(GAIN_BASIC_YAW)
        paramList.add(GAIN_CONTROL_RP)
        paramList.add(GAIN_CONTROL_YAW)
        paramList.add(GAIN_CONTROL_THR)
        paramList.add(GAIN_CONTROL_BRA)
        paramList.add(PILOT_VELZ_UP)
        paramList.add(PILOT_VELZ_DOWN)
        paramList.add(WPNAV_LOIT_SPEED)
        paramList.add(ANGLE_MAX)
        paramList.add(MOT_SPIN_ARMED)
        paramList.add(FS_BATT_WARNING)
        paramList.add(FS_BATT_VOLTAGE)
        paramList.add(FS_BATT_ENABLE)
        paramList.add(FS_RTK_ENABLE)
        paramList.add(RTL_ALT)
        paramList.add(LAND_SPEED)
        paramList.add(SPRAY_PUMP_TYPE)
        paramList.add(LIQUID_TYPE)
        paramList.add(FS_LIQ_ENABLE)
        paramList.add(ABPOINT_DIS)
        paramList.add(ABPOINT_SPEED)
        paramList.add(GAIN_CONTROL_WP)
        paramList.add(WPNAV_ENABLE_U)
        paramList.add(FENCE_TYPE)
        paramList.add(FENCE_ALT_MAX)
        paramList.add(FENCE_RADIUS)
        paramList.add(FENCE_ACTION)

        // RTK_ANTI_DEG is created for all firmware above but only added for K++.
        if (fw.contains("K++")) {
            paramList.add(RTK_ANTI_DEG)
        }

        paramList.add(CH6_OPT)
        paramList.add(CH7_OPT)
        paramList.add(CH8_OPT)
        paramList.add(CH9_OPT)
        paramList.add(CH10_OPT)
        paramList.add(CH11_OPT)
        paramList.add(CH12_OPT)

        paramList.add(GAIN_PERFORMANCE)
        paramList.add(GAIN_SEN_ATT)
        paramList.add(GAIN_BASIC_THR)
        paramList.add(GAIN_VEL_XY)
        paramList.add(GAIN_VEL_Z)
        paramList.add(GAIN_CONTROL_SCA)
        paramList.add(GAIN_CONTROL_MOV)
        paramList.add(REG_ENABLE)
        paramList.add(GAIN_CONTROL_TKO)
    }

    /**
     * Name constants used to build Parameter objects; each value matches its field name except
     * COPASS_ORIENT. They are plain vals, not const, so Java reaches them through companion
     * getters.
     */
    companion object {
        val FRAME = "FRAME"
        val SHAPE = "SHAPE"
        val NAV_IMU_ORIENT = "NAV_IMU_ORIENT"
        val NAV_IMU_POS_X = "NAV_IMU_POS_X"
        val NAV_IMU_POS_Y = "NAV_IMU_POS_Y"
        val NAV_IMU_POS_Z = "NAV_IMU_POS_Z"
        val NAV_COMP_ORIENT = "NAV_COMP_ORIENT"
        val NAV_GPS3_POS_X = "NAV_GPS3_POS_X"
        val NAV_GPS3_POS_Y = "NAV_GPS3_POS_Y"
        val NAV_GPS3_POS_Z = "NAV_GPS3_POS_Z"
        val RC_TYPE = "RC_TYPE"
        val FS_THR_ENABLE = "FS_THR_ENABLE"
        val FLTMODE1 = "FLTMODE1"
        val FLTMODE2 = "FLTMODE2"
        val FLTMODE3 = "FLTMODE3"
        val FLTMODE4 = "FLTMODE4"
        val FLTMODE5 = "FLTMODE5"
        val FLTMODE6 = "FLTMODE6"
        val THR_DZ = "THR_DZ"
        val RC_FS_CONTINUE = "RC_FS_CONTINUE"
        val GAIN_BASIC_R_PI = "GAIN_BASIC_R_PI"
        val GAIN_BASIC_R_D = "GAIN_BASIC_R_D"
        val GAIN_BASIC_P_PI = "GAIN_BASIC_P_PI"
        val GAIN_BASIC_P_D = "GAIN_BASIC_P_D"
        val GAIN_BASIC_YAW = "GAIN_BASIC_YAW"
        val GAIN_CONTROL_RP = "GAIN_CONTROL_RP"//GAIN_CONTROL
        val GAIN_CONTROL_YAW = "GAIN_CONTROL_YAW"
        val GAIN_CONTROL_THR = "GAIN_CONTROL_THR"
        val GAIN_CONTROL_BRA = "GAIN_CONTROL_BRA"
        val PILOT_VELZ_UP = "PILOT_VELZ_UP"//PILOT
        val PILOT_VELZ_DOWN = "PILOT_VELZ_DOWN"
        val WPNAV_LOIT_SPEED = "WPNAV_LOIT_SPEED"//WPNAV
        val ANGLE_MAX = "ANGLE_MAX"//ANGLE
        val MOT_SPIN_ARMED = "MOT_SPIN_ARMED"
        val FS_BATT_WARNING = "FS_BATT_WARNING"
        val FS_BATT_VOLTAGE = "FS_BATT_VOLTAGE"
        val FS_BATT_ENABLE = "FS_BATT_ENABLE"
        val FS_PMU_ENABLE = "FS_PMU_ENABLE"
        val FS_RTK_ENABLE = "FS_RTK_ENABLE"
        val RTL_ALT = "RTL_ALT"
        val LAND_SPEED = "LAND_SPEED"
        val SPRAY_PUMP_TYPE = "SPRAY_PUMP_TYPE"
        val LIQUID_TYPE = "LIQUID_TYPE"
        val FS_LIQ_ENABLE = "FS_LIQ_ENABLE"
        val ABPOINT_DIS = "ABPOINT_DIS"
        val ABPOINT_SPEED = "ABPOINT_SPEED"
        val GAIN_CONTROL_WP = "GAIN_CONTROL_WP"
        val WPNAV_ENABLE_U = "WPNAV_ENABLE_U"
        val FENCE_TYPE = "FENCE_TYPE"//FENCE
        val FENCE_ALT_MAX = "FENCE_ALT_MAX"
        val FENCE_RADIUS = "FENCE_RADIUS"
        val FENCE_ACTION = "FENCE_ACTION"
        val RTK_ANTI_DEG = "RTK_ANTI_DEG"
        val CH6_OPT = "CH6_OPT"//RC
        val CH7_OPT = "CH7_OPT"
        val CH8_OPT = "CH8_OPT"
        val CH9_OPT = "CH9_OPT"
        val CH10_OPT = "CH10_OPT"
        val CH11_OPT = "CH11_OPT"
        val CH12_OPT = "CH12_OPT"
        val GAIN_PERFORMANCE = "GAIN_PERFORMANCE"
        val NAV_IMU_SOURCE = "NAV_IMU_SOURCE"
        val GAIN_SEN_ATT = "GAIN_SEN_ATT"
        val GAIN_BASIC_THR = "GAIN_BASIC_THR"
        val GAIN_VEL_XY = "GAIN_VEL_XY"
        val GAIN_VEL_Z = "GAIN_VEL_Z"
        val GAIN_CONTROL_SCA = "GAIN_CONTROL_SCA"
        val GAIN_CONTROL_MOV = "GAIN_CONTROL_MOV"
        val REG_ENABLE = "REG_ENABLE"
        val GAIN_CONTROL_TKO = "GAIN_CONTROL_TKO"
        val FACTORY_ENABLE = "FACTORY_ENABLE"
        val NAV_YAW_SOURCE = "NAV_YAW_SOURCE"
        val ATC_GAIN_AT_YAW = "ATC_GAIN_AT_YAW"
        val WPNAV_RADIUS_XY = "WPNAV_RADIUS_XY"
        val NAV_YAW_PROTECT = "NAV_YAW_PROTECT"
        val NO_FLY_ACTION = "NO_FLY_ACTION"
        val CLOUD_FENCE_EN = "CLOUD_FENCE_EN"
        val GAIN_POS_XY = "GAIN_POS_XY"

        val GAIN_VEL_WP = "GAIN_VEL_WP"
        val GAIN_VEL_WP_FWD = "GAIN_VEL_WP_FWD"
        val MOT_SATU_SENST = "MOT_SATU_SENST"
        val SERIAL2_BAUD = "SERIAL2_BAUD"
        val SPRAY_MAUAL_PWM = "SPRAY_MAUAL_PWM"
        val WP_YAW_BEHAVIOR = "WP_YAW_BEHAVIOR"
        val POSCON_RADR_SEN = "POSCON_RADR_SEN"
        val AVOID_ENABLE = "AVOID_ENABLE"
        val AVOID_BEHAVIOR = "AVOID_BEHAVIOR"
        val AVOID_SENSITY = "AVOID_SENSITY"
        val AVOID_FWD_DIST = "AVOID_FWD_DIST"
        val AVOID_MARGIN = "AVOID_MARGIN"
        val MISSION_END_ACT = "MISSION_END_ACT"
        val NAV_RTK_MODE = "NAV_RTK_MODE"
        val SPRAY_AUTO_PUMP = "SPRAY_AUTO_PUMP"

        val LSF_FACTOR = "LSF_FACTOR"
        val SPRAY_OUPUT_MIN = "SPRAY_OUPUT_MIN"
        val SPRAY_OUPUT_MAX = "SPRAY_OUPUT_MAX"
        val SPRAY_SP_MIN = "SPRAY_SP_MIN"
        val SPRAY_FVEL_MIN = "SPRAY_FVEL_MIN"
        val SPRAY_FVEL_MAX = "SPRAY_FVEL_MAX"
        val SPRAY_VEL_KP = "SPRAY_VEL_KP"

        val AHRS_ORIENTATION = "AHRS_ORIENTATION"
        val COPASS_ORIENT = "COMPASS_ORIENT"
        val AHRS_IMU_LARM_X = "AHRS_IMU_LARM_X"
        val AHRS_IMU_LARM_Y = "AHRS_IMU_LARM_Y"
        val AHRS_IMU_LARM_Z = "AHRS_IMU_LARM_Z"

        val OA_MARGIN_MAX = "OA_MARGIN_MAX"
        val OA_LOOKAHEAD = "OA_LOOKAHEAD"
        val OA_RETURN_DIST = "OA_RETURN_DIST"

        val LSF_TYPE = "LSF_TYPE"
        val TRIP_RADR_ANGLE = "TRIP_RADR_ANGLE"
        val TRIP_RADR_POS = "TRIP_RADR_POS"
        val WPNAV_RTL_YAW = "WPNAV_RTL_YAW"
        val WPNAV_PUMP_TYPE = "WPNAV_PUMP_TYPE"

        /**
         * Renames the generated getter so it does not clash on the JVM with getMInstance below,
         * which would otherwise have the same name and signature.
         */
        @get:JvmName("lazyInstance")
        val mInstance: DataParmsApi by lazy(LazyThreadSafetyMode.NONE) {
            // Created on the first read of mInstance; LazyThreadSafetyMode.NONE adds no locking
            // around that creation.
            DataParmsApi()
        }

        /**
         * Java-facing accessor that returns the same lazily created instance as mInstance.
         */
        fun getMInstance(): DataParmsApi = mInstance
    }

}
