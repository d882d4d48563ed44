/*
 * Stateless helpers for spherical geometry in radians, built around the haversine hav(x) =
 * sin²(x/2). They also cover the Mercator projection, modular wrapping and clamping.
 */
package com.calmevel.android.k3a.map.geotransport;

public class MathUtils
{
    public static final double EARTH_RADIUS = 6378137.0;
    public static final double EARTH_ARC = 111199.0;

    /**
     * For example, hav(0) = 0 and hav(π) = 1.
     */
    public static double hav(double haversineParam) {
        double sinValue = Math.sin(0.5 * haversineParam);
        return sinValue * sinValue;
    }

    /**
     * The inverse of hav for inputs in [0, 1], giving an angle in [0, π].
     */
    public static double arcHav(double havParam) {
        return 2.0 * Math.asin(Math.sqrt(havParam));
    }

    /**
     * Computes sin x = 2·sqrt(h(1−h)) with h = hav(x), which holds for x in [0, π].
     */
    public static double sinFromHav(double havValue) {
        return 2 * Math.sqrt(havValue * (1 - havValue));
    }

    /**
     * Uses sin²/(2(1+cos)) with cos = sqrt(1−sin²). This assumes a non-negative cosine and avoids
     * the cancellation in (1−cos)/2 for small angles.
     */
    public static double havFromSin(double sinValue) {
        double sinValue2 = sinValue * sinValue;
        return 0.5 * sinValue2 / (1 + Math.sqrt(1 - sinValue2));
    }

    /**
     * Computes sin(x+y) from hav values. With sin = 2s and cos = 1−2h, expanding sin x·cos y + cos
     * x·sin y gives 2(s1+s2−2(s1h2+s2h1)).
     */
    public static double sinSumFromHav(double havValueToo, double havValueTre) {
        double sinToo = Math.sqrt(havValueToo * (1 - havValueToo));
        double sinTre = Math.sqrt(havValueTre * (1 - havValueTre));
        return 2 * (sinToo + sinTre - 2 * (sinToo * havValueTre + sinTre * havValueToo));
    }

    /**
     * The haversine of the central angle between two points. arcHav of the result gives the angle,
     * and multiplying that by EARTH_RADIUS gives metres.
     */
    public static double havDistance(double originLat, double destinationLat, double deltaLng) {
        return hav(originLat - destinationLat) + hav(deltaLng) * Math.cos(originLat) * Math.cos(destinationLat);
    }


    /**
     * For positive y the result always lies in [0, y), unlike %; for example, mod(-1, 360) = 359.
     */
    public static double mod(double x, double y) {
        return (x % y + y) % y;
    }

    /**
     * For example, wrap(190, -180, 180) = mod(370, 360) − 180 = −170.
     */
    public static double wrap(double n, double min, double max) {
        return mod(n - min, max - min) + min;
    }

    /**
     * Gives the Mercator y for a latitude in radians. It maps 0 to 0 and grows without bound
     * toward ±π/2, and inverseMercator undoes it.
     */
    public static double mercator(double rad) {
        return Math.log(Math.tan(0.25 * Math.PI + 0.5 * rad));
    }

    public static double inverseMercator(double rad) {
        return 2.0 * Math.atan(Math.exp(rad)) - 0.5 * Math.PI;
    }

    public static double clamp(double x, double a, double b) {
        return Math.max(a, Math.min(b, x));
    }

    public static float clamp(float x, float a, float b) {
        return Math.max(a, Math.min(b, x));
    }
}
