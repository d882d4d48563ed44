/*
 * Holds an undirected weighted graph keyed by node name, built by the constructor, and records
 * links that addEdges adds so that cleanup can remove them. runDijkstra writes distance and
 * previous into every GraphNode from a start name, and getPath reads the chain that run left
 * behind. So getPath must follow runDijkstra, and cleanup undoes what addEdges added.
 */
package com.data.data.kit.algorithm.visibility;

import com.data.data.kit.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * 迪杰斯特拉最短路径。节点按名字区分，边是无向的。
 * 构造时的边是固定的图；addEdges 加入的边在 cleanup 时移除。
 */
public class DijkstraSolver {

    private final Map<String, GraphNode> graph = new HashMap<>();
    /**
     * Names of the nodes built from the constructor's edges; cleanup never removes these.
     */
    private final Set<String> baseNames = new HashSet<>();
    /**
     * Links added by addEdges that were not in the graph before, as {from, to} name pairs.
     */
    private final List<String[]> addedLinks = new ArrayList<>();

    public DijkstraSolver(Edge[] edges) {
        for (Edge e : edges) {
            link(e);
        }
        // The snapshot is taken after the constructor's edges only, so nodes first created by
        // addEdges are never counted as base nodes.
        baseNames.addAll(graph.keySet());
    }

    private GraphNode node(String name, Point position) {
        // An existing node is reused by name, so the position carried by a later edge with the
        // same name is ignored.
        GraphNode node = graph.get(name);
        if (node == null) {
            node = new GraphNode(name, position);
            graph.put(name, node);
        }
        return node;
    }

    /**
     * Links both ends; returns false when they were linked already.
     */
    private boolean link(Edge e) {
        GraphNode start = node(e.startName, e.start);
        GraphNode end = node(e.endName, e.end);
        // Containment is checked before put. A link that already exists is not reported as added,
        // but put still replaces its weight in both directions.
        boolean added = !start.neighbors.containsKey(end);
        start.neighbors.put(end, e.weight);
        end.neighbors.put(start, e.weight);
        return added;
    }

    public void addEdges(Edge[] edges) {
        for (Edge e : edges) {
            if (link(e)) {
                // Only links that did not exist are recorded, so cleanup cannot strip a link that
                // was present before.
                addedLinks.add(new String[]{e.startName, e.endName});
            }
        }
    }

    public void runDijkstra(String startName) {
        GraphNode source = graph.get(startName);
        // An unknown start name leaves the distances from any earlier run in place.
        if (source == null) {
            return;
        }
        for (GraphNode node : graph.values()) {
            // Double.MAX_VALUE marks a node as unreached. Such nodes keep previous null after the
            // run.
            node.distance = Double.MAX_VALUE;
            node.previous = null;
        }
        source.distance = 0;
        // The source points to itself rather than null, which sets it apart from unreached nodes.
        source.previous = source;

        // A node may be queued several times; entries whose distance is out of date are skipped.
        PriorityQueue<Object[]> queue = new PriorityQueue<>(11, (a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        queue.add(new Object[]{source, 0.0});
        while (!queue.isEmpty()) {
            Object[] entry = queue.poll();
            GraphNode u = (GraphNode) entry[0];
            // Skips stale entries. If v was queued at 5 and later at 3, the 5 entry is polled
            // after v.distance became 3 and is skipped.
            if ((Double) entry[1] > u.distance) {
                continue;
            }
            for (Map.Entry<GraphNode, Double> a : u.neighbors.entrySet()) {
                GraphNode v = a.getKey();
                double alternate = u.distance + a.getValue();
                if (alternate < v.distance) {
                    v.distance = alternate;
                    v.previous = u;
                    queue.add(new Object[]{v, alternate});
                }
            }
        }
    }

    /**
     * 从起点到该节点的路径，起点在前；图中没有该节点时为空
     */
    public ArrayList<GraphNode> getPath(String endName) {
        GraphNode end = graph.get(endName);
        if (end == null) {
            return new ArrayList<>();
        }
        return end.buildPath(new ArrayList<GraphNode>());
    }

    /**
     * 移除 addEdges 加入的边，以及不属于原图的起点和终点
     */
    public void cleanup(GraphNode startNode, GraphNode goalNode) {
        for (String[] names : addedLinks) {
            GraphNode a = graph.get(names[0]);
            GraphNode b = graph.get(names[1]);
            // Both ends are looked up again by name and unlinked only if both are still in the
            // graph.
            if (a != null && b != null) {
                a.neighbors.remove(b);
                b.neighbors.remove(a);
            }
        }
        addedLinks.clear();
        // Only these two nodes can leave the graph, and only when they were not built by the
        // constructor. Both arguments must be non-null, since node.name is read.
        for (GraphNode node : new GraphNode[]{startNode, goalNode}) {
            if (!baseNames.contains(node.name)) {
                graph.remove(node.name);
            }
        }
    }
}
