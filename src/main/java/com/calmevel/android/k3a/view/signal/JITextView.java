/*
 * Text view that shows a value followed by a unit in one given color, with the value at 18sp and
 * the unit at 8sp through AbsoluteSizeSpan with dip set to true. It reads no attributes of its
 * own. ImgTextView fills it through setContent, and JICardValueItem uses it with plain setText.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class JITextView extends AppCompatTextView {
    public JITextView(Context context) {
        this(context,null);
    }

    public void setContent(String value, String unit, int color){
        StringBuilder builder = new StringBuilder();
        builder.append(value).append(unit);
        // The value is the first part of the text, so valueS is 0.
        int valueS = builder.indexOf(value);
        // The unit is searched for after the value, so a unit whose text also occurs in the value
        // is not matched inside it.
        int unitS = builder.indexOf(unit, value.length());
        if(valueS == -1||unitS==-1){
            return;
        }
        SpannableString spannableString = new SpannableString(builder.toString());
        // Example: value 85.5 and unit % give "85.5%" with valueS 0 and unitS 4, so 0..4 is drawn
        // at 18sp and 4..5 at 8sp, both in the given color.
        spannableString.setSpan(new AbsoluteSizeSpan(18,true),valueS,unitS,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color),valueS,unitS,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(8,true),unitS,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color),unitS,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannableString);
    }


    public JITextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JITextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
