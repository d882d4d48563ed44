/*
 * Holds gimbal and zoom version strings plus mutable states; equality and hash use only the two
 * versions.
 */
package month

class GimbalZoomInfo(
    var gimbalVersion: String,
    var zoomVersion: String
) {
    var gimbalState = 0
    var zoomState = 0

    /**
     * gimbalState and zoomState are ignored, so objects that differ only in state compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GimbalZoomInfo) {
            return false
        }

        if (gimbalVersion != other.gimbalVersion) {
            return false
        }
        if (zoomVersion != other.zoomVersion) {
            return false
        }
        return true
    }

    /**
     * Standard 31-multiplier combine, consistent with equals over both versions.
     */
    override fun hashCode(): Int {
        var result = gimbalVersion.hashCode()
        result = 31 * result + zoomVersion.hashCode()
        return result
    }

    override fun toString(): String =
        "GimbalZoomInfo(gimbalVersion=$gimbalVersion, zoomVersion=$zoomVersion)"
}
