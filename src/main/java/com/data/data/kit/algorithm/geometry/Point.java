package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.PrecisionUtil;

/**
 * 点（也用作向量）
 */
public class Point implements Comparable<Point> {

    public double x;

    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double distanceTo(Point other) {
        double dx = other.x - x;
        double dy = other.y - y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 点到直线的距离
     */
    public double distanceTo(Line line) {
        return line.distanceTo(this);
    }

    @Override
    public Point clone() {
        return new Point(x, y);
    }

    /**
     * Orders by x, then by y; coordinates within PrecisionUtil.EPSILON of each other compare as
     * equal, so points that equals() matches give 0.
     */
    @Override
    public int compareTo(Point other) {
        int result = PrecisionUtil.compareWithEpsilon(x, other.x);
        if (result != 0) {
            return result;
        }
        return PrecisionUtil.compareWithEpsilon(y, other.y);
    }

    /**
     * Equal when x and y each differ by less than PrecisionUtil.EPSILON.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point)) {
            return false;
        }
        Point point = (Point) obj;
        return PrecisionUtil.isEqual(x, point.x) && PrecisionUtil.isEqual(y, point.y);
    }

    /**
     * Constant, because equals() tolerates PrecisionUtil.EPSILON and is therefore not transitive;
     * a hash built from the coordinates could differ for points that equals() matches.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
