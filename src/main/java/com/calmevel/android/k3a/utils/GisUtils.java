/*
 * Computes the 0–360 direction between two points held as GLatLng values, using the same
 * north/east offset calculation and quadrant rules as GisUtil.
 */
package com.calmevel.android.k3a.utils;

public class GisUtils {
    /**
     * Returns the angle in degrees between two coordinates.
     */
    public static double getAngle(GLatLng x1, GLatLng x2) {
        // Both offsets use x1's radius and scale, so the angle is measured in the local frame of
        // the first point.
        double result = Math.atan(Math.abs((x2.latRad - x1.latRad) * x1.radiusAtLat / ((x2.lngRad - x1.lngRad) * x1.xScale)))
                * 180 / Math.PI;
        double lati = x2.lat - x1.lat;
        double longi = x2.lng - x1.lng;

        // Quadrant adjustment: north-west maps to 180 minus the base angle, south-west adds 180,
        // and south-east maps to 360 minus it.
        if (lati > 0 && longi <= 0) {
            result = 90 - result + 90;
        } else if (lati <= 0 && longi < 0) {
            result += 180;
        } else if (lati < 0 && longi >= 0) {
            result = 270 + (90 - result);
        }

        return result;
    }

    public static class GLatLng {
        double lat;
        double lng;

        double latRad;
        double lngRad;
        double radiusAtLat;
        double xScale;

        double latDegrees;
        double latMinutes;
        double latSeconds;

        double lngDegrees;
        double lngMinutes;
        double lngSeconds;

        /**
         * The constructor splits each coordinate into truncated degrees, minutes and seconds, and
         * stores radians plus a latitude-dependent radius and east–west scale.
         */
        public GLatLng(double lat, double lng) {
            latDegrees = (int) lat;
            latMinutes = (int) ((lat - latDegrees) * 60);
            latSeconds = (lat - latDegrees - latMinutes / 60.0) * 3600;

            lngDegrees = (int) lng;
            lngMinutes = (int) ((lng - lngDegrees) * 60);
            lngSeconds = (lng - lngDegrees - lngMinutes / 60.0) * 3600;

            this.lat = lat;
            this.lng = lng;

            latRad = lat * Math.PI / 180.0;
            lngRad = lng * Math.PI / 180.0;

            radiusAtLat = (6356725.0 + 21412.0 * (90 - lat) / 90.0);
            xScale = radiusAtLat * Math.cos(latRad);
        }
    }
}
