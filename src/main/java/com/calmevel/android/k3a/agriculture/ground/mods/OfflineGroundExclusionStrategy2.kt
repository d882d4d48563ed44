/*
 * A Gson exclusion rule that drops the atg, timeInMs and isPump fields when the first border
 * point's type is not 1, and otherwise skips nothing.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.calmevel.android.k3a.map.geotransport.BorderPoint

class OfflineGroundExclusionStrategy2(private val points: MutableList<BorderPoint>?)
    : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        // points must not be null. An empty list skips nothing. For example, a first point of type
        // 2 drops those three fields.
        return if (points!!.size > 0 && points[0].type != 1) f.name == "atg" ||
                f.name == "timeInMs" || f.name == "isPump" else false
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
