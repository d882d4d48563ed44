/*
 * Represents an infinite 2D line in the implicit form a*x + b*y + c = 0. A line can be built from
 * coefficients, from a point and an angle, from two points or from a segment. Every constructor
 * ends in normalize, which scales (normalX, normalY) to unit length and fixes its sign, so the
 * same line built different ways gets the same coefficients up to rounding. The query methods read
 * these normalized fields, and segment intersection is delegated to SegmentIntersector.
 */
package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.PrecisionUtil;
import com.data.data.kit.algorithm.util.intersect.SegmentIntersector;

/**
 * Line equation: n1*x + n2*y + c = 0.
 */
public class Line {

  /**
   * After normalization this is zero or positive.
   */
  private double normalX;

  private double normalY;

  private double offset;

  /**
   * Line formula: normalX*x + normalY*y + offset = 0
     */
  public Line(double normalX, double normalY, double offset) {
    this.normalX = normalX;
    this.normalY = normalY;
    this.offset = offset;
    this.normalize();
  }

  /**
   * Angle in radians representing the slope of the line.
     */
  public Line(Point pointOnLine, double angle) {
    // tan(angle) is the slope m, so m*x - y + (y0 - m*x0) = 0 passes through pointOnLine; an angle
    // of π/2 gives a huge finite tan, not an exactly vertical line.
    this.normalX = Math.tan(angle);
    this.normalY = -1;
    this.offset = -Math.tan(angle) * pointOnLine.x + pointOnLine.y;
    this.normalize();
  }

  public Line(Point pointA, Point pointB) {
    // Both points satisfy these cross-product coefficients: A (0,0) and B (1,1) give (-1, 1, 0),
    // which normalize turns into about (0.707, -0.707, 0); two identical points give all zeros.
    this.normalX = pointA.y - pointB.y;
    this.normalY = pointB.x - pointA.x;
    this.offset = pointA.x * pointB.y - pointB.x * pointA.y;
    this.normalize();
  }

  public Line(Segment segment) {
    this(segment.begin, segment.end);
  }

  /**
   * Solves the 2x2 system by substitution: y is taken from l1 and put into l2, giving x = (-c2 +
   * b2*c1/b1)/(a2 - b2*a1/b1); when l1.normalY is zero, x and y swap roles. A zero denominator
   * (parallel lines) returns null, as does an l1 whose normal is all zeros.
   */
  public static Point intersection(final Line l1, final Line l2) {
    final Point p;
    if (l1.normalY != 0) {
      final double denom = (l2.normalX - l2.normalY * l1.normalX / l1.normalY);
      if (denom == 0) {
        return null;
      }
      final double x = (-l2.offset + l2.normalY * l1.offset / l1.normalY)
          / denom;
      final double y = (-l1.offset - l1.normalX * x) / l1.normalY;
      p = new Point(x, y);
    } else if (l1.normalX != 0) {
      final double denom = (l2.normalY - l2.normalX * l1.normalY / l1.normalX);
      if (denom == 0) {
        return null;
      }
      final double y = (-l2.offset + l2.normalX * l1.offset / l1.normalX)
          / denom;
      final double x = (-l1.offset - l1.normalY * y) / l1.normalX;
      p = new Point(x, y);
    } else {
      return null;
    }
    return p;
  }

  /**
   * This method ensures that the equation represents a unit vector.
     */
  private void normalize() {
    double magnitude = Math.sqrt(this.normalX * this.normalX + this.normalY
        * this.normalY);
    // Both normal components are zero here, and dividing would turn every coefficient into NaN, so
    // they are kept as given.
    if (magnitude == 0) {
      return;
    }
    // The offset is scaled too so every point on the line still satisfies the equation; afterwards
    // distanceTo's denominator is 1.
    this.normalX /= magnitude;
    this.normalY /= magnitude;
    this.offset /= magnitude;
    // Orient the equation so that normalX is non-negative,
    // and normalY is non-negative when normalX is zero
    if (this.normalX < 0) {
      this.normalX = -this.normalX;
      this.normalY = -this.normalY;
      this.offset = -this.offset;
    } else if (this.normalX == 0) {
      if (this.normalY < 0) {
        this.normalY = -this.normalY;
        this.offset = -this.offset;
      }
    }
  }

  public double getNormalX() {
    return normalX;
  }

  public boolean isDegenerate() {
    return this.normalX == 0 && this.normalY == 0 && this.offset == 0;
  }

  /**
   * Solves the equation for x at the given y, so normalX must be non-zero.
   */
  public double xAt(double y) {
    return (-this.offset - this.normalY * y) / this.normalX;
  }

  public Point intersect(Segment otherSegment) {
    return SegmentIntersector.intersectLine(this, otherSegment);
  }

  public boolean containsPoint(Point point) {
    return PrecisionUtil.isZero(this.normalX * point.x + this.normalY
            * point.y + this.offset);
  }

  /**
   * Two vertical lines are parallel whatever their offsets; otherwise slopes are compared within
   * PrecisionUtil's tolerance, so coincident lines also count as parallel.
   */
  public boolean isParallel(Line otherLine) {
    if (this.isVertical() && otherLine.isVertical()) {
      return true;
    }
    return PrecisionUtil.isZero(otherLine.getSlope() - this.getSlope());
  }

  /**
   * atan of the slope lies in (-π/2, π/2), and adding π to negative values maps it into [0, π);
   * slope -1 gives -π/4, returned as 3π/4.
   */
  public double getAngle() {
    if (this.isVertical()) {
      return Math.PI / 2;
    }

    double angle = Math.atan(-this.normalX / this.normalY);

    if (angle < 0) {
      angle += Math.PI;
    }

    return angle;
  }

  public double yAt(double x) {
    return (-this.offset - this.normalX * x) / this.normalY;
  }

  public double distanceTo(Point point) {
    return Math.abs(point.x * this.normalX + point.y * this.normalY + this.offset)
        / Math.sqrt(Math.pow(this.normalX, 2) + Math.pow(this.normalY, 2));
  }

  public double getAngleDegrees() {
    if (this.isVertical()) {
      return 90.0;
    }

    double angle = Math.atan(-this.normalX / this.normalY);

    if (angle < 0) {
      angle += Math.PI;
    }

    return Math.toDegrees(angle);
  }

  /**
   * The new normal (normalY, -normalX) is this line's direction, so the result is perpendicular,
   * and the offset makes throughPoint satisfy it: normalY*x0 - normalX*y0 - normalY*x0 +
   * normalX*y0 = 0.
   */
  public Line perpendicular(Point throughPoint) {
    return new Line(this.normalY, -this.normalX, -this.normalY * throughPoint.x + this.normalX * throughPoint.y);
  }

  @Override
  public Line clone() {
    return new Line(this.normalX, this.normalY, this.offset);
  }

  public double getNormalY() {
    return normalY;
  }

  /**
   * Side tests compare the point with the line's x at the point's height; a point on the line is
   * neither left nor right.
   */
  public boolean isLeftOf(Point point) {
    return point.x < this.xAt(point.y);
  }

  public double getOffset() {
    return offset;
  }

  public boolean isRightOf(Point point) {
    return point.x > this.xAt(point.y);
  }

  public double getSlope() {
    return -(this.normalX / this.normalY);
  }

  /**
   * Returns the signed residual, whose sign tells the side; with normalized coefficients it is the
   * signed distance. Values within 0.01 of zero snap to exactly 0, so points close to the line
   * read as on it.
   */
  public double evaluate(Point point) {
    double value = this.normalX * point.getX() + this.normalY
        * point.getY() + this.offset;
    if (Math.abs(value) < 0.01) {
      return 0;
    }
    return value;
  }

  /**
   * A vertical line (normalY zero) satisfies both this and isNegativeSlope.
   */
  public boolean isNonNegativeSlope() {
    return this.normalY == 0 || -(this.normalX / this.normalY) >= 0;
  }

  public boolean isNegativeSlope() {
    return this.normalY == 0 || -(this.normalX / this.normalY) < 0;
  }

  /**
   * Exact zero tests, so a nearly horizontal or vertical line counts as neither.
   */
  public boolean isHorizontal() {
    return this.normalX == 0 && this.normalY != 0;
  }

  public boolean isVertical() {
    return this.normalY == 0 && this.normalX != 0;
  }

  @Override
  public String toString() {
    return this.normalX + "*x + " + this.normalY + "*y + " + this.offset
        + " = 0.0";
  }
}
