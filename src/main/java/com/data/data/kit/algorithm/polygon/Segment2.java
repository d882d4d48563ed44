/*
 * Mutable pair of start and end points; the constructor and setters store the given Point objects
 * as they are, so later changes to those objects show through.
 */
package com.data.data.kit.algorithm.polygon;

import android.graphics.Point;

public class Segment2 {
    private Point start;
    private Point end;

    public Segment2(Point pt1, Point pt2) {
        start = pt1;
        end = pt2;
    }

    public Point getStart() {
        return start;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public Point getEnd() {
        return end;
    }

    public void setEnd(Point end) {
        this.end = end;
    }
}
