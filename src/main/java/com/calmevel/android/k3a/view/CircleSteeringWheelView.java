/*
 * Draws a round four-way control pad, with an optional center button, and reports which part of it
 * is held. A touch down stores the touched region in angle and clears released. The redraw then
 * shows that sector and its icon as pressed, and a Handler keeps sending the region under the down
 * point to the listener until the finger lifts, the gesture is cancelled or the view is detached.
 * Regions are coded as angles (0 top, 90 right, 180 bottom, 270 left, 360 center), and each
 * drawing and icon helper compares its own reference angle with that field. All geometry comes
 * from onMeasure, which keeps the view square.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.DensityUtil;

public class CircleSteeringWheelView extends View {
    /**
     * Direction codes handed to OnTouchRegionalListener; they are separate from the angle codes
     * used inside the view for drawing.
     */
    public static final int DIR_CENTER = 0;
    public static final int DIR_UP = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;
    public static final int DIR_RIGHT = 4;

    /**
     * Called from the Handler's queue, once per repeat, with the region found at the touch-down
     * point.
     */
    public interface OnTouchRegionalListener {
        void onRegional(int direction);
    }

    int width;
    int height;
    /**
     * center and radius start at 1 and are set to half the side in onMeasure; each is used as both
     * the x and the y of the circle's middle.
     */
    float center = 1f;
    /**
     * Region of the current touch as an angle code; -1 when the touch lies exactly on a diagonal,
     * which matches no sector or icon.
     */
    int angle = 0;
    /**
     * True while no finger is down; in that state every sector and icon draws unpressed whatever
     * angle holds.
     */
    boolean released = true;
    boolean useDefIcon = true;
    boolean breakDefIcon;
    float radius = 1f;
    boolean showCenterIcon = false;
    OnTouchRegionalListener listener;
    /**
     * Built with no Looper argument, so it runs tasks on the Looper of the thread that creates the
     * view.
     */
    Handler handler = new Handler();
    /**
     * The repeating task from the latest touch down; it is removed on up, cancel and detach.
     */
    Runnable pressRunnable;

    /**
     * Each pressed icon id falls back to its normal id when the attribute is missing, except pair
     * 4, where the normal center icon falls back to the pressed one.
     */
    int normalIconRes, pressedIconRes;
    int normalIconRes2, pressedIconRes2;
    int normalIconRes3, pressedIconRes3;
    int normalIconRes4, pressedIconRes4;
    Paint paint;
    int padding;
    int unselectColor;
    int selectColor;

    int ringColor;

    int centerRingColor;
    boolean showRing;
    /**
     * Radius in pixels of the center hit area and center ring; the attribute is read as a plain
     * integer, with 20 dp converted to pixels as the default.
     */
    float centerRadius;

    public CircleSteeringWheelView(Context context) {
        this(context, null);
    }

    public CircleSteeringWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSteeringWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The numeric indices are positions in the CircleSteeringWheelView styleable array, so
        // they must match its attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleSteeringWheelView);
        normalIconRes = typedArray.getResourceId(9, 0);
        pressedIconRes = typedArray.getResourceId(8, normalIconRes);
        normalIconRes2 = typedArray.getResourceId(5, 0);
        pressedIconRes2 = typedArray.getResourceId(4, normalIconRes2);
        normalIconRes3 = typedArray.getResourceId(7, 0);
        pressedIconRes3 = typedArray.getResourceId(6, normalIconRes3);
        pressedIconRes4 = typedArray.getResourceId(2, 0);
        normalIconRes4 = typedArray.getResourceId(3, pressedIconRes4);
        ringColor = typedArray.getColor(0, 0);
        centerRingColor = typedArray.getColor(11, 0);
        showRing = typedArray.getBoolean(10, false);
        centerRadius = typedArray.getInteger(1, (int) dipToPx(20));
        initPaint();
        typedArray.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // padding is how far each edge icon sits from the view's border.
        padding = ((int) dipToPx(10));
        selectColor = Color.parseColor("#EFF8FF");
        unselectColor = Color.parseColor("#ffffff");
    }

    /**
     * Outlined circle 2 dp inside the edge; onDraw fills the background next on the same radius,
     * so only the outer half of the 1 dp stroke stays visible.
     */
    private void drawRing(Canvas canvas) {
        paint.setColor(ringColor);
        paint.setStrokeWidth(dipToPx(1));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius - dipToPx(2), paint);
    }

    private void drawBackground(Canvas canvas) {
        paint.setStrokeWidth(dipToPx(1));
        // The FILL style set here is still active when drawSectors runs next, which is why its
        // arcs come out filled.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(unselectColor);
        canvas.drawCircle(center, center, radius - dipToPx(2), paint);
    }

    /**
     * Android arcs start at 3 o'clock and run clockwise, so the 90° wedges starting at 225, 315,
     * 45 and 135 are the top, right, bottom and left quarters; each is colored for its angle code
     * before it is drawn, inside a rect inset 6 dp from every edge.
     */
    private void drawSectors(Canvas canvas) {
        RectF rect = new RectF(dipToPx(6), dipToPx(6), width - dipToPx(6), height - dipToPx(6));
        final float gap = 90f;
        setContentRegionColor(0);
        canvas.drawArc(rect, 225f, gap, true, paint);
        setContentRegionColor(90);
        canvas.drawArc(rect, 315f, gap, true, paint);
        setContentRegionColor(180);
        canvas.drawArc(rect, 45f, gap, true, paint);
        setContentRegionColor(270);
        canvas.drawArc(rect, 135f, gap, true, paint);
        setContentRegionColor(360);
        // The center disc reaches 5 dp past centerRadius and is highlighted only when
        // showCenterIcon is on.
        canvas.drawCircle(center, center, centerRadius + dipToPx(5), paint);
    }

    private void setContentRegionColor(int refAngle) {
        // Example: pressed with angle 90, the right wedge (refAngle 90) gets selectColor and the
        // others get unselectColor; after release all of them get unselectColor.
        int color = (released) ? unselectColor : (refAngle == angle) ? selectColor : unselectColor;
        // A pressed center stays unhighlighted while the center icon is hidden.
        color = (refAngle == 360 && !showCenterIcon) ? unselectColor : color;
        paint.setColor(color);
    }

    private void drawCenterRing(Canvas canvas) {
        if (showRing) {
            paint.setColor(centerRingColor);
            paint.setStrokeWidth(dipToPx(1));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(center, center, centerRadius, paint);
        }
    }

    /**
     * breakDefIcon wins and draws only the top and bottom icons, rotated from the first pair;
     * otherwise useDefIcon draws all four rotated from that pair, and if both are off only the
     * right (pair 3) and left (pair 2) icons are drawn unrotated.
     */
    private void drawIcons(Canvas canvas) {
        if (breakDefIcon) {
            int angle = 0;
            Bitmap iconBit = loadRotatedIcon(angle);
            Rect srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
            // The top icon is centered horizontally and sits padding below the top edge; the
            // bottom icon mirrors it above the bottom edge.
            Rect desIcon = new Rect(width / 2 - iconBit.getWidth() / 2, padding, width / 2 + iconBit.getWidth() / 2, padding + iconBit.getHeight());
            canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);

            angle = 180;
            iconBit = loadRotatedIcon(angle);
            srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
            desIcon = new Rect(width / 2 - iconBit.getWidth() / 2, height - iconBit.getHeight() - padding, width / 2 + iconBit.getWidth() / 2, height - padding);
            canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);
        } else {

            if (useDefIcon) {
                int angle = 0;
                Bitmap iconBit = loadRotatedIcon(angle);
                Rect srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
                Rect desIcon = new Rect(width / 2 - iconBit.getWidth() / 2, padding, width / 2 + iconBit.getWidth() / 2, padding + iconBit.getHeight());
                canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);

                angle = 90;
                iconBit = loadRotatedIcon(angle);
                srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
                // Side icons go into a square whose side is the bitmap width, centered vertically
                // and padding from their edge.
                desIcon = new Rect(width - padding - iconBit.getWidth(), height / 2 - iconBit.getWidth() / 2, width - padding, height / 2 + iconBit.getWidth() / 2);
                canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);

                angle = 180;
                iconBit = loadRotatedIcon(angle);
                srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
                desIcon = new Rect(width / 2 - iconBit.getWidth() / 2, height - iconBit.getHeight() - padding, width / 2 + iconBit.getWidth() / 2, height - padding);
                canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);

                angle = 270;
                iconBit = loadRotatedIcon(angle);
                srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
                desIcon = new Rect(padding, height / 2 - iconBit.getWidth() / 2, padding + iconBit.getWidth(), height / 2 + iconBit.getWidth() / 2);
                canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);

            } else {
                int angle = 90;
                Bitmap iconBit = loadPlainIcon(angle);
                Rect srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
                Rect desIcon = new Rect(width - padding - iconBit.getWidth(), height / 2 - iconBit.getWidth() / 2, width - padding, height / 2 + iconBit.getWidth() / 2);
                canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);

                angle = 270;
                iconBit = loadPlainIconAlt(angle);
                srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
                desIcon = new Rect(padding, height / 2 - iconBit.getWidth() / 2, padding + iconBit.getWidth(), height / 2 + iconBit.getWidth() / 2);
                canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);
            }

        }
    }

    private void drawCenterIcon(Canvas canvas) {
        if (showCenterIcon) {
            int angle = 360;
            Bitmap iconBit = loadCenterIcon(angle);
            Rect srcIcon = new Rect(0, 0, iconBit.getWidth(), iconBit.getHeight());
            // The target is centered at (radius, radius); its left and top use half the bitmap
            // width, and its right and bottom use half its height.
            Rect desIcon = new Rect((int) (radius - iconBit.getWidth() / 2), (int) (radius - iconBit.getWidth() / 2), (int) (radius + iconBit.getHeight() / 2), (int) (radius + iconBit.getHeight() / 2));
            canvas.drawBitmap(iconBit, srcIcon, desIcon, paint);
        }
    }

    private float dipToPx(float dip) {
        return DensityUtil.dip2px(getContext(), dip);
    }

    /**
     * Uses the pressed image only while a finger is down on this icon's region, then rotates by
     * refAngle with filtering, e.g. 90 turns the upward icon to face right; the resource is
     * decoded again on every call.
     */
    private Bitmap loadRotatedIcon(int refAngle) {
        int id;
        if (!released && refAngle == angle) {
            id = pressedIconRes;
        } else {
            id = normalIconRes;
        }
        Matrix matrix = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        matrix.setRotate(refAngle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap loadCenterIcon(int refAngle) {
        int id;
        if (!released && refAngle == angle) {
            id = pressedIconRes4;
        } else {
            id = normalIconRes4;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private Bitmap loadPlainIcon(int refAngle) {
        int id;
        if (!released && refAngle == angle) {
            id = pressedIconRes3;
        } else {
            id = normalIconRes3;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private Bitmap loadPlainIconAlt(int refAngle) {
        int id;
        if (!released && refAngle == angle) {
            id = pressedIconRes2;
        } else {
            id = normalIconRes2;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The lines y = x and x + y = 2·radius cut the square into four triangles. Example with radius
     * 100: (100, 20) gives y < x and a sum of 120 < 200, so top; (180, 100) gives y < x and 280 >
     * 200, so right. Points exactly on a diagonal fall through to -1.
     */
    private void updateAngle(float x, float y) {
        // The center test applies only while the center ring is shown; otherwise a central tap is
        // classed by the diagonals.
        if (Math.sqrt((Math.pow(y - center, 2) + Math.pow(x - center, 2))) < centerRadius && showRing) {
            angle = 360; //center
        } else if (y < x && y + x < radius * 2) {
            angle = 0; //top
        } else if (y > x && y + x > radius * 2) {
            angle = 180;//bottom
        } else if (y > x && y + x < radius * 2) {
            angle = 270;//left
        } else if (y < x && y + x > radius * 2) {
            angle = 90;//right
        } else {
            angle = -1;//unknown
        }
    }

    private void dispatchTouchRegion(float x, float y) {
        // A touch inside centerRadius never reports a direction: it sends DIR_CENTER only when
        // both the ring and the center icon are shown, and nothing otherwise.
        if (Math.sqrt((Math.pow(y - center, 2) + Math.pow(x - center, 2))) < centerRadius) {
            // center
            if (showRing && showCenterIcon) {
                notifyRegional(DIR_CENTER);
            }
        } else {
            if (y < x && y + x < radius * 2) {
                // top
                notifyRegional(DIR_UP);
            } else if (y > x && y + x > radius * 2) {
                // bottom
                notifyRegional(DIR_DOWN);
            } else if (y > x && y + x < radius * 2) {
                // left
                notifyRegional(DIR_LEFT);
            } else if (y < x && y + x > radius * 2) {
                // right
                notifyRegional(DIR_RIGHT);
            }
        }

    }

    private void notifyRegional(int direction) {
        if (listener != null) {
            listener.onRegional(direction);
        }
    }

    /**
     * Order matters: the background fill comes before the sectors, the sectors before the center
     * ring, and the icons last so they sit on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas);
        drawBackground(canvas);
        drawSectors(canvas);
        drawCenterRing(canvas);
        drawIcons(canvas);
        drawCenterIcon(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // If either dimension is exact, the view becomes a square of the larger size, e.g. 300×200
        // gives 300×300 with radius and center 150; if neither is exact, width and height keep
        // their last values, 0 before any exact pass.
        if (widSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.EXACTLY) {
            int size = Math.max(widSpecSize, heightSpecSize);
            width = size;
            height = size;
            // Integer division first, so an odd size such as 301 gives 150.
            radius = size / 2;
            center = size / 2;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the whole gesture, so UP and CANCEL arrive here; ACTION_MOVE is not
        // handled, so the reported region stays the one from the down point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                released = false;
                // angle is set before invalidate so the redraw highlights the new region.
                updateAngle(event.getX(), event.getY());
                invalidate();
                startRepeatTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                released = true;
                if (handler != null) {
                    handler.removeCallbacks(pressRunnable);
                }
                invalidate();
                break;
        }
        return true;
    }

    // Repeats the region callback every 100 ms while the finger is held down
    private void startRepeatTouch(float x, float y) {
        // The task reposts itself from run, and the first dispatch happens as soon as the Handler
        // runs the initial post.
        pressRunnable = new Runnable() {
            @Override
            public void run() {
                dispatchTouchRegion(x, y);
                handler.postDelayed(this, 100);
            }
        };
        handler.post(pressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeat so the listener is not called after the view leaves the window.
        handler.removeCallbacks(pressRunnable);
        released = true;
        super.onDetachedFromWindow();
    }

    public void isBreakDefIcon(boolean flag) {
        breakDefIcon = flag;
        invalidate();
    }

    public void isUseDefIcon(boolean flag) {
        useDefIcon = flag;
        // Cleared because breakDefIcon would otherwise take priority in drawIcons.
        breakDefIcon = false;
        invalidate();
    }

    public void refreshView() {
        invalidate();
    }

    public void setBackGroundSelectColor(int color) {
        // No redraw here; the color appears on the next invalidate, for example through
        // refreshView.
        this.selectColor = color;
    }

    public void setBackGroundUnSelectColor(int color) {
        this.unselectColor = color;
    }

    public void setOnTouchRegionalListener(OnTouchRegionalListener listener) {
        this.listener = listener;
    }

    public void setShowCenterIcon(boolean display) {
        // Also waits for a redraw; the flag gates the center highlight, the center icon and
        // DIR_CENTER.
        this.showCenterIcon = display;
    }
}
