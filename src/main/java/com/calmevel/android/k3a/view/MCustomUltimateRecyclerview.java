/*
 * Subclasses the library's pull-to-refresh, load-more list view, adding no behaviour of its own.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * The app's list view with pull to refresh and load more.
 */
public class MCustomUltimateRecyclerview extends UltimateRecyclerView {

    /**
     * Each constructor passes its arguments straight to the library view.
     */
    public MCustomUltimateRecyclerview(Context context) {
        super(context);
    }

    public MCustomUltimateRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCustomUltimateRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
