/*
 * Gson TypeToken describing a nullable ReferencePoint for deserializing offline reference-point
 * JSON.
 */
package com.calmevel.android.k3a.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.map.geotransport.ReferencePoint

class OfflineReferencePointToken : TypeToken<ReferencePoint?>() {
}
