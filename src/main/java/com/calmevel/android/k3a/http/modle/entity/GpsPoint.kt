/*
 * Mutable named point with four Double values, all starting at zero.
 */
package com.calmevel.android.k3a.http.modle.entity

class GpsPoint {
    var name: String? = null
    var lat: Double = 0.toDouble()
    var lon: Double = 0.toDouble()
    var alt: Double = 0.toDouble()
    var alt2: Double = 0.toDouble()

    /**
     * alt2 is left out of this text, so two points differing only in alt2 print the same.
     */
    override fun toString(): String {
        return "GpsPoint(name=$name, lat=$lat, lon=$lon, alt=$alt)"
    }
}
