/*
 * Finds shortest paths inside a polygon that has holes. The constructor gathers every outer and
 * hole vertex, links each pair that isBlocked allows, and hands those edges to DijkstraSolver
 * once. Each findPath call adds edges from the start and goal to every vertex they can see, runs
 * Dijkstra from the start, and maps the node path to the goal back to positions. It then calls
 * solver.cleanup with both endpoint nodes. isBlocked is the one visibility test used for all of
 * these edges.
 */
package com.data.data.kit.algorithm.visibility;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.util.TimeLogUtil;

import java.util.ArrayList;
import java.util.List;

public class VisibilityGraph {
    //用来寻路的数据
    private GraphNode startNode;
    private GraphNode goalNode;
    /**
     * Overwritten by each findPath call.
     */
    private ArrayList<GraphNode> pathNodes = new ArrayList<>();  //两点间的最短路径
    private ArrayList<Point> vertices = new ArrayList<>();  //多边形及其孔洞的全部顶点
    private DijkstraSolver solver;  //迪杰斯特拉算法算出两点间的最短路径
    private OrderedListPolygon polygon;
    private List<OrderedListPolygon> holes;

    /**
     * vertices holds the outer polygon's points first, then each hole's points in list order.
     */
    public VisibilityGraph(OrderedListPolygon polygon, List<OrderedListPolygon> holes) {
        this.polygon = polygon;
        this.holes = holes;
        for (Point point : polygon.getPoints()) {
            vertices.add(point);
        }
        for (OrderedListPolygon o : holes) {
            for (Point point : o.getPoints()) {
                vertices.add(point);
            }
        }
        //获取当前全部坐标点vertices之间的边，每两点之间算出一条边并记录，供后续使用迪杰斯特拉算法来获得最短路径点集
        //采用可视点的方式，计算所有可视的点的组
        Edge[] e = buildEdges();
        //在算出一些列点集中的前置数据
        solver = new DijkstraSolver(e);
    }

    public List<OrderedListPolygon> getHoles() {
        return holes;
    }

    /**
     * buildEndpointEdges reads both endpoint nodes, so setStart and setEnd must run before it, as
     * they do here.
     */
    public List<Point> findPath(Point start, Point goal) {
        setStart(start);
        setEnd(goal);

        //获取起点和终点的边
        TimeLogUtil.start();
        Edge[] startEnd = buildEndpointEdges();
        TimeLogUtil.end("shortestPath getStartEndEdges");

        //添加到图中
        TimeLogUtil.start();
        solver.addEdges(startEnd);
        TimeLogUtil.end("shortestPath addEdges");

        //迪杰斯特拉算法算出两点间的最短路径
        TimeLogUtil.start();
        // runDijkstra and getPath refer to nodes by the toString names that are also written into
        // the edges.
        solver.runDijkstra(startNode.name);
        TimeLogUtil.end("shortestPath dijkstra");


        //从start和goal之间的图中计算出最短路径
        TimeLogUtil.start();
        pathNodes = solver.getPath(goalNode.name);
        TimeLogUtil.end("shortestPath getPath");

        //收集数据
        List<Point> pathPoints = new ArrayList<>();
        for (GraphNode node : pathNodes) {
            pathPoints.add(node.position);
        }
        // cleanup runs only after the positions have been copied out of pathNodes.
        solver.cleanup(startNode, goalNode);
        return pathPoints;
    }

    public void setEnd(Point goal) {
        // The node is named goal.toString(), which matches the endName of edges built from the
        // same point.
        goalNode = new GraphNode(goal.toString(), goal);
    }

    //两点是否有阻碍
    public boolean isBlocked(Segment e) {
        // A segment is blocked when the outer polygon returns an intersection record with all
        // three entries set, or when its midpoint falls outside the outer polygon. It is also
        // blocked when any hole returns such a record or strictly contains the midpoint. The
        // midpoint tests catch chords that cross no edge yet lie outside the region, such as one
        // spanning a concave notch.
        boolean blockedByPolygon = false;
        boolean blocked = false;
        for (Point[] resultPt : polygon.intersect(e, false)) {
            if (resultPt[0] != null && resultPt[1] != null && resultPt[2] != null) {
                blockedByPolygon = true;
                break;
            }
        }
        if (!blockedByPolygon) {
            // This test includes the boundary, so a segment running along an outer edge stays
            // allowed.
            if (polygon.containsPoint(e.getMidPoint(), true)) {
                blockedByPolygon = false;
            } else {
                blockedByPolygon = true;
            }
        }
        if (blockedByPolygon) {
            blocked = true;
        } else {
            for (OrderedListPolygon hole : getHoles()) {
                for (Point[] resultPt : hole.intersect(e, false)) {
                    if (resultPt[0] != null && resultPt[1] != null && resultPt[2] != null) {
                        blocked = true;
                        break;
                    }
                }
                if (!blocked) {
                    // This test excludes the boundary, so a segment running along a hole's edge
                    // stays allowed.
                    blocked = hole.containsPoint(e.getMidPoint(), false);
                }
            }
        }
        return blocked;
    }

    public OrderedListPolygon getPolygon() {
        return polygon;
    }

    public void setStart(Point start) {
        startNode = new GraphNode(start.toString(), start);
    }

    /**
     * 获取没有阻碍的两点坐标之间的边
     **/
    public Edge[] buildEdges() {
        ArrayList<Edge> edges = new ArrayList<>();

        // Each unordered pair is tested once, which is n(n-1)/2 isBlocked calls: 10 vertices give
        // 45.
        for (int i = 0; i < vertices.size(); i++) {
            for (int j = i + 1; j < vertices.size(); j++) {
                Segment segment = new Segment(vertices.get(i), vertices.get(j));
                if (!isBlocked(segment)) {
                    Edge edge = new Edge();
                    edge.setStart(vertices.get(i));
                    edge.setEnd(vertices.get(j));
                    // The weight is the straight-line length between the two vertices.
                    edge.setWeight(vertices.get(i).distanceTo(vertices.get(j)));
                    edge.startName = vertices.get(i).toString();
                    edge.endName = vertices.get(j).toString();
                    edges.add(edge);
                }
            }
        }
        return edges.toArray(new Edge[edges.size()]);
    }

    /**
     * 通过顶点集合，获得可视点的每组边:顶点集和终点 、顶点集合和起点
     * 并无开始点到终点的真实路径，而是直接计算出没有阻碍的两点之间的边
     */
    public Edge[] buildEndpointEdges() {
        // These endpoint edges are rebuilt on every call, and findPath adds them to the solver.
        ArrayList<Edge> edges = new ArrayList<>();

        for (int i = 0; i < vertices.size(); i++) {
            // This is the edge from the start to vertex i.
            Segment segment = new Segment(startNode.position, vertices.get(i));
            if (!isBlocked(segment)) {
                Edge edge = new Edge();
                edge.setStart(startNode.getPosition());
                edge.setEnd(vertices.get(i));
                edge.setWeight(vertices.get(i).distanceTo(startNode.getPosition()));
                edge.startName = startNode.name;
                edge.endName = vertices.get(i).toString();
                edges.add(edge);
            }
            //从终点到其他顶点P的边
            Segment segment1 = new Segment(goalNode.position, vertices.get(i));
            // This edge is stored with the goal as its start and vertex i as its end.
            if (!isBlocked(segment1)) {
                Edge edge = new Edge();
                edge.setStart(goalNode.getPosition());
                edge.setEnd(vertices.get(i));
                edge.setWeight(vertices.get(i).distanceTo(goalNode.getPosition()));
                edge.startName = goalNode.name;
                edge.endName = vertices.get(i).toString();
                edges.add(edge);
            }
            //从起点到终点的直接边
            Segment segment2 = new Segment(startNode.getPosition(), goalNode.getPosition());
            // The direct start–goal edge goes through the same isBlocked test.
            if (!isBlocked(segment2)) {
                Edge edge = new Edge();
                edge.setStart(startNode.getPosition());
                edge.setEnd(goalNode.getPosition());
                edge.setWeight(startNode.getPosition().distanceTo(goalNode.getPosition()));
                edge.startName = startNode.name;
                edge.endName = goalNode.name;
                edges.add(edge);
            }
        }
        return edges.toArray(new Edge[edges.size()]);
    }
}
