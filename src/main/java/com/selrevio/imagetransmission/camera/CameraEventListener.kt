/*
 * Gives an empty default body to each CameraListener callback declared here, so an implementing
 * class overrides only the events it cares about and silently ignores the rest. The callbacks
 * cover thermal readings, work mode, tripod, zoom, location, stabilization and recording. None of
 * the defaults stores or forwards anything.
 */
package com.selrevio.imagetransmission.camera

import month.CameraListener
import month.CameraWorkMode
import month.ThermalPoint
import month.ThermalRectTempInfo
import month.TripodConfig

/**
 * Extends CameraListener. SYSDKCameraManager.getSecondaryListener returns this type, and
 * updateClient binds it to stream 2 of the client.
 */
interface CameraEventListener : CameraListener {

    override fun setPseudoColor(color: Int) {
    }

    override fun setFilterRed(filterRed: Boolean) {
    }

    override fun setTrackMode(mode: Int) {
    }

    override fun appendLog(logs: String) {
    }

    override fun setThermalTempInfo(thermalTempInfo: ThermalRectTempInfo) {
    }

    override fun setPointTemp(thermalTempInfo: ThermalPoint) {
    }

    override fun setMaxMinTemp(max: ThermalPoint, min: ThermalPoint) {
    }

    override fun setWorkMode(workMode: CameraWorkMode) {
    }

    override fun setTripodConfig(config: TripodConfig) {
    }

    override fun setThermalEnabled(on: Boolean) {
    }

    override fun setZoomType(type: Int) {
    }

    override fun setOn(on: Boolean) {
    }

    override fun setTempType(type: Int) {
    }

    override fun setResult(result: Int) {
    }

    override fun setRangeEnabled(enable: Boolean) {
    }

    override fun setState(state: Int) {
    }

    override fun setLocation(latitude: Float, longitude: Float) {
    }

    override fun setStabilizationEnabled(enable: Boolean) {
    }

    override fun setTargetPosition(x: Int, y: Int) {
    }

    override fun setDistance(distance: Float) {
    }

    override fun onBootRecordStatus(isStarted: Boolean) {
    }

    override fun setRecordEnabled(isEnabled: Boolean) {
    }

}
