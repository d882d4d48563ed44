package month

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

/**
 * Extends BaseListener, so implementations must also provide its members.
 */
interface CameraListener : BaseListener {

    /**
     * Set the pseudo-color (mode)
     *
     * @param color Pseudo-color type
     */
    fun setPseudoColor(color: Int)

    /**
     * Set the thermal  enabled
     *
     * @param on true is open， false is close
     */
    fun setThermalEnabled(on: Boolean)

    /**
     * Set the zoom multiple
     */
    fun setMultiZoom(multiZoom: Float)

    /**
     * Coordinates arrive as Float, which holds about seven significant digits. Near longitude 180
     * the step between values is 2^-16 degree, about 1.7 metres, so finer positions are rounded.
     */
    fun setLocation(latitude: Float, longitude: Float)

    /**
     * Set the tracking mode
     *
     * @param mode Tracking mode
     */
    fun setTrackMode(mode: Int)

    /**
     * Set the tracking target location
     */
    fun setTargetPosition(x: Int, y: Int)

    /**
     * Set the CameraInfo
     *
     * @param cameraInfo Camera the parameters
     */
    fun setCameraInfo(cameraInfo: CameraInfo)

    /**
     * Append log text
     */
    fun appendLog(logs: String)

    /**
     * Set area temperature data
     *
     * @param thermalTempInfo Regional temperature information
     */
    fun setThermalTempInfo(thermalTempInfo: ThermalRectTempInfo)

    /**
     * Set single-point temperature data
     */
    fun setPointTemp(thermalTempInfo: ThermalPoint)

    /**
     * Set the maximum and minimum temperature data
     *
     * @param max Maximum temperature
     * @param min Minimum temperature
     */
    fun setMaxMinTemp(
        max: ThermalPoint,
        min: ThermalPoint
    )

    /**
     * Set the camera work mode
     *
     * @param workMode work mode
     */
    fun setWorkMode(workMode: CameraWorkMode)

    /**
     * Set the tripod configuration
     *
     * @param config the tripod configuration
     */
    fun setTripodConfig(config: TripodConfig)

    /**
     * Set infrared, enable the red dot screening switch
     */
    fun setFilterRed(filterRed: Boolean)

    fun setInfoType(infoType: Int)

    fun setTempType(type: Int)

    fun setDistance(distance: Float)

    fun setZoomType(type: Int)

    fun setRangeEnabled(enable: Boolean)

    fun setState(state: Int)

    fun setOn(on: Boolean)

    fun setResult(result: Int)

    fun setStabilizationEnabled(enable: Boolean)
}
