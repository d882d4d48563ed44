/*
 * Plain holder of a tolerance, count, weight and label as public mutable fields.
 */
package com.data.data.kit.algorithm.builder;

public class Options {
    public double tolerance;
    public int count;
    public double weight;
    public String label;
}
