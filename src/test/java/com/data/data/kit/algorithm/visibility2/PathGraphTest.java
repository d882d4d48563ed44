/*
 * Builds a PathGraph around one square obstacle and checks the shortest path between points on
 * either side of it.
 */
package com.data.data.kit.algorithm.visibility2;

import com.data.data.kit.algorithm.geometry2.CartesianCoordinates;
import com.data.data.kit.algorithm.geometry2.Point2;
import com.data.data.kit.algorithm.planning.geometry2.Polygon;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PathGraphTest {

    private static Point2 p(double x, double y) {
        return new Point2(new CartesianCoordinates(x, y));
    }

    @Test
    public void shortestPathGoesRoundTheObstacleCorners() {
        // The block spans 4..6 on both axes, its vertices added counter-clockwise.
        Polygon block = new Polygon();
        block.addVertex(p(4, 4));
        block.addVertex(p(6, 4));
        block.addVertex(p(6, 6));
        block.addVertex(p(4, 6));

        PathGraph graph = VisibilityGraph.buildGraph(Collections.singletonList(block));
        // The straight line y = 5 is blocked; the way over the top corners is the shorter one.
        List<Point2> path = graph.shortestPath(p(0, 5), p(10, 5.5));
        // The path comes back goal first. Over the top it is about 4.123 + 2 + 4.031 = 10.154;
        // under the bottom, 4.123 + 2 + 4.272 = 10.395.
        assertEquals(Arrays.asList(p(10, 5.5), p(6, 6), p(4, 6), p(0, 5)), path);
    }
}
