/*
 * Base for polygon algorithms over a caller-supplied point list. The constructor checks the list
 * and keeps that same list object, not a copy. Subclasses call build from their own constructors
 * to fill triangles, which getTriangles returns directly.
 */
package com.data.data.kit.algorithm.polygon;

import android.graphics.Point;

import java.util.LinkedList;

public abstract class PolygonAlgorithm {
    protected LinkedList<Point> points;
    protected LinkedList<Point> triangles = new LinkedList<Point>();
    protected int count;

    public PolygonAlgorithm(LinkedList<Point> pts) {
        if (pts == null) {
            throw new IllegalArgumentException("Passed in list was null");
        } else {
            points = pts;
        }
        // Fewer than three points cannot form a triangle, so construction fails here before any
        // subclass build runs.
        if (points.size() < 3) {
            throw new IllegalArgumentException("Fail... the number of points has to be 3 or more");
        }
    }

    public abstract LinkedList<Point> getHull();
    public LinkedList<Point> getTriangles() {return triangles;}

    public int getCount() {return count;}

    public abstract Segment2 getSegment();

    public abstract LinkedList<Point> getEdges();

    protected abstract void build();

    public abstract boolean isComplete();

    public abstract void reset();

}
