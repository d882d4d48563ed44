/*
 * Spherical geometry on LatLong points, scaled by MathUtils.EARTH_RADIUS. Distance uses the
 * haversine of the latitude and longitude differences, and area sums a signed triangle per polygon
 * edge. The destination point applies the forward bearing formula, and the center is the midpoint
 * of the bounding box. All methods are static and keep no state.
 */
package com.calmevel.android.k3a.map.geotransport;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Geodesy on the sphere for WGS-84 points: distances in metres, areas in square metres.
 */
public class IMapUtils {

    /** Great-circle (haversine) distance in metres. */
    public static double computeDistanceBetween(LatLong from, LatLong to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double hav = MathUtils.havDistance(lat1, lat2, dLng);
        return MathUtils.arcHav(hav) * MathUtils.EARTH_RADIUS;
    }

    public static double calculateLineDistance(LatLong from, LatLong to) {
        return computeDistanceBetween(from, to);
    }

    /**
     * Area of the polygon (closed implicitly) on the sphere, by the spherical-excess sum over
     * its edges. Fewer than three points give 0.
     */
    public static double computeArea(List<LatLong> path) {
        if (path == null || path.size() < 3) {
            return 0;
        }
        double total = 0;
        // Starting from the last point makes the first pass handle the closing edge from last to
        // first.
        LatLong prev = path.get(path.size() - 1);
        // Tan of half the colatitude: at the equator this is tan(π/4) = 1, and at the north pole
        // it is 0.
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.getLatitude())) / 2);
        double prevLng = Math.toRadians(prev.getLongitude());
        for (LatLong point : path) {
            double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.getLatitude())) / 2);
            double lng = Math.toRadians(point.getLongitude());
            total += polarTriangleArea(tanLat, lng, prevTanLat, prevLng);
            prevTanLat = tanLat;
            prevLng = lng;
        }
        // abs gives the same result for clockwise and counter-clockwise order.
        return Math.abs(total * MathUtils.EARTH_RADIUS * MathUtils.EARTH_RADIUS);
    }

    private static double polarTriangleArea(double tan1, double lng1, double tan2, double lng2) {
        double deltaLng = lng1 - lng2;
        double t = tan1 * tan2;
        // Signed area on the unit sphere of the triangle formed by the pole and the two points.
        // Example: two equator points (t = 1) 90° apart give 2·atan2(1, 1) = π/2, one eighth of
        // the sphere.
        return 2 * Math.atan2(t * Math.sin(deltaLng), 1 + t * Math.cos(deltaLng));
    }

    public static double computeCircleArea(double radius) {
        // Flat-plane formula; a radius of 10 gives about 314.16 in the square of the radius unit.
        return Math.PI * radius * radius;
    }

    /**
     * The point reached from start after distance metres on the given bearing (degrees clockwise
     * from north).
     */
    public static LatLong convertDistanceToLogLat(LatLong start, double distance, double bearing) {
        double dist = distance / MathUtils.EARTH_RADIUS;
        double brng = Math.toRadians(bearing);
        double lat1 = Math.toRadians(start.getLatitude());
        double lng1 = Math.toRadians(start.getLongitude());
        // With distance 0, dist is 0 and lat2 = asin(sin lat1) = lat1, and the atan2 below adds 0,
        // so the start point comes back.
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(dist) + Math.cos(lat1) * Math.sin(dist) * Math.cos(brng));
        double lng2 = lng1 + Math.atan2(Math.sin(brng) * Math.sin(dist) * Math.cos(lat1),
                Math.cos(dist) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLong(Math.toDegrees(lat2), MathUtils.wrap(Math.toDegrees(lng2), -180, 180));
    }

    /** Centroid of the points' bounding box; null for an empty list. */
    public static LatLong calPolygonCenterPoint(List<LatLong> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        // -Double.MAX_VALUE, not Double.MIN_VALUE (which is positive), so the first point sets
        // every bound.
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (LatLong p : points) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLng = Math.min(minLng, p.getLongitude());
            maxLng = Math.max(maxLng, p.getLongitude());
        }
        // Example: (0,0), (2,4) and (1,1) give the box 0–2 by 0–4 and the point (1,2).
        return new LatLong((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    }
}
