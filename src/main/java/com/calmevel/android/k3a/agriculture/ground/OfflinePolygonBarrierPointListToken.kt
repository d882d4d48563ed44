/*
 * Gson TypeToken keeping List<PolygonBarrierPoint?> generics for deserializing offline
 * polygon-barrier JSON.
 */
package com.calmevel.android.k3a.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint

class OfflinePolygonBarrierPointListToken : TypeToken<List<PolygonBarrierPoint?>?>() {
}
