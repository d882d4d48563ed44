/*
 * An iOS-style wheel that draws a list of strings around a selected center entry, shrinking and
 * fading each entry by its distance from the middle. Dragging changes scrollOffset; past half an
 * item step the selection moves by one, and in loop mode the list itself rotates instead so that
 * selectedIndex stays put. On release a Timer task posts to the Handler every 10 ms, which walks
 * scrollOffset back to zero and then reports the centered item. Drawing waits for onMeasure, which
 * sizes the text.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ================================================
 * 描    述：自定义仿IOS的时间选择器
 * ================================================
 */
public class DatePickerView extends View {

  /**
   * MARGIN_ALPHA 取值越小则一屏内Item显示数目越多
   */
  public static final float MARGIN_ALPHA = 2.8f;
  /**
   * 自动回滚到中间的速度
   */
  public static final float SPEED = 10;

  private Context context;
  /**
   * Holds the very list passed to setData, so rotations in loop mode reorder the caller's list in
   * place.
   */
  private List<String> items;
  /**
   * 选中的Item是第几个
   */
  private int selectedIndex;

  private Paint centerPaint;
  private Paint otherPaint;
  /**
   * Created in init, cancelled on detach and recreated on the next attach.
   */
  private Timer timer;
  /**
   * 回滚动画的定时任务
   */
  private TickTask scrollTask;

  /**
   * 能否滑动
   */
  private boolean canScroll = true;

  private int viewHeight;
  private int viewWidth;
  /**
   * 上次触摸的y坐标
   */
  private float lastTouchY;
  /**
   * 是否循环
   */
  private boolean isLoop = true;
  /**
   * 字体大小
   */
  private float maxTextSize = 80;
  /**
   * min text size
   */
  private float minTextSize = 40;
  /**
   * max alpha
   */
  private float maxAlpha = 255;
  /**
   * min alpha
   */
  private float minAlpha = 120;
  /**
   * 滚动的偏移量
   */
  private float scrollOffset = 0;
  /**
   * 是否已完成测量
   */
  private boolean measured = false;
  private onSelectListener listener;
  /**
   * 定时任务
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      // Steps toward zero by SPEED. For example, 35 becomes 25, then 15, then 5, and then snaps to
      // 0.
      if (Math.abs(scrollOffset) < SPEED) {
        scrollOffset = 0;
        // The listener is notified only by the tick that still finds the task, so queued ticks
        // after it do not notify again.
        if (scrollTask != null) {
          scrollTask.cancel();
          scrollTask = null;
          notifySelected();
        }
      } else {
        // Subtracts SPEED carrying the sign of the offset, which works from either side.
        scrollOffset -= (scrollOffset) / Math.abs(scrollOffset) * SPEED;
      }
      invalidate();
    }
  };

  public DatePickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  private void init() {
    timer = new Timer();
    items = new ArrayList<>();
    centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    centerPaint.setStyle(Paint.Style.FILL);
    centerPaint.setTextAlign(Paint.Align.CENTER);
    centerPaint.setColor(ContextCompat.getColor(context,R.color.text1));

    otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    otherPaint.setStyle(Paint.Style.FILL);
    otherPaint.setTextAlign(Paint.Align.CENTER);
    otherPaint.setColor(ContextCompat.getColor(context,R.color.text2));
  }

  /**
   * Stops any snap-back so the finger continues from the current offset.
   */
  private void onActionDown(MotionEvent event) {
    if (scrollTask != null) {
      scrollTask.cancel();
      scrollTask = null;
    }
    lastTouchY = event.getY();
  }

  /**
   * 向前滚动（手指向上滚动）
   */
  private void rotateForward() {
    // Moves the first item to the end, bringing the next item under the unchanged selectedIndex.
    // This needs a non-empty list and does nothing when not looping.
    if (this.isLoop) {
      String item = this.items.get(0);
      this.items.remove(0);
      this.items.add(item);
    }
  }

  /**
   * 向后转动（手指向下滚动）
   */
  private void rotateBackward() {
    if (this.isLoop) {
      String item = this.items.get(this.items.size() - 1);
      this.items.remove(this.items.size() - 1);
      this.items.add(0, item);
    }
  }

  /**
   * @param itemHeight 缩放为0时的距离
   * @param drawY      y绘制的位置 （距离中间位置的y的距离）
   * @return scale
   */
  private float getScale(float itemHeight, float drawY) {
    // Falls off as 1 - (d/h)^2 and is clamped at 0. For example, d = h/2 gives 0.75, and any d >=
    // h gives 0.
    float scale = (float) (1 - Math.pow((drawY / itemHeight), 2));
    scale = scale < 0 ? 0 : scale;
    return scale;
  }

  /**
   * 执行滚动到中间的动画
   */
  private void startScrollAnimation() {
    // 为0 不回滚
    if (Math.abs(scrollOffset) < 0.0001) {
      scrollOffset = 0;
      return;
    }
    if (scrollTask != null) {
      scrollTask.cancel();
      scrollTask = null;
    }
    // Each release schedules a fresh task, because a cancelled TimerTask cannot be scheduled
    // again.
    scrollTask = new TickTask(handler);
    // 0秒后运行定时任务 每隔 10毫秒执行一次
    timer.schedule(scrollTask, 0, 10);
  }

  /**
   * 通知给选中的Item
   */
  private void notifySelected() {
    if (listener != null) {
      // selectedIndex indexes the current, possibly rotated, list.
      listener.onSelect(items.get(selectedIndex));
    }
  }

  /**
   * draw center item
   */
  private void drawCenter(Canvas canvas) {

    // Scale reaches zero a quarter of the view height from the middle.
    float itemHeight = viewHeight / 4.0f;

    float scale = getScale(itemHeight, this.scrollOffset);
    this.centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
    this.centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

    float centerX = (float) (viewWidth / 2.0);
    float centerY = (float) (viewHeight / 2.0 + this.scrollOffset);
    final Paint.FontMetricsInt metricsInt = this.centerPaint.getFontMetricsInt();
    // Centers the text vertically by placing the midpoint of the font's top and bottom on centerY.
    float baseLine = (float) (centerY - (metricsInt.bottom / 2.0 + metricsInt.top / 2.0));
    canvas.drawText(items.get(selectedIndex), centerX, baseLine, centerPaint);

    int d = 1;
    // Draws every item above and below the selection, including those scaled to minimum size.
    for (int i = d; selectedIndex - i >= 0; i++) {
      drawItem(canvas,i,-1);
    }

    for (int i = d; selectedIndex + i < items.size(); i++) {
      drawItem(canvas,i,1);
    }
  }

  private void drawItem(Canvas canvas, int i, int direction) {
    float itemHeight = viewHeight / 4.0f;
    // Items are spaced minTextSize * MARGIN_ALPHA apart. With height 700, minTextSize is about
    // 45.5 and the step about 127.3; item 1 at offset 0 gets scale 1 - (127.3/175)^2 ≈ 0.47.
    // Multiplying the offset by direction brings items above closer when the offset is positive.
    float bottomY = minTextSize * MARGIN_ALPHA * i + this.scrollOffset * direction;
    float scale = getScale(itemHeight, bottomY);
    otherPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
    otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
    final Paint.FontMetricsInt metricsInt = this.otherPaint.getFontMetricsInt();
    float centerY2 = (float) (viewHeight / 2.0 + bottomY * direction);
    float baseLine2 = (float) (centerY2 - (metricsInt.bottom / 2.0 + metricsInt.top / 2.0));
    canvas.drawText(items.get(selectedIndex + i * direction), (float) (viewWidth / 2.0), baseLine2, otherPaint);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // With canScroll off, every event is dropped here, so onTouchEvent is never reached.
    return canScroll && super.dispatchTouchEvent(event);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The timer is null only after a detach. A snap-back left unfinished then restarts on the new
    // timer.
    if (timer == null) {
      timer = new Timer();
      if (scrollTask != null) {
        startScrollAnimation();
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (measured) {
      drawCenter(canvas);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    this.viewHeight = getMeasuredHeight();
    this.viewWidth = getMeasuredWidth();

    // Text size follows height: 700 px gives a maximum of 100 and a minimum of about 45.5.
    this.maxTextSize = this.viewHeight / 7.0f;
    this.minTextSize = maxTextSize / 2.2f;

    measured = true;
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        onActionDown(event);
        break;

      case MotionEvent.ACTION_MOVE:
        // Adds the finger movement since the previous event.
        scrollOffset += (event.getY() - lastTouchY);

        // Past half a step the selection moves one item up and a full step is subtracted. With a
        // step of 127.3, an offset of 64 becomes about -63.3, so the drawing stays continuous.
        if (scrollOffset > (minTextSize * MARGIN_ALPHA / 2.0f)) {
          // At the first item without looping, the offset is kept but the selection does not move;
          // the release animation later pulls it back.
          if (!isLoop && selectedIndex == 0) {
            lastTouchY = event.getY();
            invalidate();
            break;
          }
          if (!isLoop) {
            selectedIndex--;
          }
          rotateBackward();
          scrollOffset -= minTextSize * MARGIN_ALPHA;
        } else
          if (scrollOffset < -(minTextSize * MARGIN_ALPHA / 2.0f)) {
            // This end check runs in both modes, unlike the first-item check.
            if (selectedIndex == this.items.size() - 1) {
              lastTouchY = event.getY();
              invalidate();
              break;
            }
            if (!isLoop) {
              selectedIndex++;
            }
            rotateForward();
            scrollOffset += minTextSize * MARGIN_ALPHA;
          }

        lastTouchY = event.getY();
        invalidate();
        break;

      case MotionEvent.ACTION_UP:
        startScrollAnimation();
        break;

      default:
          break;
    }
    // Returning true keeps the move and up events coming to this view.
    return true;
  }

  /**
   * 设置能否滑动
   *
   * @param canScroll scroll or not
   */
  public void setCanScroll(boolean canScroll) {
    this.canScroll = canScroll;
  }

  /**
   * 为当前控件设置数据
   *
   * @param items data
   */
  public void setData(List<String> items) {
    this.items = items;
    // The initial selection is a quarter of the way in, for example index 3 of 12.
    selectedIndex = items.size() / 4;
    invalidate();
  }

  public void setIsLoop(boolean isLoop) {
    this.isLoop = isLoop;
  }

  public void setOnSelectListener(onSelectListener listener) {
    this.listener = listener;
  }

  /**
   * In loop mode the list is rotated until the chosen item sits at index size/2. For example, with
   * size 10 and selection 8, distance is -3, giving three forward rotations and index 5.
   */
  public void setSelected(int selected) {
    selectedIndex = selected;
    if (isLoop) {
      int distance = this.items.size() / 2 - this.selectedIndex;
      if (distance < 0) {
        for (int i = 0; i < -distance; i++) {
          rotateForward();
          this.selectedIndex--;
        }
      } else if (distance > 0) {
        for (int i = 0; i < distance; i++) {
          rotateBackward();
          this.selectedIndex++;
        }
      }
    }
    invalidate();
  }

  /**
   * Selects the first item equal to the argument; with no match the selection is unchanged.
   */
  public void setSelected(String mSelectItem) {
    for (int i = 0; i < this.items.size(); i++) {
      if (this.items.get(i).equals(mSelectItem)) {
        setSelected(i);
        break;
      }
    }
  }

  public interface onSelectListener {
    void onSelect(String text);
  }

  /**
   * Runs on the Timer thread and only posts an empty message, so the state changes happen on the
   * Handler's thread.
   */
  class TickTask extends TimerTask {
    Handler handler;

    public TickTask(Handler h) {
      this.handler = h;
    }

    @Override
    public void run() {
      handler.sendMessage(handler.obtainMessage());
    }
  }
}
