/*
 * Computes the direction from one latitude/longitude pair to another in degrees, counterclockwise
 * from east. The coordinate differences are turned into local north and east distances using point
 * a's precomputed radius values. The arctangent of their ratio is then placed in the right
 * quadrant.
 */
package com.data.data.kit.algorithm.util;

public class BearingUtil {

    public static double getBearing(GeoCoordinate a, GeoCoordinate b) {
        double diff_a = Math.atan(Math.abs((b.latRadians - a.latRadians) * a.radiusAtLatitude /
                ((b.lonRadians - a.lonRadians) * a.eastOffset)));
        double diff_b = diff_a * 180 / Math.PI;
        double lans = b.latitude - a.latitude;
        double lons = b.longitude - a.longitude;


        // The branches place the angle by the signs of the differences. Due north gives 90, due
        // west 180, due south 270 and due east 0. Identical points give 0/0, so the result is NaN.
        if (lans > 0 && (lons <= 0)) {
            return 90 - diff_b + 90;
        }
        else if ((lans <= 0) && (lons < 0)) {
            return 180 + diff_b;
        }
        else if (!(lans >= 0) && !(lons < 0)) {
            return 90 - diff_b + 270;
        }
        else {
            return diff_b;
        }

    }

    public static class GeoCoordinate {
        double radiusAtLatitude;
        double eastOffset;
        double latitude;
        double longitude;
        double latRadians;
        double lonRadians;
        double latDegrees;
        double latMinutes;
        double latSeconds;

        double lonDegrees;
        double lonMinutes;
        double lonSeconds;

        public GeoCoordinate(double lan, double lon) {
            // Interpolates linearly between 6378137 at latitude 0 and 6356725 at latitude 90.
            this.radiusAtLatitude = (90 - lan) * 21412 / 90 + 6356725;

            this.eastOffset = this.radiusAtLatitude * Math.cos(Math.PI * lan / 180);

            this.latDegrees = (int) lan;
            double latX = lan - latDegrees;
            this.latMinutes = (int) (latX * 60);
            // latMinutes is a double, so /60 is not integer division; for 30.5 this gives 30
            // degrees, 30 minutes and 0 seconds.
            this.latSeconds = (latX - latMinutes / 60) * 3600;

            this.lonDegrees = (int) lon;
            double lonX = lon - lonDegrees;
            this.lonMinutes = (int) (lonX * 60);
            this.lonSeconds = (lonX - lonMinutes / 60) * 3600;

            this.latitude = lan;
            this.longitude = lon;
            this.latRadians = Math.PI * this.latitude / 180;
            this.lonRadians = Math.PI * this.longitude / 180;
        }
    }

}
