/*
 * Placeholder polygon algorithm: the constructor still runs the base checks (a non-null list of at
 * least three points), but build does nothing, so triangles stays empty, the queries return null
 * and isComplete is false.
 */
package com.data.data.kit.algorithm.polygon;

import android.graphics.Point;

import java.util.LinkedList;

public class NoopPolygonAlgorithm extends PolygonAlgorithm {
    public NoopPolygonAlgorithm(LinkedList<Point> pts) {
        super(pts);
        build();
    }

    @Override
    public LinkedList<Point> getHull() {
        return null;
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

    }

    @Override
    public boolean isComplete() {
        return false;
    }


    @Override
    public void reset() {

    }
}
