// Stand-in for b.k.n0.f0 of an obfuscated shape library bundled with the app and served by no
// registry: a shape given as a path; B4() is its list of path elements.
package b.k.n0;

import java.util.ArrayList;
import java.util.List;

public class f0 extends w0 {
    private final List<h0> elements = new ArrayList<>();

    public List<h0> B4() {
        return elements;
    }
}
