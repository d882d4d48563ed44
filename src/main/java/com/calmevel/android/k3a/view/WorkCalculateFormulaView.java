/*
 * Custom LinearLayout for work-amount calculation. It inflates view_calculate_formula into itself
 * and then runs ButterKnife.bind on itself. All three constructors call initViews, so the layout
 * is present whether the view is built in code or from XML.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;

/**
 * 作业计算量自定义控件
 */

public class WorkCalculateFormulaView extends LinearLayout {


    public WorkCalculateFormulaView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflation has to come before bind so that any bound ids already exist in the hierarchy.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_calculate_formula, this);
        ButterKnife.bind(this);
    }

    public WorkCalculateFormulaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorkCalculateFormulaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


}
