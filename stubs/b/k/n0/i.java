// Stand-in for b.k.n0.i of an obfuscated shape library bundled with the app and served by no
// registry: the path element that closes the current outline ("close path").
package b.k.n0;

public class i extends h0 {
}
