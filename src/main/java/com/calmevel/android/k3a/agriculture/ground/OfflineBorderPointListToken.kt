/*
 * Gson TypeToken keeping List<BorderPoint> generics for deserializing offline border JSON.
 */
package com.calmevel.android.k3a.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.map.geotransport.BorderPoint

class OfflineBorderPointListToken : TypeToken<List<BorderPoint>>() {
}
