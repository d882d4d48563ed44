/*
 * Holds an ordered, growable list of points plus a flag marking the polyline closed, with factory
 * methods that fill it from a list or from varargs. Its length is the sum of the distances between
 * consecutive points.
 */
package com.data.data.kit.algorithm.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polyline2 {

  /**
   * Ordered collection of points that makes up this polyline
     */
  private List<Point> points;

  /**
   * Whether a line is drawn from the last point to the first point
     */
  private boolean closed;

  public static Polyline2 fromList(List<Point> points) {
    Polyline2 poly = new Polyline2();
    poly.addPoints(points);
    return poly;
  }

  public static Polyline2 ofClosed(Point...points) {
    Polyline2 poly = Polyline2.of(points);
    poly.close();
    return poly;
  }

  public static Polyline2 of(Point...points) {
    Polyline2 poly = new Polyline2();
    poly.addPoints(points);
    return poly;
  }

  public Polyline2() {
    this.points = new ArrayList<>();
  }

  public void close() {
    this.closed = true;
  }

  public void addPoint(Point v) {
    this.points.add(v);
  }

  public void addPoints(List<Point> points) {
    this.points.addAll(points);
  }

  public void addPoints(Point...points) {
    for (Point point : points) {
      this.addPoint(point);
    }
  }

  /**
   * Sums only the gaps between neighbours and never reads the closed flag; fewer than two points
   * give 0.
   */
  public double getLength() {
    double length = 0;
    for (int i = 0; i < this.points.size() - 1; i++) {
      length += this.points.get(i).distanceTo(this.points.get(i + 1));
    }
    return length;
  }

  public boolean isClosed() {
    return closed;
  }

  /**
   * Returns the internal list itself, so edits through it change this polyline.
   */
  public List<Point> getPoints() {
    return points;
  }
}
