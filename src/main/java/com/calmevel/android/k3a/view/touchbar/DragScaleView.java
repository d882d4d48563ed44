/*
 * Turns a dial by dragging its handle and reports the angle, at five view degrees per reported
 * degree. A touch on the handle child only raises a flag. On down, onTouch records the time, the
 * wrap view's screen position and the raw touch point. delDrag then turns each move into a signed
 * angle about the centre through angle() and applies it, and on release decides whether the
 * gesture was a click. setRotation(double) maps radians back into view rotation.
 */
package com.calmevel.android.k3a.view.touchbar;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calmevel.android.k3a.R;

public class DragScaleView extends FrameLayout implements View.OnTouchListener {


    private static String TAG = DragScaleView.class.getName();
    /**
     * Raw screen point of the down event or of the last applied step; steps and click movement are
     * both measured from it.
     */
    protected int lastY;
    protected int lastX;
    private Runnable clickListener;
    /**
     * Set by a touch on the handle child and cleared on release: drags rotate only while it is
     * set, and taps click only while it is clear.
     */
    private boolean touchPointPressed = false;
    private float startX;
    private float startY;
    private View contentView;
    /**
     * View degrees, never wrapped, so turns can add up past 360 or below 0.
     */
    private float rotationDegrees = 0;
    private View wrapView;
    RotationListener rotationListener;
    private long downTime = 0;

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DragScaleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        contentView = inflate(getContext(), R.layout.view_drag_rotation, this);
        setOnTouchListener(this);
        View tp = contentView.findViewById(R.id.iv_touch_point);
        tp.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchPointPressed = true;
                return false;
            }
        });
    }

    /**
     * The size comes from the law of cosines and the sign from the cross product. Example: centre
     * (0,0), target (10,0), new (0,10): cross 100 > 0, a² 100, b² 100, c² 200, cos 0, so the
     * result is +90.
     */
    public float angle(Point centerPt, Point targetPt, Point newPoint) {
        boolean oRight = false;//旋转方向（叉积为正）

        float dxTarget = targetPt.x - centerPt.x;
        float dyTarget = targetPt.y - centerPt.y;
        float dxNew = newPoint.x - centerPt.x;
        float dyNew = newPoint.y - centerPt.y;
        float aSquared = dxTarget * dxTarget + dyTarget * dyTarget;//点到圆心的距离的平方
        float bSquared = dxNew * dxNew + dyNew * dyNew;
        int cSquared = (newPoint.x - targetPt.x) * (newPoint.x - targetPt.x)
                + (newPoint.y - targetPt.y) * (newPoint.y - targetPt.y);

        if ((targetPt.x - centerPt.x) * (newPoint.y - centerPt.y) - (targetPt.y - centerPt.y) * (newPoint.x - centerPt.x) > 0) {
            oRight = true;
        }

        //余弦定理 CosCAB = (AC*AC+AB*AB-CB*CB) / (2*AC*AB)
        double cosA = (aSquared + bSquared - cSquared) / (Math.sqrt(aSquared) * 2.0 * Math.sqrt(bSquared));
        //此步骤是精确性的处理 ，其最终目标是当cosA在-1到1之间时，acos有效。当cosA大于1时，取值为0。
        if (cosA > 1) {
            cosA = 1;
        } else if (cosA < -1) {
            cosA = -1;
        }

        // A point on the centre gives a zero length and a NaN cosA, which passes both clamps; the
        // NaN result then fails the caller's size test.
        double angleCAB = Math.acos(cosA);//此时angleCAB的范围为【0到Math.PI】

        return (float) (oRight ? Math.toDegrees(angleCAB) : -Math.toDegrees(angleCAB)) % 360;
    }

    protected void delDrag(View view, MotionEvent event, int action) {
        Point centerPt = null;
        Point targetPt = null;
        Point newPoint = null;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The wrap view's top-left screen position plus half this view's size, in the same
                // raw coordinates as the event points.
                centerPt = new Point((int) (startX + view.getWidth() / 2),
                        (int) (startY + view.getHeight() / 2));
                targetPt = new Point(lastX, lastY);
                newPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                float ang = angle(centerPt, targetPt, newPoint);
                // A step turns the dial only while the handle is held and the step's size is below 30.
                // lastX/lastY move only on an applied step, so a rejected step is measured again
                // from the last accepted point.
                if (Math.abs(ang) < 30 && touchPointPressed) {
                    rotationDegrees += ang;
                    view.setRotation(rotationDegrees);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();

                    // The integer rotation is lifted by 1800 until non-negative, taken mod 1800,
                    // divided by 5, then made radians: -90 gives 1710, then 342 degrees, about
                    // 5.97 rad.
                    int rotationDegreesCopy = (int) view.getRotation();
                    while (rotationDegreesCopy < 0) {
                        rotationDegreesCopy += 360 * 5;
                    }
                    if (rotationListener != null) {
                        double x = (rotationDegreesCopy % (360 * 5)) / 5d;
                        double r = x * Math.PI / 180.0d;
                        rotationListener.onRotation(r);
                    }
                }


                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                int offsetX = (int) event.getRawX() - lastX;
                int offsetY = (int) event.getRawY() - lastY;

                // A click needs release within 250 ms, under 50 px on each axis, a listener set,
                // and the handle untouched.
                if (System.currentTimeMillis() - downTime < 250 && clickListener != null && Math.abs(offsetX) < 50 && Math.abs(offsetY) < 50 && !touchPointPressed) {
                    clickListener.run();
                }
                touchPointPressed = false;


        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (wrapView == null) {
            wrapView = view;
        }
        // Masking lets a second finger's ACTION_POINTER_UP reach the release branch.
        action = action & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            int qiuiCopyLeftLocation[] = new int[2];

            wrapView.getLocationOnScreen(qiuiCopyLeftLocation);
            startX = qiuiCopyLeftLocation[0];
            startY = qiuiCopyLeftLocation[1];

            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            rotationDegrees = view.getRotation();

            Log.d(TAG, "ACTION_DOWN: " + rotationDegrees);
        }
        delDrag(view, event, action);
        invalidate();
        // Consuming every event keeps the later move and up events coming here.
        return true;
    }

    public void setClickListener(Runnable clickListener) {
        this.clickListener = clickListener;
    }

    public void setRotation(double r) {

        float deg = (float) (r * 180 / Math.PI * 5);
        rotationDegrees = deg;
        // A float argument selects View.setRotation(float), not this overload; π radians gives 900
        // view degrees, the inverse of the reporting in delDrag.
        setRotation(deg);
    }

    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    public void setWrapView(View wrapView) {
        this.wrapView = wrapView;
    }
}
