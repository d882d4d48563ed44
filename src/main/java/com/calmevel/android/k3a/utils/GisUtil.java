/*
 * Computes the direction between two coordinates and the great-circle distance between them.
 * DLatLng precomputes the radians and local scale values that getAngle reads.
 */
package com.calmevel.android.k3a.utils;

public class GisUtil {

    /**
     * Returns the angle in degrees between two coordinates.
     */
    public static double getAngle(DLatLng x1, DLatLng x2) {
        // North offset is the latitude difference times radiusAtLat, and east offset is the
        // longitude difference times xScale. atan of their absolute ratio gives 0–90 degrees, and
        // identical points give 0/0 and so NaN.
        double result = Math.atan(Math.abs((x2.latRad - x1.latRad) * x1.radiusAtLat / ((x2.lngRad - x1.lngRad) * x1.xScale)))
                * 180 / Math.PI;
        double lati = x2.lat - x1.lat;
        double longi = x2.lng - x1.lng;

        // The quadrant signs turn the 0–90 value into a counter-clockwise angle from east in
        // 0–360. East gives 0, north 90 (the infinite ratio makes atan return 90), west 180 and
        // south 270.
        if (lati > 0 && longi <= 0) {
            result = 90 - result + 90;
        } else if (lati <= 0 && longi < 0) {
            result += 180;
        } else if (lati < 0 && longi >= 0) {
            result = 270 + (90 - result);
        }

        return result;
    }

    /**
     * Great-circle distance between two coordinates.
     *
     * @param startLat - Start Latitude
     * @param startLng - Start Longitude
     * @param endLat   - End Latitude
     * @param endLng   - End Longitude
     * @return the distance in meters
     */
    public static double getDistance(double startLat, double startLng, double endLat, double endLng) {

        // Haversine formula with the radius in kilometres, so the intermediate distance is in km.
        double eRadius = 6378.137; // Earth's radius in KM.
        double radianLat1 = toRadians(startLat);// convert degree to radian
        double radianLat2 = toRadians(endLat);
        double radianLng1 = toRadians(startLng);
        double radianLng2 = toRadians(endLng);
        double radianlatDiff = radianLat1 - radianLat2;
        double radianlngDiff = radianLng1 - radianLng2;

        // The km value is rounded to four decimals, about 0.1 m, before converting to metres. One
        // degree of longitude on the equator gives about 111.3195 km, returned as about 111319.5.
        double distance =
                2 * eRadius * Math.asin(Math.sqrt(Math.pow(Math.sin(radianlatDiff / 2.0), 2) +
                        Math.cos(radianLat1) * Math.cos(radianLat2) *
                                Math.pow(Math.sin(radianlngDiff / 2), 2)));
        // return the result in meters.
        return Math.round(distance * 10000) / 10000.0 * 1000;
    }

    /**
     * Utility method to convert degress to radian.
     */
    private static double toRadians(double d) {
        return d * Math.PI / 180;
    }

    /**
     * Holds a point plus values derived in the constructor; the degree-minute-second fields are
     * truncated parts of the decimal input.
     */
    public static class DLatLng {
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

        public DLatLng(double lat, double lng) {
            // Casting to int truncates toward zero, so 30.51 gives 30 degrees, 30 minutes and
            // about 36 seconds, and a negative input makes all three parts negative.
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

            // Radius varies linearly from 6378137 at latitude 0 to 6356725 at 90, for example
            // 6367431 at 45. xScale shrinks it by cos(latitude) for east–west distances.
            radiusAtLat = (6356725.0 + 21412.0 * (90 - lat) / 90.0);
            xScale = radiusAtLat * Math.cos(latRad);
        }
    }
}
