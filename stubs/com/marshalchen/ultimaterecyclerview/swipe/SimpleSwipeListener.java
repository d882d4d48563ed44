/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.swipe.
 * SimpleSwipeListener (the only served release, 0.7.0, is built on the old support library): a
 * SwipeListener that does nothing, for subclasses that want only some of its callbacks.
 */
package com.marshalchen.ultimaterecyclerview.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
