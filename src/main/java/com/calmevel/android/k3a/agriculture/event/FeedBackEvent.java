/*
 * Immutable holder for one level value, set only by the constructor.
 */
package com.calmevel.android.k3a.agriculture.event;

public class FeedBackEvent {

    private int level;

    public FeedBackEvent(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
