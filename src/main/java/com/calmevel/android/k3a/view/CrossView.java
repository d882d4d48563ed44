/*
 * Draws a fixed crosshair of four line segments around a small dot, centered on the display below
 * the status bar rather than on the view's own bounds. Size, stroke width and color are read from
 * styled attributes once, in the constructors, and every draw reuses the Paint built there.
 * Touches are never consumed, so gestures go to the views underneath.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calmevel.android.k3a.R;

public class CrossView extends View {

    private Context context;

    private int size = 300;
    private int strokeWidth = 10;
    private int color = Color.RED;
    private int gap = 10;
    private Paint paint;

    public CrossView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CrossView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CrossView);

        // Attributes are read by position in the CrossView styleable. Size defaults to 80 and
        // stroke width to 10, and both are taken as pixels.
        size = (int) ta.getDimension(1, 80);
        strokeWidth = (int) ta.getDimension(2, 10);
        color = ta.getColor(0, Color.RED);

        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // Widens the gap to half the stroke when the stroke is more than twice the gap. For
        // example, stroke 30 against gap 10 gives gap 15.
        if (strokeWidth > 2 * gap) {
            gap = strokeWidth / 2;
        }

        ta.recycle();
    }

    private void drawCross(Canvas canvas) {

        // The center comes from the default display's size and from the visible frame's top, used
        // as the status bar height, not from this view's width and height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        width = width / 2;
        height = (height - statusBarHeight) / 2;

        // Example with size 80, gap 10 and center x 540: left is 540 - 50 = 490, so the left arm
        // spans 490 to 530. Right is 490 + 20 + 40 = 550, so the right arm spans 550 to 590. That
        // leaves a 20 px gap straddling the center evenly.
        int left = width - (2 * gap + size) / 2;
        canvas.drawLine(left, height, left + size / 2, height, paint);
        int right = left + 2 * gap + size / 2;
        canvas.drawLine(right, height, right + size / 2, height, paint);

        int top = height - (2 * gap + size) / 2;
        canvas.drawLine(width, top, width, top + size / 2, paint);
        int bottom = top + 2 * gap + size / 2;
        canvas.drawLine(width, bottom, width, bottom + size / 2, paint);

        // Center dot with radius 2, drawn with the same paint.
        canvas.drawCircle(width, height, 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCross(canvas);
    }

    /**
     * Returning false means this view never takes part in a touch sequence.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
