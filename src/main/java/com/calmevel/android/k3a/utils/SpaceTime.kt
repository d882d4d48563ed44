/*
 * Pairs an inherited latitude/longitude/altitude point with a millisecond timestamp, so equality,
 * hashing, copying and text output cover both place and time. The secondary constructors delegate
 * to the four-argument one, which passes the coordinates to the parent.
 */
package com.calmevel.android.k3a.utils

import android.os.Parcel
import android.os.Parcelable

import com.raltatix.services.android.lib.coordinate.LatLongAlt

class SpaceTime : LatLongAlt {
    //============================ 类属性 ================================//
    var timeInMs: Long = 0

    constructor(latitude: Double, longitude: Double, altitude: Double,
                timeInMs: Long) : super(latitude, longitude, altitude) {
        this.timeInMs = timeInMs
    }

    constructor(space: LatLongAlt, timeInMs: Long) : this(space.latitude, space.longitude, space.altitude, timeInMs) {}
    constructor(spaceTime: SpaceTime) : this(spaceTime.latitude, spaceTime.longitude, spaceTime.altitude, spaceTime.timeInMs) {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A plain LatLongAlt is never equal to a SpaceTime here.
        if (other !is SpaceTime) return false
        if (!super.equals(other)) return false

        return timeInMs == other.timeInMs
    }

    override fun hashCode(): Int {
        var result: Int = super.hashCode()
        // Folds the time into the parent's hash, matching equals, which also compares timeInMs.
        result = 31 * result + timeInMs.hashCode()
        return result
    }

    fun set(reference: SpaceTime) {
        // Copies the coordinates through the parent first, then the time.
        super.set(reference)
        this.timeInMs = reference.timeInMs
    }

    override fun toString(): String {
        return "SpaceTime{" + super.toString() + ", time=" + this.timeInMs + '}'

    }


    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<SpaceTime> {
            override fun createFromParcel(source: Parcel): SpaceTime {
                // The parcel must hold a serialized SpaceTime at this position, or the cast throws
                // ClassCastException.
                return source.readSerializable() as SpaceTime
            }

            override fun newArray(size: Int): Array<SpaceTime?> {
                return arrayOfNulls(size)
            }
        }
    }
}
