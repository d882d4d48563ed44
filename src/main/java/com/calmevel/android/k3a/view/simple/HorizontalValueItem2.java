/*
 * A title, value and unit row whose text sizes and colors come from XML. The constructor caches
 * the three TextViews, and the setters then replace only their text. Both constructors take an
 * AttributeSet, so the view comes from layout XML or from attributes passed in explicitly.
 */
package com.calmevel.android.k3a.view.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

public class HorizontalValueItem2 extends ConstraintLayout {
    TextView titleView;
    TextView valueView;
    TextView unitView;

    public HorizontalValueItem2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public HorizontalValueItem2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_horizontal_value, this);
        titleView = findViewById(R.id.viewTextTitle);
        valueView = findViewById(R.id.viewTextValue);
        unitView = findViewById(R.id.viewTextUnit);
        int defaultTextColor = ContextCompat.getColor(context, R.color.color_default_text_color);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalValueItem2);
        // The fallback of 14 from getDimension is already in pixels, and all sizes are applied
        // with COMPLEX_UNIT_PX. A missing attribute therefore gives 14 px at any screen density,
        // while a declared sp or dp dimension arrives already converted to pixels.
        float title = typedArray.getDimension(0, 14);
        float value = typedArray.getDimension(5, 14);
        float unit = typedArray.getDimension(3, 14);
        // Value and unit colors default to color_default_text_color. The title color is not read
        // from the attributes and stays as the layout defines it.
        int valueColor = typedArray.getColor(4, defaultTextColor);
        int unitColor = typedArray.getColor(2, defaultTextColor);
        CharSequence titleText = typedArray.getString(1);
        typedArray.recycle();

        // The title attribute gives the first text, and setTitle can replace it later.
        titleView.setText(titleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, title);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        valueView.setTextColor(valueColor);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit);
        unitView.setTextColor(unitColor);
    }
}
