/*
 * A deprecated FrameLayout whose constructors all set its minimum size from the window: a quarter
 * of the window width and half of its height.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calmevel.android.k3a.utils.DensityUtil;

/**
 * 窗体
 */
@Deprecated
public class WindowFramelayout extends FrameLayout {

    public WindowFramelayout(Context context) {
        super(context);
        applyWindowSize(context);
    }

    private void applyWindowSize(Context context){
        // Integer division truncates. Example: a window reported as 1366 by 768 gives minimums of
        // 341 and 384.
        setMinimumWidth(DensityUtil.getWindowWidth(context) / 4);
        setMinimumHeight(DensityUtil.getWindowHeight(context) / 2);
    }

    public WindowFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyWindowSize(context);
    }

    public WindowFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyWindowSize(context);
    }
}
