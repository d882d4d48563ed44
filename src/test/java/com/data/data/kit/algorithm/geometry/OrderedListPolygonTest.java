package com.data.data.kit.algorithm.geometry;

import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.data.data.kit.algorithm.util.ConvexHull;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class OrderedListPolygonTest {

    private static OrderedListPolygon polygon(double... xy) {
        OrderedListPolygon polygon = new OrderedListPolygon();
        for (int i = 0; i < xy.length; i += 2) {
            polygon.addPoint(new Point(xy[i], xy[i + 1]));
        }
        return polygon;
    }

    /** L-shaped field, counter-clockwise: the notch (6..10, 4..10) is outside. */
    private static OrderedListPolygon lShape() {
        return polygon(0, 0, 10, 0, 10, 4, 6, 4, 6, 10, 0, 10);
    }

    @Test
    public void containsPointFollowsTheBoundaryAndTheNotch() {
        OrderedListPolygon l = lShape();
        assertTrue(l.containsPoint(new Point(3, 8), false));
        assertTrue(l.containsPoint(new Point(8, 2), false));
        assertFalse(l.containsPoint(new Point(8, 7), false));
        assertFalse(l.containsPoint(new Point(-1, 5), true));
        // On an edge and on a vertex: only with the boundary flag.
        assertTrue(l.containsPoint(new Point(6, 7), true));
        assertFalse(l.containsPoint(new Point(6, 7), false));
        assertTrue(l.containsPoint(new Point(10, 4), true));
    }

    @Test
    public void windingSimplicityAndSegmentCrossings() {
        OrderedListPolygon l = lShape();
        assertEquals(-1, l.isClockwise());
        l.reverse();
        assertEquals(1, l.isClockwise());
        assertTrue(l.isSimple());

        OrderedListPolygon bowTie = polygon(0, 0, 10, 10, 10, 0, 0, 10);
        assertFalse(bowTie.isSimple());
        List<Integer[]> crossing = bowTie.findIntersections();
        assertEquals(1, crossing.size());
        assertArrayEquals(new Integer[]{0, 2}, crossing.get(0));

        OrderedListPolygon square = polygon(0, 0, 10, 0, 10, 10, 0, 10);
        // Through two edge interiors: each crossing names its edge.
        List<Point[]> through = square.intersect(new Segment(new Point(-5, 5), new Point(15, 5)));
        assertEquals(2, through.size());
        for (Point[] c : through) {
            assertEquals(5, c[0].y, 1e-9);
            assertTrue(c[1] != null && c[2] != null);
        }
        // Touching only a corner: the vertex, once, with no edge.
        List<Point[]> corner = square.intersect(new Segment(new Point(5, 15), new Point(15, 5)));
        assertEquals(1, corner.size());
        assertEquals(new Point(10, 10), corner.get(0)[0]);
        assertNull(corner.get(0)[1]);
        // Running along an edge: no single point, the edge itself.
        List<Point[]> along = square.intersect(new Segment(new Point(2, 0), new Point(8, 0)));
        assertEquals(1, along.size());
        assertNull(along.get(0)[0]);
    }

    @Test
    public void convexHullAndConvexity() {
        List<Point> points = Arrays.asList(new Point(0, 0), new Point(4, 0), new Point(2, 1),
                new Point(4, 4), new Point(2, 4), new Point(0, 4), new Point(1, 3));
        List<Point> hull = ConvexHull.computeHull(points);
        // Corners only, counter-clockwise; interior and collinear points are dropped.
        assertEquals(Arrays.asList(new Point(0, 0), new Point(4, 0), new Point(4, 4), new Point(0, 4)), hull);

        assertTrue(OrderedListPolygonHelper.isConvexPolygon(polygon(0, 0, 10, 0, 10, 10, 0, 10)));
        assertFalse(OrderedListPolygonHelper.isConvexPolygon(lShape()));
    }

    @Test
    public void negativeShrinkNarrowsWhicheverTheWinding() {
        OrderedListPolygon ccw = polygon(0, 0, 10, 0, 10, 10, 0, 10);
        OrderedListPolygon cw = polygon(0, 10, 10, 10, 10, 0, 0, 0);
        for (OrderedListPolygon square : new OrderedListPolygon[]{ccw, cw}) {
            OrderedListPolygon inner = OrderedListPolygonHelper.shrink(square, -2);
            assertEquals(36, inner.getSurfaceArea(), 1e-6);
            for (Point p : inner.getPoints()) {
                assertTrue(square.containsPoint(p, false));
            }
            assertEquals(196, OrderedListPolygonHelper.shrink(square, 2).getSurfaceArea(), 1e-6);
        }
    }

    @Test
    public void collinearPointsHaveNoCircumcircle() {
        assertThrows(IllegalArgumentException.class,
                () -> new Circle(new Point(0, 0), new Point(1, 0), new Point(2, 0)));
    }
}
