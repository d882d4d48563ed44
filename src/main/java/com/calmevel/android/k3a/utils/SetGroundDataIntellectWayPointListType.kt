/*
 * Holds ArrayList<WayPoint> as a TypeToken, so Gson can read JSON into that generic list.
 */
package com.calmevel.android.k3a.utils

import com.google.gson.reflect.TypeToken
import com.calmevel.android.k3a.map.geotransport.WayPoint

class SetGroundDataIntellectWayPointListType:TypeToken<ArrayList<WayPoint>>()
