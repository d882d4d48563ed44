/*
 * Holds one temperature reading at a position; equals and hashCode use only id.
 */
package month

/**
 * Single-point temperature information
 */
class ThermalPoint(private val id: Int){
    //温度点x坐标
    var pointX = 0
    //温度点y坐标
    var pointY = 0
    //温度值
    var pointTemp = 0f

    /**
     * Coordinates and temperature are ignored, so two points with the same id compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThermalPoint) return false
        return id == other.id
    }

    override fun hashCode(): Int = id

    override fun toString(): String =
        "pointX: " + pointX + ", pointY: " + pointY + ", pointTemp: " + pointTemp
}
