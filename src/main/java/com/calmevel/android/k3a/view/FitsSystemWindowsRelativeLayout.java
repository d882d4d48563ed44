/*
 * A RelativeLayout that passes a copy of the system window insets to the base class and then
 * reports them as not consumed, leaving the caller's rect unchanged.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FitsSystemWindowsRelativeLayout extends RelativeLayout {
    public FitsSystemWindowsRelativeLayout(Context context) {
        super(context);
    }

    public FitsSystemWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitsSystemWindowsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false lets inset dispatch go on to other views after this one.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        super.fitSystemWindows(new Rect(insets));
        return false;
    }
}
