/*
 * A point built by ValidPoint from x and y that also carries a list of segments, which it stores
 * and returns without copying.
 */
package com.data.data.kit.algorithm.geometry;

import java.util.List;

public class Polygon2 extends ValidPoint {

    private List<Segment> segments;

    public Polygon2(double x, double y) {
        super(x, y);
    }

    public Polygon2(int x, int y) {
        super(x, y);
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public List<Segment> getSegments() {
        return segments;
    }

}
