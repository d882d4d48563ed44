/*
 * Reshapes a route given as a list of CrossPoint waypoints so that it passes around obstacles
 * within a boundary polygon. routeAroundObstacles is the entry point: it turns circular obstacles
 * into enclosing hexagons, lets mergeObstacles combine overlapping ones, then passes the route
 * through routeAroundObstacle once per remaining obstacle, each output feeding the next call.
 * routeAroundPolygon first inserts the crossings with the obstacle and drops waypoints inside it.
 * It then fills each crossing pair whose chord runs through the obstacle with the vertices
 * returned by bypassPath, which walks the polygon both ways and prefers a side that stays inside
 * the boundary. routeAroundCircle is a separate tangent-based detour around a circle plus margin.
 */
package com.data.data.kit.algorithm.shortestpath;

import android.util.Log;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.data.data.kit.algorithm.routeplan.CrossPoint;
import com.data.data.kit.algorithm.routeplan.ObstaclePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * 类描述：航线绕行障碍物
 */
public class ObstacleRouter {
    /**
     * Used as the clip area in mergeObstacles and passed to bypassPath to choose a side;
     * bypassPath accepts null and then skips its boundary test.
     */
    private OrderedListPolygon boundary;
    /**
     * Counts recursive merges within one outer mergeObstacles call. It is reset when that call
     * returns, so after 100 merges in one call mergeObstacles stops recursing.
     */
    private int recursionDepth = 0;

    public ObstacleRouter(OrderedListPolygon boundary) {
        this.boundary = boundary;
    }


    //注意起始点和结束点的绕行障碍物的边缘点必须都存在
    public static List<Point> bypassPath(Point start, Point end, OrderedListPolygon obstacle, OrderedListPolygon boundary) {
        // Returns only the obstacle vertices between start and end, never start or end themselves;
        // empty when either point is not found on an edge or both resolve to the same Segment
        // object.
        List<Point> path = new ArrayList<>();

        //开始点或者结束点所在的障碍物边
        Segment startSeg = obstacle.getEdgePointOnExceptEnd(start);
        Segment endSeg = obstacle.getEdgePointOnExceptEnd(end);


        //起点或终点不在边上，或两者在同一条边上时不绕行
        if (startSeg == null || endSeg == null || startSeg == endSeg) {
            return path;
        }

        //逆时针方向
        List<Point> ascendPath = new ArrayList<>();
        ascendPath.add(start);
        // Counterclockwise walk: begins at the vertex after startSeg and stops at the vertex
        // before endSeg. i may run past size() up to 2*size(), relying on
        // getPointInRange/getIndexInRange to map it back onto a vertex; the bound stops the loop
        // if endIndex1 is never matched.
        int beginIndex1 = obstacle.indexOfPoint(startSeg.end);
        int endIndex1 = obstacle.indexOfPoint(endSeg.begin);
        Log.d("ShortestPath", "ascendIndex:start=" + beginIndex1 + " end=" + endIndex1);
        for (int i = beginIndex1; i <= obstacle.size() * 2; i++) {
            ascendPath.add(obstacle.getPointInRange(i));
            //由于方向是逆时针，所以从startPointIndex到endPointIndex之间数值是增加的
            if (endIndex1 == obstacle.getIndexInRange(i)) {
                break;
            }
        }
        ascendPath.add(end);

        //顺时针方向
        List<Point> descendPath = new ArrayList<>();
        descendPath.add(start);
        // Mirror walk with decreasing i: begins at startSeg.begin and stops at endSeg.end, bounded
        // by -2*size().
        int beginIndex2 = obstacle.indexOfPoint(startSeg.begin);
        int endIndex2 = obstacle.indexOfPoint(endSeg.end);
        Log.d("ShortestPath", "descendIndex:start=" + beginIndex2 + " end=" + endIndex2);
        for (int i = beginIndex2; i >= -obstacle.size() * 2; i--) {
            descendPath.add(obstacle.getPointInRange(i));
            //由于方向是顺时针，所以从startPointIndex到endPointIndex之间数值是减小的
            if (endIndex2 == obstacle.getIndexInRange(i)) {
                break;
            }
        }
        descendPath.add(end);

        //判断绕行路径是否穿越了边界，如果穿越另一边为准，如果两边都穿越了取短的那边
        boolean ascendInBoundary = true;
        boolean descendInBoundary = true;
        // The flags are cross-wired on purpose: ascendInBoundary turns true when a descendPath
        // vertex lies outside the boundary, marking the ascending side as the one to take, and
        // vice versa. Only interior vertices are tested because start and end sit on the obstacle
        // edge. With a null boundary both stay true.
        if (boundary != null) {
            ascendInBoundary = false;
            for (Point p : interiorPoints(descendPath)) {
                if (!boundary.containsPoint(p, true)) {
                    ascendInBoundary = true;
                    break;
                }
            }

            descendInBoundary = false;
            for (Point p : interiorPoints(ascendPath)) {
                if (!boundary.containsPoint(p, true)) {
                    descendInBoundary = true;
                    break;
                }
            }
        }
        //两个方案都穿越了边界，取距离短的那个
        if (ascendInBoundary && descendInBoundary) {
            path = pathLength(ascendPath) < pathLength(descendPath) ? interiorPoints(ascendPath) : interiorPoints(descendPath);
        }
        //都没有穿越边界，取距离短的那个
        else if (!ascendInBoundary && !descendInBoundary) {
            path = pathLength(ascendPath) < pathLength(descendPath) ? interiorPoints(ascendPath) : interiorPoints(descendPath);
        } else if (ascendInBoundary) {
            path = interiorPoints(ascendPath);
        } else if (descendInBoundary) {
            path = interiorPoints(descendPath);
        }

        return path;
    }

    /**
     * Sums distances between consecutive points, giving 0 for an empty or one-point list; e.g.
     * (0,0),(3,4),(3,8) gives 5+4=9.
     */
    public static double pathLength(List<Point> path) {
        double len = 0;
        Point before = null;
        for (Point p : path) {
            if (before != null) {
                len += before.distanceTo(p);
            }
            before = p;
        }
        return len;
    }

    /**
     * Drops the first and last entries, so a list of fewer than three points yields an empty list.
     */
    public static List<Point> interiorPoints(List<Point> path) {
        List<Point> interior = new ArrayList<>();
        int i = 0;
        for (Point p : path) {
            if (i > 0 && i < path.size() - 1)
                interior.add(p);

            i++;
        }
        return interior;
    }

    //根据点P在直线的哪一侧，常数项加或减偏移量得到平行直线方程
    public double offsetByDistance(double nx, double ny, double d, Point point, double dist) {
        //直线方程一般式，利用平行线距离公式计算偏移后的常数项
        double dist1 = dist * Math.sqrt(nx * nx + ny * ny);
        //点P代入直线方程的正负确定P在直线的哪一侧
        double val = point.x * nx + point.y * ny + d;
        // For the line nx·x+ny·y+d=0, the shifted line lands on the side opposite the point.
        // Example: nx=0, ny=1, d=0 (y=0), point (0,5), dist 2: val=5>0 returns 2, i.e. y=-2. With
        // point (0,-5) it returns -2, i.e. y=2. val of exactly 0 takes the minus branch.
        if (val > 0) return (d + dist1);
        else return (d - dist1);
    }

    /**
     * Only the first obstacle is compared, and only with the first other entry: the inner loop
     * breaks after one non-identical partner and the outer loop after its first pass. A merge
     * happens only when both intersect the boundary and each other. obsts is modified in place and
     * returned, and the check repeats on the changed list.
     */
    public List<ObstaclePoint> mergeObstacles(List<ObstaclePoint> obsts) {
        List<ObstaclePoint> newObsts = new ArrayList<>();
        List<ObstaclePoint> removeObsts = new ArrayList<>();
        for (ObstaclePoint obst1 : obsts) {
            for (ObstaclePoint obst2 : obsts) {
                if (obst1 == obst2) continue;

                OrderedListPolygon p1 = new OrderedListPolygon();
                OrderedListPolygon p2 = new OrderedListPolygon();

                //0：圆形障碍物，1：多边形障碍物
                if (obst1.obstacleType == 0) {
                    Timber.d("此处执行了");
                    //用正六边形近似圆
                    Point pcenter = obst1.circle.getCenter();
                    double radius = obst1.circle.getRadius();

                    for (double i = 0; i < 6; i++) {
                        double angle = Math.PI * i / 3;
                        p1.addPoint(new Point(pcenter.x + Math.sin(angle) * radius * Math.sqrt(2), pcenter.y + Math.cos(angle) * radius * Math.sqrt(2)));
                    }
                } else if (obst1.obstacleType == 1) {
                    p1 = obst1.polygon;
                }

                if (obst2.obstacleType == 0) {
                    //用正六边形近似圆
                    Point pcenter = obst2.circle.getCenter();
                    double radius = obst2.circle.getRadius();

                    for (double i = 0; i < 6; i++) {
                        double angle = Math.PI * i / 3;
                        p2.addPoint(new Point(pcenter.x + Math.sin(angle) * radius * Math.sqrt(2), pcenter.y + Math.cos(angle) * radius * Math.sqrt(2)));
                    }

                } else if (obst2.obstacleType == 1) {
                    p2 = obst2.polygon;
                }

                List<OrderedListPolygon> result1 = OrderedListPolygonHelper.getPolygonIntersection(boundary, p1);
                List<OrderedListPolygon> result2 = OrderedListPolygonHelper.getPolygonIntersection(boundary, p2);

                List<OrderedListPolygon> result3 = OrderedListPolygonHelper.getPolygonIntersection(p1, p2);

                //p1,p2同时和地图边界相交
                if (result1.size() > 0 && result2.size() > 0) {
                    //两个多边形相交
                    if (result3.size() > 0) {
                        // Each polygon from getPolygonConvergence is shrunk by 1 and wrapped as a
                        // new obstacle that replaces the pair.
                        List<OrderedListPolygon> result4 = OrderedListPolygonHelper.getPolygonConvergence(p1, p2);
                        for (OrderedListPolygon p : result4) {
                            newObsts.add(new ObstaclePoint(OrderedListPolygonHelper.shrink(p, 1)));
                        }
                        removeObsts.add(obst1);
                        removeObsts.add(obst2);

                        // Iteration over obsts never continues after these edits, because the
                        // method then either recurses and returns or breaks out of both loops.
                        for (ObstaclePoint o : removeObsts)
                            obsts.remove(o);

                        obsts.addAll(newObsts);

                        // Recursion happens only when a merge produced something and the depth
                        // counter is below 100.
                        if (newObsts.size() > 0 && recursionDepth < 100) {
                            recursionDepth++;
                            return mergeObstacles(obsts);
                        }
                        break;
                    }
                }
                //只检查第一个与obst1不同的障碍物
                break;
            }
            break;
        }
        // Reached only by the deepest call, since each recursive caller returns directly from the
        // recursive call.
        recursionDepth = 0;
        return obsts;
    }

    public List<CrossPoint> routeAroundCircle(List<CrossPoint> points, ObstaclePoint obstacle) {
        List<CrossPoint> route = new LinkedList<>();
        List<CrossPoint> newPoints = new ArrayList<>();
        // Example: radius 10, margin 5 gives safeR 15, so a waypoint 12 from the centre is
        // dropped. Crossings are still computed on the circle of plain radius, not at safeR.
        double safeR = obstacle.circle.getRadius() + obstacle.margin;


        //1 求航线与圆的交点，安全半径内的航点剔除
        for (int i=0;i< points.size()-1;i++)
        {
            CrossPoint point1 = points.get(i);
            CrossPoint point2 = points.get(i+1);

            double dist_p1 = point1.point.distanceTo(obstacle.circle.getCenter());
            double dist_p2 = point2.point.distanceTo(obstacle.circle.getCenter());

            Segment lineseg = new Segment(point1.point, point2.point);
            // The first point is considered only when i is 0, because each later pair's point1 was
            // already added as the previous point2.
            if (i==0 && dist_p1>=safeR){
                newPoints.add(CrossPoint.copy(point1));
            }
            //线段与圆的交点
            List<Point> points_cross = obstacle.circle.intersection(lineseg);

            if (points_cross.size() > 0) {
                int k=0;
                for (Point point : points_cross) {
                    CrossPoint newPoint = new CrossPoint(point);
                    newPoint.setObstacle(true);
                    newPoint.setNewObstacle(true);

                    // Only the first crossing of the segment inherits isParallelEnd, and only when
                    // point2 carried it and point1 lay outside safeR.
                    if (point2.isParallelEnd && dist_p1>=safeR && k==0)
                        newPoint.isParallelEnd=true;
                    newPoints.add(newPoint);

                    k++;
                }
            }
            if (dist_p2>=safeR){
                newPoints.add(CrossPoint.copy(point2));
            }
        }
        //2 相邻两点都是新增的交点时，在其间插入绕行折点
        for (int i = 0; i < newPoints.size() - 1; i++) {
            CrossPoint point1 = newPoints.get(i);
            CrossPoint point2 = newPoints.get(i + 1);

            //作出无穷长直线
            Segment lineseg = new Segment(point1.point, point2.point);
            Line line = lineseg.getLine();

            if (i == 0)
                route.add(CrossPoint.copy(point1));

            //两点都是新增的折点时拐点处做近似处理
            if (point1.isNewObstacle() && point2.isNewObstacle()) {
                //计算point1关于圆的切线
                Line line_tan_p1 = obstacle.circle.getTangent(point1.point);
                //计算point2关于圆的切线
                Line line_tan_p2 = obstacle.circle.getTangent(point2.point);
                //计算线段的平行线
                Line line_offset = new Line(line.getNormalX(), line.getNormalY(),
                        offsetByDistance(line.getNormalX(), line.getNormalY(), line.getOffset(), obstacle.circle.getCenter(), safeR - obstacle.circle.getCenter().distanceTo(lineseg.getLine())));

                Point point_intersect1 = Line.intersection(line_tan_p1, line_offset);
                Point point_intersect2 = Line.intersection(line_tan_p2, line_offset);

                //两切线与平行线的交点距离小于原两点距离时才加入折点
                if (point1.point.distanceTo(point2.point) > point_intersect1.distanceTo(point_intersect2)) {

                    CrossPoint newPoint3 = new CrossPoint(point_intersect1);
                    newPoint3.setObstacle(true);

                    CrossPoint newPoint4 = new CrossPoint(point_intersect2);
                    newPoint4.setObstacle(true);

                    route.add(newPoint3);
                    route.add(newPoint4);
                }
            }
            route.add(CrossPoint.copy(point2));
        }
        return route;
    }


    /**
     * Circles are replaced in place by hexagons scaled by 1.16, giving an inner radius of
     * 1.16·cos30° ≈ 1.005r, just enclosing the circle. obstacleType is set to 1 so later steps
     * treat them as polygons. Route detours are applied one obstacle at a time, in merged-list
     * order.
     */
    public List<CrossPoint> routeAroundObstacles(List<CrossPoint> points, List<ObstaclePoint> obsts) {
        //圆形障碍物先转为六边形
        for (ObstaclePoint obst : obsts) {
            if (obst.obstacleType == 0) {
                //用正六边形近似圆
                Point pcenter = obst.circle.getCenter();
                double radius = obst.circle.getRadius();

                OrderedListPolygon p = new OrderedListPolygon();
                for (double i = 0; i < 6; i++) {
                    double angle = Math.PI * i / 3;
                    p.addPoint(new Point(pcenter.x + Math.sin(angle) * radius * 1.16, pcenter.y + Math.cos(angle) * radius * 1.16));
                }
                obst.polygon = p;
                obst.obstacleType = 1;
            }
        }

        //合并障碍物
        List<ObstaclePoint> inputObsts = mergeObstacles(obsts);
        // An empty merged list returns the caller's own list object unchanged.
        if (inputObsts.size() > 0) {
            List<CrossPoint> inputPoints = points;
            for (ObstaclePoint obst : inputObsts) {
                inputPoints = routeAroundObstacle(inputPoints, obst);
            }
            return inputPoints;
        }
        return points;
    }

    public List<CrossPoint> routeAroundObstacle(List<CrossPoint> points, ObstaclePoint obstacle) {

        // Circles are wrapped as a new hexagon obstacle with the √2 factor; any type other than 0
        // or 1 returns null.
        if (obstacle.obstacleType == 0) {
            //用正六边形近似圆
            Point pcenter = obstacle.circle.getCenter();
            double radius = obstacle.circle.getRadius();

            OrderedListPolygon p = new OrderedListPolygon();
            for (double i = 0; i < 6; i++) {
                double angle = Math.PI * i / 3;
                p.addPoint(new Point(pcenter.x + Math.sin(angle) * radius * Math.sqrt(2), pcenter.y + Math.cos(angle) * radius * Math.sqrt(2)));
            }

            return routeAroundPolygon(points, new ObstaclePoint(p));
        } else if (obstacle.obstacleType == 1) {
            return routeAroundPolygon(points, obstacle);
        }
        return null;
    }


    public List<CrossPoint> routeAroundPolygon(List<CrossPoint> points, ObstaclePoint obsp) {
        List<CrossPoint> route = new LinkedList<>();
        List<CrossPoint> newPoints = new ArrayList<>();

        // Works on a polygon built from the obstacle's vertex list rather than on the obstacle's
        // own polygon object.
        OrderedListPolygon obs = new OrderedListPolygon(obsp.polygon.getPoints());

        //1 求航线与障碍物多边形的交点，障碍物内的航点剔除
        for (int i = 0; i < points.size() - 1; i++) {
            CrossPoint point1 = points.get(i);
            CrossPoint point2 = points.get(i + 1);

            boolean bBegin = obs.containsPoint(point1.point, true);
            boolean bEnd = obs.containsPoint(point2.point, true);

            Segment lineseg = new Segment(point1.point, point2.point);

            // The first point is considered only when i is 0, and kept only if it is outside the
            // obstacle.
            if (i == 0 && !bBegin)
                newPoints.add(CrossPoint.copy(point1));

            List<Point[]> points_cross = obs.intersect(lineseg);

            //交点按到起点的距离排序
            Collections.sort(points_cross, new Comparator<Point[]>() {
                @Override
                public int compare(Point[] lhs, Point[] rhs) {
                    Point l = lhs[0] == null ? lhs[1] : lhs[0];
                    Point r = rhs[0] == null ? rhs[1] : rhs[0];

                    double dist1 = l.distanceTo(point1.point);
                    double dist2 = r.distanceTo(point1.point);

                    return Double.compare(dist1, dist2);
                }
            });
            Log.d("CrossPoint", "no=" + i + "-isInObstacleBeain=" + bBegin + "-isInObstacleEnd=" + bEnd
                    + "-intersectPoints size=" + points_cross.size());
            //只有起点或终点在障碍物内部，一个在内一个在外
            if (bBegin ^ bEnd && points_cross.size() == 0) {
                CrossPoint newPoint2 = null;
                if (bBegin)
                    newPoint2 = CrossPoint.copy(point1);
                else if (bEnd)
                    newPoint2 = CrossPoint.copy(point2);

                if (newPoint2 != null) {
                    newPoint2.setObstacle(true);

                    if (point2.isParallelEnd && !bBegin)
                        newPoint2.isParallelEnd = true;
                    newPoints.add(newPoint2);
                }
            }

            //通过比较距离，判断起点或终点是否恰好在多边形边缘上
            if (points_cross.size() == 1 && !bBegin && !bEnd) {
                Point p = points_cross.get(0)[0];
                if (p == null) p = points_cross.get(0)[1];

                if (p.distanceTo(point1.point) < 0.5) bBegin = true;
                if (p.distanceTo(point2.point) < 0.5) bEnd = true;
            }

            if (points_cross.size() > 0) {
                int k = 0;
                for (Point[] point : points_cross) {
                    // An entry with slot 0 null adds the points in slots 1 and 2; otherwise only
                    // slot 0 is added. isParallelEnd goes to entries at even k (first, third…)
                    // when point2 had it and point1 is outside.
                    if (point[0] == null) {
                        CrossPoint newPoint1 = new CrossPoint(point[1]);
                        newPoint1.setObstacle(true);

                        if (point2.isParallelEnd && !bBegin && k % 2 == 0) {
                            newPoint1.isParallelEnd = true;
                        }
                        newPoints.add(newPoint1);


                        CrossPoint newPoint2 = new CrossPoint(point[2]);
                        newPoint2.setObstacle(true);
                        newPoints.add(newPoint2);
                    } else {
                        CrossPoint newPoint2 = new CrossPoint(point[0]);
                        newPoint2.setObstacle(true);

                        if (point2.isParallelEnd && !bBegin && k % 2 == 0) {
                            newPoint2.isParallelEnd = true;
                        }
                        newPoints.add(newPoint2);
                    }

                    k++;
                }
            }
            // point2 is kept only when it is outside the obstacle and not treated as touching its
            // edge.
            if (!bEnd) newPoints.add(CrossPoint.copy(point2));
        }
        //2 相邻两个交点之间穿过障碍物时，沿障碍物边缘绕行
        int index = 0;
        for (int i = 0; i < newPoints.size() - 1; i++) {
            CrossPoint point1 = newPoints.get(i);
            CrossPoint point2 = newPoints.get(i + 1);

            //作出无穷长直线
            Segment lineseg = new Segment(point1.point, point2.point);
            Line line = lineseg.getLine();


            if (i == 0)
                route.add(CrossPoint.copy(point1));

            //两点都是障碍物交点且线段中点在障碍物内时需要绕行
            if (point1.isObstacle() && point2.isObstacle() && obs.containsPoint(lineseg.getMidPoint(), true)) {
                index++;
                Log.d("ShortestPath", "index:" + index);

                List<Point> bypath = bypassPath(point1.point, point2.point, obs, boundary);

                Log.d("ShortestPath", "path size:" + bypath.size());
                for (Point p : bypath) {
                    CrossPoint newPoint = new CrossPoint(p);
                    newPoint.setObstacle(true);
                    route.add(newPoint);
                }
            }
            // point2 is always appended after any detour, so each surviving point appears once in
            // order.
            route.add(CrossPoint.copy(point2));
        }

        return route;
    }

}
