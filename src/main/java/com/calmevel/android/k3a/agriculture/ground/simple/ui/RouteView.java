/*
 * Inflates dlg_mission_start_config2 into this frame and adds no listeners or state of its own, so
 * all behaviour comes from the inflated children.
 */
package com.calmevel.android.k3a.agriculture.ground.simple.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;

public class RouteView extends FrameLayout {
    public RouteView(@NonNull Context context) {
        this(context, null);
    }

    public RouteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so inflation happens exactly once.
     */
    public RouteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.dlg_mission_start_config2, this);

    }


}
