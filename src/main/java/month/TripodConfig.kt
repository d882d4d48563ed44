/*
 * Holds a tripod mode byte plus mutable status flags and gimbal or video settings; equals and
 * hashCode use only mode, and toString prints every field with bytes widened to Int.
 */
package month

class TripodConfig(private val mode: Byte) {
    companion object {}

    var hdrStatus = false
    var logStatus = false
    var recordStatus = false
    var linkZoom = false
    var gimbalMotionMode: Byte = 0
    var gimbalInstallDirection: Byte = 0
    var videoOutputMode: Byte = 0
    /**
     * Starts at -1, while the other byte settings start at 0.
     */
    var stitchingMode: Byte = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TripodConfig) return false
        return mode == other.mode
    }

    /**
     * Widening the byte keeps negative modes negative, so -1 hashes to -1.
     */
    override fun hashCode(): Int = mode.toInt()

    override fun toString(): String =
        "TripodConfig{" +
                "mode='" + mode.toInt() +
                ", hdrStatus='" + hdrStatus +
                ", logStatus=" + logStatus +
                ", recordStatus=" + recordStatus +
                ", gimbalMotionMode=" + gimbalMotionMode.toInt() +
                ", gimbalInstallDirection=" + gimbalInstallDirection.toInt() +
                ", videoOutputMode=" + videoOutputMode.toInt() +
                ", stitchingMode=" + stitchingMode.toInt() +
                ", linkZoom=" + linkZoom +
                "}"
}
