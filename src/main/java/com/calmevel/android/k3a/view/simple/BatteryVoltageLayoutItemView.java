/*
 * Draws a cell voltage bar. setValue pushes cellVoltageView down with a top margin in proportion
 * to how far the value lies below 4.2 within the 3.5 to 4.2 range, then prints the raw number.
 */
package com.calmevel.android.k3a.view.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.DensityUtil;

public class BatteryVoltageLayoutItemView extends LinearLayout {
    TextView valueText;
    private View rootView;
    private View cellVoltageView;

    private float minVoltage = 3.5f;
    private float maxVoltage = 4.2f;

    private Context context;

    public BatteryVoltageLayoutItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BatteryVoltageLayoutItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_battery_voltage_layout_item, this);
        valueText = rootView.findViewById(R.id.battery_voltage_item_value);
        cellVoltageView = rootView.findViewById(R.id.v_cell_voltage);
    }

    public final void setValue(float current) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cellVoltageView.getLayoutParams();
        // Gives the empty fraction of the range: 4.2 gives 0, 3.5 gives 1, and 3.85 gives 1 -
        // 0.35/0.7 = 0.5. Values outside the range are not clamped and give a fraction below 0 or
        // above 1.
        float v = 1f - ((current - minVoltage) / (maxVoltage - minVoltage));
        // Scales DensityUtil.dip2px(..., 35) by that fraction, so 0.5 yields half of it. The int
        // cast truncates any fractional pixel.
        int dpInt = (int) (DensityUtil.dip2px(getContext(), 35) * v);
        layoutParams.topMargin = dpInt;
        cellVoltageView.setLayoutParams(layoutParams);
        // Float-to-string concatenation, so 3.85f prints as "3.85".
        valueText.setText(current + "");
    }

}
