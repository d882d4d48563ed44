package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.util.PrecisionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 顶点有序的多边形，边 i 从顶点 i 连到顶点 i+1，最后一条边连回顶点 0
 */
public class OrderedListPolygon extends Polygon3 {

    private List<Point> points;

    public OrderedListPolygon() {
        this.points = new ArrayList<>();
    }

    /**
     * The list is copied, so reordering this polygon leaves the caller's list alone.
     */
    public OrderedListPolygon(List<Point> points) {
        this.points = new ArrayList<>(points);
    }

    public void addPoint(Point point) {
        points.add(point);
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    /**
     * Index wrapped into [0, size): with 5 points, 5 gives 0 and -1 gives 4.
     */
    public int getIndexInRange(int index) {
        return PrecisionUtil.floorMod(index, points.size());
    }

    public Point getPointInRange(int index) {
        return points.get(getIndexInRange(index));
    }

    /**
     * 顶点的下标，不是顶点时返回 -1
     */
    public int indexOfPoint(Point point) {
        return points.indexOf(point);
    }

    public void reverse() {
        Collections.reverse(points);
    }

    /**
     * 边的列表，每次调用新建
     */
    public List<Segment> getEdges() {
        List<Segment> edges = new ArrayList<>();
        if (points.size() < 2) {
            return edges;
        }
        for (int i = 0; i < points.size(); i++) {
            edges.add(new Segment(points.get(i), getPointInRange(i + 1)));
        }
        return edges;
    }

    /**
     * 顶点方向：1 顺时针，-1 逆时针（y 轴向上），0 面积为零
     */
    public int isClockwise() {
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            Point a = points.get(i);
            Point b = getPointInRange(i + 1);
            sum += a.x * b.y - b.x * a.y;
        }
        if (sum > 0) {
            return -1;
        }
        if (sum < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * 相交的不相邻边的下标对
     */
    public List<Integer[]> findIntersections() {
        List<Integer[]> result = new ArrayList<>();
        List<Segment> edges = getEdges();
        int n = edges.size();
        for (int i = 0; i < n; i++) {
            // Neighbouring edges share a vertex, so only edges at least two apart are tested, and
            // the last edge is the neighbour of edge 0.
            for (int j = i + 2; j < n; j++) {
                if (i == 0 && j == n - 1) {
                    continue;
                }
                if (edgesMeet(edges.get(i), edges.get(j))) {
                    result.add(new Integer[]{i, j});
                }
            }
        }
        return result;
    }

    private static boolean edgesMeet(Segment a, Segment b) {
        Point[] points = a.intersect(b);
        if (points == null) {
            return false;
        }
        if (points.length > 0) {
            return true;
        }
        // Collinear: they meet only where one holds an end of the other.
        return a.containsPoint(b.begin) || a.containsPoint(b.end)
                || b.containsPoint(a.begin) || b.containsPoint(a.end);
    }

    /**
     * 是否为简单多边形（不相邻的边互不相交）
     */
    public boolean isSimple() {
        return findIntersections().isEmpty();
    }

    /**
     * 另一个多边形是否完全在本多边形内（边界上也算）
     */
    public boolean containsPolygon(OrderedListPolygon other) {
        for (Point point : other.getPoints()) {
            if (!containsPoint(point, true)) {
                return false;
            }
        }
        for (Segment edge : other.getEdges()) {
            for (Point[] crossing : intersect(edge, false)) {
                // An edge of the other polygon passing through the inside of one of this
                // polygon's edges leaves it.
                if (crossing[0] != null && crossing[1] != null
                        && !crossing[0].equals(edge.begin) && !crossing[0].equals(edge.end)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Crossings of a segment with the edges, one array per crossing:
     * [point, edge begin, edge end] where the segment meets the inside of an edge,
     * [point, null, null] where it meets a vertex (listed once), and
     * [null, edge begin, edge end] where it runs along an edge.
     *
     * @param bound true leaves out crossings at the ends of the segment or edge
     */
    public List<Point[]> intersect(Segment segment, boolean bound) {
        List<Point[]> result = new ArrayList<>();
        for (Segment edge : getEdges()) {
            Point[] points = segment.intersect(edge, bound);
            if (points == null) {
                continue;
            }
            if (points.length == 0) {
                if (edge.containsPoint(segment.begin) || edge.containsPoint(segment.end)
                        || segment.containsPoint(edge.begin) || segment.containsPoint(edge.end)) {
                    result.add(new Point[]{null, edge.begin, edge.end});
                }
                continue;
            }
            addCrossing(result, points[0], edge);
        }
        return result;
    }

    public List<Point[]> intersect(Segment segment) {
        return intersect(segment, false);
    }

    /**
     * Crossings of a ray with the edges, in the same form as intersect(Segment).
     */
    public List<Point[]> intersect(Ray ray) {
        List<Point[]> result = new ArrayList<>();
        for (Segment edge : getEdges()) {
            Point[] points = ray.intersect(edge);
            if (points == null) {
                continue;
            }
            if (points.length == 0) {
                if (ray.contains(edge.begin) || ray.contains(edge.end)) {
                    result.add(new Point[]{null, edge.begin, edge.end});
                }
                continue;
            }
            addCrossing(result, points[0], edge);
        }
        return result;
    }

    private static void addCrossing(List<Point[]> result, Point point, Segment edge) {
        Point vertex = point.equals(edge.begin) ? edge.begin : point.equals(edge.end) ? edge.end : null;
        if (vertex == null) {
            result.add(new Point[]{point, edge.begin, edge.end});
            return;
        }
        // A vertex belongs to two edges; it is listed once.
        for (Point[] crossing : result) {
            if (crossing[0] != null && crossing[1] == null && crossing[0].equals(vertex)) {
                return;
            }
        }
        result.add(new Point[]{vertex, null, null});
    }

    /**
     * 点所在的边，不含边的终点（顶点归属于以它为起点的边）；不在边上时返回 null
     */
    public Segment getEdgePointOnExceptEnd(Point point) {
        for (Segment edge : getEdges()) {
            if (edge.isPointOnSegment(point) && !point.equals(edge.end)) {
                return edge;
            }
        }
        return null;
    }

    /**
     * 两点是否在同一条边上
     */
    public boolean isPointOnLine(Point a, Point b) {
        for (Segment edge : getEdges()) {
            if (edge.isPointOnSegment(a) && edge.isPointOnSegment(b)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public OrderedListPolygon clone() {
        List<Point> copy = new ArrayList<>(points.size());
        for (Point point : points) {
            copy.add(point.clone());
        }
        return new OrderedListPolygon(copy);
    }

    @Override
    public String toString() {
        return points.toString();
    }
}
