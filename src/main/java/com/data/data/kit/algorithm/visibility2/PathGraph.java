/*
 * Keeps an undirected weighted graph of points and answers shortest-path queries over it. The
 * graph maps each point to its neighbours and edge lengths. shortestPath registers both endpoints
 * with the static VisibilityGraph state, links them in with their visible distances through
 * addEdges (which also writes every edge in reverse), runs Dijkstra from the start and walks the
 * parent map back from the end. removeNodePair undoes such a query in both this graph and
 * VisibilityGraph. VisibilityGraph.buildGraph must have run first, since addPoint and
 * distancesFrom read the static state it sets up.
 */
package com.data.data.kit.algorithm.visibility2;

import com.data.data.kit.algorithm.geometry2.Point2;
import com.data.data.kit.algorithm.planning.queue.MinPriorityQueue;
import com.data.data.kit.algorithm.planning.queue.QueueNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 路径图
 */
public class PathGraph
{
    /**
     * For each point, its neighbours and edge lengths; addEdges keeps this symmetric, so if a
     * holds b at distance d, b holds a at d.
     */
    private HashMap<Point2, HashMap<Point2, Double>> adjacency = new HashMap<Point2, HashMap<Point2, Double>>();

    private HashMap<Point2, Double> initialDistances()
    {
        HashMap<Point2, Double> distances = new HashMap<Point2, Double>();
        for (Point2 p : adjacency.keySet())
        {
            // Every node starts at this fixed value; a relaxation in dijkstra replaces it once a
            // shorter path is found, and nodes never reached keep it.
            distances.put(p, Double.valueOf(8.988465674311579E307D));
        }

        return distances;
    }

    /**
     * Mirrors each edge pPoint→neighbour as neighbour→pPoint with the same length, creating the
     * neighbour's map when it has none yet.
     */
    private void addReverseEdges(Point2 pPoint, HashMap<Point2, Double> edges) {
        Iterator<Point2> neighborIterator = edges.keySet().iterator();
        while (neighborIterator.hasNext()) {
            Point2 neighbor = neighborIterator.next();
            Double distance = edges.get(neighbor);

            if (!this.adjacency.containsKey(neighbor)) {
                this.adjacency.put(neighbor, new HashMap<Point2, Double>());
            }
            this.adjacency.get(neighbor)
                    .put(pPoint, distance);
        }
    }

    /**
     * Follows parent links from target back to source, so the list runs target first and source
     * last. It needs a parent chain from target to source, as dijkstra records for every reached
     * node.
     */
    private List<Point2> buildPath(HashMap<Point2, Point2> parents, Point2 source, Point2 target)
    {
        List<Point2> path = new ArrayList<Point2>();
        Point2 current = target;

        while (true)
        {
            // The check runs before add so the source itself is included; its self-parent is never
            // followed.
            boolean reachedSource = current.equals(source);
            path.add(current);
            if (reachedSource)
            {
                return path;
            }

            current = parents.get(current);
        }
    }

    /**
     * Dijkstra's algorithm using a min-priority queue. Each node's queue entry is remembered so a
     * shorter distance can lower its key in place instead of inserting a second entry. The
     * returned map holds, for every reached node, the predecessor on its shortest path.
     */
    private HashMap<Point2, Point2> dijkstra(Point2 source) {

        HashMap<Point2, Double> distances = initialDistances();

        HashMap<Point2, Point2> parents = new HashMap<Point2, Point2>();

        MinPriorityQueue<Point2> queue = new MinPriorityQueue<>();

        HashMap<Point2, QueueNode<Point2>> queueElements = new HashMap<Point2, QueueNode<Point2>>();

        QueueNode<Point2> start = new QueueNode<Point2>(source,
                Double.valueOf(0.0D));
        queue.insert(start, 0.0D);
        queueElements.put(source, start);
        // The source is its own parent, which gives buildPath a fixed point where it stops.
        parents.put(source, source);
        distances.put(source, Double.valueOf(0.0D));

        while ( !queue.isEmpty() )
        {
            Point2 current = queue.removeMin().getValue();

            // Every popped node has an adjacency entry, because addReverseEdges creates a map for
            // each neighbour it touches.
            for (Point2 neighbor : adjacency.get(current).keySet()) {
                Double distance = Double.valueOf(distances.get(current).
                        doubleValue() + adjacency.get(current).get(neighbor).doubleValue());

                // Relaxation, e.g. current at 3 with an edge of 4 lowers a neighbour stored at 10
                // to 7 and makes current its parent.
                if (distances.get(neighbor).doubleValue() > distance.doubleValue())
                {
                    distances.put(neighbor, distance);

                    if (queueElements.containsKey(neighbor)) {
                        queue.decreaseKey(queueElements.get(neighbor),
                                distance.doubleValue());
                    } else {
                        QueueNode<Point2> newNode = new QueueNode<Point2>(
                                neighbor, distance);
                        queue.insert(newNode, distance.doubleValue());
                        queueElements.put(neighbor, newNode);
                    }

                    parents.put(neighbor, current);
                }
            }
        }

        return parents;
    }

    /**
     * Returns the live inner map, or null when the point is not in the graph.
     */
    public HashMap<Point2, Double> edgesFrom(Point2 neighbor)
    {
        return this.adjacency.get(neighbor);
    }

    /**
     * Returns null when VisibilityGraph.addPoint rejects either endpoint. Otherwise it returns the
     * list from end back to start.
     */
    public List<Point2> shortestPath(Point2 start, Point2 end)
    {
        if ( ( !VisibilityGraph.addPoint(start) ) ||
                ( !VisibilityGraph.addPoint(end) )) {
            return null;
        }

        HashMap<Point2, Double> startEdges = VisibilityGraph.distancesFrom(start);
        HashMap<Point2, Double> endEdges = VisibilityGraph.distancesFrom(end);

        addEdges(start, startEdges);

        addEdges(end, endEdges);

        HashMap<Point2, Point2> parents = dijkstra(start);

        return buildPath(parents, start, end);
    }

    /**
     * Merges into an existing map. For a new node it stores the caller's map itself, so later
     * changes to either map are shared.
     */
    public void addEdges(Point2 neighbor, HashMap<Point2, Double> edges) {
        if (this.adjacency.containsKey(neighbor))
            this.adjacency.get(neighbor).putAll(edges);
        else {
            this.adjacency.put(neighbor, edges);
        }

        addReverseEdges(neighbor, edges);
    }

    /**
     * Uses the node's own neighbour list to drop the reverse entries, relying on every neighbour
     * having a map, then drops the node.
     */
    public void removeNode(Point2 node) {
        if (this.adjacency.containsKey(node))
        {
            Iterator<Point2> neighborIterator = this.adjacency.get(node)
                    .keySet().iterator();

            while (neighborIterator.hasNext()) {
                Point2 neighbor = neighborIterator.next();
                this.adjacency.get(neighbor).remove(node);
            }
            this.adjacency.remove(node);
        }
    }

    /**
     * Clears the pair from this graph and from the static visibility state, undoing shortestPath's
     * additions.
     */
    public void removeNodePair(Point2 p1, Point2 p2) {
        removeNode(p1);
        removeNode(p2);

        VisibilityGraph.removePoint(p1);
        VisibilityGraph.removePoint(p2);
    }
}
