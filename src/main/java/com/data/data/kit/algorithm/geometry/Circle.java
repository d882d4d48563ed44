/*
 * Represents a circle by its center and radius and answers tangent, containment and intersection
 * queries; it can also be built as the circumcircle of three points. The three intersection
 * methods share one computation: the direction from s to e is normalised, the center is projected
 * onto it, and the half-chord length gives two distances along it, each kept only if it falls
 * between s and e within epsilon. The Line variant picks its own s and e so that they span the
 * whole circle.
 */
package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.PrecisionUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 圆
 */
public class Circle {
    /**
     * Shared by every instance; lets an intersection distance fall slightly before s or past e and
     * still count.
     */
    static double epsilon = 1e-5;
    private double radius;
    private Point center;

    public Circle(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Returns the line through the given point whose normal is the radius direction (m, n), that
     * is m*x + n*y - (m*px + n*py) = 0, so the point is expected to lie on the circle. For center
     * (0,0) and point (1,0): A = 1, B = 0, C = -1, the line x = 1.
     */
    public Line getTangent(Point pointOfTangency) {
        double m = pointOfTangency.x - center.x;
        double n = pointOfTangency.y - center.y;

        double A = m;
        double B = n;
        double C = -n * pointOfTangency.y - pointOfTangency.x * m;

        return new Line(A, B, C);
    }

    /**
     * Solves for two intersections of the given lines to compute the center of
     * the circumcircle
     */
    public Circle(Point p1, Point p2, Point p3) {
        // Each line is the perpendicular bisector of p1 and another point. Collinear points give
        // parallel bisectors, so they have no circumcircle and are refused.
        Line line1 = new Line(2 * p1.getX() - 2 * p2.getX(),
                2 * p1.getY() - 2 * p2.getY(), p2.getX() * p2.getX() - p1.getX()
                * p1.getX() + p2.getY() * p2.getY() - p1.getY() * p1.getY());
        Line line2 = new Line(2 * p1.getX() - 2 * p3.getX(),
                2 * p1.getY() - 2 * p3.getY(), p3.getX() * p3.getX() - p1.getX()
                * p1.getX() + p3.getY() * p3.getY() - p1.getY() * p1.getY());

        center = Line.intersection(line1, line2);
        if (center == null) {
            throw new IllegalArgumentException("Collinear points have no circumcircle");
        }
        // The center is equidistant from all three points, so measuring to p1 alone gives the
        // radius.
        this.radius = center.distanceTo(p1);
    }

    public List<Point> intersection(Segment segment) {
        List<Point> res = new ArrayList<Point>();
        Point s = segment.begin, e = segment.end;
        // Accepted distances run from d1 = 0 at s to d2 = the segment length at e.
        double d1 = 0.0, d2;
        Point c = center;
        double lx = (e.x - s.x);
        double ly = (e.y - s.y);
        double alpha = Math.sqrt(lx * lx + ly * ly);
        // After normalising, each t below is a distance from s. A zero-length segment makes lx and
        // ly NaN, so the test on Q fails and the list comes back empty.
        lx /= alpha;
        ly /= alpha;
        d2 = alpha;
        Point I = new Point(c.x - s.x, c.y - s.y);
        // u is the distance from s to the foot of the perpendicular from the center. Q is the
        // radius squared minus the squared distance from the center to the line, which is the
        // squared half-chord.
        double u = lx * I.x + ly * I.y;
        double Q = radius * radius - (I.x * I.x + I.y * I.y) + u * u;
        // A negative Q means the line misses the circle. Example: center (0,0), radius 1, segment
        // (-2,0) to (2,0) gives u = 2 and Q = 1, so t1 = 1 yields (-1,0) and t2 = 3 yields (1,0).
        // A tangent gives Q = 0 and adds the same point twice.
        if (Q >= 0) {
            Q = Math.sqrt(Q);
            double t1 = u - Q;
            if (t1 - d1 > -epsilon && t1 - d2 < epsilon) {
                Point p = new Point(s.x + t1 * lx, s.y + t1 * ly);
                res.add(p);
            }
            double t2 = u + Q;
            if (t2 - d1 > -epsilon && t2 - d2 < epsilon) {
                Point p = new Point(s.x + t2 * lx, s.y + t2 * ly);
                res.add(p);
            }
        }
        return res;
    }

    /**
     * Intersects the line with the circle, between the line's points one radius
     * and one unit either side of the center's coordinate
     */
    public List<Point> intersection(Line line) {
        List<Point> res = new ArrayList<Point>();
        Point s, e;
        double d1 = 0.0, d2;
        Point c = center;

        // The window ends one unit beyond the circle's extent, so every crossing lies between
        // them. When the normal's Y part is zero, the ends are placed by y using xAt instead of by
        // x using yAt.
        if (PrecisionUtil.isZero(line.getNormalY())) {
            double sy = c.y - radius - 1;
            double sx = line.xAt(sy);
            double ey = c.y + radius + 1;
            double ex = line.xAt(ey);
            s = new Point(sx, sy);
            e = new Point(ex, ey);
        } else {
            double sx = c.x - radius - 1;
            double sy = line.yAt(sx);
            double ex = c.x + radius + 1;
            double ey = line.yAt(ex);
            s = new Point(sx, sy);
            e = new Point(ex, ey);
        }

        double lx = (e.x - s.x);
        double ly = (e.y - s.y);
        double alpha = Math.sqrt(lx * lx + ly * ly);
        lx /= alpha;
        ly /= alpha;
        d2 = alpha;
        Point I = new Point(c.x - s.x, c.y - s.y);
        double u = lx * I.x + ly * I.y;
        double Q = radius * radius - (I.x * I.x + I.y * I.y) + u * u;
        if (Q >= 0) {
            Q = Math.sqrt(Q);
            double t1 = u - Q;
            if (t1 - d1 > -epsilon && t1 - d2 < epsilon) {
                Point p = new Point(s.x + t1 * lx, s.y + t1 * ly);
                res.add(p);
            }
            double t2 = u + Q;
            if (t2 - d1 > -epsilon && t2 - d2 < epsilon) {
                Point p = new Point(s.x + t2 * lx, s.y + t2 * ly);
                res.add(p);
            }
        }
        return res;
    }

    /**
     * Same computation as intersection(Segment), bounded by s and e, so the results lie on the
     * line through s and e.
     */
    public List<Point> intersection(Line line, Point s, Point e) {
        List<Point> res = new ArrayList<Point>();
        double d1 = 0.0, d2;
        Point c = center;

        double lx = (e.x - s.x);
        double ly = (e.y - s.y);
        double alpha = Math.sqrt(lx * lx + ly * ly);
        lx /= alpha;
        ly /= alpha;
        d2 = alpha;
        Point I = new Point(c.x - s.x, c.y - s.y);
        double u = lx * I.x + ly * I.y;
        double Q = radius * radius - (I.x * I.x + I.y * I.y) + u * u;
        if (Q >= 0) {
            Q = Math.sqrt(Q);
            double t1 = u - Q;
            if (t1 - d1 > -epsilon && t1 - d2 < epsilon) {
                Point p = new Point(s.x + t1 * lx, s.y + t1 * ly);
                res.add(p);
            }
            double t2 = u + Q;
            if (t2 - d1 > -epsilon && t2 - d2 < epsilon) {
                Point p = new Point(s.x + t2 * lx, s.y + t2 * ly);
                res.add(p);
            }
        }
        return res;
    }

    /**
     * Both tests use strict comparisons, so a point exactly on the circle counts as neither inside
     * nor outside.
     */
    public boolean isInside(Point testPoint) {
        return center.distanceTo(testPoint) < radius;
    }

    public boolean isOutside(Point testPoint) {
        return center.distanceTo(testPoint) > radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

}
