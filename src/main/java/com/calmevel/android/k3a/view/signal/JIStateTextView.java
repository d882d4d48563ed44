/*
 * Text view whose text begins with an icon centered vertically on the line, followed by a value
 * and a unit. setContent builds "#" + value + unit and lays an ImageSpan over the "#". setDrawable
 * only swaps the stored icon, so the change shows on the next setContent call. The constructor
 * loads icon_link_default and shows 0.0 with the unit from the m string resource.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

public class JIStateTextView extends AppCompatTextView {
    public JIStateTextView(Context context) {
        this(context,null);
    }
    /**
     * Reused by each setContent call, which resets its bounds to its minimum size before wrapping
     * it in a span.
     */
    private Drawable icon;

    public void setContent(String value, String unit){
        StringBuilder builder = new StringBuilder();
        builder.append("#").append(value).append(unit);
        // These indexes only check that value and unit occur in the built text; no spans are
        // placed on them, so both keep the view's own text style.
        int valueS = builder.indexOf(value);
        int unitS = builder.indexOf(unit);
        if(valueS == -1||unitS==-1){
            return;
        }
        SpannableString spannableString = new SpannableString(builder.toString());

        // An ImageSpan places and measures its drawable by its bounds, so they must be set before
        // the span is built.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        ImageSpan imageSpan = new VerticalImageSpan(icon);

        // the leading "#" is replaced by the icon
        spannableString.setSpan(imageSpan,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }

    /**
     * Does not redraw; setContent must be called afterwards to show the new icon.
     */
    public void setDrawable(Context context,int drawable){
        icon = ContextCompat.getDrawable(context, drawable);
    }

    public JIStateTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JIStateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = ContextCompat.getDrawable(context, R.drawable.icon_link_default);
        setContent("0.0",context.getString(R.string.m));
    }

    /**
     * ImageSpan that centers the drawable vertically on the text line
     */
    public class VerticalImageSpan extends ImageSpan{
        public VerticalImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable d = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int transY;
            int descent = fm.descent,ascent = fm.ascent;
            // y is the baseline, so y + descent - (descent - ascent)/2 is the vertical middle of
            // the font box, and half the drawable height is subtracted to center the icon there.
            // For descent 10, ascent -40, drawable height 30 and y 100: 100 + 10 - 25 - 15 = 70,
            // so the icon spans 70..100 around the middle 85.
            transY = y + descent - (descent-ascent) / 2 - (d.getBounds().bottom - d.getBounds().top) / 2;
            canvas.translate(x,transY);
            d.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            // fm is null when only the width is requested; otherwise the line metrics are set to
            // the drawable height around the font's middle, so the line is tall enough for the
            // icon centered on the text.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.descent - fmPaint.ascent;
                int drHeight = rect.bottom - rect.top;
                int centerY = fmPaint.ascent + fontHeight / 2;
                fm.ascent = centerY - drHeight / 2;
                fm.top = fm.ascent;
                fm.bottom = centerY + drHeight / 2;
                fm.descent = fm.bottom;
            }
            // The span width is the right edge of the bounds, which equals the drawable width
            // because setContent sets the bounds from 0.
            return rect.right;
        }
    }


}
