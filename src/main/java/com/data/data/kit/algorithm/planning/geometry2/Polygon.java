/*
 * Keeps an ordered vertex list and, after each addVertex or removeVertex, rebuilds the edge list
 * from it so that consecutive vertices are joined and, with three or more vertices, the last is
 * joined back to the first. Every edge is also registered in the links of both of its endpoints,
 * and old edges are unlinked before new ones are made. The point tests combine a tolerance-based
 * on-segment check with an even-odd ray cast, and contains accepts a point if either test does.
 */
package com.data.data.kit.algorithm.planning.geometry2;

import com.data.data.kit.algorithm.geometry2.Neighbor;
import com.data.data.kit.algorithm.geometry2.Point2;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形：顶点按顺序首尾相连。每条边也登记在两个端点的 links 中。
 */
public class Polygon {
    /**
     * Edge i joins vertex i to vertex i+1, and the last edge wraps back to vertex 0, so the order
     * of this list defines the edges.
     */
    private List<Point2> vertices = new ArrayList<>();
    private List<Neighbor> edges = new ArrayList<>();

    public Polygon() {
    }

    public List<Point2> getVertices() {
        return vertices;
    }

    public List<Neighbor> getEdges() {
        return edges;
    }

    /**
     * 加入顶点：在某条边上的点插到该边的两端点之间，否则接在最后一个顶点之后
     */
    public void addVertex(Point2 p) {
        // The default index is the end of the list, which places p on the closing edge back to
        // vertex 0. The first edge that holds p wins, and inserting at i+1 splits edge i. For the
        // square (0,0),(2,0),(2,2),(0,2) and p=(1,0), edge 0 holds p, so p becomes vertex 1.
        int index = vertices.size();
        for (int i = 0; i < edges.size(); i++) {
            if (isOnEdge(edges.get(i), p)) {
                index = i + 1;
                break;
            }
        }
        vertices.add(index, p);
        rebuildEdges();
    }

    public void removeVertex(Point2 p) {
        // Edges are rebuilt only when an equal vertex was actually found and removed.
        if (vertices.remove(p)) {
            rebuildEdges();
        }
    }

    public boolean hasVertex(Point2 p) {
        return vertices.contains(p);
    }

    public Point2 previousVertex(Point2 p) {
        int i = vertices.indexOf(p);
        if (i < 0) {
            return null;
        }
        // Adding the size before taking the modulo keeps the index non-negative, so index 0 wraps
        // to the last vertex.
        return vertices.get((i - 1 + vertices.size()) % vertices.size());
    }

    public Point2 nextVertex(Point2 p) {
        int i = vertices.indexOf(p);
        if (i < 0) {
            return null;
        }
        return vertices.get((i + 1) % vertices.size());
    }

    /**
     * 最小点：x 最小，x 相同时 y 最小；没有顶点时为 null
     */
    public Point2 getMinPoint() {
        Point2 min = null;
        for (Point2 p : vertices) {
            min = Point2.min(min, p);
        }
        return min;
    }

    public boolean isOnBoundary(Point2 p) {
        for (Neighbor edge : edges) {
            if (isOnEdge(edge, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点是否被多边形围住（射线法；边界上的点不一定算在内）
     */
    public boolean encloses(Point2 p) {
        boolean inside = false;
        int n = vertices.size();
        // j trails i by one and starts at n-1, so the pairs cover every edge, including the
        // closing one. An edge that straddles the horizontal line through p and crosses it to the
        // right of p flips inside.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point2 a = vertices.get(i);
            Point2 b = vertices.get(j);
            // The strict comparison counts a vertex that lies exactly on the line with only one of
            // its two edges. It also guarantees a.y != b.y, so the division below never divides by
            // zero.
            if ((a.getY() > p.getY()) != (b.getY() > p.getY())) {
                // For the square above and p=(1,1), only edges (0,0)-(0,2) and (2,2)-(2,0)
                // straddle y=1, with crossings at x=0 and x=2. Only x=2 lies right of p, giving
                // one flip, so inside is true.
                double xCross = a.getX() + (p.getY() - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY());
                if (p.getX() < xCross) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /**
     * 点在多边形内或边界上
     */
    public boolean contains(Point2 p) {
        return isOnBoundary(p) || encloses(p);
    }

    private static boolean isOnEdge(Neighbor edge, Point2 p) {
        Point2 a = edge.getStart();
        Point2 b = edge.getEnd();
        // cross is twice the area of the triangle a,b,p. Dividing it by |ab| gives p's distance
        // from the line, so the test multiplies the tolerance instead of dividing. A zero-length
        // edge gives 0 and is left to the box test.
        double cross = (b.getX() - a.getX()) * (p.getY() - a.getY()) - (b.getY() - a.getY()) * (p.getX() - a.getX());
        // Same 0.0001 tolerance as Point2.equals, measured as distance from the edge's line.
        if (Math.abs(cross) > 0.0001 * a.distanceTo(b)) {
            return false;
        }
        // The padded bounding box limits a match to the segment itself rather than the whole
        // infinite line.
        return p.getX() >= Math.min(a.getX(), b.getX()) - 0.0001 && p.getX() <= Math.max(a.getX(), b.getX()) + 0.0001
                && p.getY() >= Math.min(a.getY(), b.getY()) - 0.0001 && p.getY() <= Math.max(a.getY(), b.getY()) + 0.0001;
    }

    /**
     * Replaces every edge after a change of vertices, moving the endpoints' links along.
     */
    private void rebuildEdges() {
        // Old edges are unlinked from their endpoints first, so removed or re-paired vertices keep
        // no links to edges that no longer exist.
        for (Neighbor edge : edges) {
            edge.getStart().getLinks().remove(edge);
            edge.getEnd().getLinks().remove(edge);
        }
        edges = new ArrayList<>();
        int n = vertices.size();
        // Two vertices make a single edge; fewer make none.
        int count = n > 2 ? n : n - 1;
        for (int i = 0; i < count; i++) {
            Neighbor edge = new Neighbor(vertices.get(i), vertices.get((i + 1) % n));
            edges.add(edge);
            edge.getStart().addLink(edge);
            edge.getEnd().addLink(edge);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Polygon)) return false;
        // The comparison depends on order: the same ring started at another vertex, or walked the
        // other way, is not equal.
        return vertices.equals(((Polygon) obj).vertices);
    }

    @Override
    public int hashCode() {
        return vertices.hashCode();
    }
}
