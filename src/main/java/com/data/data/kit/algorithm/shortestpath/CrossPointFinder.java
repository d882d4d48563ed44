/*
 * Walks a path around a polygonal obstacle: findCrossPoint takes two points on obstacle edges and,
 * unless their segment passes the inside-polygon test, returns the next vertex toward the second
 * point going the shorter way round. The other methods repeat that step, each new point carrying
 * its following edge so the walk advances.
 */
package com.data.data.kit.algorithm.shortestpath;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.SegmentOffsetHelper;
import com.data.data.kit.algorithm.routeplan.CrossPoint;
import com.data.data.kit.algorithm.routeplan.ObstacleEdge;

import java.util.ArrayList;
import java.util.List;

public class CrossPointFinder {
    public static CrossPoint findCrossPoint(CrossPoint p1, CrossPoint p2, OrderedListPolygon obstacle) {
        Segment seg = new Segment(p1.point, p2.point);
        if (SegmentOffsetHelper.isSegmentInsidePolygon(seg, obstacle)) {
            return null;
        }
        ObstacleEdge edge1 = p1.getBelongToEdge();
        ObstacleEdge edge2 = p2.getBelongToEdge();
        List<Segment> list = obstacle.getEdges();
        // indexOf matches edges by equals; if p2's edge precedes p1's, pos2 moves one lap ahead so
        // pos1 <= pos2 in the doubled list.
        int pos1 = list.indexOf(edge1.segment);
        int pos2 = list.indexOf(edge2.segment);
        if (pos2 < pos1) {
            pos2 += list.size();
        }
        // edges listed twice so an index range can wrap around the polygon
        List<Segment> allEdges = new ArrayList<Segment>();
        allEdges.addAll(list);
        allEdges.addAll(list);
        // dis1 is the forward walk from p1 to p2 along the boundary. Unit square, p1 mid edge 3,
        // p2 mid edge 1: pos2 becomes 5, dis1 = 0.5+1+0.5 = 2, not under 4/2, so the backward
        // branch returns edge 3's begin.
        double dis1 = p1.point.distanceTo(allEdges.get(pos1).end) + p2.point.distanceTo(allEdges.get(pos2).begin);

        for (int i = pos1 + 1; i < pos2; i++) {
            dis1 += allEdges.get(i).begin.distanceTo(allEdges.get(i).end);
        }
        double dis2 = 0;
        for (int i = 0; i < list.size(); i++) {
            dis2 += list.get(i).begin.distanceTo(list.get(i).end);
        }
        // go forward along the edges if that is shorter than half the perimeter, else backward
        if (dis1 < dis2 / 2) {
            // When both points share one edge, pos1 equals pos2 and null is returned.
            if (pos1 < pos2) {
                CrossPoint newPoint = new CrossPoint(allEdges.get(pos1).end);
                newPoint.setBelongToEdge(new ObstacleEdge(allEdges.get(pos1 + 1)));
                return newPoint;
            }
        } else {
            if (pos1 < pos2) {
                CrossPoint newPoint = new CrossPoint(allEdges.get(pos1).begin);
                newPoint.setBelongToEdge(new ObstacleEdge(allEdges.get(pos1 == 0 ? allEdges.size() - 1 : pos1 - 1)));
                return newPoint;
            }
        }
        return null;
    }

    public static List<CrossPoint> insertCrossPoints(List<CrossPoint> points, OrderedListPolygon obstacle) {
        if (!obstacle.isSimple()) {
            return points;
        }
        // Mutates the list in place; each inserted point is the next one checked, so successive
        // vertices insert in order.
        for (int i = 0; i < points.size() - 1; i++) {
            CrossPoint cross = findCrossPoint(points.get(i), points.get(i + 1), obstacle);
            if (cross != null) {
                points.add(i + 1, cross);
            }
        }
        return points;
    }

    public static List<CrossPoint> findAllCrossPoints(CrossPoint p1, CrossPoint p2, OrderedListPolygon obstacle) {
        CrossPoint cross = findCrossPoint(p1, p2, obstacle);
        List<CrossPoint> result = new ArrayList<>();
        while (cross != null) {
            result.add(cross);
            cross = findCrossPoint(cross, p2, obstacle);
        }
        return result;
    }
}
