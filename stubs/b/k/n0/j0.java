// Stand-in for b.k.n0.j0 of an obfuscated shape library bundled with the app and served by no
// registry: a polygon shape; A4() is its flat list of vertex coordinates, x then y per vertex.
package b.k.n0;

import java.util.ArrayList;
import java.util.List;

public class j0 extends w0 {
    private final List<Double> points = new ArrayList<>();

    public List<Double> A4() {
        return points;
    }
}
