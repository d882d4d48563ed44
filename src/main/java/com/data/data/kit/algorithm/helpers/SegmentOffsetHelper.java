/*
 * Moves a segment by a fixed vector, and tests whether a segment lies wholly inside an
 * OrderedListPolygon. The test counts the distinct points where the segment meets the boundary,
 * plus its endpoints that containsPoint accepts, and decides from that count.
 */
package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.List;

public class SegmentOffsetHelper {
    /**
     * 平移线段
     *
     * @param source 原线
     * @param dX x偏移
     * @param dY y偏移
     *
     * @return 平移后的直线
     */
    public static Segment translateSegment(Segment source, double dX, double dY) {
        // Builds new endpoints and leaves the source segment unchanged.
        Point begin1 = new Point(source.begin.x + dX, source.begin.y + dY);
        Point end1 = new Point(source.end.x + dX, source.end.y + dY);
        return new Segment(begin1, end1);
    }

    //判断一条线段是否完全落在多边形内
    public static boolean isSegmentInsidePolygon(Segment segment, OrderedListPolygon polygon) {
        // Points are deduplicated with equals, so an endpoint that is both accepted by
        // containsPoint and returned as an edge intersection is counted once.
        List<Point> intersections = new ArrayList<>(); //交点列表
        if (polygon.containsPoint(segment.begin, true)) {
            intersections.add(segment.begin);
        }
        if (polygon.containsPoint(segment.end, true)) {
            intersections.add(segment.end);
        }
        for (Segment segment1 : polygon.getEdges()) {
            Point[] s = segment1.intersect(segment, true);
            if (s != null) {
                for (final Point p : s) {
                    boolean contains = false;
                    for (final Point point : intersections) {
                        if (p.equals(point)) {
                            contains = true;
                        }
                    }
                    if (!contains) {
                        intersections.add(p);
                    }
                }
            }
        }
        if (intersections.size() > 2) {
            return false; //如果交点总个数大于 2 个，则说明线断被分割成3段，有一段在多边形外
        } else if (intersections.size() == 2) {
            return polygon.containsPoint(new Point(
                    (segment.begin.x + segment.end.x) / 2,
                    (segment.begin.y + segment.end.y) / 2
            ), true);
        } else {
            // With fewer than two points collected, both ends must still pass containsPoint.
            return polygon.containsPoint(segment.begin, true) &&
                    polygon.containsPoint(segment.end, true);
        }
    }
}
