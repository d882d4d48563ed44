/*
 * Gson TypeToken keeping List<BarrierPoint?> generics for deserializing offline barrier JSON.
 */
package com.calmevel.android.k3a.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.map.geotransport.BarrierPoint

class OfflineBarrierPointListToken : TypeToken<List<BarrierPoint?>?>() {
}
