/*
 * Draws progress as a ring rather than a bar: a full circle in the unreached colour, an arc over
 * it in the reached colour sized by progress over max, and the percentage text centred inside.
 * onMeasure must run before onDraw, because it sets barThickness, which shifts the drawing, and it
 * recomputes circleRadius to fit the square size it claims.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.calmevel.android.k3a.R;

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {

    /**
     * Default radius in pixels; replaced by the first styleable attribute if set, and then on
     * every onMeasure.
     */
    private int circleRadius = dp2px(30);
    private int barThickness;

    public RoundProgressBarWidthNumber(Context context) {
        this(context,null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes take the unreached height, so the reached arc lies exactly over the
        // background circle.
        mReachedProgressBarHeight = mUnReachedProgressBarHeight;
        TypedArray roundProgressBarWidthNumber = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
        circleRadius = (int) roundProgressBarWidthNumber.getDimension(0, circleRadius);
        roundProgressBarWidthNumber.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = mPaint.measureText(text);
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.save();
        // Shifting by half the stroke width keeps the outer half of the stroke inside the padding
        // edge instead of clipping it.
        canvas.translate(getPaddingLeft() + barThickness / 2, getPaddingTop()
                + barThickness / 2);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnReachedBarColor);
        mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, mPaint);

        mPaint.setColor(mReachedBarColor);
        mPaint.setStrokeWidth(mReachedProgressBarHeight);
        // Example: progress 25 of max 100 gives 90 degrees, drawn clockwise from angle 0 at the 3
        // o'clock position.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF oval = new RectF(0, 0, circleRadius * 2, circleRadius * 2);
        canvas.drawArc(oval, 0, sweepAngle, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#FF979797"));


        // Paint ascent is negative, so textHeight is negative; subtracting it moves the baseline
        // down by half the text height and centres the text vertically on the circle.
        canvas.drawText(text, circleRadius - textWidth / 2, circleRadius
                - textHeight, mPaint);

        canvas.restore();

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int reachedRealHeight = Math.max(mReachedProgressBarHeight,
                mUnReachedProgressBarHeight);
        barThickness = reachedRealHeight;
        int defaultSize = circleRadius * 2 + reachedRealHeight
                + getPaddingLeft() + getPaddingRight();
        int size = Math.min(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
        // Example: radius 60, thickness 4 and padding 10 on each side give a default of 144; if
        // the parent allows only 100, the radius becomes (100 - 20 - 4) / 2 = 38. Only the
        // horizontal padding enters this sum.
        circleRadius = (size - getPaddingLeft() - getPaddingRight() - reachedRealHeight) / 2;
        setMeasuredDimension(size, size);
    }

}
