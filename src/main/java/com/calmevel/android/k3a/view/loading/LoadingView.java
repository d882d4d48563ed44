/*
 * Draws a ring of twelve round-capped spokes of rising opacity and turns it in 30-degree steps to
 * show ongoing loading. A looping ValueAnimator counts frames 0 to 11 every 600 ms, and each
 * update stores the frame and invalidates. onDraw then rotates the ring by the frame times 30
 * degrees. Attaching or becoming visible starts the animator; detaching or hiding stops and
 * discards it, so a later start builds a fresh one. The view is always a size-by-size square.
 */
package com.calmevel.android.k3a.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.DensityUtils;

/**
 * @class LoadingView
 * @brief 自定义 Loading 控件
 */
public class LoadingView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Current step, 0 to 11, set by the animator; onDraw turns it into a rotation of mFrame * 30
     * degrees.
     */
    private int mFrame = 0;
    /**
     * size is the side of the square in pixels and sets spoke thickness and length; color is the
     * ARGB colour of the spokes.
     */
    private int color, size;
    private ValueAnimator mAnimator;
    private Paint mPaint;
    private ValueAnimator.AnimatorUpdateListener mUpdate = this;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.LoadingStyle);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyle, 0);
        // Default side is 32 dp converted to pixels; default colour is opaque white.
        size = mArray.getDimensionPixelSize(2, DensityUtils.dp2px(context, 32.0f));
        color = mArray.getInt(1, 0xffffffff);
        mArray.recycle();
        initPaint();
    }

    private void drawSpokes(Canvas canvas, int degress) {
        // Spokes scale with size: for size 96 the stroke is 8 px and each spoke is 16 px long.
        final int strokeWidth = size / 12;
        final int startY = size / 6;
        mPaint.setStrokeWidth(strokeWidth);
        canvas.rotate(degress, size / 2, size / 2);
        canvas.translate(size / 2, size / 2);
        // Twelve 30-degree turns add up to a full circle, so the spokes sit evenly around the
        // centre.
        for (int i = 0; i < 12; i++) {
            canvas.rotate(30);
            // Opacity rises with the index, from 21 for the first spoke to 255 for the twelfth,
            // which gives the fading tail.
            mPaint.setAlpha((int) ((i + 1) * 255.0f / 12));
            // Moves out to the edge, inset by half the stroke so the round cap stays inside the
            // view; the matching translate below returns to the centre for the next turn.
            canvas.translate(0, -size / 2 + strokeWidth / 2);
            canvas.drawLine(0, 0, 0, startY, mPaint);
            canvas.translate(0, size / 2 - strokeWidth / 2);
        }
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnimation() {
        // The animator is built on the first call, or on the first call after stopAnimation; a
        // call while it is already running returns without restarting it.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(0, 11);
            mAnimator.addUpdateListener(mUpdate);
            mAnimator.setDuration(600);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
        } else if (mAnimator.isStarted()) {
            return;
        }
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            // Clearing the listeners and the field means a later startAnimation builds and wires a
            // new animator.
            mAnimator.removeUpdateListener(mUpdate);
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.mFrame = (Integer) valueAnimator.getAnimatedValue();
        this.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer holds the rotations and translations made by drawSpokes, and restoreToCount
        // undoes them, so each frame starts from an unrotated canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        int x = 30;
        drawSpokes(canvas, mFrame * x);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so layout parameters cannot stretch or shrink the square.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        this.color = color;
        // mPaint already exists from the constructor, so only its colour changes and a redraw is
        // requested.
        mPaint.setColor(this.color);
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        // A new size changes the measured square, so a layout pass is requested rather than just a
        // redraw.
        requestLayout();
    }
}
