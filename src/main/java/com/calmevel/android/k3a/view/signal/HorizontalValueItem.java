/*
 * Single-line form of the same layout: title, value and unit are joined without separators and
 * sized by separate spans, with the value drawn in white. The constructor reads the sizes and
 * title from the HorizontalValueItem styleable and shows 0.0 with the unit 亩 until setContent is
 * called again.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calmevel.android.k3a.R;

public class HorizontalValueItem extends AppCompatTextView {
    public HorizontalValueItem(Context context) {
        this(context,null);
    }

    private String title;
    private int titleSize;
    private int valueSize;
    private int unitSize;

    public void setContent(String value, String unit) {
        StringBuilder builder = new StringBuilder();
        // A missing title becomes an empty string, so the title span then covers 0..0.
        String titleText = title == null ? "" : title;
        builder.append(titleText).append(value).append(unit);
        // Searching for the value from the end of the title keeps a value that also occurs in the
        // title from matching there, and lastIndexOf finds the unit at the end even if its text
        // appears earlier. Example: title Area, value 12.5, unit 亩 give "Area12.5亩" with valueS 4
        // and unitS 8.
        int valueS = builder.indexOf(value, titleText.length());
        int unitS = builder.lastIndexOf(unit);
        if (valueS == -1 || unitS == -1) {
            return;
        }
        SpannableString spannableString = new SpannableString(builder.toString());
        spannableString.setSpan(new AbsoluteSizeSpan(titleSize), 0, valueS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(valueSize), valueS, unitS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),valueS,unitS,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(unitSize), unitS, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }


    public HorizontalValueItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalValueItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalValueItem);

        titleSize = typedArray.getDimensionPixelSize(0,
                12);
        title = typedArray.getString(1);

        unitSize = typedArray.getDimensionPixelSize(2,
                12);
        valueSize = typedArray.getDimensionPixelSize(3,
                12);

        typedArray.recycle();
        setContent("0.0", "亩");

    }
}
