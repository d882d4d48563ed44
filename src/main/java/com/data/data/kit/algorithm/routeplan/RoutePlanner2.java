/*
 * Plans coverage routes over a field polygon. The sweep plans shrink and translate the polygon,
 * lay parallel lines across it, intersect them with boundary and obstacle edges, and walk the
 * crossings back and forth with nextRoutePoint, inserting detour paths before each jump to a
 * distant point. The split-ground plan does the same on an edge-offset polygon without obstacles,
 * and the ground-slide plans emit nested offset rings instead. The walk treats a point as visited
 * once removeFromEdge has run on it. Each route-building call clears the shared routePoints list,
 * refills it and returns that same list object.
 */
package com.data.data.kit.algorithm.routeplan;

import android.util.Log;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.LineOffsetHelper;
import com.data.data.kit.algorithm.helpers.ObstacleHelper;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.data.data.kit.algorithm.helpers.PointHelper;
import com.data.data.kit.algorithm.helpers.SegmentOffsetHelper;
import com.data.data.kit.algorithm.helpers.SweepLineHelper;
import com.data.data.kit.algorithm.shortestpath.ObstacleRouter;
import com.data.data.kit.algorithm.shortestpath.RouteFinder;
import com.data.data.kit.algorithm.util.ParallelPathPlanner;
import com.data.data.kit.algorithm.util.PrecisionUtil;
import com.data.data.kit.algorithm.util.TimeLogUtil;
import com.data.data.kit.algorithm.visibility.PolygonPathFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds one field boundary, an optional obstacle list and a reusable result list. Calls on one
 * instance share that state, because each plan clears and refills the same routePoints list and
 * may replace the obstacle list.
 */
public class RoutePlanner2 {


    /**
     * Caps the crossing points gathered by collectCrossPoints and collectPolygonRoutePoints. The
     * check runs after a whole sweep line is processed, so the line that reaches the cap keeps all
     * its points and every later line keeps an empty point list. Example: 1990 points plus a line
     * with 14 gives 2004, and the loop stops there.
     */
    public static final int MAX_POINTS_NUM = 2000;
    /**
     * Field boundary, assigned only in the constructors; planning methods derive shrunk, moved or
     * offset polygons from it.
     */
    private OrderedListPolygon polygon;
    /**
     * Null when the planner is built without obstacles. convertCirclesToPolygons replaces this
     * list with the one ObstacleRouter.prepareObstacles returns, so after a sweep plan it holds
     * the prepared obstacles rather than the caller's list.
     */
    private List<ObstaclePoint> obstacles;
    /**
     * Built over the shrunk and moved polygon each time obstacles are converted; in this class it
     * is used only to prepare the obstacle list.
     */
    private ObstacleRouter obstacleAvoider;
    /**
     * Result buffer shared by every planning call. Each call clears it, fills it and returns this
     * same object (computeRoutePoints puts it in slot 0), so a list a caller still holds is
     * emptied and refilled by the next call.
     */
    private List<CrossPoint> routePoints;

    /**
     * 构造器
     *
     * @param polygon
     */
    public RoutePlanner2(OrderedListPolygon polygon) {
        this.polygon = polygon;
        // Created once here and reused by every later call instead of being replaced.
        this.routePoints = new ArrayList<>();
    }

    /**
     * 构造器
     *
     * @param pointlist 地块多边形点向量坐标集合
     */
    public RoutePlanner2(List<Point> pointlist) {
        // No obstacle list is stored, so obstacles stays null, which the conversion and collection
        // steps treat as no obstacles.
        this.polygon = new OrderedListPolygon(pointlist);
        this.routePoints = new ArrayList<>();
    }

    /**
     * 构造器
     *
     * @param pointlist 地块多边形点向量坐标集合
     */
    public RoutePlanner2(List<Point> pointlist, List<ObstaclePoint> obstacles) {
        this.polygon = new OrderedListPolygon(pointlist);
        // The list is kept by reference. Circle entries inside it are rewritten in place into
        // hexagon polygons by convertCirclesToPolygons, and the field itself is later replaced
        // with the prepared list.
        this.obstacles = obstacles;
        this.routePoints = new ArrayList<>();
    }

    /**
     * 接口回调
     */
    public interface RoutePointListener {

        /**
         * 获得单个路线点
         *
         * @param cursor
         * @param routePoint
         */
        void onRoutePoint(int cursor, CrossPoint routePoint);
    }

    /**
     * 计算作业区中的作业点坐标集合
     * 地块抽象为N边形，通过不断取直线来求解直线与地块多边形的交点坐标
     *
     * @param periDir           直线方向向量 最小值0，最大值2Π
     * @param interDist         基准搜索线条间距，单位米
     * @param algmode           收缩算法：0 统一收缩距离 ；1 每个角收缩距离不同
     * @param shrinkDist        边界收缩距离，单位：米
     * @param mapangle_dist_map 角度、距离表集合
     * @param offsetDist        当前要进行位移路径的最小距离
     * @param offsetLineIndex   当位移线垂直与作业航线时，发生交点的作业航线下标
     * @param withSkeletonLine  是否生成骨架线路径
     * @return 第一个为路线点集合，第二个没有骨架线时为空
     */
    private List<CrossPoint>[] computeRoutePoints(double periDir, double interDist, int algmode,
                                                  double shrinkDist, Map<Integer, Float> mapangle_dist_map, double offsetDist, int offsetLineIndex, boolean flag, boolean withSkeletonLine, RoutePointListener listener) {
        // Sweep plan: clear and validate, shrink and translate the polygon, find its width across
        // periDir, lay sweep lines, then convert obstacles, collect and walk the crossings, and
        // optionally build a skeleton path from the last route point.
        TimeLogUtil.start();

        // A raw array because Java cannot create an array of a generic type. Slot 0 is the shared
        // routePoints list; slot 1 stays null unless a skeleton line is built from a non-empty
        // route.
        List[] returnPoint = new List[2];
        returnPoint[0] = routePoints;

        // Clearing comes before the validity check so a degenerate polygon returns an empty list
        // instead of the previous plan.
        if (this.routePoints != null) {
            this.routePoints.clear();
        }

        // Fewer than three vertices, or a polygon for which isSimple is false, ends the plan with
        // an empty slot 0 and a null slot 1.
        if (polygon.size() < 3 || !polygon.isSimple())
            return returnPoint;

        TimeLogUtil.start();
        //如果有位移，需要计算位移向量
        double offsets[] = ParallelPathPlanner.computeOffset(periDir, offsetDist, offsetLineIndex, flag);

        OrderedListPolygon offsetpolygon = null;
        // algmode 0 shrinks every edge by shrinkDist, 1 uses the per-angle distance table. The
        // callers in this class pass only these two values.
        if (algmode == 0) {
            offsetpolygon = OrderedListPolygonHelper.shrink(polygon, shrinkDist);//polygon 外延、内收 后的多边形
        } else if (algmode == 1) {
            offsetpolygon = OrderedListPolygonHelper.shrink(polygon, mapangle_dist_map);
        }
        //如果有位移，直接对多边形进行平移
        offsetpolygon = OrderedListPolygonHelper.move(offsetpolygon, offsets[0], offsets[1]);
        TimeLogUtil.end("收缩位移");

        // These defaults survive only if no vertex pair is found more than zero apart across the
        // sweep direction.
        Point startPoint = offsetpolygon.getPoint(0);//默认最大径线距离的 点1
        Point endPoint = offsetpolygon.getPoint(1);//默认最大径线距离的 点2

        double dist_sg = 0d;
        //计算所有可能搜索线条得到的最大线条长度 以及搜索线条的起始点和终点
        for (Point tempSp : offsetpolygon.getPoints()) {
            Line tempLine = new Line(tempSp, periDir);
            for (Point tempEp : offsetpolygon.getPoints()) {
                double tempDist = tempLine.distanceTo(tempEp);
                if (PrecisionUtil.compareWithEpsilon(tempDist, dist_sg) == 1) {
                    dist_sg = tempDist;
                    startPoint = tempSp;
                    endPoint = tempEp;
                }
            }
        }
        //对最大搜索线的进行按角度排序
        Point[] spArray = PointHelper.sortByAngle(startPoint, endPoint, periDir);
        startPoint = spArray[0];
        endPoint = spArray[1];


        //得到计算的平行直线
        List<ParallelLine> listlines = SweepLineHelper.createParallelLines(periDir, startPoint, endPoint, interDist);

        TimeLogUtil.start();
        // Any exception from obstacle conversion, crossing collection or skeleton building empties
        // slot 0, so the caller never gets a partial route; slot 1 keeps whatever was assigned
        // before the failure.
        try {

            //将圆形障碍转化为多边形障碍
            convertCirclesToPolygons(offsetpolygon);
            // flag reaches chooseFirstPoint here and decides whether the first sweep line is
            // entered at its first or last crossing.
            List<CrossPoint> tempList = collectCrossPoints(listlines, offsetpolygon, periDir, flag, listener);

            TimeLogUtil.end(("获取交点"));

            TimeLogUtil.start();
            TimeLogUtil.end("壁障");

            // The walked route is appended to the list cleared at the start, so slot 0 holds only
            // this plan.
            this.routePoints.addAll(tempList);

            if (withSkeletonLine) {

                if (this.routePoints.size() > 0) {

                    // The last route point anchors the skeleton path; with an empty route nothing
                    // is built and slot 1 stays null.
                    CrossPoint temp = this.routePoints.get(this.routePoints.size() - 1);
                    //得到骨架线上的点集
                    List<CrossPoint> slist = ParallelPathPlanner.buildSkeletonLine(periDir, listlines, offsetpolygon, startPoint, endPoint, temp.point, flag, interDist);
                    returnPoint[1] = slist;
                }
            }

            Log.d("NextPoint", "总共" + this.routePoints.size() + "个点");

            TimeLogUtil.end("getRoutePoints");
        } catch (Exception exception) {
            this.routePoints.clear();
        }

        return returnPoint;
    }

    /**
     * 生成所有平行线
     *
     * @param periDir
     * @param startPoint
     * @param endPoint
     * @param gap
     * @return
     */
    private List<ParallelLine> buildParallelLines(double periDir, Point startPoint, Point endPoint, double gap) {
        List<ParallelLine> listlines = new ArrayList<>();
        Line rootLine = new Line(startPoint, periDir);
        // The number of lines is floor(width / gap) + 1, at offsets 0, gap, 2·gap and so on from
        // the root line. Example: width 10.5 and gap 3 give times 3 and four lines at 0, 3, 6 and
        // 9; the last 1.5 beyond 9 gets no line. With gap 0 and a positive width the division is
        // infinite, the int cast gives Integer.MAX_VALUE, times + 1 overflows to a negative value
        // and no lines are produced.
        double dist_sg = rootLine.distanceTo(endPoint);
        int times = (int) (dist_sg / gap);
        for (int i = 0; i < (times + 1); i++) {
            // Each line is the root line shifted by i·gap, with endPoint passed as the reference
            // point for the shift.
            Line mapTempLine = LineOffsetHelper.offsetLine(rootLine, i * gap, endPoint);
            listlines.add(new ParallelLine(mapTempLine));
        }
        return listlines;
    }

    /**
     * 根据给定的点获取下一个路线点
     *
     * @param polygon
     * @param allEdges
     * @param allParallelLines
     * @param fromPoint
     * @return
     */
    private CrossPoint nextRoutePoint(OrderedListPolygon polygon, List<ObstacleEdge> allEdges, List<ParallelLine> allParallelLines, CrossPoint fromPoint) {
        // Walk state lives on each CrossPoint: isOnline true means the next step runs along its
        // sweep line, false along its boundary or obstacle edge; isClockwise true walks toward
        // higher indices on the line; isOnNextEdge marks a jump that needs a detour.
        // removeFromEdge is called on every returned point, and the searches treat only points
        // still listed on an edge as unvisited. A null fromPoint picks the first crossing of the
        // first sweep line that has any.
        if (fromPoint == null) {
            //第一个起点，选第一条有交点的平行线的第一个点
            for (ParallelLine parallelLine : allParallelLines) {
                if (parallelLine.points.size() > 0) {
                    CrossPoint point = parallelLine.points.get(0);
                    int index1 = allEdges.indexOf(point.belongToEdge);
                    int index = allParallelLines.indexOf(parallelLine);
                    // Crossings sorted along a line pair up as (0,1), (2,3) and so on, so an even
                    // index starts a pair and walks toward higher indices while an odd index walks
                    // toward lower ones; for point 0 this gives true.
                    if (point.belongToParalleLine.points.indexOf(point) % 2 == 0) {
                        point.isClockwise = true;
                    } else {
                        point.isClockwise = false;
                    }
                    point.isOnline = true;
                    point.isParallelEnd = false;
                    point.removeFromEdge();
                    Log.d("NextPoint", "在线段" + index1 + "平行线" + index + "获取第一个点");
                    return point;
                }
            }
            return null;
        }
        // The two indices computed here feed only the log messages; an obstacle point is looked up
        // in its obstacle's edge list, other points in allEdges.
        ObstacleEdge edge = fromPoint.belongToEdge;
        ParallelLine parallelLine = fromPoint.belongToParalleLine;

        int index1;
        if (fromPoint.isObstacle) {
            index1 = fromPoint.belongObstacle.edgeList.indexOf(edge);
        } else {
            index1 = allEdges.indexOf(edge);
        }
        int index = allParallelLines.indexOf(parallelLine);

        //如果这个点在边上就按照顺序找点，找不到就找到最近的点
        if (!fromPoint.isOnline) {
            CrossPoint pp = null;
            //沿边向前找点
            if (edge.getPoints().size() != 0) {
                // fromPoint was removed from this edge when it was taken, so the entry that
                // preceded it is still at index − 1 while its follower has shifted into its old
                // index. Example: edge list [A, B, C] with B taken at index 1 leaves [A, C], and
                // prevIndex 0 gives A; if A was taken at index 0 the list is [B, C], and index 0
                // gives B, the neighbour on the other side.
                int arrayIndex = fromPoint.getEdgePointIndex();
                int prevIndex = 0;
                if (arrayIndex > 0) {
                    prevIndex = arrayIndex - 1;
                }
                pp = edge.getPoints().get(prevIndex);
                // The step along the edge is taken only if the straight segment from fromPoint to
                // the neighbour crosses no obstacle; otherwise pp is cleared and the
                // nearest-candidate search takes over.
                if (!ObstacleHelper.crossesObstacle(obstacles, new Segment(fromPoint.point, pp.point))) {
                    // fromPoint.isOnline is false in this branch, so pp gets true: after a step
                    // along an edge the next step runs along pp's sweep line, keeping the same
                    // direction.
                    pp.isOnline = !fromPoint.isOnline;
                    pp.isClockwise = fromPoint.isClockwise;
                    pp.setEdgePointIndex(prevIndex);
                    pp.isParallelEnd = false;
                    pp.removeFromEdge();
                    Log.d("NextPoint", "在" + (fromPoint.isObstacle ? "障碍点-" : "") + "线段" + index1 + "上获取下一个点 isClockwise=" + pp.isClockwise + " 还有" + edge.getPoints().size());
                } else {
                    pp = null;
                }
            }
            //找不到了，需要找最近的点了
            if (pp != null) {
                return pp;
            }

            // Reached when the edge has no points left or the edge step was blocked; a null
            // candidate ends the walk because pp is null here.
            CrossPoint nearestPoint = findNearestCandidate(polygon, allParallelLines, allEdges, edge, fromPoint);
            if (nearestPoint == null) {
                return pp;
            } else {
                ObstacleEdge nearestEdge = nearestPoint.belongToEdge;
                // A jump target is entered as a line point, the even/odd rule sets its direction,
                // its edge index is recorded before it leaves the edge, and isOnNextEdge makes the
                // caller insert a detour path before it.
                nearestPoint.isOnline = true;
                nearestPoint.isParallelEnd = false;
                if (nearestPoint.belongToParalleLine.points.indexOf(nearestPoint) % 2 == 0) {
                    nearestPoint.isClockwise = true;
                } else {
                    nearestPoint.isClockwise = false;
                }
                nearestPoint.setEdgePointIndex(nearestPoint.getBelongToEdge().getPoints().indexOf(nearestPoint));
                nearestPoint.isOnNextEdge = true;

                nearestPoint.removeFromEdge();

                Log.d("NextPoint", (fromPoint.isObstacle ? "障碍点-" : "") + "线段" + index1 + "已完,在下一个线段" + allEdges.indexOf(nearestEdge) + "上获取下一个点 isClockwise=" + nearestPoint.isClockwise + "  还有" + nearestEdge.getPoints().size());

                return nearestPoint;
            }
        } else {
            //如果这个点是直线上的点，顺序按照线上遍历
            int pointIndex = parallelLine.points.indexOf(fromPoint);
            boolean hasNext = false;
            // Moves one index toward the far end of the current pair. Example: line points [P0,
            // P1] and P0 with isClockwise true gives P1; P1 then gets isOnline false and
            // isClockwise false, so the next step runs along P1's edge and the following line is
            // walked toward lower indices, producing the back-and-forth pattern.
            if (fromPoint.isClockwise) {
                int newIndex = pointIndex + 1;
                if (newIndex != parallelLine.points.size()) {
                    pointIndex = newIndex;
                    hasNext = true;
                }
            } else {
                int newIndex = pointIndex - 1;
                if (newIndex != -1) {
                    pointIndex = newIndex;
                    hasNext = true;
                }
            }
            // hasNext is false when fromPoint was already the last point of its line in the
            // walking direction.
            if (hasNext) {
                CrossPoint nearPoint = parallelLine.points.get(pointIndex);
                nearPoint.isOnline = !fromPoint.isOnline;
                nearPoint.isClockwise = !fromPoint.isClockwise;
                ObstacleEdge nearEdge = nearPoint.belongToEdge;
                int nearLineIndex = allEdges.indexOf(nearEdge);
                // isParallelEnd marks the point that finishes a pass along a sweep line;
                // collectPolygonRoutePoints reacts to it.
                nearPoint.setEdgePointIndex(nearPoint.getBelongToEdge().getPoints().indexOf(nearPoint));
                nearPoint.isParallelEnd = true;
                nearPoint.removeFromEdge();
                Log.d("NextPoint", "在平行线" + index + "=" + parallelLine.points.size() + "上获取下一个点" + pointIndex + " isClockwise=" + nearPoint.isClockwise + " 线段 " + nearLineIndex + "还有" + nearEdge.getPoints().size());
                return nearPoint;
            } else {
                // With no further point on this line the walk jumps to the nearest unvisited
                // crossing, set up the same way as the jump after an exhausted edge.
                CrossPoint nearestPoint = findNearestCandidate(polygon, allParallelLines, allEdges, edge, fromPoint);
                if (nearestPoint == null) {
                    return null;
                } else {
                    ObstacleEdge nearestEdge = nearestPoint.belongToEdge;
                    nearestPoint.isOnline = true;
                    nearestPoint.isParallelEnd = false;
                    if (nearestPoint.belongToParalleLine.points.indexOf(nearestPoint) % 2 == 0) {
                        nearestPoint.isClockwise = true;
                    } else {
                        nearestPoint.isClockwise = false;
                    }
                    nearestPoint.setEdgePointIndex(nearestPoint.getBelongToEdge().getPoints().indexOf(nearestPoint));
                    nearestPoint.isOnNextEdge = true;

                    nearestPoint.removeFromEdge();

                    Log.d("NextPoint", "平行线" + index + "已完,在下一个线段" + allEdges.indexOf(nearestEdge) + "上获取下一个点 isClockwise=" + nearestPoint.isClockwise + "  还有" + nearestEdge.getPoints().size());

                    return nearestPoint;
                }
            }
        }
    }

    /**
     * 收集所有点
     *
     * @param allParallelLines
     * @param polygon
     * @param periDir
     * @return
     */
    private List<CrossPoint> collectCrossPoints(List<ParallelLine> allParallelLines, OrderedListPolygon polygon, double periDir, boolean flag, RoutePointListener listener) {
        // Builds the point structure in three steps: wraps boundary and obstacle edges, intersects
        // every sweep line with them, then walks the points with nextRoutePoint from
        // chooseFirstPoint, inserting RouteFinder detours before each jump. Listener calls receive
        // the 1-based position of each appended point.
        List<CrossPoint> collectPoints = new ArrayList<CrossPoint>();

        // One wrapper per boundary edge, in polygon edge order; each keeps its own list of
        // crossings, which the walk consumes.
        List<ObstacleEdge> allEdges = new ArrayList<>();
        for (Segment seg : polygon.getEdges()) {
            allEdges.add(new ObstacleEdge(seg));
        }

        // A null obstacle list counts as empty. Circular obstacles are expected to have been turned
        // into type 1 polygons already, so that they receive blocked edges.
        List<ObstaclePoint> obstacleList = obstacles != null ? obstacles : new ArrayList<ObstaclePoint>();
        for (ObstaclePoint obstaclePoint : obstacleList) {

            List<ObstacleEdge> obstacleEdges = new ArrayList<>();

            // Only type 1 obstacles get a fresh edge list here, with every edge marked blocked;
            // other types keep the edgeList they already carry, which the per-line loop below
            // iterates.
            if (obstaclePoint.obstacleType == 1) {
                for (Segment segment : obstaclePoint.polygon.getEdges()) {
                    ObstacleEdge obstacleEdge = new ObstacleEdge(segment);
                    obstacleEdge.blocked = true;
                    obstacleEdges.add(obstacleEdge);
                }
                obstaclePoint.edgeList = obstacleEdges;
            }
        }

        //计算每一条平行线与边界线的交点并收集
        int collectPointsSize = 0;
        for (ParallelLine parallelLine : allParallelLines) {
            //每一条平行线也需要维护它与边的交点集合
            TreeSet<CrossPoint> ts = new TreeSet<CrossPoint>();
            for (int j = 0; j < allEdges.size(); j++) {
                ObstacleEdge seg = allEdges.get(j);
                Point interPoint = parallelLine.line.intersect(seg.segment);
                if (interPoint != null) {

                    if (ObstacleHelper.isInObstacle(obstacleList, interPoint))
                        continue;

                    CrossPoint temp = new CrossPoint(interPoint);
                    temp.belongToEdge = seg;
                    temp.belongToParalleLine = parallelLine;
                    ts.add(temp);
                }
            }
            // Each kept crossing is registered both on its edge and on its line, which is how
            // nextRoutePoint moves from one structure to the other.
            for (CrossPoint p : ts) {

                p.belongToEdge.addPoint(p);
                p.belongToParalleLine.points.add(p);
                collectPointsSize++;

            }


            //计算每一条平行线与障碍线的交点并收集
            for (ObstaclePoint obstaclePoint : obstacleList) {
                for (ObstacleEdge obstacleEdge : obstaclePoint.edgeList) {

                    Point interPoint = parallelLine.line.intersect(obstacleEdge.segment);
                    if (interPoint != null) {
                        // An obstacle crossing is kept only if polygon.containsPoint accepts it,
                        // so obstacle parts outside the shrunk field add no points; these are
                        // appended directly, without the TreeSet.
                        if (!polygon.containsPoint(interPoint, true)) {
                            continue;
                        }

                        CrossPoint temp = new CrossPoint(interPoint);
                        temp.belongToEdge = obstacleEdge;
                        temp.belongObstacle = obstaclePoint;
                        temp.belongToParalleLine = parallelLine;
                        temp.isObstacle = true;
                        obstacleEdge.addPoint(temp);
                        parallelLine.points.add(temp);
                        collectPointsSize++;
                    }
                }
            }

            // Orders the line's points by direction: periDir below π/2 or above 3π/2 sorts by
            // ascending x, exactly π/2 by ascending y, exactly 3π/2 by descending y, and anything
            // strictly between π/2 and 3π/2 by descending x. Example: periDir π sorts by
            // descending x.
            Collections.sort(parallelLine.points, new Comparator<CrossPoint>() {
                @Override
                public int compare(CrossPoint p1, CrossPoint p2) {
                    if (periDir > Math.PI * 3 / 2 || periDir < Math.PI / 2) {
                        return p1.point.x > p2.point.x ? 1 : -1;
                    } else if (periDir <= Math.PI / 2 || periDir >= Math.PI * 3 / 2) {
                        if (periDir == Math.PI / 2) {
                            return p1.point.y > p2.point.y ? 1 : -1;
                        } else if (periDir == Math.PI * 3 / 2) {
                            return (p1.point.y >= p2.point.y) ? -1 : 1;
                        }
                    }

                    return p1.point.x < p2.point.x ? 1 : -1;
                }
            });

            // The count is cumulative over all lines and includes boundary and obstacle crossings
            // alike.
            if (collectPointsSize >= MAX_POINTS_NUM) {
                break;
            }
        }

        //障碍多边形集合
        List<OrderedListPolygon> obstaclePolygonList = new ArrayList<>();
        Iterator obstacleIterator = obstacleList.iterator();
        while (obstacleIterator.hasNext()) {
            ObstaclePoint obstaclePoint = (ObstaclePoint) obstacleIterator.next();
            if (obstaclePoint.obstacleType == 1) {
                obstaclePolygonList.add(obstaclePoint.polygon);
            }


        }

        // flag chooses the entry end of the first sweep line; if that line has no points the walk
        // never starts and the result is empty.
        CrossPoint nextPoint = chooseFirstPoint(allEdges, allParallelLines, flag);
        RouteFinder finder = new RouteFinder(polygon, obstaclePolygonList);

        //下一个点
        while (nextPoint != null) {
            //已收集列表中的最后一个点
            CrossPoint endPoint = null;
            if (collectPoints.size() >= 1) {
                endPoint = collectPoints.get(collectPoints.size() - 1);
            }
            //存在上一个点，并且这个点在下一个边上面
            if (endPoint != null && nextPoint.isOnNextEdge) {
                //计算起点到终点之间的所有点
                List<CrossPoint> pathPoints = finder.findRoute(endPoint, nextPoint);
                if (pathPoints.size() > 0) {
                    for (CrossPoint newpoint : pathPoints) {
                        collectPoints.add(newpoint);
                        if (listener != null) {
                            listener.onRoutePoint(collectPoints.size(), newpoint);
                        }
                    }
                }
            }
            collectPoints.add(nextPoint);

            if (listener != null) {
                listener.onRoutePoint(collectPoints.size(), nextPoint);
            }

            // The walk ends once nextRoutePoint finds no next point.
            nextPoint = nextRoutePoint(polygon, allEdges, allParallelLines, nextPoint);
        }
        return collectPoints;
    }

    /**
     * 查找障碍边上距离最近的端点
     *
     * @param point
     * @return
     */
    private CrossPoint findNearestObstacleEndpoint(CrossPoint point) {

        // Compares only the first and last remaining crossings of each obstacle edge that still
        // has points; a strictly smaller distance wins, so the earlier candidate keeps ties. Every
        // obstacle in the list must carry an edgeList, which collectCrossPoints sets for type 1
        // obstacles. Returns null when no obstacle edge has points left.
        double min = Double.MAX_VALUE;

        CrossPoint nearestPoint = null;

        Iterator obstacleIterator = (obstacles != null ? obstacles : new ArrayList<ObstaclePoint>()).iterator();
        while (obstacleIterator.hasNext()) {
            ObstaclePoint obstacleOfPoint = (ObstaclePoint) obstacleIterator.next();
            Iterator edgeIterator = obstacleOfPoint.edgeList.iterator();
            while (edgeIterator.hasNext()) {
                ObstacleEdge tempEdge = (ObstacleEdge) edgeIterator.next();
                if (tempEdge.getPoints().size() > 0) {
                    CrossPoint edgeStartPoint = tempEdge.getPoints().get(0);
                    CrossPoint edgeEndPoint = tempEdge.getPoints().get(tempEdge.getPoints().size() - 1);
                    double startDistance = point.point.distanceTo(edgeStartPoint.point);
                    double endDistance = point.point.distanceTo(edgeEndPoint.point);
                    if (startDistance < min) {
                        min = startDistance;
                        nearestPoint = edgeStartPoint;
                    }
                    if (endDistance < min) {
                        min = endDistance;
                        nearestPoint = edgeEndPoint;
                    }
                }
            }
        }
        return nearestPoint;
    }

    /**
     * 收集所有点
     *
     * @param allParallelLines 所有平行线
     * @param polygon          作业区域
     * @return
     */
    private List<CrossPoint> collectPolygonRoutePoints(List<ParallelLine> allParallelLines, OrderedListPolygon polygon, int startIndex, int direction, RoutePointListener listener) {
        //收集好的点
        List<CrossPoint> collectPoints = new ArrayList<CrossPoint>();

        //边集合，编号 对应下标
        List<ObstacleEdge> allEdges = new ArrayList<>();
        // Same construction as collectCrossPoints without obstacles: no TreeSet, crossings at
        // polygon vertices are dropped, points are sorted with Point.compareTo, the first point
        // comes from findStartPoint, and detours use PolygonPathFinder.
        for (Segment seg : polygon.getEdges()) {
            allEdges.add(new ObstacleEdge(seg));
        }
        //计算每一条平行线与边界线的交点并收集
        int collectPointsSize = 0;
        for (ParallelLine parallelLine : allParallelLines) {

            //与此平行线相交的边集合
            for (int j = 0; j < allEdges.size(); j++) {

                ObstacleEdge seg = allEdges.get(j);
                Point interPoint = parallelLine.line.intersect(seg.segment);
                if (interPoint != null) {
                    //交点在多边形顶点上时跳过
                    if (polygon.containsVertex(interPoint)) {
                        continue;
                    }
                    CrossPoint temp = new CrossPoint(interPoint);
                    temp.belongToEdge = seg;
                    temp.belongToParalleLine = parallelLine;
                    seg.addPoint(temp);
                    parallelLine.points.add(temp);
                    collectPointsSize++;
                }
            }

            Collections.sort(parallelLine.points, new Comparator<CrossPoint>() {
                @Override
                public int compare(CrossPoint p1, CrossPoint p2) {
                    return p1.point.compareTo(p2.point);
                }
            });

            if (collectPointsSize >= MAX_POINTS_NUM) {
                break;
            }
        }

        //选取第一个点
        CrossPoint nextPoint = findStartPoint(allEdges, allParallelLines, startIndex, direction);

        //依次获取下一个点，直到没有点
        while (nextPoint != null) {
            //已收集列表中的最后一个点
            CrossPoint endPoint = null;
            if (collectPoints.size() >= 1) {
                endPoint = collectPoints.get(collectPoints.size() - 1);
            }

            //存在上一个点，并且上一个点的直线段已结束
            if (endPoint != null && nextPoint.isParallelEnd && collectPoints.size() % 2 == 0) {
                collectPoints.add(endPoint);

                if (listener != null) {
                    listener.onRoutePoint(collectPoints.size(), endPoint);
                }
            }

            //存在上一个点，并且这个点需要跨线段寻址
            if (endPoint != null && nextPoint.isOnNextEdge) {
                //计算起点到终点之间的所有点
                List<Point> pathPoints = PolygonPathFinder.findPath(polygon, endPoint.point, nextPoint.point, null);
                // A path of only start and end has no middle points. subList(1, size - 1) drops the
                // start, which is already collected, and the end, which is added as nextPoint.
                if (pathPoints.size() > 2) {

                    //去除起点
                    List<Point> midlePoints = pathPoints.subList(1, pathPoints.size() - 1);
                    for (Point point : midlePoints) {

                        CrossPoint midlePoint = new CrossPoint(point);

                        midlePoint.isParallelEnd = false;
                        collectPoints.add(midlePoint);

                        if (listener != null) {
                            listener.onRoutePoint(collectPoints.size(), midlePoint);
                        }

                    }
                }
            }

            // A point that containsPoint rejects is not emitted but still becomes the walk's
            // current position for the next step.
            if (polygon.containsPoint(nextPoint.point, true)) {
                collectPoints.add(nextPoint);
                if (listener != null) {
                    listener.onRoutePoint(collectPoints.size(), nextPoint);
                }
            }

            nextPoint = nextRoutePoint(polygon, allEdges, allParallelLines, nextPoint);
        }
        return collectPoints;
    }

    /**
     * 查找最靠近的候补点
     *
     * @param polygon
     * @param allParallelLines
     * @param allEdges
     * @param edge
     * @param point
     * @return
     */
    private CrossPoint findNearestCandidate(OrderedListPolygon polygon, List<ParallelLine> allParallelLines, List<ObstacleEdge> allEdges, ObstacleEdge edge, CrossPoint point) {
        // Three passes set the result. First, sweep lines are scanned in order and the scan stops
        // after the first line holding any point still on its edge, taking the nearest such point.
        // Second, every remaining point on a boundary edge replaces it when strictly nearer.
        // Third, for an obstacle point or when nothing was found, the nearest obstacle-edge
        // endpoint wins if strictly nearer. Example: from (0,0), a first-line candidate at
        // distance 10 and a boundary-edge point at distance 4 return the edge point.
        double min = Double.MAX_VALUE;

        CrossPoint nearestPoint = null;
        //先在平行线上找仍在边上的点
        boolean isHit = false;
        for (ParallelLine parallelLine : allParallelLines) {
            for (CrossPoint tmpPoint : parallelLine.points) {
                //仍在边上的点才是候补点
                if (tmpPoint.belongToEdge.getPoints().contains(tmpPoint)) {
                    isHit = true;
                    double distance = point.point.distanceTo(tmpPoint.point);
                    if (distance < min) {
                        min = distance;
                        nearestPoint = tmpPoint;
                    }
                }
            }
            if (isHit) {
                break;
            }
        }

        //找一遍其他没走完的点
        for (ObstacleEdge tmpEdge : allEdges) {
            for (CrossPoint tmpPoint : tmpEdge.getPoints()) {
                double distance = point.point.distanceTo(tmpPoint.point);
                if (distance < min) {
                    min = distance;
                    nearestPoint = tmpPoint;
                }
            }
        }

        // When nearestPoint is still null, min is Double.MAX_VALUE and any obstacle endpoint found
        // is taken.
        if (point.isObstacle() || nearestPoint == null) {
            CrossPoint obstacleNearestPoint = findNearestObstacleEndpoint(point);
            if (obstacleNearestPoint != null) {
                if (point.point.distanceTo(obstacleNearestPoint.point) < min) {
                    nearestPoint = obstacleNearestPoint;
                }
            }
        }

        return nearestPoint;
    }

    /**
     * 查找开始点
     *
     * @param allEdges
     * @param allParallelLines
     * @return
     */
    private CrossPoint findStartPoint(List<ObstacleEdge> allEdges, List<ParallelLine> allParallelLines, int startEdgeIndex, int direction) {

        //起始点、终点
        ObstacleEdge startEdge = allEdges.get(startEdgeIndex);

        // direction 0 starts at the chosen edge's begin vertex and any other value at its end
        // vertex; the other vertex only decides the walking direction. startEdgeIndex must be a
        // valid index into allEdges.
        Point startPoint = direction == 0 ? startEdge.segment.begin : startEdge.segment.end;
        Point endPoint = direction == 0 ? startEdge.segment.end : startEdge.segment.begin;


        CrossPoint startCrossPoint = null;

        //生成的第一条平行线
        ParallelLine parallelLine = allParallelLines.get(0);

        // Searches the first sweep line for a crossing equal to the start vertex; if several
        // match, the last one wins. An empty line list makes the get(0) above throw.
        for (CrossPoint point : parallelLine.points) {
            if (point.point.equals(startPoint)) {
                startCrossPoint = point;
            }
        }

        //如果没有找到相匹配的，则以平行线上第一个点替代
        if (startCrossPoint == null) {
            if (parallelLine.points.size() > 0) {
                startCrossPoint = parallelLine.points.get(0);
            }
        }

        if (startCrossPoint != null) {
            int lineNo = allEdges.indexOf(startCrossPoint.belongToEdge);
            int paranNo = allParallelLines.indexOf(parallelLine);
            int pointIndex = startCrossPoint.belongToParalleLine.points.indexOf(startCrossPoint);
            // The two vertices are compared with Point.compareTo, the same ordering used to sort
            // the line's points, so a start vertex that orders before the end vertex walks toward
            // higher indices on the line.
            if (startPoint.compareTo(endPoint) < 0) {
                startCrossPoint.isClockwise = true;
            } else {
                startCrossPoint.isClockwise = false;
            }
            startCrossPoint.isOnline = true;
            startCrossPoint.isParallelEnd = false;
            startCrossPoint.removeFromEdge();
            Log.d("NextPoint", "在线段" + lineNo + "平行线" + paranNo + "获取第一个点");


        }

        return startCrossPoint;
    }

    /**
     * 将圆形障碍转化为多边形障碍
     */
    private void convertCirclesToPolygons(OrderedListPolygon offsetpolygon) {

        // Without obstacles nothing is converted and obstacleAvoider is not created.
        if (obstacles != null) {

            obstacleAvoider = new ObstacleRouter(offsetpolygon);

            //将圆形障碍转化为多边形障碍
            for (ObstaclePoint obstaclePoint : obstacles) {
                if (obstaclePoint.obstacleType == 0) {
                    //将圆形扩张成6边形
                    Point c = obstaclePoint.circle.getCenter();
                    double r = obstaclePoint.circle.getRadius();

                    OrderedListPolygon twinpolygon = new OrderedListPolygon();

                    //r扩张系数
                    double sacling = 1.16;

                    double pi = Math.PI;
                    // Each circle becomes a hexagon whose six vertices sit at 60° steps, starting
                    // along +y from the centre (sin for x, cos for y), at distance 1.16·r. A
                    // regular hexagon's flat sides lie cos 30° ≈ 0.866 of that distance from the
                    // centre, about 1.005·r, so the hexagon encloses the circle. Example: centre
                    // (0,0) and r 10 give vertex 0 at (0, 11.6) and vertex 1 at about (10.05,
                    // 5.8).
                    for (double i = 0; i < 6; i++) {
                        double x = c.x + Math.sin((pi * i) / (double) 3) * r * sacling;
                        double y = c.y + Math.cos((pi * i) / (double) 3) * r * sacling;
                        twinpolygon.addPoint(new Point(x, y));
                    }

                    obstaclePoint.polygon = twinpolygon;
                    // The entry is rewritten in place and retyped to 1, so later passes and
                    // collectCrossPoints treat it as a polygon obstacle.
                    obstaclePoint.obstacleType = 1;
                }
            }


            // The field now points at the list prepareObstacles returns for this moved polygon.
            this.obstacles = obstacleAvoider.prepareObstacles(this.obstacles);
        }

    }

    /**
     * 选择第一个点
     *
     * @param allEdges         边集合
     * @param allParallelLines 平行线集合
     * @param isClockwise      逆顺时针
     */
    private CrossPoint chooseFirstPoint(List<ObstacleEdge> allEdges, List<ParallelLine> allParallelLines, boolean isClockwise) {
        // Only the first sweep line is considered: isClockwise true enters at its first point and
        // false at its last, and the same flag becomes the point's walking direction. An empty
        // first line returns null, so the walk yields nothing; an empty line list makes get(0)
        // throw, which computeRoutePoints turns into an empty route.
        ParallelLine parallelLine = allParallelLines.get(0);
        CrossPoint point = null;
        if (parallelLine.points.size() > 0) {
            if (isClockwise) {
                point = parallelLine.points.get(0);
            } else {
                point = parallelLine.points.get(parallelLine.points.size() - 1);
            }
        }
        if (point != null) {
            int index1 = allEdges.indexOf(point.belongToEdge);
            int index = allParallelLines.indexOf(parallelLine);

            point.isClockwise = isClockwise;
            point.isOnline = true;
            point.isParallelEnd = false;
            point.removeFromEdge();
            Log.d("NextPoint", "在线段" + index1 + "平行线" + index + "获取第一个点");
        }

        return point;
    }

    /**
     * 分地块线计算
     *
     * @param startEdgeIndex
     * @param direction
     * @param interDist
     * @param shrinkDist
     * @param listener
     * @return
     */
    public List<CrossPoint> getRoutePointForSplitGround(int startEdgeIndex, int direction, double interDist, double shrinkDist, RoutePointListener listener) {

        if (this.routePoints != null) {
            this.routePoints.clear();
        }

        // Fewer than two vertices returns the list just emptied.
        if (polygon.size() < 2) {
            return this.routePoints;
        }


        // Every edge is moved by the shrink distance plus half a line spacing. Example: shrinkDist
        // 1 and interDist 4 give an edge offset of 3.
        double offset = shrinkDist + interDist / 2;

        List<Segment> offsetSegments = new LinkedList<>();

        for (Segment segment : polygon.getEdges()) {

            double xoffset = 0;
            double yoffset = 0;
            // The normal is chosen by the winding isClockwise reports: −1 uses the inward normal,
            // any other value the outward normal.
            if (polygon.isClockwise() == -1) {
                xoffset = segment.getInwardEdgeNormal().normalX * offset;
                yoffset = segment.getInwardEdgeNormal().normalY * offset;
            } else {
                xoffset = segment.getOutwardEdgeNormal().normalX * offset;
                yoffset = segment.getOutwardEdgeNormal().normalY * offset;
            }
            Segment offsetSegment = SegmentOffsetHelper.offsetSegment(segment, xoffset, yoffset);
            offsetSegments.add(offsetSegment);

        }
        OrderedListPolygon offsetPolygon = new OrderedListPolygon();

        for (int i = 0; i < offsetSegments.size(); i++) {
            int currentIndex = i;
            // Vertex i of the offset polygon is where the lines of moved edges i and i − 1 meet,
            // wrapping to the last edge for i = 0. Example: with four edges, vertex 0 joins edges
            // 0 and 3 and vertex 2 joins edges 2 and 1.
            int nextIndex = (offsetSegments.size() + i - 1) % offsetSegments.size();

            Point point = Line.intersectionOf(offsetSegments.get(currentIndex).getLine(), offsetSegments.get(nextIndex).getLine());
            offsetPolygon.addPoint(point);
        }


        // The sweep lines run parallel to the moved start edge; startEdgeIndex must be a valid
        // edge index.
        Segment currentOffsetSegment = offsetPolygon.getEdges().get(startEdgeIndex);
        double periDir = currentOffsetSegment.getLine().getAngle();

        Point startPoint = offsetPolygon.getPoint(0);//默认最大径线距离的 点1
        Point endPoint = offsetPolygon.getPoint(1);//默认最大径线距离的 点2
        double dist_sg = 0d;
        //计算所有可能搜索线条得到的最大线条长度 以及搜索线条的起始点和终点
        for (Point tempSp : offsetPolygon.getPoints()) {
            Line tempLine = new Line(tempSp, periDir);
            for (Point tempEp : offsetPolygon.getPoints()) {
                double tempDist = tempLine.distanceTo(tempEp);
                if (PrecisionUtil.compareWithEpsilon(tempDist, dist_sg) == 1) {
                    dist_sg = tempDist;
                    startPoint = tempSp;
                    endPoint = tempEp;
                }
            }
        }


        double beginDis = currentOffsetSegment.getLine().distanceTo(startPoint);
        double endDis = currentOffsetSegment.getLine().distanceTo(endPoint);

        Point leftPoint;
        Point rightPoint;
        // The extreme vertex nearer the start edge's line becomes the root of the sweep, so lines
        // are laid from the start edge toward the far side; equal distances make endPoint the
        // root.
        if (beginDis < endDis) {
            leftPoint = startPoint;
            rightPoint = endPoint;
        } else {
            leftPoint = endPoint;
            rightPoint = startPoint;
        }
        //得到计算的平行直线
        List<ParallelLine> allParallelLines = buildParallelLines(periDir, leftPoint, rightPoint, interDist);

        // startEdgeIndex and direction pick the first crossing inside collectPolygonRoutePoints.
        List<CrossPoint> tempList = collectPolygonRoutePoints(allParallelLines, offsetPolygon, startEdgeIndex, direction, listener);

        this.routePoints.addAll(tempList);

        Log.d("NextPoint", "总共" + this.routePoints.size() + "个点");

        return this.routePoints;
    }

    /**
     * 计算作业区中的作业点坐标集合  周边往内收缩
     *
     * @param periDir    直线方向向量 最小值0，最大值2Π
     * @param interDist  基准搜索线条间距，单位米
     * @param shrinkDist 边界收缩距离，单位 米
     * @return
     */
    public List<CrossPoint> getRoutePoints(double periDir, double interDist, double shrinkDist, RoutePointListener listener) {
        // Shortest uniform form: no translation (offset 0, line index 0), flag false and no
        // skeleton; only slot 0 is returned.
        return getRoutePoints(periDir, interDist, shrinkDist, 0d, 0, false, false, listener)[0];
    }

    /**
     * 计算作业区中的作业点坐标集合  周边收缩时不规则角进行距离收缩
     *
     * @param periDir           直线方向向量 最小值0，最大值2Π
     * @param interDist         基准搜索线条间距，单位米
     * @param mapangle_dist_map 角度、距离表集合
     * @return
     */
    public List<CrossPoint> getRoutePoints(double periDir, double interDist, Map<Integer, Float> mapangle_dist_map, RoutePointListener listener) {
        // Table-based counterpart of the form above, with the same defaults.
        return getRoutePoints(periDir, interDist, mapangle_dist_map, 0d, 0, false, false, listener)[0];
    }

    /**
     * 计算作业区中的作业点坐标集合  周边往内收缩
     *
     * @param periDir             直线方向向量 最小值0，最大值2Π
     * @param interDist           基准搜索线条间距，单位米
     * @param shrinkDist          边界收缩距离，单位 米
     * @param offsetDist          当前要进行位移路径的最小距离
     * @param offsetLineIndex     当位移线垂直与作业航线时，发生交点的作业航线下标
     * @param isBustiphedon       是否往返运动 true:是 ； false:否
     * @param withSkeletonLinePat 是否生成骨架线路径
     * @return 第一个为路线点集合，第二个没有骨架线时为空
     */
    public List<CrossPoint>[] getRoutePoints(double periDir, double interDist, double shrinkDist, double offsetDist, int offsetLineIndex, boolean isBustiphedon, boolean withSkeletonLinePat, RoutePointListener listener) {
        // Fixes algmode 0 with no table, so shrinkDist is the only margin.
        return computeRoutePoints(periDir, interDist, 0/*统一收缩算法*/, shrinkDist/*收缩距离*/, null, offsetDist, offsetLineIndex, isBustiphedon, withSkeletonLinePat, listener);
    }

    /**
     * 计算作业区中的作业点坐标集合  周边收缩时不规则角进行距离收缩
     *
     * @param periDir             直线方向向量 最小值0，最大值2Π
     * @param interDist           基准搜索线条间距，单位米
     * @param mapangle_dist_map   角度、距离表集合
     * @param offsetDist          当前要进行位移路径的最小距离
     * @param offsetLineIndex     当位移线垂直与作业航线时，发生交点的作业航线下标
     * @param isBustiphedon       是否往返运动 true:是 ； false:否
     * @param withSkeletonLinePat 是否生成骨架线路径
     * @return 第一个为路线点集合，第二个没有骨架线时为空
     */
    public List<CrossPoint>[] getRoutePoints(double periDir, double interDist, Map<Integer, Float> mapangle_dist_map, double offsetDist, int offsetLineIndex, boolean isBustiphedon, boolean withSkeletonLinePat, RoutePointListener listener) {

        // Fixes algmode 1, which reads only the table; the shrink distance passed is 0.
        return computeRoutePoints(periDir, interDist, 1/*根据不规则角进行收缩算法*/, 0d/*收缩距离*/, mapangle_dist_map, offsetDist, offsetLineIndex, isBustiphedon, withSkeletonLinePat, listener);

    }

    /**
     * 计算作业区中的作业点坐标集合  周边往内收缩
     *
     * @param periDir       直线方向向量 最小值0，最大值2Π
     * @param interDist     基准搜索线条间距，单位米
     * @param shrinkDist    边界收缩距离，单位 米
     * @param isBustiphedon 是否往返运动 true:是 ； false:否
     * @return
     */
    public List<CrossPoint> getRoutePoints(double periDir, double interDist, double shrinkDist, boolean isBustiphedon, RoutePointListener listener) {

        // Uniform form without translation or skeleton, but with the caller's flag for the entry
        // end of the first line.
        List<CrossPoint>[] routelistInfo = computeRoutePoints(periDir, interDist, 0/*统一收缩算法*/, shrinkDist/*收缩距离*/, null, 0d, 0, isBustiphedon, false, listener);
        return routelistInfo[0];

    }

    /**
     * 获取往返的各个线段的地面坐标点
     *
     * @param edgeIndex  开始的线段编号
     * @param deirection 0 逆时针  1 顺时针
     * @param interDist  间距
     * @param shrinkDist 收缩距离
     * @param listener
     * @return
     */
    public List<CrossPoint> getRoutePoints(int edgeIndex, int deirection, double interDist, float shrinkDist, RoutePointListener listener) {

        if (this.routePoints != null) {
            this.routePoints.clear();
        }

        if (polygon.size() < 2) {
            return this.routePoints;
        }

        // The starting edge is taken from the original polygon; edgeIndex must be a valid edge
        // index.
        Segment segment = polygon.getEdges().get(edgeIndex);
        //  1 顺时针  -1逆时针
        int sign = polygon.isClockwise();
        boolean isClockwise = sign == 1;//顺时针true
        // deirection 1 inverts the winding flag and any other value keeps it. Example: a clockwise
        // polygon (isClockwise 1) gives false with deirection 1 and true with 0; a
        // counter-clockwise one gives the reverse. The result picks which end of the first sweep
        // line is entered.
        boolean isBustiphedon = deirection == 1 ? !isClockwise : isClockwise;

        //根据线段，获得按照顺时针、逆时针 对角线所在的角度
        double periDir = PointHelper.getAngleByPoints(segment.begin, segment.end, polygon.isClockwise() == 1);

        // shrinkDist arrives as a float and widens to double here.
        List<CrossPoint>[] routelistInfo = computeRoutePoints(periDir, interDist, 0/*统一收缩算法*/, shrinkDist/*收缩距离*/, null, 0d, 0, isBustiphedon, false, listener);

        return routelistInfo[0];
    }

    /**
     * 获取往返的各个线段的地面坐标点
     *
     * @param edgeIndex      开始的线段编号
     * @param deirection     0 逆时针  1 顺时针
     * @param interDist      间距
     * @param angle_dist_map 自定义 收缩
     * @param listener
     * @return
     */
    public List<CrossPoint> getRoutePoints(int edgeIndex, int deirection, double interDist, Map<Integer, Float> angle_dist_map, RoutePointListener listener) {

        if (this.routePoints != null) {
            this.routePoints.clear();
        }

        if (polygon.size() < 2) {
            return this.routePoints;
        }


        Segment segment = polygon.getEdges().get(edgeIndex);
        //  1 顺时针  -1逆时针
        int sign = polygon.isClockwise();
        boolean isClockwise = sign == 1;//顺时针true
        boolean isBustiphedon = deirection == 1 ? !isClockwise : isClockwise;

        //根据线段，获得按照顺时针、逆时针 对角线所在的角度
        double periDir = PointHelper.getAngleByPoints(segment.begin, segment.end, polygon.isClockwise() == 1);

        // Same as the previous overload but shrinks with the per-angle table (algmode 1).
        List<CrossPoint>[] routelistInfo = computeRoutePoints(periDir, interDist, 1/*根据不规则角收缩算法*/, 0d/*收缩距离*/, angle_dist_map, 0d, 0, isBustiphedon, false, listener);

        return routelistInfo[0];
    }

    /**
     * 按照地块顺时针、逆时针返回作业路径点集合
     *
     * @param periDir        角度
     * @param interDist      间距
     * @param angle_dist_map 角度、距离表集合
     * @param isBustiphedon  是否往返
     * @return
     */

    public List<CrossPoint> getRoutePointsByClockWise(double periDir, double interDist, Map<Integer, Float> angle_dist_map, boolean isBustiphedon, RoutePointListener listener) {
        // Delegates to the table-based eight-argument form with no translation and no skeleton,
        // returning slot 0.
        List<CrossPoint>[] info = getRoutePoints(periDir, interDist, angle_dist_map, 0d, 0, isBustiphedon, false, listener);
        return info[0];

    }

    /**
     * 地面滑行方式的作业路线点位
     *
     * @param startEdgeIndex 开始的边的index
     * @param mode           0-按边序号递增 1-按边序号递减
     * @param lineSpace      线与线的间距
     * @param length         距离边的长度
     * @return
     */
    public List<CrossPoint> getRoutePointsForGroundSlide(int startEdgeIndex, int mode, double lineSpace, double length, RoutePointListener listener) {
        if (this.routePoints != null) {
            this.routePoints.clear();
        }

        if (polygon.size() < 2) {
            return this.routePoints;
        }

        // Ends up as the last, innermost ring, which is the polygon handed to ObstacleRouter.
        OrderedListPolygon offsetPolygon = null;

        List<CrossPoint> crossPoints = new ArrayList<>();

        //可以分成几层
        double ratio = length / lineSpace;
        // count is length / lineSpace rounded up through the remainder test. Example: length 10
        // and lineSpace 3 give 3.33 with a non-zero remainder, so 4 rings; length 9 gives exactly
        // 3.
        int count = length % lineSpace == 0 ? ((int) ratio) : ((int) (ratio + 1));

        //从start开始，收缩依次增加(要注意方向，是逆时针还是顺时针)
        for (int i = 1; i <= count; i++) {

            // Ring i is moved lineSpace·(i − 1), so the first ring is the boundary itself.
            // Example: lineSpace 3 and four rings give offsets 0, 3, 6 and 9.
            double offset = lineSpace * (i - 1);

            List<Segment> offsetSegments = new LinkedList<>();

            for (Segment segment : polygon.getEdges()) {

                double xoffset = 0;
                double yoffset = 0;
                if (polygon.isClockwise() == -1) {
                    xoffset = segment.getInwardEdgeNormal().normalX * offset;
                    yoffset = segment.getInwardEdgeNormal().normalY * offset;
                } else {
                    xoffset = segment.getOutwardEdgeNormal().normalX * offset;
                    yoffset = segment.getOutwardEdgeNormal().normalY * offset;
                }
                Segment offsetSegment = SegmentOffsetHelper.offsetSegment(segment, xoffset, yoffset);
                offsetSegments.add(offsetSegment);

            }

            offsetPolygon = new OrderedListPolygon();

            for (int j = 0; j < offsetSegments.size(); j++) {
                int currentIndex = j;
                // Same vertex rebuild as in getRoutePointForSplitGround: vertex j joins moved
                // edges j and j − 1.
                int nextIndex = (offsetSegments.size() + j - 1) % offsetSegments.size();

                Point point = Line.intersectionOf(offsetSegments.get(currentIndex).getLine(), offsetSegments.get(nextIndex).getLine());
                offsetPolygon.addPoint(point);
            }


            for (int j = 0; j < offsetPolygon.getEdges().size(); j++) {

                int size = offsetPolygon.getEdges().size();

                // Adding size before the modulo keeps the decreasing index non-negative. Example:
                // five edges and startEdgeIndex 1 visit edges 1, 2, 3, 4, 0 in mode 0 and 1, 0, 4,
                // 3, 2 in any other mode.
                int edgeIndex = mode == 0 ? startEdgeIndex + j : (startEdgeIndex - j + size);

                edgeIndex = edgeIndex % size;

                Segment currentOffsetSegment = offsetPolygon.getEdges().get(edgeIndex);

                CrossPoint crossPoint;
                if (mode == 0) {
                    // Each ring starts with its entry vertex, then adds one far endpoint per edge,
                    // so a ring of n edges gives n + 1 points. Mode 0 walks each edge begin to
                    // end, other modes end to begin.
                    if (j == 0) {
                        crossPoints.add(new CrossPoint(currentOffsetSegment.begin));
                    }
                    crossPoint = new CrossPoint(currentOffsetSegment.end);
                } else {
                    if (j == 0) {
                        crossPoints.add(new CrossPoint(currentOffsetSegment.end));
                    }
                    crossPoint = new CrossPoint(currentOffsetSegment.begin);
                }
                // Every edge endpoint is flagged isParallelEnd; the entry vertex keeps the
                // default.
                crossPoint.isParallelEnd = true;
                crossPoints.add(crossPoint);
            }
        }

        // Obstacles are applied to the whole ring sequence at once, with a router built on the
        // innermost ring; any exception empties the result.
        if (this.obstacles != null) {
            try {
                ObstacleRouter obstacleRouter = new ObstacleRouter(offsetPolygon);
                crossPoints = obstacleRouter.avoidObstacles(crossPoints, this.obstacles);
            } catch (Exception e) {

                this.routePoints.clear();
                return this.routePoints;
            }
        }

        this.routePoints.addAll(crossPoints);

        Log.d("RoutePlaner", "总共" + this.routePoints.size() + "个点");

        return this.routePoints;
    }

    /**
     * 地面滑行方式的作业路线点位
     *
     * @param startEdgeIndex    开始的边的index
     * @param mode              0-按边序号递增 1-按边序号递减
     * @param lineSpace         线与线的间距
     * @param mapangle_dist_map 自定义 收缩
     * @return
     */
    public List<CrossPoint> getRoutePointsForGroundSlide2(int startEdgeIndex, int mode, double lineSpace, Map<Integer, Float> mapangle_dist_map, RoutePointListener listener) {
        if (this.routePoints != null) {
            this.routePoints.clear();
        }

        if (polygon.size() < 2) {
            return this.routePoints;
        }

        List<Segment> edges = polygon.getEdges();

        int maxCount = 0;
        int minCount = 0;

        // Per-edge ring counts: each edge's table distance (missing entries count as 0) divided by
        // lineSpace and rounded up; minCount and maxCount hold their extremes. Example: three
        // edges with distances 6, 2 and none, and lineSpace 2, give counts 3, 1 and 0, so maxCount
        // 3 and minCount 0.
        for (int index = 0; index < edges.size(); index++) {

            float f = 0;

            if (mapangle_dist_map.get(index) != null) {
                f = mapangle_dist_map.get(index).floatValue();
            }

            double ratio = f / lineSpace;
            int count = f % lineSpace == 0 ? ((int) ratio) : ((int) (ratio + 1));
            if (index == 0) {
                minCount = count;
                maxCount = minCount;
            }

            if (maxCount <= count) {
                maxCount = count;
            }

            if (minCount >= count) {
                minCount = count;
            }

        }
        OrderedListPolygon offsetPolygon = null;

        List<CrossPoint> crossPoints = new ArrayList<>();

        Point lastEndPoint = null;
        int lastEndPointCount = 0;
        List<Point> endPoints = new ArrayList<>();

        //从start开始，收缩依次增加(要注意方向，是逆时针还是顺时针)
        for (int i = 2; i <= maxCount; i++) {

            // Rings start at i = 2, so the first ring is one spacing in and the unmoved boundary
            // is not emitted; with maxCount below 2 there are no rings and the route is empty.
            // Example: maxCount 3 and lineSpace 2 give rings at offsets 2 and 4.
            double offset = lineSpace * (i - 1);

            List<Segment> offsetSegments = new LinkedList<>();

            for (int se = 0; se < edges.size(); se++) {

                Segment segment = edges.get(se);
                float f = 0;
                if (mapangle_dist_map.get(se) != null) {
                    f = mapangle_dist_map.get(se).floatValue();
                }
                //收缩距离不小于当前偏移
                if (f >= offset) {
                    double xoffset = 0;
                    double yoffset = 0;
                    if (polygon.isClockwise() == -1) {
                        xoffset = segment.getInwardEdgeNormal().normalX * offset;
                        yoffset = segment.getInwardEdgeNormal().normalY * offset;
                    } else {
                        xoffset = segment.getOutwardEdgeNormal().normalX * offset;
                        yoffset = segment.getOutwardEdgeNormal().normalY * offset;
                    }
                    Segment offsetSegment = SegmentOffsetHelper.offsetSegment(segment, xoffset, yoffset);
                    offsetSegments.add(offsetSegment);
                } else {
                    // An edge whose table distance is below the ring's offset stays on the
                    // original boundary, so the ring follows it there. Example: with the table
                    // above, at offset 2 edges 0 and 1 move and edge 2 stays; at offset 4 only
                    // edge 0 moves.
                    offsetSegments.add(segment);
                }

            }

            offsetPolygon = new OrderedListPolygon();

            for (int j = 0; j < offsetSegments.size(); j++) {
                int currentIndex = j;
                int nextIndex = (offsetSegments.size() + j - 1) % offsetSegments.size();

                Point point = Line.intersectionOf(offsetSegments.get(currentIndex).getLine(), offsetSegments.get(nextIndex).getLine());
                // Edge pairs whose lines give no intersection contribute no vertex, so a ring can
                // have fewer vertices than the boundary and edge indices then refer to the reduced
                // ring.
                if (point != null) {
                    offsetPolygon.addPoint(point);
                }
            }


            for (int j = 0; j < offsetPolygon.getEdges().size(); j++) {

                int size = offsetPolygon.getEdges().size();

                int edgeIndex = mode == 0 ? startEdgeIndex + j : (startEdgeIndex - j + size);

                edgeIndex = edgeIndex % size;

                Segment currentOffsetSegment = offsetPolygon.getEdges().get(edgeIndex);

                CrossPoint crossPoint;
                if (mode == 0) {
                    if (j == 0) {
                        CrossPoint c = new CrossPoint(currentOffsetSegment.begin);
                        c.isParallelEnd = false;
                        crossPoints.add(c);
                        lastEndPoint = currentOffsetSegment.begin;
                        // When minCount is at most 1 the entry vertex is also recorded in
                        // endPoints, so a later edge ending at the same vertex is not flagged as a
                        // pass end.
                        if (minCount <= 1) {
                            endPoints.add(lastEndPoint);
                        }
                    }


                    crossPoint = new CrossPoint(currentOffsetSegment.end);

                    if (lastEndPointCount != i) {
                        crossPoint.isParallelEnd = false;
                    }

                    // The final flag: the ring's last edge end is true, other ends are true only
                    // if the vertex is not already in endPoints (compared with Point.equals), and
                    // a point that polygon.isPointOnLine reports against the previous end is then
                    // cleared to false. Example: a corner whose two edges both stay put is the
                    // same point on every ring, so after the first ring it is found in endPoints
                    // and not flagged.
                    if (j == size - 1) {
                        crossPoint.isParallelEnd = true;
                    } else {
                        crossPoint.isParallelEnd = !endPoints.contains(currentOffsetSegment.end);
                    }

                    if (lastEndPoint != null) {
                        if (polygon.isPointOnLine(lastEndPoint, currentOffsetSegment.end)) {
                            crossPoint.isParallelEnd = false;
                        }
                    }
                    // Every end is recorded, across all rings, so the list grows for the whole
                    // call.
                    endPoints.add(currentOffsetSegment.end);

                    crossPoints.add(crossPoint);
                    lastEndPoint = currentOffsetSegment.end;
                } else {
                    // Mirror of the mode 0 branch with begin and end swapped.
                    if (j == 0) {
                        crossPoints.add(new CrossPoint(currentOffsetSegment.end));
                        if (minCount <= 1) {
                            endPoints.add(currentOffsetSegment.end);
                        }
                        lastEndPoint = currentOffsetSegment.end;
                    }
                    crossPoint = new CrossPoint(currentOffsetSegment.begin);

                    if (lastEndPointCount != i) {
                        crossPoint.isParallelEnd = false;
                    }

                    if (j == size - 1) {
                        crossPoint.isParallelEnd = true;
                    } else {
                        crossPoint.isParallelEnd = !endPoints.contains(currentOffsetSegment.begin);
                    }

                    if (lastEndPoint != null) {
                        if (polygon.isPointOnLine(lastEndPoint, currentOffsetSegment.begin)) {
                            crossPoint.isParallelEnd = false;
                        }
                    }
                    endPoints.add(currentOffsetSegment.begin);

                    crossPoints.add(crossPoint);
                    lastEndPoint = currentOffsetSegment.begin;
                }

                // Records the ring number of the last processed edge.
                lastEndPointCount = i;
            }
        }

        // Same obstacle handling as the uniform slide: one router built on the last ring, and any
        // exception empties the result.
        if (this.obstacles != null) {
            try {
                ObstacleRouter obstacleRouter = new ObstacleRouter(offsetPolygon);

                crossPoints = obstacleRouter.avoidObstacles(crossPoints, this.obstacles);
            } catch (Exception e) {

                this.routePoints.clear();
                return this.routePoints;
            }
        }

        this.routePoints.addAll(crossPoints);

        Log.d("RoutePlaner", "总共" + this.routePoints.size() + "个点");

        return this.routePoints;
    }

    /**
     * 在原地块上收缩指定距离
     *
     * @param lineOffset 收缩米
     * @return
     */
    public OrderedListPolygon getUnplanPolygon(double lineOffset) {

        // Works on the stored boundary and leaves routePoints and the obstacle list untouched.
        return OrderedListPolygonHelper.shrink(this.polygon, lineOffset);
    }

    /**
     * 带回骨架线的作业路线
     *
     * @param periDir         直线方向向量 最小值0，最大值2Π
     * @param interDist       基准搜索线条间距，单位米
     * @param shrinkDist      边界收缩距离，单位 米
     * @param offsetDist      位移距离
     * @param offsetLineIndex 位移的作业航线下标
     * @return 第一个为路线点集合，第二个为骨架线上的点
     */
    public List<CrossPoint>[] getRoutePointsWithSkeletonLine(double periDir, double interDist, double shrinkDist, double offsetDist, int offsetLineIndex, RoutePointListener listener) {

        // flag false and skeleton on; slot 1 is filled only when the route is non-empty and no
        // exception occurs before it is assigned.
        return computeRoutePoints(periDir, interDist, 0/*统一收缩算法*/, shrinkDist/*收缩距离*/, null, offsetDist, offsetLineIndex, false, true, listener);
    }

}
