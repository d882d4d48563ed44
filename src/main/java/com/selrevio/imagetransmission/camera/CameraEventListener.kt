package com.selrevio.imagetransmission.camera

import month.CameraListener
import month.CameraWorkMode
import month.ThermalPoint
import month.ThermalRectTempInfo
import month.TripodConfig

/**
 * Gives every CameraListener callback an empty body, so an implementer overrides only the events
 * it needs. All other events are ignored without error. An instance returned from
 * getSecondaryListener is registered with the client under index 2.
 */
interface CameraEventListener : CameraListener {

    override fun setPseudoColor(colorType: Int) {
    }

    override fun setFilterRed(isEnable: Boolean) {
    }

    override fun setTrackMode(volume: Int) {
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

    override fun setThermalEnabled(isEnable: Boolean) {
    }

    override fun setZoomType(scaleType: Int) {
    }

    override fun setOn(isOn: Boolean) {
    }

    override fun setTempType(tempType: Int) {
    }

    override fun setResult(resultType: Int) {
    }

    override fun setRangeEnabled(isEnable: Boolean) {
    }

    override fun setState(state: Int) {
    }

    override fun setLocation(modeType: Float, azimuth: Float) {
    }

    override fun setStabilizationEnabled(isEnable: Boolean) {
    }

    override fun setTargetPosition(indexH: Int, indexV: Int) {
    }

    override fun setDistance(keyAreaHope: Float) {
    }

    override fun onBootRecordStatus(isEnableVoice: Boolean) {
    }

    override fun setRecordEnabled(isRecord: Boolean) {
    }

}
