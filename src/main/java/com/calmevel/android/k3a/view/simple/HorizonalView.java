/*
 * A static row: it only inflates osd_horizonal_view and sets its tvTitle to the string at index 0
 * of the HorizonalView styleable. It keeps no references and has no setters.
 */
package com.calmevel.android.k3a.view.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class HorizonalView extends ConstraintLayout {

    public HorizonalView(Context context) {
        this(context, null);
    }

    public HorizonalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.osd_horizonal_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizonalView);
        // A missing attribute yields null, which leaves the TextView empty.
        CharSequence text = typedArray.getString(0);
        typedArray.recycle();
        TextView tvTitle = view.findViewById(com.calmevel.android.k3aPlus.R.id.tvTitle);
        tvTitle.setText(text);
    }

}
