/*
 * Holds two integer control modes: ground station and route switching.
 */
package com.calmevel.android.k3a.mode.bean

class GroundType {

    //用来记录地面站操控方式
    var ground_type = 0

    //用来记录航线切换途中的操控方式
    var route_type = 0

}
