/*
 * Holds a count and a circle flag, which are 0 and false until set.
 */
package com.calmevel.android.k3a.http.modle.entity;

public final class SpolitBean {
    private int count;
    private boolean isCircle;

    public final int getCount() {
        return this.count;
    }

    /**
     * The getter uses the is-prefix and the setter drops it, so bean-style tools see a property
     * named circle.
     */
    public final boolean isCircle() {
        return this.isCircle;
    }

    public final void setCircle(boolean isCircle) {
        this.isCircle = isCircle;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
