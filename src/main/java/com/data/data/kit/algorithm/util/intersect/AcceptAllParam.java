/*
 * Parameter predicate that accepts every t, leaving intersections unbounded.
 */
package com.data.data.kit.algorithm.util.intersect;

public class AcceptAllParam implements ParamPredicate {
    @Override
    public boolean test(double t) {
        return true;
    }
}
