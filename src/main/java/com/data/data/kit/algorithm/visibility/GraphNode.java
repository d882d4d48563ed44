/*
 * Per-node state for a shortest-path search: a name, weighted neighbors, a tentative distance that
 * starts at Double.MAX_VALUE, and a previous link. compareTo orders nodes by that distance alone,
 * so a priority queue can pick the nearest one. buildPath and printPath follow previous links back
 * to the source, which is marked by previous pointing to itself.
 */
package com.data.data.kit.algorithm.visibility;

import android.util.Log;

import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.util.PrecisionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GraphNode implements Comparable<GraphNode> {
    public final String name;
    public final Map<GraphNode, Double> neighbors = new HashMap<>();
    public double distance = Double.MAX_VALUE;
    public GraphNode previous = null;
    public Point position = new Point(0, 0);


    public GraphNode(String argName) {
        name = argName;
    }

    public GraphNode(String argName, Point position) {
        name = argName;
        this.position = position;
    }

    @Override
    public int compareTo(GraphNode other) {
        // Delegates to PrecisionUtil.compareWithEpsilon, so name and position play no part in the
        // ordering.
        return PrecisionUtil.compareWithEpsilon(distance, other.distance);
    }

    public Point getPosition() {
        return position;
    }

    public ArrayList<GraphNode> buildPath(ArrayList<GraphNode> path) {
        // Recursion runs back to the source and appends on the way out. For example, with source A
        // (A.previous = A), B.previous = A and C.previous = B, C.buildPath(empty) returns [A, B,
        // C]. A chain that reaches a null previous is logged and then throws.
        if (this == previous) {
            path.add(this);
        } else if (previous == null) {
            Log.d("Graph", String.format("%s(unreached)", name));
            throw new RuntimeException();
        } else {
            previous.buildPath(path).add(this);
        }
        return path;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public void printPath() {
        String s;
        if (this == previous) {
            s = String.format("%s", name);
        } else if (previous == null) {
            s = String.format("%s(unreached)", name);
        } else {
            // The prefix is logged first, so the log shows one line per node, starting from the
            // source.
            previous.printPath();
            s = String.format(" -> %s(%s)", name, distance);
        }
        Log.d("Graph", s);
    }
}
