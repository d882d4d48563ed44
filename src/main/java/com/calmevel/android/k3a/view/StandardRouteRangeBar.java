/*
 * Draws a bar of equal cells for a window of absolute indices thumbStart..thumbEnd, shades each
 * cell by the state of the RouteData at that index, and marks a start and end index with labels,
 * divider lines and thumb drawables. onLayout calls drawView to size borderRect, and onDraw splits
 * it into num cells. drawLineRectF maps a window-relative index to its rectangle for both drawing
 * and hit testing, and it shares lineRect between them. A press either drags one thumb, which
 * moves startIndex or endIndex, or drags the track, which only reports a shifted window to
 * OnTrack.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.calmevel.android.k3a.http.modle.entity.RouteData;
import com.calmevel.android.k3a.utils.DensityUtil;

import java.util.List;

public final class StandardRouteRangeBar extends View {
    public static final String TAG = StandardRouteRangeBar.class.getSimpleName();
    /**
     * Values of step, which record where the press landed; 0 means no gesture and is restored on
     * ACTION_UP.
     */
    private static final int STEP_THUMB_START = 1;
    private static final int STEP_THUMB_END = 2;
    private static final int STEP_BETWEEN_START_END = 3;
    /**
     * Horizontal insets in pixels between the view edges and borderRect; left and right padding
     * are not added to them.
     */
    public final int left_space = 30;
    public final int right_space = 30;
    public int step;
    /**
     * Cell count of the visible window, set only by setThumbStartAndEnd; onDraw draws nothing
     * while it is zero or less.
     */
    public int num;
    /**
     * startIndex and endIndex are absolute indices into mData, not window-relative; when one falls
     * outside thumbStart..thumbEnd, its label and thumb are skipped.
     */
    public int startIndex;
    public int endIndex;
    /**
     * Recomputed in each onDraw; touch handling uses the value from the last draw.
     */
    public float singleLineWidth;
    public int thumbStart;
    public int thumbEnd;
    /**
     * Snapshot of thumbStart at a track press, so trackEvent measures the whole drag from one
     * origin; it is -1 after release.
     */
    public int thumb_start;
    public int action_x;//action_down x
    public int move_index = -1;

    public int trackColor = 0xfff2f2f2;
    public int trackColorDone = 0xff2c9c47;
    public int thumbColorStart = 0xff24cafa;
    public int thumbColorEnd = 0xffffa712;
    public int trackColorDivider = 0x80dddddd;
    /**
     * These rectangles are reused across calls; drawLineRectF and isContainXY overwrite lineRect,
     * so its values must be read before the next call.
     */
    public final Rect thumbBounds = new Rect();
    public final RectF lineRect = new RectF();
    public final RectF borderRect = new RectF();
    /**
     * Replaced in drawView by 1.5 times the thumb width, with a minimum of 30.
     */
    public int thumbHitWidth = 80;
    public final float dividerStrokeWidth = 4;
    public int dividerWidth = 2;
    /**
     * Keyed by position in the list passed to setData, so key i matches absolute cell index i; its
     * size also bounds setRangeStart and setRangeEnd.
     */
    public final SparseArray<RouteData> mData = new SparseArray<RouteData>();
    public Paint mFillPaint = new Paint();
    public int mThumbWidth = 50;
    /**
     * Opaque white built channel by channel; mTextPaint takes this colour only in the constructor.
     */
    public int textColor = (0xFF) << 24 | (0xFF) << 16 | (0xFF) << 8 | (0xFF);
    public Paint dividerPaint;
    public Paint mTextPaint;
    public Drawable startDrawable;
    public Drawable endDrawable;
    public boolean isLeftToRight;
    public boolean isLockRangeStart;
    public boolean isLockRangeEnd;
    /**
     * True while startIndex > endIndex; only setRangeStart and setRangeEnd recompute it.
     */
    public boolean isReverse;
    public OnRangeChange onRangeChange;
    public OnTrack onTrack;

    public StandardRouteRangeBar(Context context) {
        this(context, null);
    }

    public StandardRouteRangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both dimensions use this. EXACTLY takes the spec size, AT_MOST caps 100 by the spec (a 60 px
     * limit gives 60), and UNSPECIFIED gives 100.
     */
    public final int messureSize(int spec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            int size = 100;
            result = Math.min(size, specSize);
        } else {
            result = 100;
        }

        return result;
    }

    public StandardRouteRangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(28f);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(textColor);

        startDrawable = null;
        endDrawable = null;
    }

    /**
     * Centres the drawable on the cell middle and on the track's bottom edge, because
     * borderRect.bottom minus half its width leaves half of it above the edge. rangeSpan moves it
     * vertically. A null drawable draws nothing.
     */
    public final void drawThumbDrawable(Canvas canvas, int index, Drawable drawable, int rangeSpan) {
        if (drawable != null) {
            int top;
            int thumbW = mThumbWidth / 2;
            float midLine = drawLineRectF(index, lineRect).centerX();
            int left = (int) (midLine - thumbW);
            top = (int) (borderRect.bottom - thumbW + rangeSpan);
            thumbBounds.set(left, top, left + mThumbWidth, top + mThumbWidth);
            drawable.setState(getDrawableState());
            drawable.setBounds(thumbBounds);
            drawable.draw(canvas);
        }
    }

    /**
     * Draws title centred on the cell with its baseline 4 px above the track top. Then it draws a
     * 4 px vertical line through the cell centre, moved sideways by spacing; spacings of -4 and 4
     * place coinciding start and end lines side by side.
     */
    public final void drawTextAndColor(Canvas canvas, int index, int color, int spacing, String title) {
        RectF rectF = drawLineRectF(index, lineRect);
        if (title != null && mTextPaint != null) {
            float textWidth = mTextPaint.measureText(title);
            float textX = rectF.centerX() - textWidth / 2;
            canvas.drawText(title, textX, rectF.top - 4, mTextPaint);
        }

        if (dividerPaint != null) {
            dividerPaint.setStrokeWidth(4);
            dividerPaint.setColor(color);
            canvas.drawLine(rectF.centerX() + spacing, rectF.top, rectF.centerX() + spacing, rectF.bottom, dividerPaint);
        }
    }

    /**
     * borderRect depends on getWidth and getHeight, so this must run after layout. It is called
     * only from onLayout, so a thumb drawable set later is measured at the next layout. The thumb
     * width is startDrawable's intrinsic width, or 50 without one; a 40 px drawable gives a hit
     * width of 60.
     */
    public final void drawView() {
        int thumbSize = startDrawable == null ? 50 : startDrawable.getIntrinsicWidth();
        mThumbWidth = thumbSize;
        double widthd = thumbSize;
        if (!Double.isNaN(widthd)) {
            int thumbHitW = (int) (widthd * 1.5);
            if (thumbHitW < 30) thumbHitW = 30;
            thumbHitWidth = thumbHitW;
            int thumbW = mThumbWidth / 2;
            // The vertical insets leave half a thumb width above and below the track.
            borderRect.set(
                    left_space, getPaddingTop() + thumbW,
                    getWidth() - right_space, getHeight() - thumbW - getPaddingBottom());
        }
    }

    /**
     * Keeps both thumb drawables in step with the view's own drawable state, such as pressed or
     * enabled.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (startDrawable != null) {
            startDrawable.setState(getDrawableState());
        }
        if (endDrawable != null) {
            endDrawable.setState(getDrawableState());
        }
    }

    /**
     * index is relative to thumbStart. Left-to-right cells run from borderRect.left; otherwise
     * they run leftwards from borderRect.right. With a left edge of 30 and a cell width of 40,
     * index 2 spans 110..150. The passed RectF is overwritten and returned; only null allocates a
     * new one.
     */
    public final RectF drawLineRectF(int index, RectF rectF) {
        float left;
        float right;
        int top;
        float bottom;
        if (isLeftToRight) {
            left = borderRect.left + (index * singleLineWidth);
            right = left + singleLineWidth;
            top = (int) borderRect.top;
            bottom = borderRect.bottom;
        } else {
            right = borderRect.right - (index * singleLineWidth);
            left = right - singleLineWidth;
            top = (int) borderRect.top;
            bottom = borderRect.bottom;
        }
        RectF rf;
        if (rectF == null) {
            rf = new RectF(left, top, right, bottom);
        } else {
            rf = rectF;
            rf.set(left, top, right, bottom);
        }
        return rf;
    }

    /**
     * Window-relative cell of startIndex, clamped to 0 before the window: with thumbStart 10,
     * startIndex 5 gives 0 and startIndex 13 gives 3.
     */
    private int getVisualHead() {
        return startIndex < thumbStart ? 0 : startIndex - thumbStart;
    }

    /**
     * Window-relative cell of endIndex, clamped to the last cell past thumbEnd: with thumbStart 10
     * and thumbEnd 19, endIndex 25 gives 9.
     */
    private int getVisualRear() {
        return endIndex > thumbEnd ? thumbEnd - thumbStart : endIndex - thumbStart;
    }

    public final int getRangeEnd() {
        return endIndex;
    }

    public final int getRangeStart() {
        return startIndex;
    }

    /**
     * Converts an absolute index into the window-relative index that drawLineRectF expects.
     */
    public final int getSpaceBetweenThumbStart(int thumbPosition) {
        return thumbPosition - thumbStart;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final int getThumbColorEnd() {
        return thumbColorEnd;
    }

    public final int getThumbColorStart() {
        return thumbColorStart;
    }

    public final Drawable getThumbDrawableEnd() {
        return endDrawable;
    }

    public final Drawable getThumbDrawableStart() {
        return startDrawable;
    }

    public final int getTrackColor() {
        return trackColor;
    }

    public final int getTrackColorDivider() {
        return trackColorDivider;
    }

    public final int getTrackColorDone() {
        return trackColorDone;
    }

    public final int getTrackDividerWidth() {
        return dividerWidth;
    }

    public final boolean isBetweenThumbStartAndEnd(int ix) {
        return ix >= thumbStart && ix <= thumbEnd;
    }

    /**
     * Builds a box thumbWidth wide, centred on the cell and clipped horizontally to borderRect. It
     * runs vertically from paddingTop + topOffset to height - paddingBottom + bottomOffset. With
     * isUseLine false only x is tested, so the vertical bounds do not matter. The box is left in
     * lineRect.
     */
    public final boolean isContainXY(int x, int y, int index, float thumbWidth, float topOffset, float bottomOffset, boolean isUseLine) {
        RectF rectF = drawLineRectF(index, lineRect);
        float left = rectF.centerX() - thumbWidth / 2;
        float right = left + thumbWidth;
        float top = getPaddingTop() + topOffset;
        float bottom = getHeight() - getPaddingBottom() + bottomOffset;
        rectF.set(left >= borderRect.left ? left : borderRect.left, top, right > borderRect.right ? borderRect.right : right, bottom);
        if (isUseLine) {
            return rectF.contains(x, y);
        } else {
            return x >= rectF.left && x <= rectF.right;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This guard also keeps the cell-width division below from using a zero count.
        if (num <= 0) {
            return;
        }

        singleLineWidth = borderRect.width() / num;
        //draw border
        mFillPaint.setColor(trackColor);
        if (mFillPaint != null) {
            canvas.drawRect(borderRect, mFillPaint);
        }
        // draw dividerPaint
        int i = thumbStart;
        // Loops over absolute indices. Busy cells are painted first and finished cells second, so
        // a cell in both states ends up red. Cells with no mData entry keep only the track colour.
        if (i <= thumbEnd) {
            while (true) {
                RectF rangeRect = drawLineRectF(i - thumbStart, lineRect);
                if(mData.size() > 0) {
                    int darr = mData.indexOfKey(i);
                    // State is a bit mask; a cell matches only when every bit of the mask is set.
                    if(darr >= 0 && (mData.get(i).getState() & RouteData.Companion.getBusyState()) == RouteData.Companion.getBusyState()) {
                        mFillPaint.setColor(trackColorDone);
                        canvas.drawRect(rangeRect, mFillPaint);
                    }
                    if(darr >= 0 && (mData.get(i).getState() & RouteData.Companion.getFinishedState()) == RouteData.Companion.getFinishedState()) {
                        mFillPaint.setColor(Color.RED);
                        canvas.drawRect(rangeRect, mFillPaint);
                    }
                }

                // draw thumb dividerPaint
                if (dividerPaint != null) {
                    dividerPaint.setStrokeWidth(dividerWidth);
                    dividerPaint.setColor(trackColorDivider);
                    canvas.drawRect(rangeRect, dividerPaint);
                    if (i == thumbEnd) {
                        break;
                    }
                    i++;
                }
            }
        }

        int clr;
        int off;
        // A half-transparent overlay is drawn only in left-to-right mode and covers the cells from
        // the visual head to the visual rear. When isReverse is set, an extra rectangle also runs
        // from the rear cell's left edge to the head cell's right edge.
        if (isLeftToRight) {
            clr = 0x80ffff00;
            //Range left
            if (isReverse) {
                float left = drawLineRectF(getVisualRear(), lineRect).left;
                float right = drawLineRectF(getVisualHead(), lineRect).right;
                mFillPaint.setColor(clr);
                canvas.drawRect(left, borderRect.top, right, borderRect.bottom, mFillPaint);
            }
            //Range right
            float left = drawLineRectF(getVisualHead(), lineRect).left;
            float right = drawLineRectF(getVisualRear(), lineRect).right;
            mFillPaint.setColor(clr);
            canvas.drawRect(left, borderRect.top, right, borderRect.bottom, mFillPaint);
        }

        //draw start and end text
        if (isBetweenThumbStartAndEnd(startIndex)) {
            clr = thumbColorStart;
            int ix = getSpaceBetweenThumbStart(startIndex);
            off = 0;
            if (startIndex == endIndex) {
                off = -4;
            }
            drawTextAndColor(canvas, ix, clr, off, String.valueOf(startIndex + 1));
        }
        if (isBetweenThumbStartAndEnd(endIndex)) {
            clr = thumbColorEnd;
            int ix = getSpaceBetweenThumbStart(endIndex);
            off = 0;
            if (startIndex == endIndex) {
                off = 4;
            }
            drawTextAndColor(canvas, ix, clr, off, String.valueOf(endIndex + 1));
        }

        //draw thumb
        if (isBetweenThumbStartAndEnd(startIndex)) {
            drawThumbDrawable(canvas, getSpaceBetweenThumbStart(startIndex), startDrawable, 0);
        }
        // When both thumbs share a cell, the end thumb is raised by a full thumb width plus 4 px
        // so it sits above the start thumb.
        if (isBetweenThumbStartAndEnd(endIndex)) {
            off = 0;
            if (startIndex == endIndex) {
                off = -(mThumbWidth + 4);
            }
            drawThumbDrawable(canvas, getSpaceBetweenThumbStart(endIndex), endDrawable, off);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes the thumb sizes and borderRect from the new bounds on each layout pass.
        drawView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = messureSize(widthMeasureSpec);
        int height = messureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a press outside borderRect's horizontal span declines the gesture, so
        // later events of that gesture are not delivered here. The start thumb is tested first and
        // wins where both boxes overlap. A locked thumb falls through to the next test, and a
        // press that hits no thumb starts a track drag.
        int x = (int) (event.getX());
        int y = (int) (event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (x >= borderRect.left && x <= borderRect.right) {
                    action_x = x;
                } else {
                    return false;
                }
                // When start and end coincide, the start box shrinks to the bottom mThumbWidth of
                // the view. The end box instead stops mThumbWidth above the bottom, which matches
                // the raised end thumb.
                if (isContainXY(x, y, startIndex - thumbStart, thumbHitWidth, startIndex == endIndex ? getHeight() - mThumbWidth : 0, 0, true) && !isLockRangeStart) {
                    step = STEP_THUMB_START;
                    move_index = startIndex;
                    Log.d(TAG, "Hit Thumb(START)");
                    return true;
                }
                if (isContainXY(x, y, endIndex - thumbStart, thumbHitWidth, getPaddingTop(), startIndex == endIndex ? -mThumbWidth : 0, true) && !isLockRangeEnd) {
                    step = STEP_THUMB_END;
                    move_index = endIndex;
                    Log.d(TAG, "Hit Thumb(END)");
                    return true;
                }
                step = STEP_BETWEEN_START_END;
                thumb_start = thumbStart;
                Log.d(TAG, "Hit Track");
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with step 0 still reaches rangeEvent, which then moves nothing but
                // notifies the listener and redraws.
                return step == STEP_THUMB_START ||
                        step == STEP_THUMB_END ?
                        rangeEvent(event) :
                        step == STEP_BETWEEN_START_END ?
                                trackEvent(event) :
                                rangeEvent(event);
            case MotionEvent.ACTION_UP:
                // A track drag reports its window once more on release. The gesture state is then
                // reset, and the one-argument callback signals the end. The event then goes on to
                // super.onTouchEvent.
                if (step == STEP_BETWEEN_START_END) {
                    trackEvent(event);
                }
                step = 0;
                move_index = -1;
                thumb_start = -1;
                if (null != onRangeChange) {
                    onRangeChange.onRangeChanged(this);
                }
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    // Range event
    public final boolean rangeEvent(MotionEvent event) {
        int x = (int) (event.getX());
        int y = (int) (event.getY());
        boolean isInHit = false;
        int dii = 0;
        for (int i = 0; i < num; i++) {
            if (isContainXY(x, y, i, singleLineWidth, 0, 0, false)) {
                isInHit = true;
                dii = i;
                break;
            }
        }
        if (isInHit) {
            if (step == STEP_THUMB_START) {
                int mx = thumbStart + dii;
                this.setRangeStart(mx);
            } else if (step == STEP_THUMB_END) {
                int mx = thumbStart + dii;
                this.setRangeEnd(mx);
            }
        }
        if (null != onRangeChange) {
            onRangeChange.onRangeChanged(this, startIndex, endIndex);
        }
        invalidate();
        return true;
    }

    // Track event
    public final boolean trackEvent(MotionEvent event) {
        int o = thumb_start - (int) ((event.getX() - action_x) / singleLineWidth);
        int x = o + num;
        if (null != onTrack)
            onTrack.onTrackChanged(o, x);
        invalidate();
        return true;
    }

    /**
     * Replaces all data, storing element i under key i; null just clears it. It does not redraw.
     */
    public final void setData(List<? extends RouteData> data) {
        mData.clear();
        if(data != null) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                RouteData routeData = data.get(i);
                mData.put(i, routeData);
            }
        }
    }

    public final void setLeftToRight(boolean leftToRight) {
        this.isLeftToRight = leftToRight;
    }

    public final void setLockRangeEnd(boolean lockRangeEnd) {
        this.isLockRangeEnd = lockRangeEnd;
    }

    public final void setLockRangeStart(boolean lockRangeStart) {
        this.isLockRangeStart = lockRangeStart;
    }

    public final void setOnRangeChangedListener(OnRangeChange onRangeChange) {
        this.onRangeChange = onRangeChange;
    }

    public final void setOnTrackDragListener(OnTrack onTrack) {
        this.onTrack = onTrack;
    }

    /**
     * Clamps v to 0..mData.size()-1, applying the upper bound last, so with no data v becomes -1.
     * Only a changed value updates isReverse, notifies the listener and redraws.
     */
    public final void setRangeEnd(int v) {
        if (v < 0) {
            v = 0;
        }
        if (v >= mData.size()) {
            v = mData.size() - 1;
        }
        if (endIndex != v) {
            endIndex = v;
            isReverse = startIndex > endIndex;
            if (null != onRangeChange) {
                onRangeChange.onRangeChanged(this, startIndex, endIndex);
            }
            invalidate();
        }
    }

    /**
     * Same clamping, change check and notification as setRangeEnd.
     */
    public final void setRangeStart(int v) {
        if (v < 0) {
            v = 0;
        }
        if (v >= mData.size()) {
            v = mData.size() - 1;
        }
        if (startIndex != v) {
            startIndex = v;
            isReverse = startIndex > endIndex;
            if (null != onRangeChange) {
                onRangeChange.onRangeChanged(this, startIndex, endIndex);
            }
            invalidate();
        }
    }

    /**
     * These setters only store the value; nothing is invalidated, and onDraw reads the track and
     * thumb colours at the next redraw.
     */
    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setThumbColorEnd(int thumbColorEnd) {
        this.thumbColorEnd = thumbColorEnd;
    }

    public final void setThumbColorStart(int thumbColorStart) {
        this.thumbColorStart = thumbColorStart;
    }

    public final void setThumbDrawableEnd(Drawable endDrawable) {
        this.endDrawable = endDrawable;
    }

    public final void setThumbDrawableStart(Drawable startDrawable) {
        this.startDrawable = startDrawable;
    }

    /**
     * Both indices are absolute and inclusive, so 10 and 19 give num 10. If endIdx is below
     * startIdx, num is zero or less and onDraw draws nothing.
     */
    public final void setThumbStartAndEnd(int startIdx, int endIdx) {
        this.thumbStart = startIdx;
        this.thumbEnd = endIdx;
        this.num = thumbEnd - thumbStart + 1;
        invalidate();
    }

    public final void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    public final void setTrackColorDivider(int trackColorDivider) {
        this.trackColorDivider = trackColorDivider;
    }

    public final void setTrackColorDone(int trackColorDone) {
        this.trackColorDone = trackColorDone;
    }

    public final void setTrackDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    /**
     * The one-argument form fires on touch release. The three-argument form fires on range moves
     * and on changed setRangeStart or setRangeEnd calls, with absolute indices.
     */
    public interface OnRangeChange {
        void onRangeChanged(StandardRouteRangeBar rangBar);
        void onRangeChanged(StandardRouteRangeBar rangeBar, int start, int end);
    }

    /**
     * Receives a track drag's shifted window: the start computed in trackEvent, and that start
     * plus num.
     */
    public interface OnTrack {
        void onTrackChanged(int start, int end);
    }
}
