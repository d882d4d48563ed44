/*
 * A row with a name label and an optional divider line, both set from XML attributes at
 * construction and changeable later through setText and showLine.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class ControlLayout extends ConstraintLayout {

    private final TextView nameView;
    private final View lineView;


    public ControlLayout(Context context) {
        this(context, null);
    }

    public String getText(){
        return nameView.getText().toString();
    }

    public void setText(String name){
        nameView.setText(name);
    }

    public  void showLine(boolean show){
        if (show){
            lineView.setVisibility(VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden divider takes no space in the layout.
            lineView.setVisibility(GONE);
        }
    }

    public ControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating before reading the attributes ensures the views exist when their initial
        // values are applied.
        View view = View.inflate(context, R.layout.osd_control, this);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ControlLayout);
        String text = obtainStyledAttributes.getString(0);
        // Index 0 is the label text and index 1 decides whether the divider shows; it is hidden by
        // default.
        boolean showLine = obtainStyledAttributes.getBoolean(1, false);

        nameView = view.findViewById(R.id.tvControlName);
        lineView = view.findViewById(R.id.lineControl);
        nameView.setText(text);
        if (showLine){
            lineView.setVisibility(VISIBLE);
        }else{
            lineView.setVisibility(GONE);
        }

        obtainStyledAttributes.recycle();

    }
}
