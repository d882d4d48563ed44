/*
 * Checks shortest paths inside a concave field in two ways: the static
 * PolygonPathFinder.shortestPath, and a VisibilityGraph built from the same outline with an empty
 * list of holes. Both must bend at the two inner corners of the U. The graph is then searched a
 * second time to show that the points of the first search do not stay in it.
 */
package com.data.data.kit.algorithm.visibility;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.util.TimeLogUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ConcaveFieldPathTest {

    @Test
    public void pathsBetweenTheArmsOfAUBendRoundTheInnerCorners() {
        // U-shaped field, counter-clockwise; the gap between the arms (10..20, 10..30) is outside.
        List<Point> u = Arrays.asList(new Point(0, 0), new Point(30, 0), new Point(30, 30),
                new Point(20, 30), new Point(20, 10), new Point(10, 10), new Point(10, 28), new Point(0, 30));
        Point start = new Point(5, 25);
        Point goal = new Point(25, 25);
        // The straight line from (5,25) to (25,25) crosses the gap between the arms, so the path
        // drops to inner corner (10,10), runs along to (20,10) and climbs to the goal.
        List<Point> expected = Arrays.asList(start, new Point(10, 10), new Point(20, 10), goal);

        assertEquals(expected, PolygonPathFinder.shortestPath(new OrderedListPolygon(u), start, goal, null));

        // The switch is static, so it is turned back on at the end for later tests; a failed
        // assertion skips that line.
        TimeLogUtil.setEnable(false);
        VisibilityGraph graph = new VisibilityGraph(new OrderedListPolygon(u), new ArrayList<OrderedListPolygon>());
        assertEquals(expected, graph.findPath(start, goal));
        // The endpoints of the first search are gone: a straight leg stays straight.
        assertEquals(Arrays.asList(start, new Point(5, 5)), graph.findPath(start, new Point(5, 5)));
        TimeLogUtil.setEnable(true);
    }
}
