/*
 * A mutable holder for x, y, width and height. The point constructor copies the point's cartesian
 * x and y, then uses more as the width and less as the height.
 */
package com.data.data.kit.algorithm.geometry2;

public class Rectangle {
    public double x=0;
    public double y=0;

    public double width=0;
    public double height=0;

    public Rectangle(){

    }
    public Rectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle(Point2 center, double more, double less) {
        this.x = center.getX();
        this.y = center.getY();
        this.width = more;
        this.height = less;
    }
}
