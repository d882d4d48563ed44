/*
 * Provides comparisons with a fixed absolute tolerance of 0.01, plus an integer modulo that never
 * returns a negative result for a positive divisor.
 */
package com.data.data.kit.algorithm.util;

import com.data.data.kit.algorithm.geometry.Point;

public class PrecisionUtil {
    public static final double EPSILON = 0.01;

    public static int compareWithEpsilon(double a, double b) {
        if (a < b - EPSILON)
            return -1;
        if (a > b + EPSILON)
            return 1;
        return 0;
    }

    public static int floorMod(int x, int y) {
        int r = x % y;
        // Shifts Java's negative remainder into range: floorMod(-1, 4) is 3.
        if(r < 0)
            r += y;
        return r;
    }

    public static int orientation(Point a, Point b, Point c) {
        if(c == null)
            return 0;
        // This is twice the signed triangle area: a=(0,0), b=(1,0), c=(0,1) gives 1, which is
        // counterclockwise with y pointing up. The tolerance applies to the area, not to a
        // distance.
        double d = a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y);
        if(d > EPSILON)
            return 1;
        if(d < -EPSILON)
            return -1;
        return 0;
    }

    public static boolean isZero(double a) {
        return Math.abs(a) < EPSILON;
    }

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
