/*
 * Holds one optional set of camera undistortion parameters, null until assigned, and names three
 * build flavor strings as constants.
 */
package com.selrevio.imagetransmission.config

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

class Config {
    var cameraUnDistortParameters : CameraInfo.CameraUnDistortParameters ?= null

    override fun toString(): String {
        return "Config(cameraUnDistortParameters=$cameraUnDistortParameters)"
    }

    companion object {
        const val FLAVOR_SDK = "sdk"
        const val FLAVOR_DEBUG = "debug"
        const val FLAVOR_RELEASE = "release"
    }
}
