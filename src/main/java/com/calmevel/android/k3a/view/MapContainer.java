/*
 * A RelativeLayout that, as each touch passes through, tells the registered RecyclerView to stop
 * intercepting for any action except ACTION_UP and to allow it again on ACTION_UP. Gestures over
 * this container therefore reach its children instead of scrolling the list.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public class MapContainer extends RelativeLayout {
    private RecyclerView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // setScrollView must be called before the first touch reaches this container.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false never intercepts, so children still receive the whole gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes any event that reaches this view, so it goes no further up.
        return true;
    }

    public void setScrollView(RecyclerView scrollView){
        this.scrollView = scrollView;
    }
}
