package com.calmevel.android.k3a.maps.fragments

import androidx.core.content.ContextCompat
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.map.HelpPolyline
import com.calmevel.android.k3a.map.RoutePolyline
import com.calmevel.android.k3a.maps.DroneMap
import com.calmevel.android.k3a.maps.PolylineInfo
import com.raltatix.services.android.lib.coordinate.LatLong
import java.util.concurrent.ConcurrentHashMap

/**
 * The routes sent to the drones, by flight controller id, as map points. Segment i runs from point
 * i to point i + 1; a sprayed segment is drawn as a solid route line, a segment flown with the pump
 * off as a dotted one.
 */
class MultiDronePolygonLine(private val droneMap: DroneMap) {

    private class Route {
        val points = ArrayList<LatLong>()
        /** Pump state of each point, for the segment that starts there. */
        val sprayed = ArrayList<Boolean>()
        val lines = ArrayList<PolylineInfo>()
    }

    private val routes = ConcurrentHashMap<String, Route>()

    /** Replaces the route of one drone and draws it. */
    fun setPoints(fcid: String, points: List<LatLong>, sprayed: List<Boolean>) {
        val route = routes.getOrPut(fcid) { Route() }
        route.points.clear()
        route.points.addAll(points)
        route.sprayed.clear()
        route.sprayed.addAll(sprayed)
        draw(route)
    }

    /** The points of the route of one drone; empty when it has none. */
    fun getCurrentPoints(fcid: String): List<LatLong> {
        val route = routes[fcid] ?: return ArrayList()
        return ArrayList(route.points)
    }

    /** Removes count points from index from on and draws what is left. */
    fun deletePointsByIndex(fcid: String, from: Int, count: Int) {
        val route = routes[fcid] ?: return
        val start = from.coerceIn(0, route.points.size)
        val end = (from + count).coerceIn(start, route.points.size)
        route.points.subList(start, end).clear()
        route.sprayed.subList(start, end).clear()
        draw(route)
        if (route.points.isEmpty()) {
            routes.remove(fcid)
        }
    }

    /** Removes the routes of all drones from the map. */
    fun clear() {
        for (route in routes.values) {
            removeLines(route)
        }
        routes.clear()
    }

    private fun removeLines(route: Route) {
        for (line in route.lines) {
            line.removeProxy()
        }
        route.lines.clear()
    }

    private fun draw(route: Route) {
        removeLines(route)
        val color = ContextCompat.getColor(BaseApp.getInstance(), R.color.color_points_line)
        var start = 0
        while (start < route.points.size - 1) {
            val spray = route.sprayed[start]
            var end = start + 1
            while (end < route.points.size - 1 && route.sprayed[end] == spray) {
                end++
            }
            val runPoints: List<LatLong> = ArrayList(route.points.subList(start, end + 1))
            val line: PolylineInfo = if (spray) {
                RoutePolyline().apply {
                    setColor(color)
                    setPoints(runPoints)
                }
            } else {
                HelpPolyline().apply {
                    setColor(color)
                    setPoints(runPoints)
                }
            }
            route.lines.add(line)
            droneMap.addPolyline(line)
            start = end
        }
    }
}
