/*
 * Draws a ProgressBar as one horizontal line: a reached segment, then the percentage text, then an
 * unreached segment. onMeasure computes mRealWidth, the width inside the padding, and onDraw uses
 * it to place everything. Both bars and the text share one Paint, whose colour and stroke width
 * are switched before each part is drawn. setProgressText replaces the computed integer percentage
 * with a one-decimal text on every later draw.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that draws the reached part, the text (the percentage, or a finer
 * percentage set with setProgressText) and the unreached part on one line.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    /**
     * Shared by the text and both bars. onDraw resets its colour before each use; its text size is
     * set once in the constructor.
     */
    protected Paint mPaint = new Paint();
    protected int mTextColor = Color.parseColor("#FF979797");
    protected int mTextSize = sp2px(10);
    protected int mTextOffset = dp2px(10);
    protected int mReachedBarColor = Color.parseColor("#FF2E95F3");
    protected int mUnReachedBarColor = Color.parseColor("#FFD3D6DA");
    protected int mReachedProgressBarHeight = dp2px(2);
    protected int mUnReachedProgressBarHeight = dp2px(2);
    /**
     * Drawable width inside the horizontal padding, set in onMeasure and read in onDraw.
     */
    protected int mRealWidth;
    protected boolean mIfDrawText = true;
    /**
     * Null until setProgressText is called; after that it replaces the computed percentage.
     */
    private String progressText;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
    }

    /** Draws this percentage, with one decimal, instead of the one the progress gives. */
    public void setProgressText(float percent) {
        progressText = String.format(java.util.Locale.US, "%.1f%%", percent);
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the tallest of the two bars and the text line, plus vertical padding. The
        // width is taken from the spec as it is.
        int textHeight = (int) (mPaint.descent() - mPaint.ascent());
        int height = Math.max(Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight), textHeight)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Origin moves to the vertical centre, so y = 0 is the bar line.
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        float radio = getMax() == 0 ? 0 : getProgress() * 1.0f / getMax();
        // Progress 30 of max 100 on a 400 px width gives radio 0.3, and the text starts at x =
        // 120.
        float progressPosX = (int) (mRealWidth * radio);
        // Integer division: progress 7 of max 1000 shows "0%". Math.max avoids division by zero.
        String text = progressText != null ? progressText : getProgress() * 100 / Math.max(1, getMax()) + "%";
        float textWidth = mPaint.measureText(text);
        // (descent + ascent) / 2 is negative, so drawing at -textHeight centres the text on the
        // line.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
        boolean noNeedUnReached = false;
        // When the text would run past the end, it is pinned to the right edge and no unreached
        // bar is drawn.
        if (progressPosX + textWidth > mRealWidth) {
            progressPosX = mRealWidth - textWidth;
            noNeedUnReached = true;
        }
        // The reached bar stops half of mTextOffset before the text, and the unreached bar starts
        // half of it after.
        float endX = progressPosX - mTextOffset / 2f;
        if (endX > 0) {
            mPaint.setColor(mReachedBarColor);
            mPaint.setStrokeWidth(mReachedProgressBarHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }
        if (mIfDrawText) {
            mPaint.setColor(mTextColor);
            canvas.drawText(text, progressPosX, -textHeight, mPaint);
        }
        if (!noNeedUnReached) {
            float start = progressPosX + mTextOffset / 2f + textWidth;
            mPaint.setColor(mUnReachedBarColor);
            mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
            canvas.drawLine(start, 0, mRealWidth, 0, mPaint);
        }
        canvas.restore();
    }

    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    protected int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
    }
}
