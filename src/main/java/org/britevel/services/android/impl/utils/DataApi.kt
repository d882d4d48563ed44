/*
 * Holds app-wide values in one Kotlin object: a few mutable @JvmField vars that any caller may
 * read and overwrite at runtime, and many const vals for numeric ranges and delays, message codes,
 * key names, hex command strings, ports and stream locations. @JvmField exposes each var as a
 * plain static field, so Java code reads and writes it directly with no getter or setter. Every
 * const val is inlined into calling code at compile time, so editing a value here reaches callers
 * only after they are recompiled. The object declares no methods, and its vars are shared by every
 * reader in the process.
 */
package org.britevel.services.android.impl.utils

import kotlin.jvm.JvmField

/**
 *app添加的静态数据,使用单例全局静态变量方式记录
 */

 object DataApi {

     /**
      * Starts false; as one global, whatever code assigns it last decides what every other reader
      * sees until it is set again.
      */
     @JvmField
     var isGpsType = false


     /**
      * The default of 4f sits inside the SPACE_MIN..SPACE_MAX range of 1f to 50f below; nothing
      * here clamps assignments, so any bounds check belongs to the code that writes it.
      */
     @JvmField
    var workSpace= 4f
      // 最小工作宽度  1m
     const val SPACE_MIN = 1f
    // 最大工作宽度  50m
    const val SPACE_MAX = 50f

    /**
     * Like the other range pairs these are Float, so comparing them with Float inputs needs no
     * conversion.
     */
    const val RADAR_MIN = 1.0f
    const val RADAR_MAX = 10.0f

   //障碍 最大最小
    const val OB_MIN = 0f
    /**
     * The lower bound is 0f, so zero itself is inside this range.
     */
    const val OB_MAX = 5f

    //MAX_MU最大 最小
    const val MAX_MU_MIN = 0.2f
    const val MAX_MU_MAX = 10.0f
    const val MAX_MU_MAX_TH = 10.0f
    /**
     * MAX_MU_TH, MAX_MU_ZH and MAX_MU_SPACE are Int while the other MAX_MU values are Float, so
     * arithmetic mixing them promotes to Float.
     */
    const val MAX_MU_TH = 95
    const val MAX_MU_DIV = 10.0f
    const val MAX_MU_ZH = 98
    const val MAX_MU_SPACE = 2

    const val MAX_POINTS = 600


    //速度 最大最小
    const val SPEED_MIN = 0.2f
    /**
     * The lower bound of 0.2f is above zero, so a speed of exactly 0 falls outside this range.
     */
    const val SPEED_MAX = 20f


    //电池内阻 最大最小
    const val INR_MIN = -0.5f
    /**
     * INR_MIN is negative (-0.5f), so unlike the other pairs this range admits values below zero.
     */
    const val INR_MAX = 10f

    //iot sn 更新时间
    const val NO_SN_DELAY = (24 * 3600).toLong()
    /**
     * Unlike the day-based values around it, NORMAL_DELAY and ERROR_DELAY are written as Long
     * literals and need no toLong().
     */
    const val NORMAL_DELAY = 2000L
    /**
     * Evaluates to 2,592,000, and NO_SN_DELAY above to 86,400. The multiplication runs in Int
     * before toLong(), which works because these products stay far below Int.MAX_VALUE; a much
     * larger factor would overflow before widening.
     */
    const val WARN_DELAY = (30 * 24 * 3600).toLong()
    /**
     * WARN_START_DELAY is 604,800 and WARN_END_DELAY 691,200, so the start stays below the end and
     * their gap equals NO_SN_DELAY's 86,400.
     */
    const val WARN_START_DELAY = (7 * 24 * 3600).toLong()
    const val WARN_END_DELAY = (8 * 24 * 3600).toLong()
    const val ERROR_DELAY = 300000L

    @JvmField
    var cArea: Float = 0f

    /**
     * A var rather than a const, so the default of 57600 can be replaced at runtime and every
     * later reader sees the new value.
     */
    @JvmField
    var BAUDRATE = 57600

    /**
     * Begins with a slash, so appending it to a directory string that has no trailing slash still
     * yields one separator.
     */
    const val FILE_DIR = "/kitJson"
    const val ZOOM = 0.1f

    /**
     * Starts at 0 and is only a shared counter slot; any code may reset or change it.
     */
    @JvmField
    var parameters_count = 0

    //base
    const val PARAM_MESSAGE_BASE = "0x02"
    /**
     * These codes are Strings holding 0x-style text, not Ints, so they must be matched with string
     * equality; the Int 16 does not equal "0x10".
     */
    const val PARAM_MESSAGE_CONTROL = "0x03"
    const val PARAM_MESSAGE_SENSITIVE = "0x04"
    const val PARAM_MESSAGE_COMMON = "0x06"
    //base timeout
    const val PARAM_TIMEOUT = "0x08"
    //base write success
    const val PARAM_WRITE_SUCCESS = "0x09"

    const val PARAM_READ_SUCCESS = "0x10"
    const val PARAM_WRITE_REMOTE_SUCCESS = "0x11"
    const val PARAM_READ_REMOTE_SUCCESS = "0x12"

    const val PARAM_READ_WRITE_REMOTE_SUCCESS = "0x13"
    //import param
    const val PARAM_IMPORT_SUCCESS = "0x14"
    //export param
    const val PARAM_EXPORT_SUCCESS = "0x15"
    //export param timeout
    const val PARAM_EXPORT_TIMEOUT = "0x16"
    //installtion params
    const val PARAM_INSTALL_SET = "0x17"
    //motor params
    const val PARAM_MOTOR_SET = "0x18"
    //datum gate
    const val PARAM_GATE_SET = "0x19"

    //rtk
    const val PARAM_RTK_SET = "0x20"

    //system params config
    const val PARAM_FRAME_SET = "0x21"

    /**
     * The codes climb from 0x02 but skip 0x07 and 0x22. VISIBLE_MESSAGE ("0x01") and GONE_MESSAGE
     * ("0x05") further down use the same space, so a new code must pick a string no other constant
     * uses.
     */
    const val PARAM_SET = "0x23"

    //smart refesh
    const val PARAM_SMART_SET = "0x24"

    const val PARAM_RADAR_SET = "0x25"
    const val PARAM_RTKS_SET = "0x26"
    const val PARAM_AVOID_SET = "0x27"
    const val PARAM_KBOX_SET = "0x28"
    const val PARAM_DOT_SET = "0x29"
    const val PARAM_MANAGER_SET = "0x30"
    const val PARAM_SEED_SET = "0x31"


    //数据传出
    const val MULTI_M1 = "66656E6779696E676469616E7A693AAD025701C1"
    /**
     * The MULTI_*, REMOTE_*, FLASH_* and CMD_* values are stored as hexadecimal text, not byte
     * arrays; being const, each caller receives the literal string inlined.
     */
    const val MULTI_M2 = "66656E6779696E676469616E7A693AAD025702C2"
    const val MULTI_M3 = "66656E6779696E676469616E7A693AAD025703C3"
    const val MULTI_M4 = "66656E6779696E676469616E7A693AAD025704C4"
    const val MULTI_CLEAR = "66656E6779696E676469616E7A693AAD025701C1"

    //数据接入
    const val MULTI_C1 = "66656E6779696E676469616E7A693AAC055703000000C5"
    const val MULTI_C2 = "66656E6779696E676469616E7A693AAC055700030000C5"
    const val MULTI_C3 = "66656E6779696E676469616E7A693AAC055700000300C5"
    const val MULTI_C4 = "66656E6779696E676469616E7A693AAC055700000003C5"


    //遥控器类型
    const val REMOTE_AMERICAN_JIYI="AA559908000001A1"
    const val REMOTE_JAPAN_JIYI="AA559908000000A0"
    const val REMOTE_SBUS_SIYI="5566010100000045006079"
    const val REMOTE_SBUS2_SIYI="5566010100000045014169"
    const val REMOTE_SN_SIYI="556601010000004001b496"
    const val REMOTE_JAPAN_SIYI="5566000400000017000b00007AF4"
    const val REMOTE_AMERICAN_SIYI="5566000400000017000b01004bc7"
    const val REMOTE_JAPAN_REVERSE_SIYI= "5566000400000017000b02001892"
    const val REMOTE_AMERICAN_REVERSE_SIYI= "5566000400000017000b02001892"
    const val REMOTE_JAPAN_M12= "66656E6779696E676469616E7A693AA902000192"
    const val REMOTE_AMERICAN_M12="66656E6779696E676469616E7A693AA902010092"
    const val REMOTE_JAPAN_REVERSE_M12= "66656E6779696E676469616E7A693AA902010193"
    const val REMOTE_AMERICAN_REVERSE_M12= "66656E6779696E676469616E7A693AA902000093"


    //SIYI 闪光灯打开关闭命令
    const val FLASH_OPEN_SIYI="55660102000000220124101E"
    const val FLASH_CLOSE_SIYI="55660102000000220024212D"

    const val RSSI_DATA = "FE0910FFBE0000"


    //常用的一些命令

    const val CMD_1 = "B562068A310000010000040075100104007610000700912001CA00912000C000912000C500912000AC00912000B100912000BB009120011D99"

    /**
     * CMD_1 through CMD_7 are known only by number, so only the exact hex text defines them;
     * changing one character changes what every referencing caller gets.
     */
    const val CMD_2 = "B562068A3B00000700000400731001040074100004007610000700912001CA00912000C000912000C500912000AC00912000B100912000BB0091200104007510003C05"

    const val CMD_3 = "B562068A5F0000010000BF0291200A600391200365039120036F03912003050391200A0100032001100003407800000011000340204E00000400761001070091200ACA00912000C000912000C500912000AC00912000B100912000BB0091200A0400751000A73C"

    const val CMD_4 = "66656E6779696E676469616E7A693AB4025201DD"

    const val CMD_5 = "66656E6779696E676469616E7A693AA60203009F"

    const val CMD_6 = "66656E6779696E676469616E7A693AA60200009C"

    const val CMD_7 = "66656E6779696E676469616E7A693AB607525353494F4646DD"

    /**
     * Unlike the upper-case keys, the rent and region keys (fac rent, re rent, region enable,
     * region rent, bt rent, fc rent) are lower-case phrases with spaces; each string differs from
     * the others, so lookups keyed on them do not collide.
     */
    const val FAC_RENT="fac rent"

    /**
     * From here most key constants hold exactly their own name as the value, so a search for the
     * string finds the constant. MAG_LEARN and AUTO_DIS are exceptions whose values differ from
     * their names.
     */
    const val FS_BATT_ENABLE="FS_BATT_ENABLE"
    const val FS_BATT_VOLTAGE="FS_BATT_VOLTAGE"
    const val FS_BATT_WARNING="FS_BATT_WARNING"
    const val BATT_FS_PERS="BATT_FS_PERS"
    const val MOT_SATU_SENST="MOT_SATU_SENST"
    const val ANGLE_MAX="ANGLE_MAX"
    const val WPNAV_LOIT_SPEED="WPNAV_LOIT_SPEED"
    const val WPNAV_RADIUS_XY="WPNAV_RADIUS_XY"
    const val WPNAV_RTL_YAW="WPNAV_RTL_YAW"
    const val GAIN_POS_XY="GAIN_POS_XY"
    const val NAV_YAW_SOURCE="NAV_YAW_SOURCE"
    const val GAIN_VEL_XY="GAIN_VEL_XY"
    const val GAIN_VEL_Z="GAIN_VEL_Z"
    const val INS_ACCEL_CUTOFF="INS_ACCEL_CUTOFF"
    const val INS_GYRO_CUTOFF="INS_GYRO_CUTOFF"
    const val GAIN_BASIC_R_PI="GAIN_BASIC_R_PI"
    const val GAIN_BASIC_R_D="GAIN_BASIC_R_D"
    const val GAIN_BASIC_P_PI="GAIN_BASIC_P_PI"
    const val GAIN_BASIC_P_D="GAIN_BASIC_P_D"
    const val GAIN_BASIC_YAW="GAIN_BASIC_YAW"
    const val GAIN_BASIC_THR="GAIN_BASIC_THR"
    const val GAIN_PERFORMANCE="GAIN_PERFORMANCE"
    const val WPNAV_OA_ENABLE="WPNAV_OA_ENABLE"
    const val ATC_GAIN_AT_YAW="ATC_GAIN_AT_YAW"

    /**
     * There is one key per channel from 6 to 12; no other channel number has a constant here.
     */
    const val CH6_OPT="CH6_OPT"
    const val CH7_OPT="CH7_OPT"
    const val CH8_OPT="CH8_OPT"
    const val CH9_OPT="CH9_OPT"
    const val CH10_OPT="CH10_OPT"
    const val CH11_OPT="CH11_OPT"
    const val CH12_OPT="CH12_OPT"

    const val   WPNAV_PUMP_TYPE = "WPNAV_PUMP_TYPE"

   const val   FWVERSION = "FWVERSION"

    /**
     * These three keys are lower-case words, unlike the upper-case keys around them.
     */
    const val REGISTER_WAY = "registerway"
    const val REGISTER_CODE = "customcode"
    const val REGISTER_USERID = "userid"
    const val INVITE_CODE = "8888"
    const val REG_ENABLE = "REG_ENABLE"

    /**
     * CONNECT_TIME is an Int while the delays above are Long; Kotlin does not widen implicitly, so
     * passing it where a Long is expected needs toLong().
     */
    const val CONNECT_TIME = 3000
    const val WPNAV_ENABLE_U = "WPNAV_ENABLE_U"
    const val FENCE_TYPE = "FENCE_TYPE"
    const val FENCE_ACTION = "FENCE_ACTION"
    const val FENCE_ALT_MAX = "FENCE_ALT_MAX"
    const val FENCE_RADIUS = "FENCE_RADIUS"
    const val CLOUD_FENCE_EN = "CLOUD_FENCE_EN"

    /**
     * As a const Boolean, every branch that tests it is fixed when the caller compiles; changing
     * it means rebuilding those callers.
     */
    const val IS_ENCRYPT = true

    const val SDK_MIN_VERSION = 19

    const val COUNTYR_CODE = "country_code"

    //注册验证码需要:
    const val SEND_CODE_PHONE = "phone"
    const val SEND_CODE_EMAIL = "email"
    const val SEND_TYPE_1 = "0001"
    const val SEND_TYPE_2 = "0002"

    //左右手模式
    const val LEFT_UI="left"
    const val RIGHT_UI="right"
    const val TOP_UI="top"


    const val    RC_MIN=900

    const val    iotPassword="YOUR_IOT_PASSWORD"
    const val    rtkPassword="YOUR_RTK_PASSWORD"

    //landfall sn secrect
    const val  rxSecret="YOUR_RX_SECRET"
    const val   PATCH_DIR="patch"

    //密码数据
    const val     PSW_LOG="YOUR_LOG_PASSWORD"

    const val     FILE_DEVICES="app_devices_pro"

    const val ARM_ALLOW="ARM_ALLOW"

    const val PAID_FUN="PAID_FUN"
     /**
      * Differs from FILE_DEVICES only by the _public segment, so the two names stay apart.
      */
     const val FILE_DEVICES_PUBLIC="app_devices_public_pro"

    const val MODEL = "msm8953 for arm64"

    const val UDP_IP = "127.0.0.1"
    /**
     * Receive (14551) and send (14552) use different ports on the same host string, so the two
     * directions do not share a port.
     */
    const val UDP_RECEIVE_PORT = 14551
    const val UDP_SEND_PORT = 14552

    /**
     * Each stream location is its own const and none is chosen here; switching the source means
     * referencing a different name.
     */
    const val VIDEO_PATH = "rtsp://192.168.0.10:8554/H264Video"
    const val VIDEO_PATH2 = "rtsp://wowzaec2demo.streamlock.net/vod/mp4:BigBuckBunny_115k.mov"
    const val VIDEO_PATH_PRO = "rtsp://192.168.144.108/stream=0"
    const val VIDEO_PATH_SIYI = "rtsp://192.168.1.64:554/0"
    const val VIDEO_PATH_SIYI_MINI = "rtsp://192.168.1.64:554/live/0"
    const val VIDEO_PATH_SIYI_MK = "rtsp://192.168.144.25:8554/main.264"
    const val VIDEO_COOL = "rtsp://192.168.144.100/h265/aac/ch01/main/av_stream"


    //视频压缩清晰度  原压缩率 /3 空间
    const val VIDEO_MAX_WIDTH = 1280
    /**
     * VIDEO_WIDTH 160f over VIDEO_HEIGHT 120f gives 1.333, a 4:3 frame, while VIDEO_MAX_WIDTH is a
     * separate Int cap of 1280.
     */
    const val VIDEO_HEIGHT = 120f
    const val VIDEO_WIDTH = 160f

    const val TIME_500 = 500

     /**
      * The D_* codes are Strings from "1" to "12" with "9" unused, except D_P3. D_P3 is an Int,
      * 0x440 = 1088, so it cannot be compared with the others by string equality.
      */
     const val    D_GPS="8"
     const val    D_RADAR="3"
     const val    D_KBOX="2"
     const val    D_AVOID="4"
     const val    D_REMOTE="5"
     const val    D_BATTERY="6"
     const val    D_APP="7"
     const val    D_RTK="1"
     const val    D_FC="10"
     const val    D_P3=0x440
      const val    D_SEED="11"
       const val   D_FLOW="12"


     const val   NOFLY_UNLOCK = "NOFLY_UNLOCK"



   const val     ABPOINT_RET_FLAG = "ABPOINT_RET_FLAG"



 const val ABPOINT_RET_LAT="ABPOINT_RET_LAT"

const val  ABPOINT_RET_LNG = "ABPOINT_RET_LNG"

/**
 * Declared inside the object, so outside code names it DataApi.ERTK_STATE. Ordinals follow
 * declaration order (rtkFixChange is 0, rtkAccountAuthFail is 4), so reordering entries changes
 * any stored ordinal or ordinal-based comparison.
 */
enum class ERTK_STATE {
    rtkFixChange,
    connSvrFail,
    connSvrSucc,
    rtkAccountAuthOK,
    rtkAccountAuthFail
}



    const val   RTK_ANTI_DEG = "RTK_ANTI_DEG"

  const val   AVOID_BEHAVIOR = "AVOID_BEHAVIOR"
  const val   AVOID_SENSITY = "AVOID_SENSITY"
  const val   AVOID_MARGIN = "AVOID_MARGIN"

  const val   AVOID_FWD_DIST = "AVOID_FWD_DIST"

  const val   AVOID_AUTO_EN = "AVOID_AUTO_EN"


    const val AVOID_ENABLE = "AVOID_ENABLE"

  const val POSCON_CROP_ALT = "POSCON_CROP_ALT"
   const val POSCON_RADR_ALT = "POSCON_RADR_ALT"
   const val POSCON_RADR_SEN = "POSCON_RADR_SEN"



     const val   OA_MARGIN_MAX = "OA_MARGIN_MAX"

     /**
      * The value is NAV_MAG_LEARN, not the constant's name, so searches for the key text must use
      * the longer form.
      */
     const val     MAG_LEARN = "NAV_MAG_LEARN"



  const val LSF_FACTOR = "LSF_FACTOR"



  const val  LSF_TYPE = "LSF_TYPE"


    const val NAV_YAW_PROTECT = "NAV_YAW_PROTECT"


    /**
     * GONE_MESSAGE and VISIBLE_MESSAGE share the 0x-style string form of the PARAM_* codes, and
     * neither value repeats one of them.
     */
    const val GONE_MESSAGE="0x05"


    const val FACTORY_ENABLE="FACTORY_ENABLE"


 const val SERIAL2_BAUD="SERIAL2_BAUD"
 const val KBOX_UPDATE_EN="KBOX_UPDATE_EN"

    const val VISIBLE_MESSAGE="0x01"


 const val NAV_RTK_MODE="NAV_RTK_MODE"


 const val GAIN_SEN_ATT="GAIN_SEN_ATT"

 const val GAIN_VEL_WP="GAIN_VEL_WP"

 const val   GAIN_VEL_WP_FWD = "GAIN_VEL_WP_FWD"

 const val GAIN_CONTROL_BRA="GAIN_CONTROL_BRA"
 const val GAIN_CONTROL_MOV="GAIN_CONTROL_MOV"
 const val GAIN_CONTROL_RP="GAIN_CONTROL_RP"
 const val GAIN_CONTROL_SCA="GAIN_CONTROL_SCA"
 const val GAIN_CONTROL_THR="GAIN_CONTROL_THR"
 const val GAIN_CONTROL_TKO="GAIN_CONTROL_TKO"
 const val GAIN_CONTROL_WP="GAIN_CONTROL_WP"
 const val GAIN_CONTROL_YAW="GAIN_CONTROL_YAW"


 const val  NAV_IMU_SOURCE="NAV_IMU_SOURCE"

   const val   LIQUID_TYPE = "LIQUID_TYPE"

   const val     WP_YAW_BEHAVIOR = "WP_YAW_BEHAVIOR"

    const val    FS_RTK_ENABLE = "FS_RTK_ENABLE"

const val    FS_LIQ_ENABLE = "FS_LIQ_ENABLE"

 const val   FS_THR_ENABLE = "FS_THR_ENABLE"

   const val   BATT_VOLT_MULT = "BATT_VOLT_MULT"

 const val   BATT_WARN_PERS = "BATT_WARN_PERS"

   const val   FLIGHT_TIME = "FLIGHT_TIME"

    const val COMPASS_CAL_TYPE = "COMPASS_CAL_TYPE"

  const val  TERRAIN_ENABLE = "TERRAIN_ENABLE"

 const val   OA_RETURN_DIST = "OA_RETURN_DIST"

  const val   RE_RENT = "re rent"

 const val   OA_LOOKAHEAD = "OA_LOOKAHEAD"


  const val   RTL_ALT = "RTL_ALT"

const val   SPRAY_PUMP_MODE = "SPRAY_PUMP_MODE"

 const val   SPRAY_VOL_UNIT = "SPRAY_VOL_UNIT"

    const val  REGION_ENABLE = "region enable"

   const val MISSION_END_ACT = "MISSION_END_ACT"

 const val   MIS_NAV_INDEX = "MIS_NAV_INDEX"

 const val   MIS_POINT_LAT = "MIS_POINT_LAT"

  const val   MIS_POINT_LNG = "MIS_POINT_LNG"

 const val   MIS_POINT_FLAG = "MIS_POINT_FLAG"

  const val   NO_FLY_ACTION = "NO_FLY_ACTION"

    const val RC_BAT_CTL = "RC_BAT_CTL"

    const val RC_FS_CONTINUE = "RC_FS_CONTINUE"

   const val RENT_DUE_DATE = "RENT_DUE_DATE"

   const val RENT_ENABLE = "RENT_ENABLE"

   /**
    * An Int (1001), unlike the String keys around it, so it cannot be compared with them directly.
    */
   const val SET_COUNTRY=1001

  const val  REGION_RENT = "region rent"

 const val SPRAY_SPEED_MIN = "SPRAY_SPEED_MIN"


  const val SPRAY_SPEED_MAX = "SPRAY_SPEED_MAX"

 const val   SPRAY_FVEL_MAX = "SPRAY_FVEL_MAX"

  const val   SPRAY_FVEL_MIN = "SPRAY_FVEL_MIN"


  const val   SPRAY_AUTO_PUMP = "SPRAY_AUTO_PUMP"

 const val   SPRAY_PUMP_TYPE = "SPRAY_PUMP_TYPE"

 const val   RC_TYPE = "RC_TYPE"

 const val   SPRAY_SP_MIN = "SPRAY_SP_MIN"

 const val   TRIP_RADR_ANGLE = "TRIP_RADR_ANGLE"

 const val   TRIP_RADR_POS = "TRIP_RADR_POS"

    const val  SPRAY_SPDL_MIN = "SPRAY_SPDL_MIN"

    const val  SPRAY_SPDL_MAX = "SPRAY_SPDL_MAX"

  const val   SPRAY_LIXIN_PCT = "SPRAY_LIXIN_PCT"

  const val   SPRAY_MAUAL_PWM = "SPRAY_MAUAL_PWM"

 const val   SPRAY_TKO_WT = "SPRAY_TKO_WT"

 const val   SPRAY_SOWMAX = "SPRAY_SOWMAX"

  const val   SPRAY_SOWMIN = "SPRAY_SOWMIN"

    const val  SPRAY_SOW_PCT = "SPRAY_SOW_PCT"

 const val   SPRAY_OUPUT_MAX = "SPRAY_OUPUT_MAX"

   const val  SPRAY_OUPUT_MIN = "SPRAY_OUPUT_MIN"

 const val   SPRAY_VEL_KP = "SPRAY_VEL_KP"

 const val   SPRAY_FLOWVEL_EN = "SPRAY_FLOWVEL_EN"

    const val  ABPOINT_DIS = "ABPOINT_DIS"

    /**
     * The value is AUTO_DISTANCE, longer than the constant name, while AUTO_SPEED below matches
     * its name exactly.
     */
    const val  AUTO_DIS = "AUTO_DISTANCE"

  const val   ABPOINT_SPEED = "ABPOINT_SPEED"

  const val    AUTO_SPEED = "AUTO_SPEED"

    const val BT_RENT = "bt rent"

    const val FC_RENT = "fc rent"

}
