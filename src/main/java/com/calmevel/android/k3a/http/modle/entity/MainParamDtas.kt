/*
 * Groups thirteen Parameter objects, each built from a fixed name string with no value yet.
 */
package com.calmevel.android.k3a.http.modle.entity

import com.raltatix.services.android.lib.drone.property.Parameter

class MainParamDtas {
    /**
     * Every field is var, so callers may replace a Parameter as well as update it, and the name
     * must be kept as written, including SPRAY_MAUAL_PWM.
     */
    var sprayPumpMode = Parameter("SPRAY_PUMP_MODE") //喷洒泵类型
    var sprayManualPwm = Parameter("SPRAY_MAUAL_PWM") //经验值死区最低转速
    var sprayVolUnit = Parameter("SPRAY_VOL_UNIT") //液量流量计脉冲单位
    var spraySpdlMin = Parameter("SPRAY_SPDL_MIN") //手动最小转速
    var spraySpdlMax = Parameter("SPRAY_SPDL_MAX") //手动最高转速
    var terrainEnable = Parameter("TERRAIN_ENABLE") //地形模式
    var posconRadrAlt = Parameter("POSCON_RADR_ALT") //地形跟随到距离
    var abpointDis = Parameter("ABPOINT_DIS") //ab点的距离
    var avoidEnable = Parameter("AVOID_ENABLE") //避障状态
    var navRtkMode = Parameter("NAV_RTK_MODE") //rtk模式
    var spraySowPct = Parameter("SPRAY_SOW_PCT") //播撒转速比例大小
    var sprayLixinPct = Parameter("SPRAY_LIXIN_PCT") //喷洒离心转速的比例大小
    var autoDistance = Parameter("AUTO_DISTANCE") //自主避障模式距离
}
