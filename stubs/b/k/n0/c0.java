// Stand-in for b.k.n0.c0 of an obfuscated shape library bundled with the app and served by no
// registry: the path element that starts a new outline at a point ("move to").
package b.k.n0;

public class c0 extends h0 {
    private final double x;
    private final double y;

    public c0(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
