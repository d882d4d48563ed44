package com.calmevel.android.k3a.map.geotransport;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Spherical (web) Mercator in metres at the equator. A projected unit covers cos(latitude)
 * metres of ground, so distances in metres are scaled before use in projected space.
 */
public class MercatorProjection {

    public static double longitudeToX(double longitude) {
        return MathUtils.EARTH_RADIUS * Math.toRadians(longitude);
    }

    public static double latitudeToY(double latitude) {
        double lat = MathUtils.clamp(latitude, -85.05112878, 85.05112878);
        return MathUtils.EARTH_RADIUS * MathUtils.mercator(Math.toRadians(lat));
    }

    public static double xToLongitude(double x) {
        return Math.toDegrees(x / MathUtils.EARTH_RADIUS);
    }

    public static double yToLatitude(double y) {
        return Math.toDegrees(MathUtils.inverseMercator(y / MathUtils.EARTH_RADIUS));
    }

    /**
     * Converts a ground distance in metres into projected units along the given line (or at its
     * mean latitude when the line has no length).
     */
    public static double getMercatorDistance(List<LatLong> line, double distance) {
        if (line == null || line.isEmpty()) {
            return distance;
        }
        double projected = 0;
        double ground = 0;
        double latSum = 0;
        for (int i = 0; i < line.size(); i++) {
            LatLong p = line.get(i);
            latSum += p.getLatitude();
            if (i > 0) {
                LatLong q = line.get(i - 1);
                double dx = longitudeToX(p.getLongitude()) - longitudeToX(q.getLongitude());
                double dy = latitudeToY(p.getLatitude()) - latitudeToY(q.getLatitude());
                projected += Math.sqrt(dx * dx + dy * dy);
                ground += IMapUtils.computeDistanceBetween(q, p);
            }
        }
        if (ground > 0) {
            return distance * projected / ground;
        }
        double meanLat = latSum / line.size();
        return distance / Math.cos(Math.toRadians(meanLat));
    }

    public static double getMercatorDistance(List<LatLong> line, float distance) {
        return getMercatorDistance(line, (double) distance);
    }
}
