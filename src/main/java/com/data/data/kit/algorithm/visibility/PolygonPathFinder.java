/*
 * Computes a shortest path between two points inside one polygon by walking a funnel instead of
 * building a graph. shortestPath puts the polygon into one winding and asks findTangentPoints for
 * a first funnel [apex, side 1, side 2] that holds the goal. It then calls advanceFunnel until the
 * apex can see the goal. Each step walks the boundary with nextVertex and previousVertex, extends
 * a side with nearestIntersection, and uses splitPolygon plus containsPoint to decide which region
 * holds the goal. Apexes that the funnel leaves behind are appended to the output list, which ends
 * with the last apex and the goal.
 */
package com.data.data.kit.algorithm.visibility;

import com.data.data.kit.algorithm.builder.ElementList;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Ray;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.util.PrecisionUtil;

import java.util.LinkedList;
import java.util.List;

public class PolygonPathFinder {

    // the sanity checks below only run when this is false
    static final boolean checksDisabled = true;

    /**
     * find the shortest path in a polygon between two points.
     * 计算在多边形内部的两个点之间的最短路径。
     *
     * @param polygon 多边形
     * @param start   起点
     * @param goal    目的地
     * @return 最短路径顶点
     */
    public static List<Point> shortestPath(OrderedListPolygon polygon, Point start, Point goal, ElementList rpcList) {
        // Collects funnel apexes in the order they are visited; advanceFunnel appends to this list
        // directly.
        List<Point> shortestPath = new LinkedList<Point>();

        //出现异常时直接返回起点和终点两个点的集合
        try {
            // checksDisabled is true, so this condition short-circuits and containment of start
            // and goal is not tested.
            if (!checksDisabled && (!polygon.containsPoint(start, true) || !polygon.containsPoint(goal, true))) {
                throw new AssertionError(); // the start or goal point is not interior or on the boundary
            }

            //清空已记录的内容
            if (rpcList != null) {
                // The list is only cleared; nothing in this class writes to rpcList afterwards.
                rpcList.clear();
            }
            //统一多边形的顶点方向
            if (polygon.isClockwise() == 1) {
                // advanceFunnel compares orientation results against -1 and 1, so the boundary is
                // first brought into one winding.
                polygon.reverse();
            }

            /**
             * 可见点集合
             * Tangent 切 点
             * **/
            Point tangents[] = findTangentPoints(polygon, start, goal);
            // repeat counts the passes in which the apex stays the same and is never reset. Once
            // there are more than twice the vertex count of such passes, the loop stops: a
            // 6-vertex polygon allows 12 and breaks on the 13th. The current apex is then joined
            // straight to the goal.
            int repeat = 0;
            while (!isVisible(polygon, tangents[0], goal)) {
                Point next[] = advanceFunnel(polygon, shortestPath, tangents, goal);
                if (next[0].equals(tangents[0]))
                    repeat++;
                if (repeat > polygon.size() * 2)
                    break;
                tangents = next;
            }

            // If start already sees the goal, the loop never runs and the result is just [start,
            // goal].
            shortestPath.add(tangents[0]);
            shortestPath.add(goal);
        } catch (Exception e) {
            // Any exception discards the apexes collected so far and returns the straight pair
            // [start, goal].
            e.printStackTrace();
            shortestPath.clear();
            shortestPath.add(start);
            shortestPath.add(goal);
        }
        return shortestPath;
    }

    /**
     * 下一个顶点（从点集中获取v之后的数据点）
     */
    private static Point nextVertex(OrderedListPolygon polygon, Point v) {
        // If v is vertex i, this returns vertex i+1, wrapping past the end. If v lies on the edge
        // from vertex i-1 to i, it returns vertex i. For square A, B, C, D, v = D gives A, and the
        // midpoint of B–C gives C.
        for (int i = 0; i < polygon.size(); i++) {
            if (polygon.getPoint(i).equals(v))
                return polygon.getPointInRange(i + 1);

            if (new Segment(polygon.getPointInRange(i - 1), polygon.getPoint(i))
                    .containsPoint(v))
                return polygon.getPoint(i);
        }
        // A v that is neither a vertex nor on an edge yields null, since checks are disabled.
        if (!checksDisabled)
            throw new AssertionError();
        return null;
    }

    /**
     * split a polygon into two accross one of its diagonals at the specified
     * vertices.
     * 根据对角线将一个多边形分离成两个
     * 所获省的变形就是start到end/v点的数据点
     */
    private static OrderedListPolygon splitPolygon(OrderedListPolygon polygon, Point start, Point end, Point v) {

        // The result is start, end, the boundary vertices after end up to v, then v. Example: for
        // square P0..P3 with end = P1 and v = P3, index becomes 2. The walk adds P2 and stops
        // because P3 comes next, so p = [start, P1, P2, P3].
        OrderedListPolygon p = new OrderedListPolygon();
        p.addPoint(start);
        p.addPoint(end);

        // find the diagonal's intersection with the polygon perimeter
        //找到多边形周长的对角线的交叉点
        boolean split = false;
        int index = -1;
        // index becomes the first vertex after end along the boundary, whether end is vertex i,
        // vertex i+1, or a point on the edge from i to i+1.
        for (int i = 0; i < polygon.size(); i++) {
            if (polygon.getPoint(i).equals(end)) {
                index = polygon.getIndexInRange(i + 1);
                break;
            }

            if (i + 1 < polygon.size() && polygon.getPoint(i + 1).equals(end)) {
                index = polygon.getIndexInRange(i + 2);
                break;
            }

            if (new Segment(polygon.getPoint(i), polygon.getPointInRange(i + 1))
                    .containsPoint(end)) {
                index = polygon.getIndexInRange(i + 1);
                break;
            }
        }

        if (!checksDisabled && index == -1)
            throw new AssertionError(); // this diagonal does not intersect the polygon

        // unless v lies inside the edge ending at index, walk the boundary up to v
        //若v不在该交点所在的边上，则沿边界收集顶点直到v
        if (!new Segment(polygon.getPointInRange(index - 1),
                polygon.getPointInRange(index)).containsPoint(v)
                || polygon.getPointInRange(index - 1).equals(v)) {
            // Runs at most one lap from index, wrapping through getPointInRange. It stops without
            // adding v when v is reached as a vertex or found on the next edge. If v lies inside
            // the edge from index-1 to index, the walk is skipped and p is just start, end, v.
            for (int i = index; i < polygon.size() + index; i++) {
                if (polygon.getPointInRange(i).equals(v)) {
                    split = true;
                    break;
                }

                p.addPoint(polygon.getPointInRange(i));
                if (polygon.getPointInRange(i + 1).equals(v)
                        || new Segment(polygon.getPointInRange(i),
                        polygon.getPointInRange(i + 1)).containsPoint(v)) {
                    split = true;
                    break;
                }
            }
            if (!checksDisabled && split == false)
                throw new AssertionError(); // this vertex doesn't split the polygon
        }

        // v closes the region; the implied edge from v back to start is the diagonal.
        p.addPoint(v);

        return p;
    }

    /**
     * find the initial tangent points (points such that the shortest path lies
     * within the triangle between start, goal, and the tangent point.
     * 找出初始切点（这样的点：最短路径位于开始、目标和切点之间的三角形内。）
     * 1.切点-返回0为起点（最短路径），返回1和2分别为最后的下一个点
     */
    private static Point[] findTangentPoints(OrderedListPolygon polygon,
                                             Point start, Point goal) {
        // For each vertex, the segment from start to that vertex is intersected with the boundary.
        // Only a lone record with a non-null point is kept, which gives the boundary point start
        // reaches toward that vertex.
        List<Point> vertices = new LinkedList<Point>();
        for (Point p : polygon.getPoints()) {
            List<Point[]> r = polygon.intersect(new Segment(start, p));
            if (r.size() > 1 || r.size() <= 0)
                continue;
            if (r.get(0)[0] == null)
                continue;
            vertices.add(r.get(0)[0]);
        }

        if (!checksDisabled && vertices.size() < 2)
            throw new AssertionError(); // this shouldn't happen

        // Consecutive kept points are tried as wedge sides, starting with the pair (last, first)
        // so the wedge that wraps around is also tested.
        int last = vertices.size() - 1;
        for (int i = 0; i < vertices.size(); i++) {
            OrderedListPolygon p = splitPolygon(polygon, start, vertices.get(last),
                    vertices.get(i));

            // This test includes the boundary, so a goal lying on a wedge side still selects that
            // wedge, returned as [start, side, side].
            if (p.containsPoint(goal, true)) {
                Point result[] = new Point[3];

                result[0] = start;
                result[1] = vertices.get(last);
                result[2] = vertices.get(i);
                return result;
            }
            last = i;
        }

        // this should have returned a triangle. if it didn't, the user probably
        // put start or goal on the boundary..
        if (!checksDisabled) {
            throw new AssertionError();
        }
        // No wedge held the goal, so null goes back to shortestPath.
        return null;
    }

    /**
     * find the nearest intersection of a ray with a polygon
     * 最近交点（找出射线和多边形的最近交点）
     */
    private static Point nearestIntersection(OrderedListPolygon polygon,
                                             Point start, Point dir, boolean exact) {
        if (start == null || dir == null)
            return null;

        // Tracks the closest qualifying hit along the ray from start through dir.
        double limit = Double.MAX_VALUE;
        Point near = null;

        //射线
        Ray e = new Ray(start, dir);
        for (Point[] r : polygon.intersect(e)) {
            // A record with a null point is accepted only when entry 1 or 2 equals start or dir.
            // Otherwise the RuntimeException aborts the search, and shortestPath falls back to
            // [start, goal].
            if (r[0] == null) {
                if (!(r[1].equals(start) || r[1].equals(dir)
                        || r[2].equals(start) || r[2].equals(dir)))
                    throw new RuntimeException("Not in general position.");

                continue;
            }

            // A bare hit at start is the ray's own origin, not an obstacle.
            if (r[0].equals(start) && r[1] == null && r[2] == null)
                continue;

            // With exact false, a hit at dir is skipped too, so the result lies beyond it; with
            // exact true, dir itself is returned when nothing is closer.
            if (!exact && r[0].equals(dir) && r[1] == null && r[2] == null)
                continue;

            double d = start.distanceTo(r[0]);

            if (d < limit) {
                near = r[0];
                limit = d;
            }
        }

        if (!checksDisabled && near == null)
            throw new AssertionError();

        return near;
    }

    /**
     * Mirror of nextVertex: returns vertex i-1 when v is vertex i, or vertex i when v lies on the
     * edge from i to i+1.
     */
    private static Point previousVertex(OrderedListPolygon polygon, Point v) {
        for (int i = 0; i < polygon.size(); i++) {
            if (polygon.getPoint(i).equals(v))
                return polygon.getPointInRange(i - 1);

            if (new Segment(polygon.getPoint(i), polygon.getPointInRange(i + 1))
                    .containsPoint(v))
                return polygon.getPoint(i);
        }
        if (!checksDisabled)
            throw new AssertionError();
        return null;

    }

    /**
     * checks if two points are mutually visible
     */
    private static boolean isVisible(OrderedListPolygon polygon, Point p,
                                     Point q) {
        // The points see each other when the segment meets the boundary nowhere, or only at p as a
        // bare point record; touching at q or anywhere else counts as blocked.
        List<Point[]> intersections = polygon.intersect(new Segment(p, q));
        return intersections.size() == 0
                || (intersections.size() == 1 && intersections.get(0)[0]
                .equals(p) && intersections.get(0)[1] == null && intersections
                .get(0)[2] == null);
    }

    /**
     * advance the funnel towards the goal
     */
    private static Point[] advanceFunnel(OrderedListPolygon polygon,
                                         List<Point> shortestPath, Point[] f, Point goal) {
        //判断f[1]的下一个顶点相对于f[0]-f[1]的方向
        if (PrecisionUtil.orientation(f[0], f[1], nextVertex(polygon, f[1])) == -1) {
            // Case 1: the vertex after side 1 gives orientation -1 against apex and side 1. The
            // region bounded by side 1, that vertex and the ray hit beyond side 1 is split off to
            // test whether the goal lies behind that corner.
            OrderedListPolygon p = splitPolygon(polygon, f[1],
                    nextVertex(polygon, f[1]),
                    nearestIntersection(polygon, f[0], f[1], false));
            // Containment here is strict, so a goal on the region's boundary counts as outside.
            if (p.containsPoint(goal, false))
            /* the goal is inside the triangle */ {
                // The apex moves to side 1, so the old apex is recorded as a path vertex; the new
                // funnel opens from side 1 toward its next vertex and the goal.
                shortestPath.add(f[0]);
                Point result[] = new Point[3];
                result[0] = f[1];
                result[1] = nextVertex(polygon, f[1]);
                result[2] = goal;
                return result;
            } else {
                // The apex stays and side 1 is pushed out to the ray hit past it; shortestPath
                // counts this pass as a repeat.
                Point result[] = new Point[3];
                result[0] = f[0];
                result[1] = nearestIntersection(polygon, f[0], f[1], false);
                result[2] = f[2];
                return result;
            }
        }

        // Case 2 mirrors case 1 for side 2, using its previous vertex and orientation 1.
        if (PrecisionUtil.orientation(f[0], f[2], previousVertex(polygon, f[2])) == 1) {
            OrderedListPolygon p = splitPolygon(polygon, f[2],
                    nearestIntersection(polygon, f[0], f[2], false),
                    previousVertex(polygon, f[2]));
            // If the goal lies in this region, the apex moves to side 2 and the old apex is
            // recorded; otherwise side 2 is pushed out to the ray hit.
            if (p.containsPoint(goal, false))
            /* the goal is inside the triangle */ {
                shortestPath.add(f[0]);
                Point result[] = new Point[3];
                result[0] = f[2];
                result[1] = goal;
                result[2] = previousVertex(polygon, f[2]);
                return result;
            } else {
                Point result[] = new Point[3];
                result[0] = f[0];
                result[1] = f[1];
                result[2] = nearestIntersection(polygon, f[0], f[2], false);
                return result;
            }
        }

        // check lines f0-right and f0-left
        Point d = nextVertex(polygon, f[1]);

        // check f0-left
        if (PrecisionUtil.orientation(f[0], f[1], d) == 1
                && PrecisionUtil.orientation(f[0], f[2], d) == -1) {
            // Case 3: the vertex after side 1 lies strictly between both sides, and an exact ray
            // from the apex shows whether something nearer blocks it.
            d = nearestIntersection(polygon, f[0], d, true);

            // The first hit is that vertex itself, so it is seen directly and becomes the new side
            // 1.
            if (d.equals(nextVertex(polygon, f[1]))) {
                Point result[] = new Point[3];
                result[0] = f[0];
                result[1] = d;
                result[2] = f[2];
                return result;
            }

            // d is the blocking point. It replaces side 2 when the goal lies within [apex, side 1,
            // d], and side 1 otherwise.
            OrderedListPolygon p = splitPolygon(polygon, f[0], f[1], d);
            if (p.containsPoint(goal, false))
            /* the goal is inside the triangle */ {
                Point result[] = new Point[3];
                result[0] = f[0];
                result[1] = f[1];
                result[2] = d;
                return result;
            } else {
                Point result[] = new Point[3];
                result[0] = f[0];
                result[1] = d;
                result[2] = f[2];
                return result;
            }
        }

        // check f0-right
        d = previousVertex(polygon, f[2]);
        // Case 4 runs for every remaining case and applies the same exact-ray test to the vertex
        // before side 2. Neither case 3 nor case 4 moves the apex.
        d = nearestIntersection(polygon, f[0], d, true);

        // Seen directly, so the vertex becomes the new side 2.
        if (d.equals(previousVertex(polygon, f[2]))) {
            Point result[] = new Point[3];
            result[0] = f[0];
            result[1] = f[1];
            result[2] = d;
            return result;
        }

        // The blocking point replaces side 1 when the goal lies within [apex, d, side 2], and side
        // 2 otherwise.
        OrderedListPolygon p = splitPolygon(polygon, f[0], d, f[2]);
        if (p.containsPoint(goal, false))
        /* the goal is inside the triangle */ {
            Point result[] = new Point[3];
            result[0] = f[0];
            result[1] = d;
            result[2] = f[2];
            return result;
        } else {
            Point result[] = new Point[3];
            result[0] = f[0];
            result[1] = f[1];
            result[2] = d;
            return result;
        }
    }
}
