/*
 * An indeterminate spinner drawn by hand, without calling the ProgressBar's own drawing. Each
 * onDraw moves a rotating arc, lengthens or shortens it, and steps its colour one unit per channel
 * toward the next of three target colours. It then draws the arc and invalidates, so the animation
 * continues for as long as the view is drawn. rect comes from onSizeChanged, and all other state
 * lives in fields changed only by onDraw and its helpers.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Arrays;

public class  NiceProgressView extends ProgressBar  {

    RectF rect;
    Paint paint;
    int startAngle = 0;
    /**
     * The drawn arc length is maxSweep - sweepAngle, so with sweepAngle starting at maxSweep the
     * first frames begin from almost nothing.
     */
    int maxSweep = 320;
    int sweepAngle = maxSweep;
    int[] currentColor = new int[]{0, 0, 0};
    boolean reverse = false;
    /**
     * colorIndex is the target being approached; it starts at 1 because initPaint sets the current
     * colour to target 0.
     */
    int colorIndex = 1;
    final int[][] colorTargets = new int[][]{  {224, 187, 63}, {224, 46, 25}, {51, 130, 49}};

    public NiceProgressView(Context context) {
        super(context);
        initPaint();
    }

    public NiceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NiceProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }


    private void stepChannel(int channel){
        // Each channel moves at most one unit per frame; after a decrement the value is no longer
        // below the target, so only one branch acts.
        if (currentColor[channel] > colorTargets[colorIndex][channel]){
            currentColor[channel]--;
        }
        if (currentColor[channel] < colorTargets[colorIndex][channel]){
            currentColor[channel]++;
        }
    }
    private void stepColor(){
        stepChannel(0);
        stepChannel(1);
        stepChannel(2);

        // Once all channels match, the target advances cyclically 0, 1, 2, 0; for example, going
        // from target 0 to target 1 takes 141 frames because green drops from 187 to 46.
        if (currentColor[0] == colorTargets[colorIndex][0] &&
                currentColor[1] == colorTargets[colorIndex][1] &&
                currentColor[2] == colorTargets[colorIndex][2]){
            if (colorIndex == 2){
                colorIndex = 0;
            } else {
                colorIndex++;
            }
        }

    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb( 255, colorTargets[0][0], colorTargets[0][1], colorTargets[0][2]));
        currentColor = Arrays.copyOf(colorTargets[0], colorTargets[0].length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (reverse) {
            startAngle += 15;
        } else {
            startAngle += 5;
        }
        if (startAngle == 360) {
            startAngle = 1;
        }
        // Steps of 10 from 320 reach 0 and then 320 exactly, so the equality checks catch both
        // ends. While growing, the head moves 15° per frame and the tail 5°; while shrinking, the
        // tail moves 15° and the head 5°, so the tail catches up with the head.
        if (!reverse) {
            sweepAngle -= 10;
        } else {
            sweepAngle += 10;
        }
        if (sweepAngle == 0 || sweepAngle == maxSweep) {
            reverse = !reverse;
        }

        stepColor();
        paint.setColor(Color.argb( 255, currentColor[0], currentColor[1], currentColor[2]));
        canvas.drawArc(rect, startAngle, maxSweep - sweepAngle, false, paint);
        // Requests the next frame right away, which drives the animation.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The 5px inset keeps the 8px stroke, which reaches 4px beyond the path, inside the view's
        // bounds.
        rect = new RectF(5, 5, width - 5, height - 5);
    }
}
