/*
 * Stores three corner points in a list and supplies the area, a random point inside the triangle
 * and an area-weighted random choice among triangles. Both random methods draw from SeededRandom's
 * default generator.
 */
package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.SeededRandom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Triangle defined by three points.
 */
public class Triangle extends Polygon3 {

  private List<Point> points;

  /**
   * The given list is kept, not copied, so later changes to it alter this triangle; it needs at
   * least three points before area or sampling is used.
   */
  public Triangle(List<Point> triangle) {
    this.points = triangle;
  }

  public Triangle(Point p1, Point p2, Point p3) {
    this.points = new ArrayList<>();
    this.points.add(p1);
    this.points.add(p2);
    this.points.add(p3);
  }

  public Triangle() {
    this(new ArrayList<>());
  }

  /**
   * Picks a random triangle, weighted by surface area.
   */
  public static Triangle pickWeighted(List<Triangle> triangles) {
    // Cumulative area sums: with areas 1 and 3 and r = 2.5, the sum 1 stays below r, and
    // the sum 4 selects the second triangle.
    Random rng = SeededRandom.getDefault();
    Map<Triangle, Double> triangleWeights = new HashMap<>();

    double surfaceArea;
    double totalSurfaceArea = 0;
    for (Triangle t : triangles) {
      surfaceArea = t.getSurfaceArea();
      totalSurfaceArea += surfaceArea;

      triangleWeights.put(t, surfaceArea);
    }

    // r is uniform in [0, total area). An empty list returns null, and when all areas are zero r
    // is 0, so the first triangle is returned.
    double r = rng.nextDouble() * totalSurfaceArea;
    double sum = 0;
    for (Triangle t : triangles) {
      sum += (double) triangleWeights.get(t);
      if (sum >= r) {
        return t;
      }
    }

    return null;
  }

  @Override
  public Triangle clone() {
    List<Point> newTriangles = new ArrayList<>(this.points.size());
    for (Point v : this.points) {
      newTriangles.add(v.clone());
    }
    return new Triangle(newTriangles);
  }

  @Override
    public Point createRandomPoint() {
        Random rng = SeededRandom.getDefault();
        Point p1;
        Point p2;
        Point p3;
        p1 = this.points.get(0);
        p2 = this.points.get(1);
        p3 = this.points.get(2);

        Vector2 vec1 = new Vector2(p1, p2);
        Vector2 vec2 = new Vector2(p1, p3);
        // Random s and t in [0,1) give a point in the parallelogram spanned by both edges. For
        // corners (0,0), (1,0) and (0,1), s 0.8 and t 0.6 give (0.8, 0.6), which lies outside and
        // maps to (1,1) - (0.8,0.6) = (0.2, 0.4).
        Vector2 vec1e = vec1.scale(rng.nextDouble());
        Vector2 vec2e = vec2.scale(rng.nextDouble());
        Vector2 pr = vec1e.add(vec2e).add(p1);
        // Points outside the triangle are mirrored back into it
        if (!this.containsPoint(pr, true)) {
            return (vec1.add(vec2).subtract(pr.subtract(p1))).add(p1);
        }
        return pr;
    }

  @Override
  public List<Point> getPoints() {
    return this.points;
  }

  @Override
  public double getSurfaceArea() {
    List<Point> ps = this.getPoints();
    Point vec1 = new Vector2(ps.get(0), ps.get(1));
    Point vec2 = new Vector2(ps.get(0), ps.get(2));
    // Half the absolute cross product of two edges: corners (0,0), (4,0) and (0,3) give 12/2 = 6.
    return Math.abs(vec1.x * vec2.y - vec1.y * vec2.x) / 2;
  }

  @Override
  public int size() {
    return 3;
  }

  @Override
  public String toString() {
    String s = "[";

    for (Point p : points) {
      s += p + " ";
    }

    return s.trim() + "]";
  }
}
