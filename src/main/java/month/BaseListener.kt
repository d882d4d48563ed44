package month

/**
 * Record state callbacks shared by every camera listener.
 */
interface BaseListener {

    /**
     * Result of a start (type 1) or stop (type 0) record command.
     */
    fun onRecordResult(type: Int, succeed: Boolean)

    /**
     * Record status reported by the camera named by cameraUrl.
     */
    fun onRecordStatus(cameraUrl: String, status: Int)

    /**
     * Whether the camera starts recording on boot.
     */
    fun onBootRecordStatus(isStarted: Boolean)

    fun setRecordEnabled(isEnabled: Boolean)
}
