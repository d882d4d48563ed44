/*
 * A RecyclerView whose own touch handling is switched off. onTouchEvent always returns false, so
 * gestures reaching it fall back to its parent; the constructors only forward.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 不消费任何触摸事件的RecyclerView
 */

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Skips RecyclerView's scroll and fling handling entirely; onInterceptTouchEvent is inherited
     * unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
