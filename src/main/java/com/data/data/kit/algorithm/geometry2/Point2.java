/*
 * Models a point that keeps its cartesian and polar forms in step: each setter stores the form it
 * is given and recomputes the other. Points are parsed from "(x; y)" and ordered by x, then by y.
 * Each point holds at most two Neighbor links. Equality and hashing use only the cartesian form.
 */
package com.data.data.kit.algorithm.geometry2;

import java.util.HashSet;
import java.util.Set;

public class Point2 {
    // cartesian and polar forms of the same point
    CartesianCoordinates cartesian = new CartesianCoordinates();
    PolarCoordinates polar = new PolarCoordinates();
    /**
     * Only addLink enforces the limit of two links.
     */
    private Set<Neighbor> links = new HashSet<>();

    public Point2() {
    }

    public Point2(CartesianCoordinates cartesian) {
        setCartesian(cartesian);
        links = new HashSet<>();
    }

    public Point2(PolarCoordinates polar) {
        setPolar(polar);
        links = new HashSet<>();
    }

    /**
     * The tolerant equals check runs first, so points within 0.0001 on each axis compare as 0.
     * Otherwise x decides, then y: for example, (1, 5) against (2, 0) gives -1.
     */
    public static int compare(Point2 p1, Point2 p2) {
        if (p1.equals(p2))
            return 0;
        if (p1.getX() < p2.getX())
            return -1;
        else if (p1.getX() > p2.getX())
            return 1;
        if (p1.getY() < p2.getY())
            return -1;
        else if (p1.getY() > p2.getY())
            return 1;
        return 0;
    }

    public static Point2 parse(String str) {
        CartesianCoordinates cartesian = CartesianCoordinates.parse(str);
        return new Point2(cartesian);
    }

    /**
     * The larger x wins, and when x is equal the larger y wins. When both coordinates are exactly
     * equal, p2 is returned.
     */
    public static Point2 max(Point2 p1, Point2 p2) {
        if (p1.getX() > p2.getX())
            return p1;
        else if (p2.getX() > p1.getX())
            return p2;
        if (p1.getY() <= p2.getY())
            return p2;
        else
            return p1;
    }

    /**
     * A null argument returns the other one. When x is equal the smaller y wins, and exactly equal
     * points return p2.
     */
    public static Point2 min(Point2 p1, Point2 p2) {
        if (p1 == null)
            return p2;
        if (p2 == null)
            return p1;
        if (p1.getX() < p2.getX())
            return p1;
        else if (p2.getX() < p1.getX())
            return p2;
        if (p1.getY() >= p2.getY())
            return p2;
        else
            return p1;
    }

    public double getAngle() {
        return polar.getAngle();
    }

    public double distanceTo(Point2 p) {
        return Math.sqrt(
                (p.getX() - this.getX()) * (p.getX() - this.getX()) +
                        (p.getY() - this.getY()) * (p.getY() - this.getY())
        );
    }

    /**
     * The coordinates object is kept by reference, so changing it later through setX or setY does
     * not update polar.
     */
    public void setCartesian(CartesianCoordinates cartesianCoordinates) {
        this.cartesian = cartesianCoordinates;
        this.polar = cartesianCoordinates.toPolar();
    }

    public void setPolar(PolarCoordinates polarCoordinates) {
        this.polar = polarCoordinates;
        // The cartesian form comes from toCartesian, which rounds each axis to 5 decimals.
        this.cartesian = polarCoordinates.toCartesian();
    }

    /**
     * When two links are already held, further links are ignored. A link equal to one already in
     * the set leaves the set unchanged.
     */
    public void addLink(Neighbor e) {
        if (this.links.size() < 2) {
            this.links.add(e);
        }
    }

    public double getRadius() {
        return this.polar.getRadius();
    }

    /**
     * The live set is returned, so adding to it directly bypasses the two-link limit.
     */
    public Set<Neighbor> getLinks() {
        return this.links;
    }

    public double getX() {
        return cartesian.getX();
    }

    public double getY() {
        return cartesian.getY();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Point2)) return false;

        Point2 another = (Point2) obj;
        return (this.cartesian.equals(another.cartesian));
    }

    @Override
    public int hashCode() {
        return cartesian.hashCode();
    }


    @Override
    public String toString() {
        return this.cartesian.toString();
    }
}
