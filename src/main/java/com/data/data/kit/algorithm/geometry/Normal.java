/*
 * Holds the two components of a normal vector.
 */
package com.data.data.kit.algorithm.geometry;

/**
 * 法线
 */
public class Normal {
    public double normalX;

    public double normalY;

    public Normal(double nx, double ny) {
        this.normalX = nx;
        this.normalY = ny;
    }

}
