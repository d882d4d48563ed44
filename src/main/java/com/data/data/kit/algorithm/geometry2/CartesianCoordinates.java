/*
 * Holds a point as x and y, reads it from text shaped like "(x; y)", converts it to polar form
 * with the angle in [0, 2π), and treats two points as equal when each axis differs by less than
 * 0.0001.
 */
package com.data.data.kit.algorithm.geometry2;

public class CartesianCoordinates {

    private double x = 0.0;

    private double y = 0.0;

    public CartesianCoordinates() {
    }

    public CartesianCoordinates(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Leading and trailing blanks are trimmed, the outer brackets are stripped, and the rest is
     * split on ';'. For example " (1.5; -2) " gives 1.5 and -2.0. A part that is not a number
     * makes Double.parseDouble throw NumberFormatException.
     */
    public static CartesianCoordinates parse(String input) {
        String trim = input.trim();
        if (trim.isEmpty())
            throw new IllegalArgumentException("Cartesian coordinates: Can't parse empty string!");
        if ((trim.charAt(0) != '(') || (trim.charAt(trim.length() - 1) != ')'))
            throw new IllegalArgumentException("Cartesian coordinates: Wrong input format! Can't parse " + trim);
        String substring = trim.substring(1, trim.length() - 1);
        String[] split = substring.split(";");
        // Both "1" and "1;2;3" are rejected here, because the split must give exactly two parts.
        if (split.length != 2)
            throw new IllegalArgumentException("Cartesian coordinates: Wrong input format! Can't parse " + substring);
        return new CartesianCoordinates(
                Double.parseDouble(split[0].trim()),
                Double.parseDouble(split[1].trim())
        );
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * The radius is the distance from the origin, and the angle is chosen by quadrant so that it
     * lands in [0, 2π). For example, (1, -1) gives 2π - π/4 = 7π/4, and (-1, -1) takes the x < 0
     * branch, giving π + π/4 = 5π/4. At the origin the angle stays 0.
     */
    public PolarCoordinates toPolar() {
        double radius = Math.sqrt(x * x + y * y);
        double angle = 0.0;
        // 1 - angle = atan(y / x)
        if ((x > 0) && (y >= 0))
            angle = Math.atan(y / x);
        // 4 - angle = 2π + atan(y / x)
        if ((x > 0) && (y < 0))
            angle = 2 * Math.PI + Math.atan(y / x);
        // 2 and 3 - angle = π + atan(y / x)
        if (x < 0)
            angle = Math.PI + Math.atan(y / x);
        if ((x == 0.0) && (y > 0))
            angle = Math.PI / 2;
        if ((x == 0.0) && !(y >= 0))
            angle = 3 * Math.PI / 2;
        // for x = 0 and y = 0 angle is indefinite!
        return new PolarCoordinates(angle, radius);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CartesianCoordinates)) return false;

        CartesianCoordinates another = (CartesianCoordinates) obj;
        // Both axes must be within the tolerance. For example, (1, 2) equals (1.00005, 2) but not
        // (1.0002, 2).
        return !((Math.abs(this.x - another.x) >= 0.0001)
                || (Math.abs(this.y - another.y) >= 0.0001));
    }

    @Override
    public int hashCode() {
        // equals() allows a tolerance, so any hash built from x or y could differ for equal
        // coordinates; a constant is the only value consistent with it.
        return 0;
    }

    @Override
    public String toString() {
        return "(" + x + "; " + y + ")";
    }
}
