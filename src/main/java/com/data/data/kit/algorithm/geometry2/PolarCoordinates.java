package com.data.data.kit.algorithm.geometry2;

public class PolarCoordinates {

    // A real number, measured in degrees, radians, or gradians, according to context
    // but usually interpretable as the angle between the positive horizontal axis
    // and the line joining the origin to the given point.
    // A negative angle indicates this angle is measured in a clockwise direction from the axis.
    private double angle = 0.0;

    // A non-negative real number giving the distance from the pole (origin).
    private double radius = 0.0;

    public PolarCoordinates() {
    }
    public PolarCoordinates(double angle, double radius) {
        this.angle = angle;
        this.radius = radius;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. roundTo(0.123456, 5) scales to 12345.6,
     * rounds to 12346 and returns 0.12346.
     */
    private double roundTo(double value, int digits) {
        long factor = (long) Math.pow(10, digits);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Angle is taken in radians. Rounding to five decimals turns angle π with radius 1 into (-1.0;
     * 0.0) rather than keeping a sin residue near 1.2e-16.
     */
    public CartesianCoordinates toCartesian() {
        return new CartesianCoordinates(
                roundTo(radius * Math.cos(angle), 5),
                roundTo(radius * Math.sin(angle), 5)
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PolarCoordinates)) return false;

        PolarCoordinates another = (PolarCoordinates) obj;
        // Both parts must match within 0.0001. Angles are compared directly, so 0 and 2π are not
        // equal.
        return !((Math.abs(this.angle - another.angle) >= 0.0001)
                || (Math.abs(this.radius - another.radius) >= 0.0001));
    }

    @Override
    public int hashCode() {
        // equals() allows a tolerance, so any hash built from angle or radius could differ for
        // equal coordinates; a constant is the only value consistent with it.
        return 0;
    }

    @Override
    public String toString() {
        return "(" + "angle = " + angle + ", radius = " + radius + ")";
    }
}
