package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.SegmentOffsetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest {

    @Test
    public void sweepLinesLieInsideTheNarrowedFieldAtTheGivenSpacing() {
        // Trapezoid field, 100 wide at the bottom, 60 at the top, 40 high.
        List<Point> field = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(80, 40), new Point(20, 40));
        OrderedListPolygon fieldPolygon = new OrderedListPolygon(field);
        double strip = 10;
        double margin = 2;

        // Lines along the x axis; a negative shrink keeps the route 2 inside the border.
        List<CrossPoint> route = new RoutePlanner(field).getRoutePoints(0, strip, -margin, null);

        assertTrue(route.size() >= 8);
        assertEquals(0, route.size() % 2);
        TreeSet<Double> lineYs = new TreeSet<>();
        double lastDirection = 0;
        for (int i = 0; i < route.size(); i += 2) {
            Point a = route.get(i).point;
            Point b = route.get(i + 1).point;
            // Each pass runs along one sweep line, border to border, inside the field, and each
            // pass runs back the other way.
            assertEquals(a.y, b.y, 1e-6);
            assertTrue(Math.signum(b.x - a.x) != lastDirection);
            lastDirection = Math.signum(b.x - a.x);
            assertTrue(SegmentOffsetHelper.isSegmentInsidePolygon(new Segment(a, b), fieldPolygon));
            for (Point p : new Point[]{a, b}) {
                assertTrue(fieldPolygon.containsPoint(p, false));
                for (Segment edge : fieldPolygon.getEdges()) {
                    assertTrue(edge.getLine().distanceTo(p) >= margin - 1e-6);
                }
            }
            lineYs.add(Math.round(a.y * 1e6) / 1e6);
        }
        // One pass per line, the lines a strip apart.
        assertEquals(route.size() / 2, lineYs.size());
        Double previous = null;
        for (Double y : lineYs) {
            if (previous != null) {
                assertEquals(strip, y - previous, 1e-6);
            }
            previous = y;
        }
    }

    @Test
    public void aPlannerMadeFromAPolygonPlansARoute() {
        List<Point> field = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(80, 40), new Point(20, 40));

        List<CrossPoint> route = new RoutePlanner(new OrderedListPolygon(field)).getRoutePoints(0, 10, -2, null);

        assertTrue(route.size() >= 8);
    }
}
