/*
 * Works out which polygon vertices can see each other among polygonal obstacles and builds a
 * PathGraph weighted by straight-line distance. All state is static: initialize records the
 * polygons, a vertex list, a vertex-to-polygon map and lastPolygon, while addPoint and removePoint
 * add and drop extra query points. computeDistances runs a rotational sweep around one vertex. It
 * sorts the points on one side of the vertical line through the vertex with PointOrder, keeps the
 * edges under the sweep ray in a TreeSet ordered by EdgeOrder, and tests each point against the
 * nearest such edge before swapping its incident edges in or out. distancesFrom joins the two
 * one-sided sweeps, and visibleFrom is a direct test against every polygon edge.
 */
package com.data.data.kit.algorithm.visibility2;

import com.data.data.kit.algorithm.geometry2.CartesianCoordinates;
import com.data.data.kit.algorithm.geometry2.Neighbor;
import com.data.data.kit.algorithm.geometry2.Point2;
import com.data.data.kit.algorithm.geometry2.PolarCoordinates;
import com.data.data.kit.algorithm.planning.geometry2.Polygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 *
 * 可见性图
 */
public class VisibilityGraph
{
    /**
     * Every vertex of every polygon in order, with duplicates kept, plus points appended by
     * addPoint.
     */
    private static List<Point2> points;
    private static List<Polygon> polygons;
    /**
     * Owner polygon of each point. Added points that are not on a boundary map to a fresh empty
     * Polygon.
     */
    private static HashMap<Point2, Polygon> pointPolygon;
    /**
     * Points outside the current sweep's half-plane; rebuilt by each computeDistances and read by
     * PointOrder.compare.
     */
    private static Set<Point2> hiddenPoints;
    /**
     * Set in initialize. addPoint still accepts points inside this polygon while rejecting points
     * inside any other, and isInside tests only this one.
     */
    private static Polygon lastPolygon;

    /*
     * 创建所有多边形顶点的可见性图
     */
    public static PathGraph buildGraph(List<Polygon> polygonList) {
        VisibilityGraph.initialize(polygonList);
        PathGraph pathGraph = new PathGraph();
        for (Point2 neighbor: VisibilityGraph.points) {
            // Only the sweep toward larger x runs here. A pair whose other end has smaller x is
            // found from that end's own sweep, and addEdges stores every edge both ways.
            HashMap<Point2, Double> edges = VisibilityGraph.computeDistances(neighbor, true);
            pathGraph.addEdges(neighbor, edges);
        }

        return pathGraph;
    }

    /*
     * 计算从给定顶点可直接看到的所有顶点及其距离
     */
    public static HashMap<Point2, Double> visibleFrom(Point2 v, boolean inPolygon) {
        HashMap<Point2, Double> edges = new HashMap<Point2, Double>();
        for (Point2 w: VisibilityGraph.points) {
            boolean hasIntersection = false;
            if (v.equals(w))
                continue;
            else if ( !inPolygon && v.getX() > w.getX() )
                continue;
            Neighbor vw = new Neighbor(v, w);
            Iterator<Polygon> polygonIterator = VisibilityGraph.polygons.iterator();
            while ((polygonIterator.hasNext()) ) {
                Polygon polygon = polygonIterator.next();

                for ( Neighbor candidate: polygon.getEdges() ) {
                    Point2 intersection = vw.intersect(candidate);
                    if ((intersection != null) && (!intersection.equals(v)) &&
                            (!intersection.equals(w))) {
                        hasIntersection = true;
                        break;
                    }
                }
            }
            if ((!hasIntersection) && (!VisibilityGraph.isBlocked(vw)))
                edges.put(w, v.distanceTo(w));
        }
        return edges;
    }

    /*
     * Computes the distances from a given vertex to all vertices visible from it,
     * sweeping in both directions.
     */
    public static HashMap<Point2, Double> distancesFrom(Point2 neighbor) {
        HashMap<Point2, Double> edges = new HashMap<Point2, Double>();
        edges.putAll(computeDistances(neighbor, true));
        edges.putAll(computeDistances(neighbor, false));
        return edges;
    }

    /*
     * Inserts a new vertex
     */
    public static boolean addPoint(Point2 pPoint) {
        Polygon insertPolygon = VisibilityGraph.polygonOf(pPoint);

        for (Polygon polygon: VisibilityGraph.polygons) {
            if ((polygon.encloses(pPoint)) && (!polygon.isOnBoundary(pPoint))
                    && (!polygon.equals(VisibilityGraph.lastPolygon))) {
                return false;
            }
        }

        if (insertPolygon == null) {
            VisibilityGraph.pointPolygon.put(pPoint, new Polygon());
        } else if (insertPolygon.isOnBoundary(pPoint) ) {
            insertPolygon.addVertex(pPoint);
            VisibilityGraph.pointPolygon.put(pPoint, insertPolygon);
        } else if ((insertPolygon.encloses(pPoint)) &&
                (!insertPolygon.equals(VisibilityGraph.lastPolygon))) {
            return false;
        } else {
            VisibilityGraph.pointPolygon.put(pPoint, new Polygon());
        }
        VisibilityGraph.points.add(pPoint);

        return true;
    }

    /**
     * Only a pair lying on the boundary of the same polygon can be blocked. At v, the previous and
     * next vertices are tested against the ray to w with opposite turn tests, and the same is done
     * at w. A collinear neighbour counts as passing. The segment is blocked when both tests pass
     * at either end.
     */
    private static boolean isBlocked(Neighbor vw) {
        Point2 v = vw.getStart();
        Point2 w = vw.getEnd();
        boolean inSamePolygon = sharePolygonEdge(v, w);

        if (!inSamePolygon)
            return false;
        Polygon polygon = polygonOf(v);
        if (polygon == null)
            return false;
        // A boundary point not yet a vertex is inserted so previousVertex and nextVertex can
        // locate it.
        if ((!polygon.hasVertex(v)) && (polygon.isOnBoundary(v)))
            polygon.addVertex(v);
        Point2 vA = polygon.previousVertex(v);
        Point2 vB = polygon.nextVertex(v);
        Point2 wA = polygon.previousVertex(w);
        Point2 wB = polygon.nextVertex(w);
        boolean vaLeft = (isClockwise(vA, v, w)) || (isCollinear(vA, v, w));
        boolean vbLeft = (isLeftTurn(vB, v, w)) || (isCollinear(vB, v, w));
        boolean waLeft = (isClockwise(wA, w, v)) || (isCollinear(wA, w, v));
        boolean wbLeft = (isLeftTurn(wB, w, v)) || (isCollinear(wB, w, v));

        return ((vaLeft) && (vbLeft)) || ((waLeft) && (wbLeft));
    }

    /**
     * Cross product of (pB−v) and (pA−v). For example v=(0,0), pA=(0,1), pB=(1,0) gives 1·1−0·0 =
     * 1, a left turn.
     */
    private static double cross(Point2 pA, Point2 v, Point2 pB) {
        return (pB.getX() - v.getX()) * (pA.getY() - v.getY())
                - (pB.getY() - v.getY()) * (pA.getX() - v.getX());
    }

    private static boolean isLeftTurn(Point2 pA, Point2 v, Point2 pB) {
        return cross(pA, v, pB) > 0.0D;
    }

    public static boolean isInside(Point2 pPoint) {
        return VisibilityGraph.lastPolygon.contains(pPoint);
    }

    /**
     * A recorded owner wins. Otherwise it returns the first polygon in list order whose contains
     * is true, or null.
     */
    private static Polygon polygonOf(Point2 pPoint) {
        if (VisibilityGraph.pointPolygon.containsKey(pPoint)) {
            return VisibilityGraph.pointPolygon.get(pPoint);
        }

        for (Polygon polygon: VisibilityGraph.polygons) {
            if ( polygon.contains(pPoint) )
                return polygon;
        }
        return null;
    }

    public static void removePoint(Point2 pPoint) {
        if (pointPolygon.containsKey(pPoint)) {
            Polygon polygon = VisibilityGraph.pointPolygon.get(pPoint);
            // Points owned by an empty polygon were never inserted as vertices, so there is
            // nothing to take out.
            if (!polygon.equals(new Polygon())) {
                polygon.removeVertex(pPoint);
            }
            pointPolygon.remove(pPoint);

            // Takes the last occurrence because addPoint appends, so an added copy of an existing
            // vertex goes before the original.
            int lastIndex = points.lastIndexOf(pPoint);
            points.remove(lastIndex);
        }
    }

    /**
     * Decides whether the edge ER at pPoint stays in the sweep status. It stays when its other end
     * turns the way the sweep runs (left for inPolygon, clockwise otherwise) as seen from pStart.
     * It also stays when the other end is collinear with pStart and pPoint and lies farther from
     * pStart than pPoint. It is false when getOther returns null.
     */
    private static boolean isOnVisibleSide(Neighbor pER, Point2 pPoint, Point2 pStart, boolean inPolygon) {
        Point2 pAdjacent = pER.getOther(pPoint);
        if (pAdjacent == null) {
            return false;
        }
        if ( inPolygon && isLeftTurn(pStart, pAdjacent, pPoint) ) {
            return true;
        }
        if ( !inPolygon && isClockwise(pStart, pAdjacent, pPoint) ) {
            return true;
        }
        return ( isCollinear(pStart, pAdjacent, pPoint) )
                && !( pStart.distanceTo(pPoint) >= pStart.distanceTo(pAdjacent) );
    }

    private static boolean isClockwise(Point2 pA, Point2 v, Point2 pB) {
        return (cross(pA, v, pB) < 0.0D);
    }

    /**
     * Rotational sweep around neighbour over one half-plane: x ≥ neighbour's when inPolygon is
     * true, x ≤ neighbour's otherwise. Excluded points go to hiddenPoints, which PointOrder uses
     * to place them.
     */
    private static HashMap<Point2, Double> computeDistances(Point2 neighbor, boolean inPolygon) {
        HashMap<Point2, Double> edges = new HashMap<>();
        List<Point2> localPoints = new ArrayList<>();
        hiddenPoints = new HashSet<>();
        // The sweep starts as a vertical ray from neighbour up to a far-off y.
        Neighbor candidate = new Neighbor(neighbor, new Point2(
                new CartesianCoordinates(neighbor.getX(), 10000000.0D) ));
        PointOrder pointComparator = new PointOrder(neighbor, inPolygon);
        // The status comparator shares the point order, so edge order follows the sweep direction.
        TreeSet<Neighbor> status = new TreeSet<>(
                new VisibilityGraph.EdgeOrder(neighbor, pointComparator));

        for (Point2 point: VisibilityGraph.points) {
            if (point.equals(neighbor))
                continue;
            else if ( ( inPolygon && neighbor.getX() <= point.getX() ) ||
                    ( !inPolygon && !( neighbor.getX() < point.getX() ) ) ) {
                localPoints.add(point);
            } else {
                VisibilityGraph.hiddenPoints.add(point);
            }
        }

        // segments crossed by the initial sweep ray
        for (Polygon poly: VisibilityGraph.polygons) {
            for (Neighbor border: poly.getEdges() ) {
                if ((candidate.intersects(border)) &&
                        (!neighbor.getLinks().contains(border))) {
                    status.add(border);
                }
            }
        }

        try {
            // If the comparator throws, the sweep continues over the list as it stands.
            Collections.sort(localPoints, pointComparator);
        } catch (Exception e) {
            System.out.println("Sort failed");
        }

        for (Point2 point: localPoints) {
            // The reused candidate now runs from neighbour to the current point.
            candidate.setEndpoints(neighbor, point);
            try {
                double dist;
                if ((status.isEmpty()) && (!isBlocked(candidate))) {
                    dist = neighbor.distanceTo(point);
                    edges.put(point, Double.valueOf(dist));
                } else if (!status.isEmpty()) {
                    // The point is visible when the nearest status edge misses the segment, or
                    // meets it exactly at the point itself, as an edge ending there does.
                    Neighbor nearestSeg = VisibilityGraph.nearestSegment(status, candidate, pointComparator);
                    Point2 nearestPoint = candidate.intersect(nearestSeg);
                    if ((nearestPoint == null) && (!VisibilityGraph.isBlocked(candidate))) {
                        edges.put(point, Double.valueOf(neighbor.distanceTo(point)));
                    }
                    if ((nearestPoint != null) &&
                            (nearestPoint.equals(point)) && (!isBlocked(candidate))) {
                        dist = neighbor.distanceTo(point);
                        edges.put(point, Double.valueOf(dist));
                    }
                }
                // Edges that end behind the sweep leave before those ahead are inserted, so the
                // TreeSet compares new edges only against edges still crossing the ray.
                Set<Neighbor> deletingER = point.getLinks();
                for (Neighbor ER: deletingER) {
                    if ( !isOnVisibleSide(ER, point, neighbor, inPolygon) ) {
                        status.remove(ER);
                    }

                }
                for (Neighbor ER: deletingER) {
                    if ( isOnVisibleSide(ER, point, neighbor, inPolygon) ) {
                        status.add(ER);
                    }
                }
            } catch (Exception e) {
                // An exception skips the rest of this point's status update; the sweep moves on.
                e.printStackTrace();
            }
        }


        // Edges of neighbour's own polygon are always recorded, whatever the sweep concluded.
        for (Neighbor ER: neighbor.getLinks() ) {
            Point2 adjacent = ER.getOther(neighbor);
            edges.put(adjacent, Double.valueOf(neighbor.distanceTo(adjacent)));
        }
        hiddenPoints.clear();

        return edges;
    }

    /**
     * Walks the status in EdgeOrder and keeps the lower of its first two entries under
     * SegmentOrder. For example, with status {e1, e2, e3}, e2 is returned only if compare(e1, e2)
     * is positive. An empty set gives null.
     */
    private static Neighbor nearestSegment(Set<Neighbor> localSegments, Neighbor localCandidate, PointOrder comparator) {
        SegmentOrder segOrder = new SegmentOrder(localCandidate, comparator);
        Neighbor nearEdge = null;
        int examined = 0;
        // only the first two segments of the sweep status are compared
        for (Neighbor ER: localSegments) {

            if ((nearEdge == null)
                    || (segOrder.compare(nearEdge, ER) > 0)) {
                nearEdge = ER;
            }
            if (examined == 1) {
                break;
            }
            examined++;
        }
        return nearEdge;
    }

    /**
     * True only when both points have recorded owners, the owners are equal and each point lies on
     * that polygon's boundary.
     */
    private static boolean sharePolygonEdge(Point2 pA, Point2 pB) {
        boolean hasEdge = false;
        if ((pointPolygon.containsKey(pA)) &&
                (pointPolygon.containsKey(pB))) {
            Polygon polygonA;
            if (pointPolygon.containsKey(pA))
                polygonA = pointPolygon.get(pA);
            else
                polygonA = polygonOf(pA);
            Polygon polygonB;
            if (pointPolygon.containsKey(pB))
                polygonB = pointPolygon.get(pB);
            else
                polygonB = polygonOf(pB);
            if ((polygonA != null) && (polygonB != null) &&
                    (polygonA.equals(polygonB)) &&
                    (polygonA.isOnBoundary(pA)) && (polygonB.isOnBoundary(pB))) {
                return true;
            }
        }
        return hasEdge;
    }

    private static boolean isCollinear(Point2 pA, Point2 v, Point2 pB) {
        // An exact zero test, unlike the tolerance that PointOrder.crossSign applies.
        return (cross(pA, v, pB) == 0.0D);
    }

    /**
     * A vertex shared by two polygons appears twice in points and maps to the later polygon.
     * lastPolygon becomes the polygon whose minimum point Point2.min picks over all earlier ones.
     */
    private static void initialize(List<Polygon> targetPolygons) {
        polygons = targetPolygons;
        points = new ArrayList<Point2>();
        pointPolygon = new HashMap<Point2, Polygon>();
        Point2 last = null;

        for (Polygon polygon: VisibilityGraph.polygons) {
            for (Point2 point: polygon.getVertices()) {
                VisibilityGraph.points.add(point);
                VisibilityGraph.pointPolygon.put(point, polygon);
            }
            Point2 minX = Point2.min(last, polygon.getMinPoint());
            if (!minX.equals(last)) {
                VisibilityGraph.lastPolygon = polygon;
                last = minX;
            }
        }
    }

    /**
     * Orders sweep-status edges. Each edge's endpoints are ranked by the sweep comparator into a
     * start and an end, and the edges are then compared by shared endpoints, collinearity with the
     * pivot, or turn tests.
     */
    private static class EdgeOrder implements Comparator<Neighbor> {
        private Point2 pivot;
        private PointOrder sweep;

        public EdgeOrder(Point2 pV, PointOrder pO) {
            this.pivot = pV;
            this.sweep = pO;
        }

        /**
         * Returns −1 when b lies between a and c under Point2.compare, in either direction, and 1
         * otherwise.
         */
        int orientation(Point2 a, Point2 b, Point2 c) {

            if ( ( Point2.compare(a,b) <= 0 && Point2.compare(b,c) <= 0 ) ||
                    ( Point2.compare(c,b) <= 0 && Point2.compare(b,a) <= 0 ) ) {
                return -1;
            } else {
                return 1;
            }
        }

        @Override
        public int compare(Neighbor localSegA, Neighbor localSegB) {
            if (localSegA.equals(localSegB)) {
                return 0;
            }
            Point2 edgeAStart;
            if (sweep.compare(localSegA.getStart(), localSegA.getEnd()) < 0) {
                edgeAStart = localSegA.getStart();
            } else
                edgeAStart = localSegA.getEnd();
            Point2 edgeAEnd = localSegA.getOther(edgeAStart);
            Point2 edgeBStart;
            if (sweep.compare(localSegB.getStart(), localSegB.getEnd()) < 0) {
                edgeBStart = localSegB.getStart();
            } else
                edgeBStart = localSegB.getEnd();

            Point2 edgeBEnd = localSegB.getOther(edgeBStart);
            // Edges sharing their first endpoint are ordered by which side of B the end of A lies
            // on, with the result flipped for a counterclockwise sweep.
            if (edgeAStart.equals(edgeBStart)) {
                if ( isClockwise(edgeAEnd, edgeBStart, edgeBEnd) ) {
                    if ( sweep.isClockwise() ) {
                        return -1;
                    }
                    return 1;
                }
                if ( sweep.isClockwise() ) {
                    return 1;
                }
                return -1;
            }
            if (edgeAEnd.equals(edgeBEnd)) {
                if ( isClockwise(edgeBStart, edgeBEnd, edgeAStart) ) {
                    if ( sweep.isClockwise() ) {
                        return -1;
                    }
                    return 1;
                }
                if ( sweep.isClockwise() ) {
                    return 1;
                }
                return -1;
            }
            // When the pivot and both starts are collinear, A comes first if its start lies
            // between the pivot and B's start.
            if ( isCollinear(this.pivot, edgeAStart, edgeBStart) ) {
                return orientation(this.pivot, edgeAStart, edgeBStart);
            }
            if ( sweep.isClockwise() ) {
                if ( (isClockwise(this.pivot, edgeAStart, edgeBStart)) &&
                        (isClockwise(edgeAEnd, edgeAStart, edgeBStart)) ) {
                    return -1;
                }
                if ( (isLeftTurn(this.pivot, edgeAStart, edgeBStart)) &&
                        (isClockwise(edgeBStart, edgeBEnd, edgeAStart)) ) {
                    return -1;
                }
                return 1;
            }
            if ( (isClockwise(this.pivot, edgeAStart, edgeBStart)) &&
                    (isLeftTurn(edgeBStart, edgeBEnd, edgeAStart)) ) {
                return -1;
            }
            if ( (isLeftTurn(this.pivot, edgeAStart, edgeBStart)) &&
                    (isLeftTurn(edgeAStart, edgeBStart, edgeAEnd)) ) {
                return -1;
            }

            return 1;
        }
    }

    /**
     * Angular order around origin for the sweep, with origin always first. Points in hiddenPoints
     * are ranked by their y relative to origin. Visible points are ranked by direction, with a
     * point straight above origin leading, and then by distance on ties.
     */
    private static class PointOrder	implements Comparator<Point2>
    {
        private Point2 origin;
        private boolean clockwise;

        public PointOrder(Point2 pV, boolean clockwise) {
            this.origin = pV;
            this.clockwise = clockwise;
        }

        private int crossSign(Neighbor pAB, Neighbor pCD) {
            double cross = (pAB.getEnd().getX() - pAB.getStart().getX())
                    * (pCD.getEnd().getY() - pCD.getStart().getY())
                    - (pAB.getEnd().getY() - pAB.getStart().getY())
                    * (pCD.getEnd().getX() - pCD.getStart().getX());
            // Near-parallel directions within the tolerance count as collinear.
            if (Math.abs(cross) < 0.0001D) {
                return 0;
            }

            if (cross < 0.0D) {
                return -1;
            }

            return 1;
        }

        @Override
        public int compare(Point2 pA, Point2 pB) {
            if (pA.equals(pB)) {
                return 0;
            }
            if (pA.equals(origin)) {
                return -1;
            }
            if (pB.equals(origin)) {
                return 1;
            }
            // When both are hidden, a point above origin precedes one below, and two above are
            // ranked by x depending on the direction. Any other case falls through to the angle
            // test.
            if ((VisibilityGraph.hiddenPoints.contains(pA)) && (VisibilityGraph.hiddenPoints.contains(pB))) {
                if ((pA.getY() > origin.getY()) && (pB.getY() < origin.getY())) {
                    return -1;
                }
                if ((pA.getY() < origin.getY()) && (pB.getY() > origin.getY())) {
                    return 1;
                }
                if ((pA.getY() >origin.getY()) && (pB.getY() > origin.getY())) {
                    if (pA.getX() < pB.getX()) {
                        return clockwise ? -1 : 1;
                    }
                    if (pA.getX() > pB.getX()) {
                        return !clockwise ? -1 : 1;
                    }
                    return pA.getY() < pB.getY() ? -1 : 1;
                }
            } else {
                // A hidden point above origin precedes any visible point; one not above it follows
                // every visible point.
                if (VisibilityGraph.hiddenPoints.contains(pA)) {
                    if (pA.getY() > origin.getY()) {
                        return -1;
                    }
                    return 1;
                }
                if (VisibilityGraph.hiddenPoints.contains(pB)) {
                    if (pB.getY() > origin.getY()) {
                        return 1;
                    }
                    return -1;
                }
            }
            Neighbor ov = new Neighbor(origin, pA);
            Neighbor ow = new Neighbor(origin, pB);
            int comparator = crossSign(ov, ow);

            double dx1 = ov.getEnd().getX() - ov.getStart().getX();
            double dy1 = ov.getEnd().getY() - ov.getStart().getY();
            double dx2 = ow.getEnd().getX() - ow.getStart().getX();
            double dy2 = ow.getEnd().getY() - ow.getStart().getY();

            if (comparator == 0) {
                // For collinear directions, the nearer point by |dx|+|dy| comes first; distances
                // within the tolerance tie at 0.
                if (ov.sameDirection(ow)) {
                    double norm1 = Math.abs(dx1) + Math.abs(dy1);
                    double norm2 = Math.abs(dx2) + Math.abs(dy2);
                    if (Math.abs(norm1 - norm2) < 0.0001D) {
                        return 0;
                    }
                    return norm1 < norm2 ? -1 : 1;
                }

                int dx1Sign = 0;
                if (dx1 > 0.0D) {
                    dx1Sign = 1;
                } else if (dx1 != 0.0D) {
                    dx1Sign = -1;
                }
                // For opposite directions: with clockwise true and dx1 = 2, dx1Sign is 1 and (true
                // == false) is false, so the result is −1.
                return (dx1Sign >= 0) == !this.clockwise ? 1 : -1;
            }
            if ((dy1 > 0.0D) && (Math.abs(dx1) < 0.0001D)) {
                return -1;
            }
            if ((dy2 > 0.0D) && (Math.abs(dx2) < 0.0001D)) {
                return 1;
            }
            // Points on the same side of the vertical line are ranked by cross sign. Otherwise a
            // clockwise order puts the point with larger x sign first.
            int sign1 = (int)Math.signum(dx1);
            int sign2 = (int)Math.signum(dx2);
            if (sign1 == sign2) {
                return this.clockwise ? comparator : -comparator;
            }
            if (sign1 < sign2) {
                return this.clockwise ? 1 : -1;
            }
            return this.clockwise ? -1 : 1;
        }

        public boolean isClockwise()
        {
            return this.clockwise;
        }
    }

    /**
     * Ranks two edges by where they cross a long ray cast from segment's start through its other
     * end: nearer first, and an edge that misses the ray last.
     */
    private static class SegmentOrder
            implements Comparator<Neighbor>
    {
        private Neighbor segment;
        private VisibilityGraph.PointOrder comparator;
        private final double tolerance = 0.0001D;

        public SegmentOrder(Neighbor s, VisibilityGraph.PointOrder order) {
            this.segment = s;
            this.comparator = order;
        }

        /**
         * Extends the direction pA→pB to a fixed long length using the angle of the difference
         * vector, starting from pA.
         */
        private Neighbor projectedSegment(Point2 pA, Point2 pB) {
            Point2 ab = new Point2(new CartesianCoordinates(pB.getX() - pA.getX(), pB.getY() - pA.getY()));
            Point2 elongated = new Point2(new PolarCoordinates(ab.getAngle(), 10000000.0D));
            return new Neighbor(pA, new Point2(
                    new CartesianCoordinates(
                    pA.getX() + elongated.getX(),
                    pA.getY() + elongated.getY())));
        }

        @Override
        public int compare(Neighbor edge1, Neighbor edge2) {
            if (edge1.equals(edge2)) {
                return 0;
            }
            Point2 sourceA = this.segment.getStart();
            Neighbor projected = projectedSegment(sourceA, this.segment.getOther(sourceA));

            Point2 intersection1 = edge1.intersect(projected);
            Point2 intersection2 = edge2.intersect(projected);

            // Two edges that both miss the ray tie, which nearestSegment treats as not lower.
            if ((intersection1 == null) && (intersection2 == null)) {
                return 0;
            }
            if ((intersection1 != null) && (intersection2 != null)) {
                Double distance1 = sourceA.distanceTo(intersection1);
                Double distance2 = sourceA.distanceTo(intersection2);

                // When the distances tie within the tolerance, an edge that cuts both sight lines
                // from source to the other edge's ends comes first. Otherwise the far endpoints
                // are compared with the point order reversed.
                if (Math.abs(distance1.doubleValue() - distance2.doubleValue()) < 0.0001D) {
                    if ( (edge1.intersects(new Neighbor(edge2.getStart(), sourceA)) ) &&
                            (edge1.intersects(new Neighbor(edge2.getEnd(), sourceA)))) {
                        return -1;
                    }
                    if ( (edge2.intersects(new Neighbor(edge1.getStart(), sourceA))) &&
                            (edge2.intersects(new Neighbor(edge1.getEnd(), sourceA))) ) {
                        return 1;
                    }
                    Point2 farEnd1 = edge1.getOther(intersection1);
                    Point2 farEnd2 = edge2.getOther(intersection2);
                    try {
                        // If the point order throws, the values are printed and the plain distance
                        // comparison below decides.
                        return comparator.compare(farEnd2, farEnd1);
                    } catch (Exception e) {
                        System.out.println(intersection1 + " " + intersection2);
                        System.out.println(edge1 + " " + farEnd1);
                        System.out.println(edge2 + " " + farEnd2);
                    }
                }
                return distance1.doubleValue() < distance2.doubleValue() ? -1 : 1;
            }
            return intersection1 != null ? -1 : 1;
        }
    }
}
