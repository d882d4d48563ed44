/*
 * Picks one random non-degenerate triangle from the point list at construction. A pre-scan first
 * checks that some non-colinear triple exists. Build then shuffles until the first three points
 * are not colinear and stores them as three consecutive entries in triangles.
 */
package com.data.data.kit.algorithm.polygon;

import android.graphics.Point;

import java.util.Collections;
import java.util.LinkedList;

public class RandomTriangulation extends PolygonAlgorithm {
    public RandomTriangulation(LinkedList<Point> pts) {
        super(pts);
        build();
    }

    @Override
    public LinkedList<Point> getHull() {
        return null;
    }

    @Override
    public LinkedList<Point> getTriangles() {
        return triangles;
    }

    @Override
    public int getCount() {
        // Reports 0 whatever triangles holds.
        return 0;
    }

    @Override
    public Segment2 getSegment() {
        return null;
    }

    @Override
    public LinkedList<Point> getEdges() {
        return null;
    }

    @Override
    protected void build() {
        Point vert1,vert2,vert3;
        // Shuffles the caller's list until the first three points are not colinear; if all points
        // are colinear no triangle is built.
        if (!hasNonColinearTriple()) {
            return;
        }
        // The loop ends only because the pre-scan proved that a non-colinear triple exists;
        // duplicate points among the first three also give orientation 0 and force another
        // shuffle.
        do {
            Collections.shuffle(points);
            vert1 = points.get(0);
            vert2 = points.get(1);
            vert3 = points.get(2);
        } while (Orientation.orientation(vert1,vert2,vert3) == 0);
        triangles.add(vert1);
        triangles.add(vert2);
        triangles.add(vert3);
    }

    /**
     * Fixes the first point and takes the first later point that differs from it as the second,
     * then returns true at the first point off that line; e.g. (0,0),(0,0),(1,1),(2,2),(2,3) picks
     * (1,1) and returns true at (2,3).
     */
    private boolean hasNonColinearTriple() {
        Point first = points.get(0);
        Point second = null;
        for (Point p : points) {
            if (second == null) {
                if (!p.equals(first)) {
                    second = p;
                }
            } else if (Orientation.orientation(first, second, p) != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public void reset() {

    }
}
