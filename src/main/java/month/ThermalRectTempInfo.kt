/*
 * Holds a region's start and end coordinates with its maximum and minimum temperatures and their
 * positions; equals and hashCode depend only on id, so the mutable fields can change without
 * affecting hash-based collections.
 */
package month

/**
 * Area temperature information
 */
class ThermalRectTempInfo(private val id: Int){
    var startX = 0
    var startY = 0
    var endX = 0
    var endY = 0
    var maxTemp = 0f
    var maxTempX = 0
    var maxTempY = 0
    var minTemp = 0f
    var minTempX = 0
    var minTempY = 0

    /**
     * Two instances with the same id are equal even if their readings differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThermalRectTempInfo) return false
        return id == other.id
    }

    override fun hashCode(): Int = id

    override fun toString(): String =
        "ThermalRectTempInfo{" +
                "startX: " + startX +
                ", startY: " + startY +
                ", endX: " + endX +
                ", endY: " + endY +
                ",maxTemp: " + maxTemp +
                ", maxTempX: " + maxTempX +
                ", maxTempY: " + maxTempY +
                ",minTemp: " + minTemp +
                ", minTempX: " + minTempX +
                ", minTempY: " + minTempY +
                "}"
}
