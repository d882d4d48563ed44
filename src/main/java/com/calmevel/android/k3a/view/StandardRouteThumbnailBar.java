/*
 * A horizontal bar view for mCount route items. It draws a track, colours runs of items by their
 * state flags, highlights a selected range, and places a draggable thumb over a window of
 * getVisualNumber() consecutive items. drawView computes the geometry; it runs on layout and
 * whenever the data or the window size changes. onDraw rebuilds the thumb rectangle from
 * thumbStart on every frame. A drag moves the thumb in whole-item steps and reports the zero-based
 * inclusive window through OnThumbChange. The range setters and the window size both read mCount,
 * so setting data first keeps those values from being cut to zero.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calmevel.android.k3a.http.modle.entity.RouteData;

import java.util.ArrayList;
import java.util.List;

public final class StandardRouteThumbnailBar extends View {

    public static final int TEXT_INSIDE = 0;

    // 线段类型
    public static final int LINE_FINISHED = 0;

    public static final int LINE_SELECTED = 1;

    /**
     * Segments of this type are always painted Color.RED; no colour field applies to them.
     */
    public static final int LINE_ERROR = 3;

    /**
     * Gap in pixels between the view's padding and the track, on each side.
     */
    public final int HORIZONTAL_PADDING = 30;

    /**
     * The thumb spans this many pixels above and below the vertical centre, twice the track's 15.
     */
    public final int VERTICAL_PADDING = 30;

    // 最大显示的点(可以编辑的点)
    public int maxVisualNumber;

    // 滑块开始位置
    public int thumbStart;

    // 滑块结束位置
    public int thumbEnd;

    // 触摸左下标
    public int touchStartX;

    // 拖拽开始下标
    public int start_index;

    // 内边框
    public final RectF innerRect;

    // 边框高度
    public final int BORDER_HEIGHT = 60;

    // 滑块边框
    public final RectF borderRect = new RectF();

    public int trackColor = 0xFFFFFFFF;

    /**
     * Thumb fill colour. None of the colour setters below call invalidate, so a change shows on
     * the next redraw.
     */
    public int thumbColor = 0x80AFAFC7;

    public int thumbBorderColor = 0xF5FFFFF7;

    /**
     * Used both to fill the track and to outline it.
     */
    public int trackBorderColor = 0x88C7AFAF;

    /**
     * Half-transparent fill for the selected range. It is painted over the state runs and under
     * the thumb.
     */
    public int lineSelectedColor = 0x80FFFF00;

    /**
     * Fill for runs of items whose state carries the BUSY flag.
     */
    public int lineFinishedColor = 0xFF2C9C47;

    public int rangeStart; // 选择开始下标

    public int rangeEnd;   // 选择结束下标

    /**
     * Number of slots the track is divided into, set from data.size() in setData.
     */
    public int mCount;

    /**
     * True from an ACTION_DOWN that hit the thumb or track until the next ACTION_UP. Move events
     * shift the thumb only while it is true.
     */
    public boolean isTouch;

    /**
     * Pixel width of one item on the track: innerRect.width() / mCount, or 0 when there are no
     * items.
     */
    public float singleLineWidth;

    /**
     * The inverse of singleLineWidth. drawLine uses it to skip segments no wider than one pixel.
     */
    public float itemsPerPixel;

    // 用来绘制矩形与文字
    public Paint mFillPaint;

    // 用来绘制矩形边界
    public Paint mStrokePaint;

    /**
     * Recomputed in drawView in proportion to the visible window. onDraw uses it when pinning the
     * thumb to a track edge.
     */
    public int mThumbWidth = 100;

    public final int THUMB_MARGIN = 30;

    public boolean leftToRight = true;

    /**
     * When true, a press anywhere on the track starts a drag; when false, the press has to land on
     * the thumb.
     */
    public boolean moveThumbFromTouchTrack;

    /**
     * True when rangeStart is past rangeEnd, so the selected segment is drawn starting from
     * rangeEnd.
     */
    public boolean isReverse;

    public OnThumbChange onThumbChange;

    /**
     * Each item's getIndex() gives the slot where a coloured run starts, while run lengths are
     * counted by list position.
     */
    public List<RouteData> data;

    /**
     * Receives the window as zero-based inclusive indices, for example 15 and 19 for a five-item
     * window at the end of 20 items.
     */
    public interface OnThumbChange {
        void onThumbChange(int thumbStart, int thumbEnd);
    }

    public StandardRouteThumbnailBar(Context context) {
        this(context, null);
    }

    public StandardRouteThumbnailBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fill paint is anti-aliased and draws every area and label. The stroke paint draws
     * 2-pixel outlines of the track and thumb.
     */
    public StandardRouteThumbnailBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.innerRect = new RectF();
        this.mFillPaint = new Paint();
        if (mFillPaint != null) {
            this.mFillPaint.setStyle(Paint.Style.FILL);
            this.mFillPaint.setAntiAlias(true);
            this.mStrokePaint = new Paint();
            this.mStrokePaint.setStyle(Paint.Style.STROKE);
            this.mStrokePaint.setStrokeWidth(2);
        }
    }

    private void setThumbStartInternal(final int start) {
        this.borderRect.left = start * singleLineWidth + THUMB_MARGIN;
        this.borderRect.right = this.borderRect.left + mThumbWidth;
        if (this.borderRect.left <= this.innerRect.left) {
            this.borderRect.left = this.innerRect.left;
            this.borderRect.right = this.innerRect.left + mThumbWidth;
        } else if (this.borderRect.right >= this.innerRect.right) {
            this.borderRect.right = this.innerRect.right;
            this.borderRect.left = this.innerRect.right - mThumbWidth;
        }
        this.thumbStart = (int) ((this.borderRect.left - this.innerRect.left) / this.singleLineWidth + 0.5);
        this.thumbEnd = this.thumbStart + getVisualNumber() - 1;
        if (this.onThumbChange != null) {
            this.onThumbChange.onThumbChange(this.thumbStart, this.thumbEnd);
        }
        invalidate();
    }

    /**
     * Paints count slots starting at slot start as a full-height bar. The test count >
     * itemsPerPixel is the same as a pixel width above one, so empty, negative or sub-pixel runs
     * draw nothing. The left edge is rounded and the right edge truncated: with innerRect.left 30,
     * singleLineWidth 30, start 3 and count 2, the bar spans 120 to 180. Any other type keeps the
     * paint's current colour.
     */
    public final void drawLine(int start, int count, Canvas canvas, int selectedType) {
        if (selectedType == LINE_FINISHED) {// 已完成线段颜色
            mFillPaint.setColor(lineFinishedColor);
        } else if (selectedType == LINE_SELECTED) { // 已选择线段颜色
            mFillPaint.setColor(lineSelectedColor);
        } else if (selectedType == LINE_ERROR) {
            mFillPaint.setColor(Color.RED);
        }
        float lineStartX = start;
        float lineWidth = count;
        if (lineWidth > itemsPerPixel) {
            float lineLeft = (int) ((double) innerRect.left + singleLineWidth * lineStartX + 0.5);
            float lineEndX = (int) (singleLineWidth * lineWidth + lineLeft);
            RectF rectF = new RectF(lineLeft, innerRect.top, lineEndX, innerRect.bottom);
            canvas.drawRect(rectF, mFillPaint);
        }
    }

    /**
     * Draws two grey labels for rectF. Mode 0 centres both inside the rectangle at size 30. Mode 1
     * puts them above it at size 24, extending outward from its edges. Mode 2, which onDraw uses,
     * puts them above it at size 20, aligned inward to its left and right edges.
     */
    public final void drawTextAndRect(String startText, String endText, RectF rectF, int aboveOrBelow, Canvas canvas) {
        float textHeight = 0;
        mFillPaint.setColor(0xFF999999);
        float startRectWidth = mFillPaint.measureText(startText);
        float endRectWidth = mFillPaint.measureText(endText);
        if (aboveOrBelow == 0) {
            mFillPaint.setTextSize(30);
            mFillPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = mFillPaint.getFontMetrics();
            float top = fm.top;
            float bottom = (int) fm.bottom;

            // Both labels get a slot as wide as the wider one. Here the end label starts at right
            // minus the start label's width; in the other branch the start label is shifted right
            // by the width difference.
            if (startRectWidth >= endRectWidth) {
                // top is negative, so subtracting half of top and half of bottom from centerY
                // moves the baseline until the glyphs sit centred.
                top /= 2;
                bottom /= 2;
                canvas.drawText(startText, rectF.left, rectF.centerY() - top - bottom, mFillPaint);
                canvas.drawText(endText, rectF.right - Math.max(startRectWidth, endRectWidth), rectF.centerY()
                        - top - bottom, mFillPaint);
            } else {
                canvas.drawText(startText, rectF.left + endRectWidth - startRectWidth, rectF.centerY() - top / 2 - bottom / 2, mFillPaint);
                canvas.drawText(endText, rectF.right - endRectWidth, rectF.centerY() - top / 2 - bottom / 2, mFillPaint);
            }
        } else if (aboveOrBelow == 1) {
            mFillPaint.setTextSize(24);
            mFillPaint.setTextAlign(Paint.Align.RIGHT);
            Paint.FontMetrics fm = mFillPaint.getFontMetrics();
            // textHeight stays 0, so the start label's baseline sits on the rectangle's top edge,
            // while the end label is lifted by the font's bottom metric.
            canvas.drawText(startText, rectF.left, rectF.top - textHeight, mFillPaint);
            mFillPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(endText, rectF.right, rectF.top - fm.bottom, mFillPaint);
        } else if (aboveOrBelow == 2) {
            mFillPaint.setTextSize(20);
            mFillPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = mFillPaint.getFontMetrics();
            // Same baselines as mode 1, with the alignment flipped so both labels stay over the
            // rectangle.
            canvas.drawText(startText, rectF.left, rectF.top - textHeight, mFillPaint);
            mFillPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endText, rectF.right, rectF.top - fm.bottom , mFillPaint);
        }
    }

    /**
     * Derives the track, thumb and scale from the current size and item count. Before the first
     * layout getWidth() is 0, and onLayout recomputes everything. The track is 30 pixels tall and
     * the thumb 60, both centred vertically. Example: a 600-pixel track with 20 items and a 5-item
     * window gives mThumbWidth 150 and singleLineWidth 30.
     */
    public final void drawView() {
        innerRect.left = HORIZONTAL_PADDING + getPaddingLeft();
        innerRect.right = getWidth() - HORIZONTAL_PADDING - getPaddingRight();
        innerRect.top = getHeight() / 2.0f - 15;
        innerRect.bottom = getHeight() / 2.0f + 15;

        // The mCount guard avoids a division by zero and leaves a zero-width thumb when there is
        // no data.
        mThumbWidth = (int) (innerRect.width() * (mCount == 0 ? 0.0f : (getVisualNumber() * 1.0f / mCount)));

        borderRect.left = innerRect.left;
        borderRect.right = innerRect.left + mThumbWidth;
        borderRect.top = getHeight() / 2.0f - VERTICAL_PADDING;
        borderRect.bottom = getHeight() / 2.0f + VERTICAL_PADDING;

        itemsPerPixel = (1.0f * mCount) / innerRect.width();
        singleLineWidth = (mCount > 0 ? (innerRect.width() / mCount) : 0.0f);
    }

    /**
     * Resolves one dimension. EXACTLY uses the given size, AT_MOST caps defaultSize at it, and any
     * other mode uses defaultSize. Example: a 150-pixel AT_MOST limit with default 200 gives 150.
     */
    public final int measureSpec(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, size);
                break;
            default:
                result = defaultSize;
        }
        return result;
    }

    /**
     * Paints in layers, each over the last: track fill, BUSY runs, FINISH runs, selected range,
     * track outline, thumb fill and outline, then the window labels. Nothing is drawn when there
     * are no items or data is null.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount > 0) {
            // Rebuilding the thumb from thumbStart each frame means touch handling and setters
            // only need to change the index. The width here is getVisualNumber() *
            // singleLineWidth, which differs from mThumbWidth only by truncation.
            borderRect.left = innerRect.left + thumbStart * singleLineWidth;
            borderRect.right = borderRect.left + getVisualNumber() * singleLineWidth;
            // A thumb at or left of the track's left edge is pinned there; otherwise, one reaching
            // the right edge is pinned so that it ends there.
            if (this.borderRect.left <= this.innerRect.left) {
                this.borderRect.left = this.innerRect.left;
                this.borderRect.right = this.innerRect.left + mThumbWidth;
            } else if (this.borderRect.right >= this.innerRect.right) {
                this.borderRect.right = this.innerRect.right;
                this.borderRect.left = this.innerRect.right - mThumbWidth;
            }
            if (mFillPaint != null) {
                mFillPaint.setColor(trackBorderColor);
                canvas.drawRect(innerRect, mFillPaint);

                if (this.data != null) {

                    // length counts the current run and endIndex holds the slot where it starts.
                    // Both carry into the FINISH loop, which finds length back at 0 because every
                    // run is flushed before its loop ends.
                    int length = 0;
                    int endIndex = 0;
                    for (int i = 0; i < this.data.size(); i++) {
                        RouteData data = this.data.get(i);
                        // A run grows while items carry the BUSY bit. Example: BUSY, BUSY, then
                        // another state, at indices 4, 5 and 6, gives drawLine(4, 2).
                        if ((data.getState() & RouteData.Companion.getBUSY()) == RouteData.Companion.getBUSY()) {
                            if (length == 0) {
                                endIndex = data.getIndex();
                            }
                            length++;
                            // The next item is compared against the exact BUSY value, not masked.
                            // A following item with BUSY plus another flag therefore closes this
                            // run and starts a new one at its own index.
                            if (i + 1 < this.data.size() && this.data.get(i + 1).getState() != RouteData.Companion.getBUSY()) {
                                drawLine(endIndex, length, canvas, LINE_FINISHED);
                                length = 0;
                            }
                            // Flushes a run that reaches the end of the list.
                            if (i + 1 == this.data.size() && length > 0) {
                                drawLine(endIndex, length, canvas, LINE_FINISHED);
                                length = 0;
                            }
                        }
                    }

                    for (int i = 0; i < this.data.size(); i++) {
                        RouteData data = this.data.get(i);
                        // Runs of FINISH-flagged items are drawn in the LINE_ERROR colour. They
                        // are cut when the next item lacks the FINISH flag.
                        if ((data.getState() & RouteData.Companion.getFINISH()) == RouteData.Companion.getFINISH()) {
                            if (length == 0) {
                                endIndex = data.getIndex();
                            }
                            length++;
                            if (i + 1 < this.data.size() && (this.data.get(i + 1).getState() & RouteData.Companion.getFINISH()) != RouteData.Companion.getFINISH()) {
                                drawLine(endIndex, length, canvas, LINE_ERROR);
                                length = 0;
                            }
                            if (i + 1 == this.data.size() && length > 0) {
                                drawLine(endIndex, length, canvas, LINE_ERROR);
                                length = 0;
                            }
                        }
                    }
                    // Both branches paint |rangeEnd - rangeStart| + 1 slots from the lower bound.
                    // Example: rangeStart 5 and rangeEnd 2 give drawLine(2, 4).
                    if (isReverse) {
                        drawLine(rangeEnd, rangeStart - rangeEnd + 1, canvas, LINE_SELECTED);
                    } else {
                        drawLine(rangeStart, rangeEnd - rangeStart + 1, canvas, LINE_SELECTED);
                    }

                    if (mStrokePaint != null) {
                        mStrokePaint.setColor(trackBorderColor);
                        canvas.drawRect(innerRect, mStrokePaint);

                        mFillPaint.setColor(thumbColor);
                        canvas.drawRect(borderRect, mFillPaint);

                        mStrokePaint.setColor(thumbBorderColor);
                        canvas.drawRect(borderRect, mStrokePaint);

                        // The labels are 1-based, so a window over indices 0 to 4 reads 1 and 5.
                        drawTextAndRect(String.valueOf(thumbStart + 1),
                                String.valueOf(thumbEnd + 1),
                                borderRect,
                                2,
                                canvas);
                    }

                }
            }
        }
    }

    /**
     * Recomputes the geometry after every layout so the track follows size changes.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        drawView();

    }

    /**
     * Falls back to 200 by 100 pixels when the parent leaves a dimension open. The reused
     * parameters hold plain pixel sizes, not specs, by the time they reach setMeasuredDimension.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = measureSpec(200, widthMeasureSpec);
        heightMeasureSpec = measureSpec(100, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returning true on ACTION_DOWN is what lets the later MOVE events reach this view. A press
     * outside the hit area falls through to View's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int eventX = (int) event.getX();
        final int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (moveThumbFromTouchTrack) {
                    if (isContainXy(eventX, eventY)) {
                        isTouch = true;
                        return true;
                    }
                } else {
                    if (isBorderContainXy(eventX, eventY)) {
                        isTouch = true;
                        // The press position and starting index are recorded so that each move is
                        // measured from the start of the drag, not from the last event, which
                        // keeps rounding from accumulating.
                        touchStartX = eventX;
                        start_index = thumbStart;
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isTouch) {
                    // The cast truncates toward zero: with singleLineWidth 30, a 75-pixel drag
                    // moves 2 items and a 29-pixel drag moves none.
                    int offset_index = (int) ((eventX - touchStartX) / singleLineWidth);
                    int new_index = start_index + offset_index;
                    int thumbCount = getVisualNumber();
                    if (new_index < 0) {
                        this.thumbStart = 0;
                        this.thumbEnd = this.thumbStart + thumbCount - 1;
                    } else if (mCount - new_index < thumbCount) {
                        this.thumbEnd = mCount - 1;
                        this.thumbStart = this.thumbEnd - thumbCount + 1;
                    } else {
                        this.thumbStart = new_index;
                        this.thumbEnd = this.thumbStart + thumbCount - 1;
                    }
                    // Fires on every move event during a drag, even when the window has not
                    // changed.
                    if (this.onThumbChange != null) {
                        this.onThumbChange.onThumbChange(this.thumbStart, this.thumbEnd);
                    }
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Ends the drag; moves are ignored until the next press that hits.
                isTouch = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A null list is replaced by an empty one. The given list is stored as is, not copied. Both
     * thumbStart and thumbEnd are reset to the first window.
     */
    public final void setData(List<RouteData> routeData){
        if (routeData == null){
            this.data = new ArrayList<>();
        }else{
            this.data = routeData;
        }
        // mCount is a copy of the size, so later changes to the stored list leave it stale until
        // setData runs again.
        this.mCount = data.size(); // 将所有的行程都绘制出来
        this.thumbStart = 0;
        this.thumbEnd = getVisualNumber() - 1;
        // drawView is needed here because mThumbWidth and singleLineWidth depend on mCount.
        drawView();
        invalidate();
    }

    /**
     * Hit test for track-press mode, against the last computed track rectangle.
     */
    public final boolean isContainXy(final int x, final int y) {
        return innerRect.contains(x, y);
    }

    public final boolean isBorderContainXy(final int x, final int y) {
        return borderRect.contains(x, y);
    }

    /**
     * Window size capped by the item count: maxVisualNumber 5 gives 3 with 3 items and 5 with 20
     * items.
     */
    public final int getVisualNumber() {
        return (maxVisualNumber > mCount ? mCount : maxVisualNumber);
    }

    public final int getThumbEnd() {
        return this.thumbEnd;
    }

    /**
     * Stores the value as given, with no clamp, redraw or listener call.
     */
    public final void setThumbEnd(int thumbEnd) {
        this.thumbEnd = thumbEnd;
    }

    public final int getThumbStart() {
        return this.thumbStart;
    }

    public final List<RouteData> getData(){
        return this.data;
    }

    public final int getLineFinishedColor() {
        return this.lineFinishedColor;
    }

    public final void setLineFinishedColor(int lineFinishedColor) {
        this.lineFinishedColor = lineFinishedColor;
    }

    public final int getLineSelectedColor() {
        return this.lineSelectedColor;
    }

    public final void setLineSelectedColor(int lineSelectedColor) {
        this.lineSelectedColor = lineSelectedColor;
    }

    public final int getTrackBorderColor() {
        return this.trackBorderColor;
    }

    public final void setTrackBorderColor(int trackBorderColor) {
        this.trackBorderColor = trackBorderColor;
    }

    public final int getThumbBorderColor() {
        return this.thumbBorderColor;
    }

    public final void setThumbBorderColor(int thumbBorderColor) {
        this.thumbBorderColor = thumbBorderColor;
    }

    public final int getThumbColor() {
        return this.thumbColor;
    }

    public final void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
    }

    public final int getTrackColor() {
        return this.trackColor;
    }

    public final void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    public final void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    public final int getMaxVisualNumber() {
        return maxVisualNumber;
    }

    /**
     * The same value returns early. Otherwise the window resets to the first items and the
     * geometry is rebuilt, without notifying the listener.
     */
    public final void setMaxVisualNumber(int maxVisualNumber) {
        if (this.maxVisualNumber == maxVisualNumber) {
            return;
        }
        this.maxVisualNumber = maxVisualNumber;
        this.thumbStart = 0;
        this.thumbEnd = this.thumbStart + getVisualNumber() - 1;
        drawView();
        invalidate();
    }

    public final void setOnThumbChangedListener(OnThumbChange onThumbChange) {
        this.onThumbChange = onThumbChange;
    }

    public final void setMoveThumbFromTouchTrack(boolean moveThumbFromTouchTrack) {
        this.moveThumbFromTouchTrack = moveThumbFromTouchTrack;
    }

    public final int getRangeEnd(){
        return this.rangeEnd;
    }

    /**
     * Clamps to 0..mCount inclusive, so a value equal to mCount is kept. isReverse is then
     * recomputed from both ends.
     */
    public final void setRangeEnd(int rangeEnd) {
        if (this.rangeEnd != rangeEnd){
            this.rangeEnd = rangeEnd;
            if (this.rangeEnd > mCount){
                this.rangeEnd = mCount;
            }
            if (this.rangeEnd < 0){
                this.rangeEnd = 0;
            }
            this.isReverse = this.rangeStart > this.rangeEnd;
            invalidate();
        }
    }

    public final int getRangeStart(){
        return this.rangeStart;
    }

    /**
     * Same clamp and isReverse update as setRangeEnd.
     */
    public final void setRangeStart(int rangeStart) {
        if (this.rangeStart != rangeStart){
            this.rangeStart = rangeStart;
            if (this.rangeStart > mCount){
                this.rangeStart = mCount;
            }
            if (this.rangeStart < 0){
                this.rangeStart = 0;
            }
            this.isReverse = this.rangeStart > this.rangeEnd;
            invalidate();
        }
    }

    /**
     * Clamps the index so the whole window fits: 20 items, a window of 5 and index 18 give 15, and
     * negative input gives 0.
     */
    public final void setThumbStart(int index){
        if (this.data == null) {
            return;
        }
        // 校正选中的索引
        int selectIndex = Math.max(Math.min(index, this.data.size() - getVisualNumber()), 0);
        // Captured before thumbStart is overwritten, because the check below needs the original
        // comparison.
        final boolean changed = thumbStart != selectIndex;
        if (thumbStart != selectIndex){
            thumbStart = selectIndex;
            thumbEnd = thumbStart + getVisualNumber() - 1;
            invalidate();
        }
        // 校正后当前索引为0 --> 首节点  未发生改变  中断赋值
        if (selectIndex == 0 && !changed){
            return;
        }
        // Reached when the clamped index differs from the old one, and also when it is unchanged
        // but non-zero.
        if (this.onThumbChange != null){
            this.onThumbChange.onThumbChange(thumbStart, thumbEnd);
        }
    }
}
