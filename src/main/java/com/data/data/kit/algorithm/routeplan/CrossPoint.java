/*
 * Represents a routing point on the plane that can be linked to an obstacle, an obstacle edge and
 * a parallel line, with flags describing its role. Equality is positional, within PrecisionUtil's
 * 0.01 tolerance per coordinate, while ordering is delegated to Point.compareTo. The links are
 * plain fields set by callers, and removeFromEdge relies on belongToEdge having been set and on
 * ObstacleEdge exposing its live point list.
 */
package com.data.data.kit.algorithm.routeplan;

import androidx.annotation.NonNull;

import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.util.PrecisionUtil;

public class CrossPoint implements Comparable<CrossPoint> {
    public Point point;
    public ObstaclePoint belongObstacle;
    public ParallelLine belongToParalleLine;
    public ObstacleEdge belongToEdge;
    public boolean isParallelEnd = false;
    private boolean newObstacle = false;
    public boolean isObstacle = false;
    public boolean isOnline;
    public boolean isOnNextEdge;
    public boolean isClockwise;
    private int edgePointIndex;

    public CrossPoint(double x, double y) {
        this.point = new Point(x, y);
    }

    public CrossPoint(Point point) {
        this.point = point;

    }

    /**
     * Builds a new CrossPoint that shares the same Point instance and carries over only
     * isParallelEnd and the obstacle flag. The obstacle, edge and parallel-line links, the other
     * flags and edgePointIndex keep their defaults.
     */
    public static CrossPoint copy(CrossPoint point) {
        CrossPoint crossPoint = new CrossPoint(point.point);
        crossPoint.isParallelEnd = point.isParallelEnd;
        crossPoint.setObstacle(point.isObstacle);
        return crossPoint;
    }

    @Override
    public int compareTo(@NonNull CrossPoint other) {
        return this.point.compareTo(other.point);
    }

    void removeFromEdge() {
        // List.remove matches with equals, so this removes the first stored point within 0.01 of
        // this position on both axes, which need not be this instance; belongToEdge must be
        // non-null here.
        belongToEdge.getPoints().remove(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CrossPoint))
            return false;
        CrossPoint point = (CrossPoint) obj;
        // Coordinates 0.005 apart count as equal and coordinates 0.01 apart do not, because
        // isEqual requires a difference strictly below 0.01.
        return PrecisionUtil.isEqual(this.point.x, point.point.x) &&
                PrecisionUtil.isEqual(this.point.y, point.point.y);
    }

    public double getAngle(CrossPoint point) {
        Segment segment = new Segment(this.point, point.point);
        Line l = segment.getLine();
        return l.getAngleDegrees();

    }

    public ObstaclePoint getBelongObstacle() {
        return belongObstacle;
    }

    public ObstacleEdge getBelongToEdge() {
        return belongToEdge;
    }

    public ParallelLine getBelongToParalleLine() {
        return belongToParalleLine;
    }

    public int getEdgePointIndex() {
        return edgePointIndex;
    }

    @Override
    public int hashCode() {
        // equals uses a tolerance, so points that compare equal may differ slightly; only a
        // constant hash keeps equal objects on equal hash codes.
        return 0;
    }

    public boolean isNewObstacle() {
        return newObstacle;
    }

    public boolean isObstacle() {
        return isObstacle;
    }

    public void setBelongObstacle(ObstaclePoint belongObstacle) {
        this.belongObstacle = belongObstacle;
    }

    public void setBelongToEdge(ObstacleEdge belongToEdge) {
        this.belongToEdge = belongToEdge;
    }

    public void setBelongToParalleLine(ParallelLine belongToParalleLine) {
        this.belongToParalleLine = belongToParalleLine;
    }

    public void setEdgePointIndex(int edgePointIndex) {
        this.edgePointIndex = edgePointIndex;
    }

    public void setNewObstacle(boolean newObstacle) {
        this.newObstacle = newObstacle;
    }

    public void setObstacle(boolean obstacle) {
        isObstacle = obstacle;
    }


}
