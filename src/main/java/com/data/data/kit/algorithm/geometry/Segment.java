/*
 * Represents a segment by its begin and end points and precomputes unit inward and outward normals
 * when it is constructed. Equality and hashing ignore direction. Point tests come in two kinds: an
 * exact parametric check, and an approximate check that applies a bounding box before a line test.
 * Segment-to-segment intersection is handed to LineIntersector with one filter per segment.
 */
package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.PrecisionUtil;
import com.data.data.kit.algorithm.util.intersect.LineIntersector;
import com.data.data.kit.algorithm.util.intersect.UnitIntervalFilter;

/**
 * 线段
 */
public class Segment implements Cloneable {

    public Point begin;
    public Point end;
    /**
     * Both normals are fixed by the constructor, so assigning begin or end afterwards leaves them
     * unchanged.
     */
    private Normal outwardNormal;
    private Normal inwardNormal;

    public Segment(Point ptBegin, Point ptEnd) {
        this.begin = ptBegin;
        this.end = ptEnd;
        this.inwardNormal = computeInwardNormal();
        this.outwardNormal = computeOutwardNormal();
    }

    /**
     * Rotates the direction from begin to end a quarter turn counter-clockwise and scales it to
     * unit length. Example: (0,0) to (2,0) gives dx = 2, dy = 0, n = 2, so the normal is (0,1) and
     * the outward normal is (0,-1). A zero-length segment gives NaN components.
     */
    private Normal computeInwardNormal() {
        double dx = end.x - begin.x;
        double dy = end.y - begin.y;
        double n = Math.sqrt(dx * dx + dy * dy);

        return new Normal(-dy / n, dx / n);
    }

    private Normal computeOutwardNormal() {
        Normal n = computeInwardNormal();
        return new Normal(-n.normalX, -n.normalY);
    }

    @Override
    public Segment clone() {
        // Goes through the constructor, so the clone gets freshly computed normals.
        return new Segment(begin.clone(), end.clone());
    }

    /**
     * Computes the parameter of v along begin to end separately for x and y, and guards against
     * exact zeros before dividing. For a horizontal or vertical segment only the moving axis
     * matters; otherwise both parameters must agree. Example: (0,0) to (2,2) with v = (1,1) gives
     * t1 = t2 = 0.5, so the result is true.
     */
    public boolean containsPoint(Point v) {
        Vector2 pa = new Vector2(begin, v);
        Vector2 ba = new Vector2(begin, end);
        double t1 = ba.x == 0 ? 0 : pa.x / ba.x;
        double t2 = ba.y == 0 ? 0 : pa.y / ba.y;

        if (PrecisionUtil.isZero(ba.y)) {
            return PrecisionUtil.isZero(pa.y) && t1 >= 0 && t1 <= 1;
        } else if (PrecisionUtil.isZero(ba.x)) {
            return PrecisionUtil.isZero(pa.x) && t2 >= 0 && t2 <= 1;
        } else {
            return PrecisionUtil.isEqual(t1, t2) && t1 >= 0 && t1 <= 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Segment)) {
            return false;
        }
        Segment o = (Segment) obj;
        return (o.begin.equals(begin) && o.end.equals(end))
                || (o.begin.equals(end) && o.end.equals(begin));
    }

    @Override
    public int hashCode() {
        // Symmetric in begin and end, so a reversed segment hashes the same.
        return begin.hashCode() + end.hashCode();
    }

    public Normal getInwardEdgeNormal() {
        return inwardNormal;
    }

    public Line getLine() {
        return new Line(begin, end);
    }

    public Point getMidPoint() {
        return new Point((begin.getX() + end.getX()) / 2,
                (begin.getY() + end.getY()) / 2);
    }

    public Normal getOutwardEdgeNormal() {
        return outwardNormal;
    }

    /**
     * t = 0 gives end and t = 1 gives begin. For example, with (0,0) to (4,0), t = 0.25 gives
     * (1,0).
     */
    public Point getPointOnLineSegment(double t) {
        return new Point((begin.x - end.x) * t + end.x, (begin.y - end.y) * t + end.y);
    }

    public Point[] intersect(Segment other) {
        return intersect(other, false);
    }

    /**
     * Inverts the flag before passing it to a filter for each segment; the one-argument overload
     * passes false.
     */
    public Point[] intersect(Segment other, boolean bound) {
        boolean unbounded = !bound;
        return LineIntersector.intersect(begin, end, other.begin, other.end,
                new UnitIntervalFilter(unbounded), new UnitIntervalFilter(unbounded));
    }

    /**
     * 点是否在线段上（近似）
     */
    public boolean isPointOnSegment(Point point) {
        double minX = Math.min(begin.getX(), end.getX());
        double maxX = Math.max(begin.getX(), end.getX());
        double minY = Math.min(begin.getY(), end.getY());
        double maxY = Math.max(begin.getY(), end.getY());

        // The bounding box is widened by a fixed 0.01 on every side, so near-endpoint points still
        // reach the line test.
        if ((point.getX() < minX - 1e-2) || point.getX() > maxX + 1e-2
                || point.getY() < minY - 1e-2 || point.getY() > maxY + 1e-2) {

            return false;
        }
        return getLine().containsPoint(point);
    }

    @Override
    public String toString() {
        return "[" + begin + "," + end + "]";
    }
}
