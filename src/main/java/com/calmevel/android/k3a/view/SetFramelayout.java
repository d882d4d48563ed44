/*
 * A deprecated FrameLayout that, when its width is fixed exactly, forces each child to 80% of the
 * inner width and the full given height. In any other width mode it measures like a plain
 * FrameLayout.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

@Deprecated
public class SetFramelayout extends FrameLayout {
    /**
     * Stored by each constructor through setContext.
     */
    private Context context;
    public SetFramelayout(Context context) {
        super(context);
        setContext(context);
    }


    public SetFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);

    }

    public SetFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);

    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Only the width mode picks the branch; the height size is taken as given whatever its
        // mode.
        if(mode == View.MeasureSpec.EXACTLY){
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

            int innerWidth = widthSize - getPaddingLeft() - getPaddingRight();
            // Padding is added to the height rather than subtracted: height 300 with 5 px top and
            // bottom reports 310.
            int paddedHeight = heightSize + getPaddingBottom() + getPaddingTop();
            // Example: width 500 with 10 px side padding leaves 480, so children are measured
            // exactly 384 wide; the int cast drops any fraction.
            measureChildren(View.MeasureSpec.makeMeasureSpec((int) (innerWidth * 0.8), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY));
            setMeasuredDimension(widthSize, paddedHeight);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
