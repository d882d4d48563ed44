/*
 * Offsets, combines, tests and splits OrderedListPolygon shapes. Shrinking translates every edge
 * along a normal, rebuilds each vertex from neighbouring edge lines, and hands a self-crossing
 * result to removeLoops. The intersection routine annotates both polygons' vertex rings with their
 * shared crossing points, then walks them, switching rings at each crossing. Several public
 * methods call reverse() on the polygons passed in to fix their orientation, so callers can see
 * the vertex order of their own polygon change. All methods are static and no fields are kept
 * between calls.
 */
package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Polygon2;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.geometry.ValidPoint;
import com.data.data.kit.algorithm.routeplan.CrossPoint;
import com.data.data.kit.algorithm.routeplan.ObstacleEdge;
import com.data.data.kit.algorithm.util.ConvexHull;
import com.data.data.kit.algorithm.util.intersect.SegmentIntersector;

import b.k.n0.c0;
import b.k.n0.f0;
import b.k.n0.h0;
import b.k.n0.i;
import b.k.n0.j0;
import b.k.n0.w0;
import b.k.n0.y;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class OrderedListPolygonHelper {

    /**
     * Selects where offsetPolygon takes each edge's distance from: the single distance argument,
     * or the per-edge map keyed by edge index in getEdges() order.
     */
    public interface ShrinkMode {
        /** 按固定距离内缩 */
        int BY_DISTANCE = 0;
        /** 按映射表内缩 */
        int BY_MAP = 1;
    }
    /**
     * 内缩
     *
     * @param polygon 多边形
     * @param distance 内缩的距离
     *
     * @return 内缩后的多边形
     */
    public static OrderedListPolygon shrink(OrderedListPolygon polygon, double distance) {
        // offsetPolygon negates this distance before scaling the normal, so shrink(p, 2) moves
        // every edge by -2 along the chosen normal.
        return offsetPolygon(polygon, distance, ShrinkMode.BY_DISTANCE, null);
    }

    /**
     * 按指定内缩
     * @param polygon       多边形
     * @param shrinkOffsetMap 边->内缩大小的映射
     * @return 内缩后的多边形
     */

    public static OrderedListPolygon shrink(OrderedListPolygon polygon, Map<Integer, Float> shrinkOffsetMap) {
        // Map values are used without negation, unlike the distance overload. An entry {0: 2f}
        // moves edge 0 by +2 along its normal, the opposite way to shrink(p, 2), and an edge with
        // no entry gets 0 and stays on its own line. The map must be non-null because
        // offsetPolygon reads it for every edge.
        return offsetPolygon(polygon, 0, ShrinkMode.BY_MAP, shrinkOffsetMap);
    }

    /**
     * Works in two passes: translate every edge, then rebuild each vertex as the meeting point of
     * two neighbouring translated edge lines.
     */
    private static OrderedListPolygon offsetPolygon(OrderedListPolygon polygon, double offset, int mode, Map<Integer, Float> shrinkOffsetMap) {
        List<Segment> offsetSegments = new LinkedList<>();
        for (int i = 0; i < polygon.getEdges().size(); i++) {
            double nx, ny;
            double offsetSize = -offset;
            Segment edge = polygon.getEdges().get(i);
            // Both branches pick the normal the same way, inward when isClockwise() is -1 and
            // outward otherwise. They differ only in offsetSize, which here is the map value, or 0
            // for a missing key.
            if (mode == ShrinkMode.BY_MAP) {
                offsetSize = shrinkOffsetMap.get(i) != null ? shrinkOffsetMap.get(i) : 0;
                if (polygon.isClockwise() == -1) {
                    nx = offsetSize * edge.getInwardEdgeNormal().normalX;
                    ny = offsetSize * edge.getInwardEdgeNormal().normalY;
                } else {
                    nx = offsetSize * edge.getOutwardEdgeNormal().normalX;
                    ny = offsetSize * edge.getOutwardEdgeNormal().normalY;
                }
            } else {
                if (polygon.isClockwise() == -1) {
                    nx = offsetSize * edge.getInwardEdgeNormal().normalX;
                    ny = offsetSize * edge.getInwardEdgeNormal().normalY;
                } else {
                    nx = offsetSize * edge.getOutwardEdgeNormal().normalX;
                    ny = offsetSize * edge.getOutwardEdgeNormal().normalY;
                }
            }
            // Only the translated edge's line matters to the next pass; its endpoints are not
            // reused as vertices.
            offsetSegments.add(SegmentOffsetHelper.translateSegment(edge, nx, ny));
        }
        OrderedListPolygon offsetPolygon = new OrderedListPolygon();
        for (int i = 0; i < offsetSegments.size(); i++) {
            Line l1 = offsetSegments.get(i).getLine();
            // Vertex i is where translated edge i meets the previous translated edge. The (size +
            // i - 1) % size index wraps, so with 4 edges i=0 pairs edge 0 with edge 3.
            Line l2 = offsetSegments.get((offsetSegments.size() + i - 1) % offsetSegments.size()).getLine();
            Point intersection = Line.intersection(l1, l2);
            // A null or NaN meeting point skips that vertex. The result can then have fewer points
            // than the input, and its getPoint(i) no longer lines up with the source polygon.
            if (intersection != null && !Double.isNaN(intersection.x)) {
                offsetPolygon.addPoint(intersection);
            }
        }

        // When edges moved past each other the vertex ring crosses itself, and removeLoops cuts
        // out the crossing sections.
        if (offsetPolygon.isSimple()) {
            return offsetPolygon;
        } else {
            return removeLoops(offsetPolygon);
        }
    }

    /**
     * For each crossing edge pair from findIntersections, discards the shorter run of edges lying
     * between the two. It then rebuilds vertices from the surviving edge lines, as offsetPolygon
     * does.
     */
    private static OrderedListPolygon removeLoops(OrderedListPolygon polygon) {
        List<Integer[]> intersections = polygon.findIntersections();
        //有交点
        List<Segment> edges = polygon.getEdges();
        int edgeCount = edges.size();
        List<Segment> toRemove = new ArrayList<>();
        for (Integer[] intersection : intersections) {
            //找到交点相交的边
            int i1 = intersection[0];
            int i2 = intersection[1];
            // Ordering the pair makes i1 < i2, so pieceLen counts forward from i1.
            if (i1 > i2) {
                i1 = intersection[1];
                i2 = intersection[0];
            }
            int pieceLen = i2 - i1;
            //两条相交边之间的边数超过一半时，移除另一侧的边
            if (pieceLen - 1 > (edgeCount - 2) / 2) {
                for (int i = i2 + 1; ; i++) {
                    int index = i % edgeCount;
                    if (index != i1) {
                        toRemove.add(edges.get(index));
                    } else {
                        break;
                    }
                }
            } else {
                for (int i = i1; i < i2 - 1; i++) {
                    toRemove.add(edges.get(i + 1));
                }
            }
        }
        // Removal waits until every pair is processed, so the indexes from findIntersections still
        // point at the original edge positions.
        for (Segment segment : toRemove) {
            edges.remove(segment);
        }
        OrderedListPolygon polygon1 = new OrderedListPolygon();
        // Uses the same wrap-around vertex rebuild as offsetPolygon, but here only null meeting
        // points are skipped.
        for (int i = 0; i < edges.size(); i++) {
            Line l1 = edges.get(i).getLine();
            Line l2 = edges.get((edges.size() + i - 1) % edges.size()).getLine();
            Point intersection = Line.intersection(l1, l2);
            if (intersection != null) {
                polygon1.addPoint(intersection);
            }
        }
        return polygon1;
    }

    /**
     * 对两个多边形做布尔运算，得到结果多边形
     *
     * @param polygon         参照
     * @param polygonToUnion  另一个多边形
     * @return 结果多边形
     */
    public static List<OrderedListPolygon> getPolygonConvergence(OrderedListPolygon polygon, OrderedListPolygon polygonToUnion) {
        // Both inputs are brought to isClockwise() == 1 by calling reverse() on the arguments
        // themselves.
        if (polygon.isClockwise() != 1) {
            polygon.reverse();
        }
        if (polygonToUnion.isClockwise() != 1) {
            polygonToUnion.reverse();
        }

        j0 subjectPolygon = new j0();
        for (Point point : polygon.getPoints()) {
            subjectPolygon.A4().add(point.x);
            subjectPolygon.A4().add(point.y);
        }


        j0 clipPolygon = new j0();
        for (Point point : polygonToUnion.getPoints()) {
            clipPolygon.A4().add(point.x);
            clipPolygon.A4().add(point.y);
        }


        w0 source = w0.c(subjectPolygon, clipPolygon);

        OrderedListPolygon polygon1 = new OrderedListPolygon();
        List<OrderedListPolygon> polygonCollection=new ArrayList<>();

        // polygon1 is added to the collection only in the third branch, so points read after the
        // last such element are not returned. When source is not an f0, the list comes back empty.
        if (source instanceof f0) {
            f0 polygonBoolean = (f0) source;
            for (h0 point : polygonBoolean.B4()) {
                if (point instanceof c0) {
                    //新的多边形开始
                    polygon1 = new OrderedListPolygon();
                } else if (point instanceof y) {
                    //有点
                    y polygonPointBoolean = (y) point;
                    polygon1.addPoint(new Point(polygonPointBoolean.d(), polygonPointBoolean.e()));
                } else if (point instanceof i) {
                    //多边形结束标记
                    polygonCollection.add(polygon1);
                }
            }

        }
        return polygonCollection;
    }
    /**
     * 计算两个多边形的交集
     *
     * @param polygon         参照
     * @param polygonToUnion  要计算交集的多边形
     *
     * @return 交集
     */
    public static List<OrderedListPolygon> getPolygonIntersection(OrderedListPolygon polygon, OrderedListPolygon polygonToUnion) {
        // The comparisons and reverse() calls below run on polygons rebuilt from the inputs'
        // points.
        OrderedListPolygon polygonClone = new OrderedListPolygon(polygon.getPoints());
        OrderedListPolygon polygonToUnionClone = new OrderedListPolygon(polygonToUnion.getPoints());
        if (polygonClone.isClockwise() != 1) {
            polygonClone.reverse();
        }
        if (polygonToUnionClone.isClockwise() != 1) {
            polygonToUnionClone.reverse();
        }
        List<OrderedListPolygon> result = new ArrayList<>();
        List<Segment> polygonEdges = new ArrayList<>(polygonClone.getEdges());
        List<Segment> polygonToUnionEdges = new ArrayList<>(polygonToUnionClone.getEdges());
        List<Polygon2> intersectionPoint = new ArrayList<>();
        // Every edge pair is tested, and only the first returned point of a pair is kept. It is
        // wrapped in a Polygon2 that records both edges, so each polygon's ring can later pick out
        // its own crossings.
        for (Segment s1 : polygonEdges) {
            for (Segment s2 : polygonToUnionEdges) {
                Point[] intersection = s1.intersect(s2, true);
                if (intersection != null && intersection.length > 0) {
                    Polygon2 points = new Polygon2(intersection[0].x, intersection[0].y);

                    List<Segment> segments = new ArrayList<>();
                    segments.add(s1);
                    segments.add(s2);

                    points.setSegments(segments);

                    intersectionPoint.add(points);
                }
            }
        }

        // If one polygon contains the other, the contained one is the whole intersection and the
        // ring walk is skipped.
        if (polygonClone.containsPolygon(polygonToUnionClone)) {
            result.add(new OrderedListPolygon(polygonToUnionClone.getPoints()));
        } else if (polygonToUnionClone.containsPolygon(polygonClone)) {
            result.add(new OrderedListPolygon(polygonClone.getPoints()));
        } else {
            // Each ring lists an edge's begin point followed by that edge's crossings. The same
            // Polygon2 instances go into both rings, which is what lets the walk below switch
            // rings at a crossing.
            LinkedList<ValidPoint> linkList1 = new LinkedList<>();
            LinkedList<ValidPoint> linkList2 = new LinkedList<>();
            List<Polygon2> collection = new ArrayList<>();
            for (final Segment s1 : polygonEdges) {
                linkList1.add(new ValidPoint(s1.begin));
                //抽出与这条边相交的点并加入到集合
                collection.clear();
                for (Polygon2 polygon2 : intersectionPoint) {
                    if (polygon2.getSegments().contains(s1)) {
                        collection.add(polygon2);
                    }
                }
                // Orders crossings by distance from the edge's begin point, nearest first. lhs at
                // 2.5 and rhs at 4.0 give -(int)(1.5 * 1000) = -1500, so lhs comes first.
                // Differences under 0.001 truncate to 0 and count as equal.
                Collections.sort(collection, new Comparator<Polygon2>() {
                    @Override
                    public int compare(Polygon2 lhs, Polygon2 rhs) {
                        double dis1 = rhs.distanceTo(s1.begin);
                        double dis2 = lhs.distanceTo(s1.begin);
                        return -(int) ((dis1 - dis2) * 1000);
                    }
                });
                linkList1.addAll(collection);
            }
            for (final Segment s2 : polygonToUnionEdges) {
                linkList2.add(new ValidPoint(s2.begin));
                //抽出与这条边相交的点并加入到集合
                collection.clear();
                for (Polygon2 polygon2 : intersectionPoint) {
                    if (polygon2.getSegments().contains(s2)) {
                        collection.add(polygon2);
                    }
                }
                // Same nearest-first ordering, measured from the begin point of the second
                // polygon's edge.
                Collections.sort(collection, new Comparator<Polygon2>() {
                    @Override
                    public int compare(Polygon2 lhs, Polygon2 rhs) {
                        double dis1 = rhs.distanceTo(s2.begin);
                        double dis2 = lhs.distanceTo(s2.begin);
                        return -(int) ((dis1 - dis2) * 1000);
                    }
                });
                linkList2.addAll(collection);
            }
            // totalPoint grows as points of linkList1 are visited. The outer loop ends once that
            // count reaches the ring size, and each finished piece restarts the scan from the ring
            // head.
            int totalPoint = 0;
            outer:
            while (totalPoint < linkList1.size()) {
                ValidPoint first = linkList1.getFirst();
                do {
                    if (first.getValid()) {
                        first.setValid(false);
                        totalPoint += 1;
                        // A piece starts only at a crossing, or at a reference-polygon vertex that
                        // lies inside the other polygon. Other valid vertices are only marked
                        // invalid and skipped.
                        if (first instanceof Polygon2 || polygonToUnionClone.containsPoint(first, true)) {
                            OrderedListPolygon piece = new OrderedListPolygon();
                            List<ValidPoint> current = linkList1;
                            ValidPoint point = first;
                            int iterateCount = 0;
                            // isPolygon is true while the walk follows linkList1, and only those
                            // steps add to totalPoint.
                            boolean isPolygon = true;
                            do {
                                Timber.d("fafas");
                                piece.addPoint(point);
                                point.setValid(false);
                                if (isPolygon) {
                                    totalPoint += 1;
                                }

                                // Reaching any crossing other than the start swaps to the other
                                // ring. The start itself is excluded, so a piece that begins at a
                                // crossing first follows linkList1.
                                if (point instanceof Polygon2 && point != first) {
                                    if (isPolygon) {
                                        current = linkList2;
                                    } else {
                                        current = linkList1;
                                    }
                                    isPolygon = !isPolygon;
                                    if (isPolygon) {
                                        totalPoint += 1;
                                    }
                                }
                                // indexOf finds the point's position in the current ring, so after
                                // a switch the walk continues from the shared crossing in the
                                // other ring. The modulo wraps from the last element back to the
                                // first.
                                point = current.get((current.indexOf(point) + 1) % current.size());//先移动，再判断
                                if (point == first) {
                                    break;
                                }
                                // The walk stops on returning to first, or after as many steps as
                                // the current ring has elements.
                                iterateCount++;
                            } while (iterateCount < current.size());
                            result.add(piece);
                            // After a piece is stored, scanning restarts from the head of
                            // linkList1, and points already marked invalid are passed over.
                            continue outer;
                        }
                    }
                    first = linkList1.get((linkList1.indexOf(first) + 1) % linkList1.size());
                } while (first.getValid() || first != linkList1.getLast());
                return result;
            }
        }
        return result;
    }

    /**
     * 判断多边形是否为凸
     *
     * @param polygon 多边形
     *
     * @return true - 是凸，false - 否
     */
    public static boolean isConvexPolygon(OrderedListPolygon polygon) {
        // reverse() is applied to the argument when isClockwise() is -1. The polygon counts as
        // convex when ConvexHull.computeHull keeps every input point, so a 4-point polygon whose
        // hull has 3 points is reported non-convex.
        if (polygon.isClockwise() == -1) {
            polygon.reverse();
        }
        List<Point> points = polygon.getPoints();
        return ConvexHull.computeHull(points).size() == points.size();
    }

    /**
     * 判断内缩是否过度（内缩后顶点相对首点的方向发生翻转）
     *
     * @param polygon 原多边形
     * @param polygon1 内缩后的多边形
     *
     * @return true - 是，false - 否
     */
    public static boolean isShrinkOver(OrderedListPolygon polygon, OrderedListPolygon polygon1) {
        boolean isOver = false;
        // Each vertex i is compared with vertex 0 in both polygons, and a negative product means
        // the x or y difference changed sign. Say vertex 0 is at (0,0) and vertex 2 at (10,0)
        // originally, and they are at (2,0) and (1,0) after shrinking. The x product is (-10) * 1
        // < 0, so the method returns true. Zero products do not count, and polygon1 needs at least
        // as many points as polygon.
        Point center = polygon.getPoints().get(0);
        Point center1 = polygon1.getPoints().get(0);
        for (int i = 0; i < polygon.getPoints().size(); i++) {
            Point point = polygon.getPoint(i);
            Point point1 = polygon1.getPoint(i);
            if ((center.x - point.x) * (center1.x - point1.x) < 0 ||
                    (center.y - point.y) * (center1.y - point1.y) < 0) {
                return true;
            }
        }
        return isOver;
    }

    /**
     * 平移多边形
     *
     * @param polygon 原多边形
     * @param offsetX x偏移
     * @param offsetY y偏移
     *
     * @return 平移后的多边形
     */
    public static OrderedListPolygon move(OrderedListPolygon polygon, double offsetX, double offsetY) {
        // Builds new Point objects and leaves the input's points unchanged.
        OrderedListPolygon result = new OrderedListPolygon();
        for (Point point : polygon.getPoints()) {
            Point point1 = new Point(point.x + offsetX, point.y + offsetY);
            result.addPoint(point1);
        }
        return result;
    }

    /**
     * Cuts a polygon with a segment into two polygons when the segment meets its edges exactly
     * twice. Fewer meetings give an empty list, and more throw.
     */
    public static List<OrderedListPolygon> splitPolygons(OrderedListPolygon polygon, Segment segment) throws Exception {
        List<OrderedListPolygon> polygons = new ArrayList<>();
        // Orientation is forced with reverse() on the argument, as in getPolygonConvergence.
        if (polygon.isClockwise() != 1) {
            polygon.reverse();
        }

        // A segment with both ends accepted by containsPoint(..., true) is rejected before any
        // edge is tested.
        if (polygon.containsPoint(segment.begin, true) && polygon.containsPoint(segment.end, true)) {
           throw new Exception("无法切割");
        }

        List<CrossPoint> crossPointList = new ArrayList<>();
        int obstacleNum = 0;

        // The list holds each edge's begin point. When SegmentIntersector.intersect returns a
        // point for that edge, it follows the begin point, flagged with setObstacle(true).
        for (Segment s : polygon.getEdges()) {
            CrossPoint crossPoint = new CrossPoint(s.begin);
            crossPointList.add(crossPoint);
            //s与segment的交点
            Point point = SegmentIntersector.intersect(s, segment);
            if (point != null) {
                crossPoint = new CrossPoint(point);
                crossPoint.setBelongToEdge(new ObstacleEdge(s));
                crossPoint.setObstacle(true);

                crossPointList.add(crossPoint);
                obstacleNum++;
            }
        }

        // Points between the two crossings go to ps2_1, the rest go to ps2_2, and both crossings
        // go to both lists. For a square A,B,C,D cut at X on AB and Y on CD, the list is
        // A,X,B,C,Y,D. That gives ps2_1 = X,B,C,Y and ps2_2 = A,X,Y,D.
        if (obstacleNum == 2) {
            List<Point> ps2_1 = new ArrayList<>();
            List<Point> ps2_2 = new ArrayList<>();
            boolean trafficCut = false;
            Iterator<CrossPoint> iterator = crossPointList.iterator();
            while (iterator.hasNext()) {
                CrossPoint crossPoint = iterator.next();
                if (!crossPoint.isObstacle() && trafficCut) {
                    ps2_1.add(crossPoint.point);
                } else if (crossPoint.isObstacle() && !trafficCut) {
                    trafficCut = true;
                    ps2_1.add(crossPoint.point);
                    ps2_2.add(crossPoint.point);
                } else if (crossPoint.isObstacle()) {
                    ps2_1.add(crossPoint.point);
                    ps2_2.add(crossPoint.point);
                    trafficCut = false;
                } else {
                    ps2_2.add(crossPoint.point);
                }
            }
            polygons.add(new OrderedListPolygon(ps2_1));
            polygons.add(new OrderedListPolygon(ps2_2));
        } else if (obstacleNum > 2){
            throw new Exception("交点过多");
        }
        return polygons;
    }
}
