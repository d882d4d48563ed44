package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.SeededRandom;

import java.util.List;
import java.util.Random;

/**
 * 多边形：顶点按顺序连接，最后一个顶点连回第一个顶点
 */
public abstract class Polygon3 {

    public abstract List<Point> getPoints();

    @Override
    public abstract Polygon3 clone();

    public int size() {
        return getPoints().size();
    }

    /**
     * 面积（鞋带公式）
     */
    public double getSurfaceArea() {
        List<Point> points = getPoints();
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            Point a = points.get(i);
            Point b = points.get((i + 1) % points.size());
            sum += a.x * b.y - b.x * a.y;
        }
        return Math.abs(sum) / 2;
    }

    /**
     * 多边形内的随机点：在外接矩形内取点，直到落在多边形内。没有面积的多边形返回 null
     */
    public Point createRandomPoint() {
        List<Point> points = getPoints();
        if (points.size() < 3 || getSurfaceArea() == 0) {
            return null;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        Random rng = SeededRandom.getDefault();
        while (true) {
            Point p = new Point(minX + rng.nextDouble() * (maxX - minX), minY + rng.nextDouble() * (maxY - minY));
            if (containsPoint(p, false)) {
                return p;
            }
        }
    }

    /**
     * 点是否在多边形内（射线法）
     *
     * @param point          点
     * @param includeBoundary 边上的点是否算在内
     */
    public boolean containsPoint(Point point, boolean includeBoundary) {
        List<Point> points = getPoints();
        int n = points.size();
        for (int i = 0; i < n; i++) {
            if (new Segment(points.get(i), points.get((i + 1) % n)).isPointOnSegment(point)) {
                return includeBoundary;
            }
        }
        // A horizontal ray to the right of the point crosses the boundary an odd number of times
        // when the point is inside. Each edge counts when it spans the point's y, half-open so a
        // vertex on the ray is counted once.
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = points.get(i);
            Point b = points.get(j);
            if ((a.y > point.y) != (b.y > point.y)) {
                double xCross = a.x + (point.y - a.y) * (b.x - a.x) / (b.y - a.y);
                if (point.x < xCross) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
