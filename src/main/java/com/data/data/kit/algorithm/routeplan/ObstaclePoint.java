/*
 * Wraps one obstacle, either a circle or an ordered polygon, and can grow or shrink it by a
 * margin. For a polygon, setMargin replaces the shape with a parallel offset: each edge is shifted
 * along a normal, then adjacent shifted edges are intersected to give the new vertices. Each
 * setMargin call works on the current shape, so repeated calls add up.
 */
package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Circle;
import com.data.data.kit.algorithm.geometry.Line;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;

import java.util.LinkedList;
import java.util.List;

public class ObstaclePoint {
    //type 0 圆形  1 多边形
    public int obstacleType = 0;
    public Circle circle;
    public OrderedListPolygon polygon;
    public List<ObstacleEdge> edgeList;
    public List<CrossPoint> vertexList;
    public double margin = 0;

    public ObstaclePoint(Circle circle) {
        this.circle = circle;
        this.obstacleType = 0;
    }

    public ObstaclePoint(OrderedListPolygon polygon) {
        this.polygon = polygon;
        this.obstacleType = 1;
    }

    private OrderedListPolygon offsetPolygon(double distance, OrderedListPolygon polygon) {
        // 计算每条线段的平移量
        List<Segment> segments = new LinkedList<>();
        for (Segment edge : polygon.getEdges()) {
            double xBuffer, yBuffer;
            if(polygon.isClockwise() == -1){
                xBuffer = distance * edge.getInwardEdgeNormal().normalX;
                yBuffer = distance * edge.getInwardEdgeNormal().normalY;
            }
            else{
                xBuffer = distance * edge.getOutwardEdgeNormal().normalX;
                yBuffer = distance * edge.getOutwardEdgeNormal().normalY;
            }
            Segment buffer = offsetSegment(edge, xBuffer, yBuffer);
            segments.add(buffer);
        }

        // 计算相邻线段的交点，并生成偏移量的多边形
        OrderedListPolygon o = new OrderedListPolygon();
        for (int i = 0; i < segments.size(); i++) {
            Segment s0 = segments.get(i);
            // Vertex i is where shifted edge i meets shifted edge i-1. The modulo wraps i = 0
            // round to the last edge, so with 4 edges vertex 0 comes from edges 0 and 3.
            Segment s1 = segments.get((i + segments.size() - 1) % segments.size());
            Point interPoint = Line.intersection(s0.getLine(), s1.getLine());
            o.addPoint(interPoint);
        }

        return o;
    }

    private Segment offsetSegment(Segment s, double xBuffer, double yBuffer) {
        return new Segment(
                new Point(s.begin.x + xBuffer, s.begin.y + yBuffer),
                new Point(s.end.x + xBuffer, s.end.y + yBuffer)
        );
    }

    public void setMargin(double margin) {
        if (circle != null)
            circle.setRadius(circle.getRadius() + margin);
        if (polygon != null) {
            // The offset uses the negated margin, and its result replaces the stored polygon, so
            // the earlier vertices are not kept.
            polygon = offsetPolygon(-margin, polygon);
        }
    }
}
