/*
 * Converts between Earth-centred Cartesian coordinates in metres and latitude and longitude in
 * radians plus ellipsoidal height, using the ellipsoid set by the two static constants.
 */
package com.raltatix.services.android.lib.rtcm;

public class UTM {

    private static double semiMajorAxis = 6378137.0;
    private static double flattening = 0.0033528106647474805;

    private static double dot(double []a, double []b, int n) {
        double dot = 0.0;
        while(--n >= 0)
            dot += a[n] * b[n];
        return dot;
    }

    public static double[] ecef2pos(double[] r) {
        double[] pos = new double[3];
        double f = flattening;
        double e2 = f * (2 - f);
        double rs = dot(r, r, 2);
        double a = semiMajorAxis;
        double e = e2;

        double sinp, v = a, z, zp = 0.0;
        z = r[2];
        // z is refined up to 20 times until it changes by less than 0.0001. When r[2] is 0 the
        // loop is skipped and v stays a, so r = (6378237, 0, 0) gives latitude 0, longitude 0 and
        // height 6378237 - 6378137 = 100.
        for (int i = 20; Math.abs(z - zp) >= 0.0001 && i-- > 0;)
        {
            zp = z;
            sinp = z / Math.sqrt(rs + z * z);
            v = a / Math.sqrt(1.0 - e2 * sinp * sinp);
            z = r[2] + v * e * sinp;
        }
        // On the axis, where x² + y² is at most 1e-12, latitude is ±π/2 by the sign of r[2] and
        // longitude is 0.
        pos[0] = rs > 1e-12 ? Math.atan(z / Math.sqrt(rs)) : (r[2] > 0.0 ? Math.PI / 2.0 : -Math.PI / 2.0);
        pos[1] = rs > 1e-12 ? Math.atan2(r[1], r[0]) : 0.0;
        pos[2] = Math.sqrt(rs + z * z) - v;
        return pos;
    }

    public static double [] pos2ecef(double [] pos) {
        double[] r = new double[3];
        double sinp = Math.sin(pos[0]);
        double cosp = Math.cos(pos[0]);
        double sinl = Math.sin(pos[1]);
        double cosl = Math.cos(pos[1]);
        double f = flattening;
        double e2 = f * (2 - f);
        double v = semiMajorAxis / Math.sqrt(1 - e2 * sinp * sinp);


        r[0] = (v + pos[2]) * cosp * cosl;
        r[1] = (v + pos[2]) * cosp * sinl;
        r[2] = (v * (1.0 - e2) + pos[2]) * sinp;
        return r;
    }
}
