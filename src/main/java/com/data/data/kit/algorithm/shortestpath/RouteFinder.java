/*
 * Finds intermediate waypoints between two CrossPoints by querying a VisibilityGraph that is built
 * once, in the constructor, from the boundary and obstacle polygons.
 */
package com.data.data.kit.algorithm.shortestpath;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.routeplan.CrossPoint;
import com.data.data.kit.algorithm.visibility.VisibilityGraph;

import java.util.ArrayList;
import java.util.List;

public class RouteFinder {
    List<OrderedListPolygon> obstacles = null;
    OrderedListPolygon boundary = null;

    VisibilityGraph visibilityGraph = null;

    public RouteFinder(OrderedListPolygon boundary, List<OrderedListPolygon> obstacles){
        this.boundary = boundary;
        this.obstacles = obstacles;

        visibilityGraph = new VisibilityGraph(boundary, obstacles);
    }

    //返回起点和终点之间的中间航点，不含起点和终点
    public List<CrossPoint> findRoute(CrossPoint startPoint, CrossPoint endPoint){
        List<CrossPoint> route = new ArrayList<>();
        // A null path yields an empty list. New CrossPoints are built from x and y alone, so no
        // other fields of the start or end points reach the waypoints.
        List<Point> points = visibilityGraph.findPath(startPoint.point, endPoint.point);
        if(points!=null) {
            for (int i = 0; i < points.size(); i++) {
                if (i > 0 && i < points.size() - 1) {
                    Point p = points.get(i);
                    route.add(new CrossPoint(p.getX(), p.getY()));
                }
            }
        }


        return route;
    }

}
