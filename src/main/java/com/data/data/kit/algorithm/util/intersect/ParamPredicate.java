/*
 * Accepts or rejects a parametric coefficient, bounding where an intersection counts.
 */
package com.data.data.kit.algorithm.util.intersect;

public interface ParamPredicate {
    boolean test(double t);
}
