/*
 * Collects the points found on one obstacle segment and records which of them lie nearest to and
 * farthest from the segment's begin point, so that isEndPoint can tell those two extremes from
 * interior points.
 */
package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.List;

public class ObstacleEdge {

    public Segment segment;
    public boolean blocked;
    private List<CrossPoint> points = new ArrayList<>();
    private CrossPoint minDistancePoint;
    private CrossPoint maxDistancePoint;
    private double minDistance = -1;
    private double maxDistance = -1;

    public ObstacleEdge(Segment segment) {
        this.segment = segment;
    }

    public List<CrossPoint> getPoints() {
        return points;
    }

    public void addPoint(CrossPoint point) {
        double distance = segment.begin.distanceTo(point.point);
        // The strict comparisons keep the first-added point on ties; after a single addPoint call,
        // that point is both the minimum and the maximum.
        if (minDistance == -1 || distance < minDistance) {
            minDistance = distance;
            minDistancePoint = point;
        }
        if (maxDistance == -1 || distance > maxDistance) {
            maxDistance = distance;
            maxDistancePoint = point;
        }
        points.add(point);
    }

    public boolean isEndPoint(CrossPoint point) {
        // Compares by reference, so a different CrossPoint at the same position is not reported as
        // an end point.
        return minDistancePoint == point || maxDistancePoint == point;
    }

}
