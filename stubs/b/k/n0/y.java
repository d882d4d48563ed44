// Stand-in for b.k.n0.y of an obfuscated shape library bundled with the app and served by no
// registry: the path element that draws a straight line to a point ("line to"); d() is its x,
// e() its y.
package b.k.n0;

public class y extends h0 {
    private final double x;
    private final double y;

    public y(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double d() {
        return x;
    }

    public double e() {
        return y;
    }
}
