// Stand-in for b.k.n0.h0 of an obfuscated shape library bundled with the app and served by no
// registry (its calls match a JavaFX-style javafx.scene.shape API): one element of a path
// outline. Written from its callers in OrderedListPolygonHelper.
package b.k.n0;

public abstract class h0 {
}
