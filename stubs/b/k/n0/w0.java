// Stand-in for b.k.n0.w0 of an obfuscated shape library bundled with the app and served by no
// registry (its calls match a JavaFX-style javafx.scene.shape API): the shape base class.
// c(a, b) is the union of two shapes, returned as a path (f0). Only what OrderedListPolygonHelper
// calls: the union of two simple polygons (j0), traced along their outer boundary; polygons are
// taken to cross in general position (no vertex lying on the other's edge), and holes the union
// may enclose are not reported.
package b.k.n0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class w0 {

    /** A ring vertex or a crossing; a crossing is linked to its twin on the other ring. */
    private static final class Node {
        final double x;
        final double y;
        final double alpha;
        Node next;
        Node twin;

        Node(double x, double y, double alpha) {
            this.x = x;
            this.y = y;
            this.alpha = alpha;
        }
    }

    public static w0 c(j0 a, j0 b) {
        List<double[]> ringA = counterClockwise(ring(a));
        List<double[]> ringB = counterClockwise(ring(b));
        f0 path = new f0();
        if (ringA.size() < 3 || ringB.size() < 3) {
            if (ringA.size() >= 3) addOutline(path, ringA);
            if (ringB.size() >= 3) addOutline(path, ringB);
            return path;
        }

        // Crossings on each edge, sorted along the edge, then spliced between its vertices.
        List<List<Node>> crossA = new ArrayList<>();
        List<List<Node>> crossB = new ArrayList<>();
        for (int k = 0; k < ringA.size(); k++) crossA.add(new ArrayList<Node>());
        for (int k = 0; k < ringB.size(); k++) crossB.add(new ArrayList<Node>());
        int crossings = 0;
        for (int p = 0; p < ringA.size(); p++) {
            double[] p1 = ringA.get(p);
            double[] p2 = ringA.get((p + 1) % ringA.size());
            for (int q = 0; q < ringB.size(); q++) {
                double[] q1 = ringB.get(q);
                double[] q2 = ringB.get((q + 1) % ringB.size());
                double d1x = p2[0] - p1[0], d1y = p2[1] - p1[1];
                double d2x = q2[0] - q1[0], d2y = q2[1] - q1[1];
                double det = d1x * d2y - d1y * d2x;
                if (det == 0) continue;
                double dx = q1[0] - p1[0], dy = q1[1] - p1[1];
                double t = (dx * d2y - dy * d2x) / det;
                double u = (dx * d1y - dy * d1x) / det;
                if (t <= 0 || t >= 1 || u <= 0 || u >= 1) continue;
                double x = p1[0] + t * d1x, y = p1[1] + t * d1y;
                Node na = new Node(x, y, t);
                Node nb = new Node(x, y, u);
                na.twin = nb;
                nb.twin = na;
                crossA.get(p).add(na);
                crossB.get(q).add(nb);
                crossings++;
            }
        }

        if (crossings == 0) {
            // Disjoint, or one inside the other.
            if (inside(ringA.get(0), ringB)) {
                addOutline(path, ringB);
            } else if (inside(ringB.get(0), ringA)) {
                addOutline(path, ringA);
            } else {
                addOutline(path, ringA);
                addOutline(path, ringB);
            }
            return path;
        }

        List<Node> vertsA = link(ringA, crossA);
        List<Node> vertsB = link(ringB, crossB);

        // Start on a vertex that lies outside the other polygon: it is on the union's boundary.
        Node start = null;
        for (int k = 0; k < ringA.size() && start == null; k++) {
            if (!inside(ringA.get(k), ringB)) start = vertsA.get(k);
        }
        for (int k = 0; k < ringB.size() && start == null; k++) {
            if (!inside(ringB.get(k), ringA)) start = vertsB.get(k);
        }
        if (start == null) {
            addOutline(path, ringA);
            return path;
        }

        // Both rings run counter-clockwise, so at each crossing the outline goes on along the
        // other ring in its own direction.
        List<double[]> outline = new ArrayList<>();
        Node current = start;
        int limit = 2 * (ringA.size() + ringB.size() + 2 * crossings);
        do {
            outline.add(new double[]{current.x, current.y});
            current = current.twin != null ? current.twin.next : current.next;
        } while (current != start && current.twin != start && outline.size() <= limit);
        addOutline(path, outline);
        return path;
    }

    private static List<double[]> ring(j0 polygon) {
        List<Double> flat = polygon.A4();
        List<double[]> ring = new ArrayList<>();
        for (int k = 0; k + 1 < flat.size(); k += 2) {
            ring.add(new double[]{flat.get(k), flat.get(k + 1)});
        }
        return ring;
    }

    private static List<double[]> counterClockwise(List<double[]> ring) {
        double sum = 0;
        for (int k = 0; k < ring.size(); k++) {
            double[] p = ring.get(k);
            double[] q = ring.get((k + 1) % ring.size());
            sum += p[0] * q[1] - q[0] * p[1];
        }
        if (sum < 0) Collections.reverse(ring);
        return ring;
    }

    /** Links a ring's vertices and crossings into one cycle; returns the vertex nodes by index. */
    private static List<Node> link(List<double[]> ring, List<List<Node>> crossings) {
        List<Node> order = new ArrayList<>();
        List<Node> vertices = new ArrayList<>();
        for (int k = 0; k < ring.size(); k++) {
            Node vertex = new Node(ring.get(k)[0], ring.get(k)[1], 0);
            vertices.add(vertex);
            order.add(vertex);
            List<Node> onEdge = crossings.get(k);
            Collections.sort(onEdge, (m, n) -> Double.compare(m.alpha, n.alpha));
            order.addAll(onEdge);
        }
        for (int k = 0; k < order.size(); k++) {
            order.get(k).next = order.get((k + 1) % order.size());
        }
        return vertices;
    }

    /** Even-odd test with a ray toward +x. */
    private static boolean inside(double[] point, List<double[]> ring) {
        boolean in = false;
        for (int k = 0, l = ring.size() - 1; k < ring.size(); l = k++) {
            double[] p = ring.get(k);
            double[] q = ring.get(l);
            if ((p[1] > point[1]) != (q[1] > point[1])) {
                double xCross = p[0] + (point[1] - p[1]) * (q[0] - p[0]) / (q[1] - p[1]);
                if (point[0] < xCross) in = !in;
            }
        }
        return in;
    }

    /** Move to the first point, lines to the rest and back to the first, then close. */
    private static void addOutline(f0 path, List<double[]> outline) {
        List<h0> elements = path.B4();
        elements.add(new c0(outline.get(0)[0], outline.get(0)[1]));
        for (int k = 1; k < outline.size(); k++) {
            elements.add(new y(outline.get(k)[0], outline.get(k)[1]));
        }
        elements.add(new y(outline.get(0)[0], outline.get(0)[1]));
        elements.add(new i());
    }
}
