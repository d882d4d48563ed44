/*
 * Plans transition points between parallel sweep lines over a polygon. plan intersects every
 * parallel line with every polygon edge, sorts each line's crossings along the sweep with
 * comparePoints, and picks the line whose first and last crossings are farthest apart. From that
 * line's two ends it builds two or four points where perpendicular lines meet rays through start
 * and end. Crossings are appended to the caller's ParallelLine objects and to new ObstacleEdge
 * wrappers, so each call changes the passed lines. computeOffset is a separate helper that returns
 * a displacement vector.
 */
package com.data.data.kit.algorithm.util;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.LineOffsetHelper;
import com.data.data.kit.algorithm.routeplan.CrossPoint;
import com.data.data.kit.algorithm.routeplan.ObstacleEdge;
import com.data.data.kit.algorithm.routeplan.ParallelLine;
import com.data.data.kit.algorithm.util.intersect.LineLineIntersection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParallelPathPlanner {

    /**
     * Returns an empty list when lines is empty or no line crosses the polygon at two or more
     * points; otherwise it returns only the transition points, never the crossings themselves.
     */
    public static List<CrossPoint> plan(double lineAngle, List<ParallelLine> lines, OrderedListPolygon polygon, Point start, Point end, Point targetPoint, boolean leftToRight, double radius) {

        List<CrossPoint> planedPoints = new ArrayList<>();

        if (lines.size() > 0) {
            // Each edge is wrapped once before the loop, so the crossings found on it across all
            // lines gather in the same ObstacleEdge.
            List<ObstacleEdge> blocks = new ArrayList<>();
            for (Segment segment : polygon.getEdges()) {
                blocks.add(new ObstacleEdge(segment));
            }
            //计算交叉点
            //所有跟地块边界相交的线
            ParallelLine maxLengthParallelLine = null;
            double maxLineLen = 0;
            for (ParallelLine parallelLine : lines) {
                for (int i = 0; i < blocks.size(); i++) {
                    ObstacleEdge block = blocks.get(i);
                    Point point = parallelLine.line.intersect(block.segment);
                    if(point!=null){
                        CrossPoint crossPoint = new CrossPoint(point);
                        crossPoint.setBelongToEdge(block);
                        crossPoint.setBelongToParalleLine(parallelLine);
                        // The crossing is linked both ways, so it can be reached from its edge and
                        // from its line.
                        block.addPoint(crossPoint);
                        parallelLine.points.add(crossPoint);
                    }
                }
                //排序点
                Collections.sort(parallelLine.points, (o1, o2) -> comparePoints(lineAngle, leftToRight, o1, o2));

                //寻找最长的线
                if (parallelLine.points.size() > 1) {
                    Point point = parallelLine.points.get(0).point;
                    Point point1 = parallelLine.points.get(parallelLine.points.size() - 1).point;
                    double dist = point.distanceTo(point1);
                    if (dist > maxLineLen) {
                        maxLineLen = dist;
                        maxLengthParallelLine = parallelLine;
                    }
                }
            }

            //计算过渡点
            if (maxLengthParallelLine != null) {
                //计算最长的那个边
                List<CrossPoint> maxLengthParallelLinePoint = maxLengthParallelLine.points;
                Point startPoint = maxLengthParallelLinePoint.get(0).point;
                Point endPoint = maxLengthParallelLinePoint.get(maxLengthParallelLinePoint.size() - 1).point;
                // The two rays run along the sweep through start and end. longLine and shortLine
                // run perpendicular to the sweep through the first and last crossing of the
                // longest line.
                Line startRayLine = new Line(start, lineAngle);
                Line endRayLine = new Line(end, lineAngle);
                Line longLine = new Line(startPoint, lineAngle + Math.PI / 2);
                Line shortLine = new Line(endPoint, lineAngle + Math.PI / 2);

                List<Point> calPoints = new ArrayList<>();
                // Example: a longest line of 10 with radius 2 exceeds 8 and yields four points.
                // With radius 3 it does not, so one perpendicular offset by 5 from its end gives
                // two points.
                if (maxLineLen > 4 * radius) {
                    // Each end perpendicular is offset by 2*radius, with the opposite end passed
                    // as the reference point. The four intersections then alternate between the
                    // end ray and the start ray.
                    Line startRayLineHome = LineOffsetHelper.offsetLine(longLine, 2 * radius, endPoint);
                    Line endRayLineHome = LineOffsetHelper.offsetLine(shortLine, 2 * radius, startPoint);
                    //扩张终点端线
                    Point point1 = LineLineIntersection.intersection(endRayLine, endRayLineHome);
                    calPoints.add(point1);
                    Point point2 = LineLineIntersection.intersection(endRayLineHome, startRayLine);
                    calPoints.add(point2);

                    Point point3 = LineLineIntersection.intersection(startRayLine, startRayLineHome);
                    calPoints.add(point3);
                    Point point4 = LineLineIntersection.intersection(startRayLineHome, endRayLine);
                    calPoints.add(point4);
                    // If the target is farther from the first point than from the last, the list
                    // is reversed so the sequence begins at the end nearer the target.
                    if (targetPoint.distanceTo(point1) > targetPoint.distanceTo(point4)) {
                        Collections.reverse(calPoints);
                    }
                } else {
                    Line rayLine = LineOffsetHelper.offsetLine(shortLine, maxLineLen / 2, startPoint);
                    //開始端線
                    Point point1 = LineLineIntersection.intersection(endRayLine, rayLine);
                    calPoints.add(point1);
                    Point point2 = LineLineIntersection.intersection(rayLine, startRayLine);
                    calPoints.add(point2);

                }
                for (int i = 0; i < calPoints.size(); i++) {
                    CrossPoint item = new CrossPoint(calPoints.get(i));
                    // Even positions are marked on-line and odd positions as parallel ends. With
                    // four points, indices 0 and 2 are on-line and 1 and 3 are ends.
                    if (i % 2 == 0) {
                        item.isParallelEnd = false;
                        item.isOnline = true;
                    } else {
                        item.isParallelEnd = true;
                        item.isOnline = false;
                    }
                    planedPoints.add(item);
                }

                return planedPoints;
            }
        }
        return planedPoints;

    }

    /**
     * With offsetScale 0 the vector lies along fromAngle, pointing forward when left and backward
     * otherwise. Any other scale gives the perpendicular (sin, -cos)·offset and ignores left.
     * Example: angle 0, offset 3 gives (3,0), (-3,0) or (0,-3).
     */
    public static double[] computeOffset(double fromAngle, double offset, int offsetScale, boolean left) {
        //偏移向量
        double deltaX, deltaY;
        if (offsetScale == 0) {
            if (left) {
                deltaX = offset * Math.cos(fromAngle);
                deltaY = offset * Math.sin(fromAngle);
            } else {

                deltaX = -offset * Math.cos(fromAngle);
                deltaY = -offset * Math.sin(fromAngle);
            }
        } else {
            deltaX = offset * Math.sin(fromAngle);
            deltaY = -offset * Math.cos(fromAngle);
        }

        return new double[]{deltaX, deltaY};

    }

    /**
     * 排序点
     */
    private static int comparePoints(double rayAngle, boolean leftToRight, CrossPoint o1, CrossPoint o2) {

        // Angles below π/2 or above 3π/2 order by ascending x, exactly π/2 by ascending y, exactly
        // 3π/2 by descending y, and the rest by descending x; leftToRight flips every result.
        boolean gt3M_PI_2 = rayAngle > Math.PI * 3 / 2;
        boolean ltM_PI_2 = rayAngle < Math.PI / 2;
        int ret;
        if (gt3M_PI_2 || ltM_PI_2) {
            ret = o1.point.x > o2.point.x ? 1 : -1;
        } else if (rayAngle <= Math.PI / 2 || rayAngle >= Math.PI * 3 / 2) {
            if (rayAngle == (Math.PI / 2)) {
                ret = o1.point.y > o2.point.y ? 1 : -1;
            } else if (rayAngle == (Math.PI * 3 / 2)) {
                ret = o1.point.y < o2.point.y ? 1 : -1;
            } else {
                ret = -1;
            }

        } else {
            ret = o1.point.x < o2.point.x ? 1 : -1;
        }
        if (leftToRight) {
            ret = -ret;
        }
        return ret;
    }
}
