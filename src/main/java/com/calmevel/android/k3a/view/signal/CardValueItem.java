/*
 * Text view that shows a title line above a value and its unit, each part sized by its own span
 * and the value drawn in white. The constructor reads the sizes, title and unit from the
 * CardValueItem styleable attributes, then calls setContent with a placeholder value of 0.0. Later
 * setContent calls rebuild the whole text from the stored title and sizes.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calmevel.android.k3a.R;

public class CardValueItem extends AppCompatTextView {
    public CardValueItem(@NonNull Context context) {
        this(context,null);
    }

    private String title;
    private int titleSize;
    private int valueSize;
    private int unitSize;

    public void setContent(String value, String unit){
        // A null unit leaves the current text unchanged.
        if(unit==null)return;
        StringBuilder builder = new StringBuilder();
        // The newline puts the title on the first line and the value plus unit on the second.
        builder.append(title).append("\n").append(value).append(unit);
        // Value and unit are the last two parts, so their starts are counted back from the end.
        int valueS = builder.length() - unit.length() - value.length();
        int unitS = builder.length() - unit.length();
        if(valueS == -1||unitS==-1){
            return;
        }
        SpannableString spannableString = new SpannableString(builder.toString());
        // For title Speed, value 0.0 and unit m/s the text is "Speed\n0.0m/s" (12 chars), so
        // valueS = 12-3-3 = 6 and unitS = 9: the title span covers 0..6 including the newline, the
        // value spans 6..9 and the unit spans 9..12.
        spannableString.setSpan(new AbsoluteSizeSpan(titleSize),0,valueS, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(valueSize),valueS,unitS,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),valueS,unitS,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(unitSize),unitS,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }


    public CardValueItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CardValueItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices 0 to 4 below are positions within the CardValueItem styleable array; each size
        // defaults to 12 pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardValueItem);

        titleSize  = typedArray.getDimensionPixelSize(0,
                12);
        title = typedArray.getString(1);

        unitSize  = typedArray.getDimensionPixelSize(2,
                12);
        valueSize  = typedArray.getDimensionPixelSize(4,
                12);

        String unit  = typedArray.getString(3);
        // Recycled before setContent, which only uses values already copied into fields and the
        // local unit.
        typedArray.recycle();
        setContent("0.0",unit);

    }
}
