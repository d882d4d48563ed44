/*
 * Provides a RelativeLayout that inflates the view_distance layout into itself and keeps its
 * distance TextView. Callers then pass a distance to showDistanceView to fill in and show the
 * label.
 */
package com.calmevel.android.k3a.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.UnitUtils;

public class DistanceMarkerView extends RelativeLayout {

    private TextView distanceText;

    public DistanceMarkerView(Context context) {
        super(context);
        // All three constructors call initView, so distanceText is never left unset after
        // construction.
        initView();
    }

    public DistanceMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DistanceMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this layout and findViewById searches it.
        View view = RelativeLayout.inflate(getContext(), R.layout.view_distance, this);
        distanceText = view.findViewById(R.id.tv_point_distance);
    }

    public void showDistanceView(double distance) {
        // Narrows the double to float before formatting. For example, 1234.5678901 becomes about
        // 1234.568, since float keeps roughly 7 significant digits.
        distanceText.setText(UnitUtils.convertMToFootWithUnit((float) distance));
        // Sets the text visible on every call, whatever visibility the layout gave it.
        distanceText.setVisibility(VISIBLE);
    }
}
