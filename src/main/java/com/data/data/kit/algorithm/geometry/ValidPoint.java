/*
 * Point with a validity flag that starts true and is changed through setValid, or directly by
 * classes in this package.
 */
package com.data.data.kit.algorithm.geometry;

public class ValidPoint extends Point {
    boolean valid = true;

    public ValidPoint(double x, double y) {
        super(x, y);
    }

    public ValidPoint(int x, int y) {
        super(x, y);
    }

    public ValidPoint(Point pt) {
        super(pt.x, pt.y);
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean getValid() {
        return this.valid;
    }
}
