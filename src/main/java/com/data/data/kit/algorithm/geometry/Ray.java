/*
 * Models a half-line from start through a second point. It has a membership test, and its
 * intersections with segments and other rays are delegated to LineIntersector, which gets one
 * filter object per input.
 */
package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.PrecisionUtil;
import com.data.data.kit.algorithm.util.intersect.LineIntersector;
import com.data.data.kit.algorithm.util.intersect.NonNegativeFilter;
import com.data.data.kit.algorithm.util.intersect.UnitIntervalFilter;

/**
 * Ray starting from one point and going in direction of another.
 */
public class Ray {

  public Point start;

  public Point through;

  public Ray(Point start, Point through) {
    this.start = start;
    this.through = through;
  }

  public boolean contains(Point pt) {
    Point startToPt = new Vector2(this.start, pt);
    Point startToThrough = new Vector2(this.start, this.through);

    // A zero direction component gives a ratio of 0, and the branches below handle that axis
    // separately. With start (0,0) and through (2,4), pt (1,2) gives ratios 0.5 and 0.5 and is on
    // the ray, while pt (-1,-2) gives -0.5 and is rejected.
    double xRatio = startToThrough.x == 0 ? 0 : startToPt.x / startToThrough.x;
    double yRatio = startToThrough.y == 0 ? 0 : startToPt.y / startToThrough.y;

    if (PrecisionUtil.isZero(startToThrough.y)) {
      return PrecisionUtil.isZero(startToPt.y) && !(xRatio < 0);
    } else if (PrecisionUtil.isZero(startToThrough.x)) {
      return PrecisionUtil.isZero(startToPt.x) && !(yRatio < 0);
    } else {
      return PrecisionUtil.isEqual(xRatio, yRatio) && !(xRatio < 0);
    }
  }

  public Point[] intersect(Segment other) {
    Point[] intersector = LineIntersector.intersect(this.start, this.through, other.begin,
        other.end, new NonNegativeFilter(true), new UnitIntervalFilter(true));

    return intersector;
  }

  public Point[] intersect(Ray other) {
    return this.intersect(other, true);
  }

  /**
   * includeStart reaches only the other ray's filter; this ray's filter is always built with true.
   */
  public Point[] intersect(Ray other, boolean includeStart) {
    final Point[] pts = LineIntersector.intersect(this.start, this.through,
        other.start, other.through, new NonNegativeFilter(true),
        new NonNegativeFilter(includeStart));
    return pts;
  }

  @Override
  public Ray clone() {
    return new Ray(this.start.clone(), this.through.clone());
  }

  @Override
  public String toString() {
    return "Ray[" + this.start + "," + this.through + "]";
  }
}
