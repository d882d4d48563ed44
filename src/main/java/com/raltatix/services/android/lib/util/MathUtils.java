package com.raltatix.services.android.lib.util;

import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;

/**
 * Distances between coordinates, in metres.
 */
public class MathUtils {

    /**
     * Radius of the earth in metres (WGS84 equatorial).
     */
    public static final double RADIUS_OF_EARTH = 6378137.0;

    /**
     * Great-circle (haversine) distance between two points on the ground.
     */
    public static double getDistance2D(LatLong from, LatLong to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * RADIUS_OF_EARTH * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /**
     * Straight-line distance: the ground distance combined with the altitude difference.
     */
    public static double getDistance3D(LatLongAlt from, LatLongAlt to) {
        double distance2D = getDistance2D(from, to);
        double deltaAlt = to.getAltitude() - from.getAltitude();
        return Math.sqrt(distance2D * distance2D + deltaAlt * deltaAlt);
    }
}
