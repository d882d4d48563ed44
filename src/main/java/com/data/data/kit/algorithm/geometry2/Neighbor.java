/*
 * Undirected segment between two Point2 endpoints. equals ignores endpoint order, and hashCode
 * sums the endpoint hashes so swapped segments hash alike. intersect solves the two parametric
 * lines and keeps the point only if it lies on both segments.
 */
package com.data.data.kit.algorithm.geometry2;

/**
 * 连接两个点的线段（多边形的边或可见性连线），不分方向
 */
public class Neighbor {
    /**
     * setEndpoints changes the hash, so a Neighbor held in a hash-based collection keeps its old
     * hash there.
     */
    private Point2 start;
    private Point2 end;

    public Neighbor(Point2 start, Point2 end) {
        this.start = start;
        this.end = end;
    }

    public Point2 getStart() {
        return start;
    }

    public Point2 getEnd() {
        return end;
    }

    public void setEndpoints(Point2 start, Point2 end) {
        this.start = start;
        this.end = end;
    }

    /**
     * 另一个端点；p 不是端点时返回 null
     */
    public Point2 getOther(Point2 p) {
        // When both endpoints equal p, start is checked first and end is returned.
        if (start.equals(p)) {
            return end;
        }
        if (end.equals(p)) {
            return start;
        }
        return null;
    }

    /**
     * 两条线段的交点（含端点）；不相交或平行时返回 null
     */
    public Point2 intersect(Neighbor other) {
        double d1x = end.getX() - start.getX();
        double d1y = end.getY() - start.getY();
        double d2x = other.end.getX() - other.start.getX();
        double d2y = other.end.getY() - other.start.getY();
        // Cross product of the directions; it is exactly zero for parallel or collinear segments,
        // overlapping ones included, and these give null.
        double det = d1x * d2y - d1y * d2x;
        if (det == 0) {
            return null;
        }
        double dx = other.start.getX() - start.getX();
        double dy = other.start.getY() - start.getY();
        // start + t * d1 = other.start + u * d2
        double t = (dx * d2y - dy * d2x) / det;
        double u = (dx * d1y - dy * d1x) / det;
        // Bounds are inclusive, so segments touching only at an end still meet.
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return new Point2(new CartesianCoordinates(start.getX() + t * d1x, start.getY() + t * d1y));
    }

    public boolean intersects(Neighbor other) {
        return intersect(other) != null;
    }

    /**
     * 两条线段的方向是否相同（方向向量的点积为正）
     */
    public boolean sameDirection(Neighbor other) {
        double dot = (end.getX() - start.getX()) * (other.end.getX() - other.start.getX())
                + (end.getY() - start.getY()) * (other.end.getY() - other.start.getY());
        // Perpendicular segments give a dot of 0 and count as not the same direction.
        return dot > 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Neighbor)) return false;
        Neighbor another = (Neighbor) obj;
        return (start.equals(another.start) && end.equals(another.end))
                || (start.equals(another.end) && end.equals(another.start));
    }

    @Override
    public int hashCode() {
        return start.hashCode() + end.hashCode();
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
