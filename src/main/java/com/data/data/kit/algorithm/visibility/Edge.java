/*
 * Weighted link between two points, identified both by Point objects and by name strings;
 * VisibilityGraph fills each field through setters and direct assignment.
 */
package com.data.data.kit.algorithm.visibility;

import com.data.data.kit.algorithm.geometry.Point;

public class Edge {
    public Point start;
    public Point end;
    /**
     * VisibilityGraph sets this to the straight-line distance between start and end.
     */
    public double weight;
    /**
     * VisibilityGraph sets both names to the endpoint's toString form, the same form it uses for
     * GraphNode names.
     */
    public String startName;
    public String endName;

    public Edge() {
    }

    /**
     * The int weight is widened to double, and start and end stay null in this constructor.
     */
    public Edge(String startName, String endName, int weight) {
        this.startName = startName;
        this.endName = endName;
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public Point getStart() {
        return start;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public Point getEnd() {
        return end;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }
}
