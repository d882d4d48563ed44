/*
 * Holds a nullable List of nullable BarrierPoint as a TypeToken, for Gson.
 */
package com.calmevel.android.k3a.utils

import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.map.geotransport.BarrierPoint

class InitGroundBarrierPointListType:TypeToken<List<BarrierPoint?>?>()
