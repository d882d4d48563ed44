package com.calmevel.android.k3a.agriculture.ground.mods;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.maps.proxy.mission.MissionProxy;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes to an uploaded route as mission items (x/y WGS84 degrees, z altitude).
 */
public final class WayPointModifyUtils {

    /** MAV_FRAME_GLOBAL_RELATIVE_ALT, as MissionProxy uploads. */
    private static final byte FRAME_GLOBAL_RELATIVE_ALT = 3;

    private WayPointModifyUtils() {
    }

    /**
     * The rest of the route held by sender, resumed from the break point: the break point comes
     * first, then the waypoints after the segment it lies on. The sender then holds this route.
     *
     * @param zones    zones of a split block (map Mercator points); when the break point lies in
     *                 one, the route ends before the first later waypoint outside it
     * @param breakLat break point latitude, degrees times 1E7 (0,0: none, the whole route is kept)
     * @param breakLng break point longitude, degrees times 1E7
     * @param breakAlt altitude of the break point, used on 3D routes
     * @param navIndex index of the waypoint the drone was flying to; -1 finds the segment nearest
     *                 to the break point
     * @param command  MAV_CMD of the break point item
     * @param is3d     3D route: items carry their altitude; planar ones fly at the task altitude (0)
     * @param speed    speed to fly to the break point (param2 of its item)
     */
    public static List<msg_mission_item> insertTaskWayPoints(List<OrderedListPolygon> zones, int breakLat, int breakLng,
                                                             float breakAlt, MissionProxy sender, int navIndex,
                                                             short command, boolean is3d, int speed) {
        List<msg_mission_item> route = sender.getMissionItems();
        List<msg_mission_item> result = new ArrayList<>();
        if (route.isEmpty()) {
            return result;
        }
        if (breakLat == 0 && breakLng == 0) {
            for (msg_mission_item item : route) {
                result.add(copy(item));
            }
            renumber(result);
            sender.setMissionItems(result);
            return result;
        }
        double lat = breakLat / 1E7;
        double lng = breakLng / 1E7;
        int next;
        if (navIndex >= 1 && navIndex < route.size()) {
            next = navIndex;
        } else {
            next = nearestSegmentEnd(route, lat, lng);
        }
        msg_mission_item from = route.get(Math.max(next - 1, 0));

        msg_mission_item breakItem = new msg_mission_item();
        breakItem.command = command;
        breakItem.frame = FRAME_GLOBAL_RELATIVE_ALT;
        breakItem.autocontinue = 1;
        breakItem.param1 = 0;
        breakItem.param2 = speed;
        // The break point continues the segment it lies on, so it sprays as that segment does.
        breakItem.param3 = from.param3;
        breakItem.param4 = from.param4;
        breakItem.x = (float) lat;
        breakItem.y = (float) lng;
        breakItem.z = is3d ? breakAlt : 0f;
        result.add(breakItem);

        OrderedListPolygon zone = zoneOf(zones, lat, lng);
        for (int i = next; i < route.size(); i++) {
            msg_mission_item item = route.get(i);
            if (zone != null && !zone.containsPoint(mercator(item.x, item.y), true)) {
                break;
            }
            msg_mission_item c = copy(item);
            if (!is3d) {
                c.z = 0f;
            }
            result.add(c);
        }
        renumber(result);
        sender.setMissionItems(result);
        return result;
    }

    /**
     * Index of the end point of the route segment nearest to the point; 0 for a one-point route.
     */
    private static int nearestSegmentEnd(List<msg_mission_item> route, double lat, double lng) {
        if (route.size() < 2) {
            return 0;
        }
        // Local plane: longitude shrunk by the cosine of the latitude, enough to compare distances.
        double k = Math.cos(Math.toRadians(lat));
        int best = 1;
        double bestDist = Double.MAX_VALUE;
        for (int i = 1; i < route.size(); i++) {
            msg_mission_item a = route.get(i - 1);
            msg_mission_item b = route.get(i);
            double ax = (a.y - lng) * k;
            double ay = a.x - lat;
            double bx = (b.y - lng) * k;
            double by = b.x - lat;
            double dx = bx - ax;
            double dy = by - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double px = ax + t * dx;
            double py = ay + t * dy;
            double dist = px * px + py * py;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return best;
    }

    private static OrderedListPolygon zoneOf(List<OrderedListPolygon> zones, double lat, double lng) {
        if (zones == null) {
            return null;
        }
        Point p = mercator(lat, lng);
        for (OrderedListPolygon zone : zones) {
            if (zone.getPoints().size() >= 3 && zone.containsPoint(p, true)) {
                return zone;
            }
        }
        return null;
    }

    private static Point mercator(double lat, double lng) {
        return new BasePoint(lat, lng, 1).getMercatorPointForMap();
    }

    private static msg_mission_item copy(msg_mission_item item) {
        msg_mission_item c = new msg_mission_item();
        c.param1 = item.param1;
        c.param2 = item.param2;
        c.param3 = item.param3;
        c.param4 = item.param4;
        c.x = item.x;
        c.y = item.y;
        c.z = item.z;
        c.command = item.command;
        c.frame = item.frame;
        c.autocontinue = item.autocontinue;
        return c;
    }

    private static void renumber(List<msg_mission_item> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).seq = (short) i;
            items.get(i).current = (byte) (i == 0 ? 1 : 0);
        }
    }
}
