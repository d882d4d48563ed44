/*
 * Accepts a ray parameter t ≥ 0 when closed, or t > 0 when open.
 */
package com.data.data.kit.algorithm.util.intersect;

public class NonNegativeFilter implements ParamPredicate {

    public NonNegativeFilter(boolean isClosed) {
        this.closed = isClosed;
    }

    private boolean closed;

    @Override
    public boolean test(double t) {
        return ((t >= 0 && closed) || (t > 0 && !closed));
    }
}
