/*
 * Holds ArrayList<BorderPoint> as a TypeToken, so Gson can read JSON into that list.
 */
package com.calmevel.android.k3a.utils

import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.map.geotransport.BorderPoint

class SetGroundDataTBreakPointListType:TypeToken<ArrayList<BorderPoint>>()
