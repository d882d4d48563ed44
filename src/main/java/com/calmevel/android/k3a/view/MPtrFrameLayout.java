/*
 * A PtrFrameLayout from the cube pull-to-refresh library that changes only touch dispatch. The
 * constructors forward unchanged.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MPtrFrameLayout extends PtrFrameLayout {

    public MPtrFrameLayout(Context context) {
        super(context);
    }

    public MPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Dispatches through PtrFrameLayout first. If that returns false, the same dispatch runs again
     * and its result is returned; otherwise dispatchTouchEventSupper also receives the event and
     * true is reported.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!super.dispatchTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        } else {
            super.dispatchTouchEventSupper(ev);
            return true;
        }
    }
}
