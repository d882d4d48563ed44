/*
 * Holds main and sub work modes and prints both in toString; equality is identity-based.
 */
package month

class CameraWorkMode(private val mainWorkMode: Int, private val subWorkMode: Int){
    companion object {}

    override fun toString(): String =
        "CameraWorkMode{ mainWorkMode: " + mainWorkMode +
                ", subWorkMode: " + subWorkMode +
                "}"
}
