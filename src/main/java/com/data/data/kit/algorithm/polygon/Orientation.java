/*
 * Classifies the turn made by three points from the sign of a 2D cross product: 0 for colinear,
 * otherwise 1 or 2.
 */
package com.data.data.kit.algorithm.polygon;

import android.graphics.Point;

public class Orientation {

    public static int orientation(Point p, Point q, Point r) {
        // Casting to long keeps each product from overflowing int; e.g. p=(0,0), q=(1,0), r=(1,1)
        // gives 0*0 - 1*1 = -1, so the result is 2.
        long val = (long)(q.y - p.y) * (r.x - q.x) - (long)(q.x - p.x) * (r.y - q.y);

        if (val == 0) return 0;  // colinear

        return (val > 0)? 1: 2; // clock or counterclock wise
    }
}
