/*
 * Compound view that inflates an icon-and-text layout into itself and forwards setContent to the
 * JITextView inside it. The icon comes from the first ImgTextView styleable attribute and falls
 * back to the osd_battery drawable. The text starts as 0.0% in the tiny_green color.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

public class ImgTextView extends ConstraintLayout {
    private JITextView valueText;

    public ImgTextView(Context context) {
        this(context, null);
    }

    /**
     * valueText is assigned in the constructor, so this works once construction has finished.
     */
    public void setContent(String value, String unit, int color) {
        valueText.setContent(value, unit, color);
    }

    public ImgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout to this view and returns this view, so the
        // findViewById calls below search the inflated children.
        View linkView = ViewGroup.inflate(context, R.layout.layout_img_and_text, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgTextView);
        int id = typedArray.getResourceId(0, R.drawable.osd_battery);
        typedArray.recycle();
        valueText = linkView.findViewById(R.id.viewTextValue);
        ImageView leftIcon = linkView.findViewById(R.id.viewImgLeft);
        leftIcon.setImageResource(id);
        valueText.setContent("0.0", "%", ContextCompat.getColor(context,R.color.tiny_green));

    }
}
