/*
 * Card value built from three JITextView children (title, value, unit) inflated from
 * item_card_value, rather than from one spanned text. The constructor reads the title, the unit
 * and three text sizes from the JICardValueItem styleable, applies the sizes in raw pixels and
 * shows 0.0 as the value. setContent and setTextTitle later replace only the plain text and keep
 * those sizes.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

/**
 * 卡片上的数值
 */
public class JICardValueItem extends ConstraintLayout {
    private JITextView titleView;
    private JITextView valueView;
    private JITextView unitView;

    public JICardValueItem(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Uses plain setText on the JITextView children, so none of the size or color spans of
     * JITextView.setContent are applied here.
     */
    public void setContent(String value, String unit) {
        valueView.setText(value);
        unitView.setText(unit);

    }

    public void setTextTitle(String title) {
        titleView.setText(title);
    }


    public JICardValueItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JICardValueItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View linkView = View.inflate(context, R.layout.item_card_value, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JICardValueItem);

        int titleSize = typedArray.getDimensionPixelSize(0,
                12);
        String title = typedArray.getString(1);

        int unitSize = typedArray.getDimensionPixelSize(2,
                12);
        int valueSize = typedArray.getDimensionPixelSize(4,
                12);

        String unit = typedArray.getString(3);
        typedArray.recycle();
        titleView= linkView.findViewById(R.id.textTitle);
        valueView = linkView.findViewById(R.id.textValue);
        unitView = linkView.findViewById(R.id.textUnit);
        // COMPLEX_UNIT_PX matches getDimensionPixelSize, which already converted the attribute
        // values to pixels; passing them as sp would scale them a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueSize);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX,unitSize);
        titleView.setText(title);
        unitView.setText(unit);
        valueView.setText("0.0");


    }
}
