/*
 * A ViewPager that intercepts horizontal moves from its children, except a rightward drag on the
 * first page or a leftward drag on the last. The base ViewPager's own intercept decision is still
 * honored. The previous touch point is kept in lastX and lastY between events.
 */
package com.calmevel.android.k3a.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CstViewPager extends ViewPager {

    /**
     * Set on every intercepted event, whatever its action, so the first move is compared with the
     * down point.
     */
    private int lastX, lastY;

    public CstViewPager(Context context) {
        super(context);
    }

    public CstViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 是否向左滑动
     */
    private boolean isMovingLeft(int curX) {
        if (curX - lastX < 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否向右滑动
     */
    private boolean isMovingRight(int curX) {
        if (curX - lastX > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否是水平滑动
     */
    private boolean isHorizontalSwipe(int curX, int curY) {
        // Despite the names, deltaX holds the vertical change and deltaY the horizontal one. For a
        // move of 10 across and 3 down this returns true; equal changes return false.
        int deltaX = curY - lastY;
        int deltaY = curX - lastX;
        if (Math.abs(deltaX) < Math.abs(deltaY)) {
            return true;
        }
        return false;
    }

    /**
     * 当前是否到达最后一页
     */
    private boolean isLastPage() {
        PagerAdapter pagerAdapter = this.getAdapter();
        // Without an adapter this returns false, so no page counts as last.
        if (pagerAdapter != null && pagerAdapter.getCount() - 1 == this.getCurrentItem())
            return true;
        return false;
    }

    private boolean isFirstPage() {
        if (getCurrentItem() == 0) {
            return true;
        }
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercept = false;
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isHorizontalSwipe(curX, curY)) {
                if (isFirstPage() && isMovingRight(curX)) {
                    isIntercept = false;
                } else if (isLastPage() && isMovingLeft(curX)) {
                    isIntercept = false;
                } else {
                    isIntercept = true;
                }
            }
        }
        // Stored after the checks so each move is compared with the previous event.
        lastY = curY;
        lastX = curX;
        boolean isSupper = super.onInterceptTouchEvent(event);
        return isIntercept || isSupper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
