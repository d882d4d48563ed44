/*
 * A margin panel that shows a value and forwards taps on less, plus, confirm and cancel to one
 * listener. initView inflates comp_work_margin, binds seven views and leaves the panel visible.
 * For less and plus, the listener returns a string, which the panel displays only when mode is 1.
 * setValue comes in a float form and a string form; both format the value through UnitUtils and
 * return the panel for chaining.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3aPlus.R;

public class WorkMarginComp extends FrameLayout implements BaseCompInterface {


  WorkMarginCompListener listener;

  @BindView(com.calmevel.android.k3a.R.id.iv_less) ImageView lessIV;
  @BindView(com.calmevel.android.k3a.R.id.iv_plus) ImageView plusIV;
  /**
   * The cancel and title ids come from the imported k3aPlus R class, while the others name the k3a
   * R class in full.
   */
  @BindView(R.id.tv_cancel) TextView cancelTV;
  @BindView(com.calmevel.android.k3a.R.id.tv_confirm) TextView confirmTV;
  @BindView(com.calmevel.android.k3a.R.id.iv_obstacle) ImageView obstacleIV;
  @BindView(R.id.tv_title) TextView titleTV;
  @BindView(com.calmevel.android.k3a.R.id.tv_value) TextView valueTV;

  boolean shown = false;
  int mode = 0;

  public WorkMarginComp(@NonNull Context context) {
    super(context);
    initView();
  }

  public WorkMarginComp(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public WorkMarginComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inflate(getContext(), com.calmevel.android.k3a.R.layout.comp_work_margin, this);
    ButterKnife.bind(this);
    setVisibility(VISIBLE);
    lessIV.setOnClickListener(this::notifyLess);
    plusIV.setOnClickListener(this::notifyPlus);
    confirmTV.setOnClickListener(this::notifyConfirm);
    cancelTV.setOnClickListener(this::notifyCancel);
  }



  private void notifyCancel(View view) {
    if (listener != null) {
      listener.onCancel();
    }
  }

  private void notifyConfirm(View view) {
    if (listener != null) {
      listener.onConfirm();
    }
  }

  private void notifyLess(View view) {
    if (listener != null) {
      String vmm = listener.onLess();
      // mode starts at 0, so the returned text is ignored unless mode has been changed to 1.
      if (mode == 1) setValue(vmm);
    }
  }

  private void notifyPlus(View view) {
    if (listener != null) {
      String vmm = listener.onPlus();
      if (mode == 1) setValue(vmm);
    }
  }

  public WorkMarginCompListener getbarrierMarginCompListener() {
    return listener;
  }

  public boolean isShow() {
    return shown;
  }


  public WorkMarginComp setValue(float value) {
    valueTV.setText(UnitUtils.convertMToFootWithUnit(value));
    // The one-argument setTextSize uses sp, so the float form always gets a fixed 17sp.
    valueTV.setTextSize(17);
    return this;
  }

  public void setWorkMarginCompListener(WorkMarginCompListener listener) {
    this.listener = listener;
  }


  @Override public void onAttach(Object o) {

  }

  @Override public void onDetach() {

  }

  @Override public void onPause() {

  }

  @Override public void onResume() {

  }

  /**
   * Implemented by the caller; less and plus return the text that setValue(String) may then show.
   */
  public interface WorkMarginCompListener {
    /**
     * 取消点击事件
     */
    void onCancel();

    /**
     * 确认点击事件
     */
    void onConfirm();

    /**
     * 减少的返回值
     */
    String onLess();

    /**
     * 增加的返回值
     */
    String onPlus();
  }

  /**
   * The size is 51 divided by the length of the raw string before unit formatting. For example,
   * "1.5" (length 3) gets 17sp, length 4 gets 12.75sp, and length 5 would give 10.2 and so falls
   * to 12sp. A null value throws at value.length().
   */
  public WorkMarginComp setValue(String value) {
    // shrink the text for longer values, but never below 12sp
    valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 * 3.0 / value.length() > 12 ? 17 * 3.0F / value.length() : 12);
    valueTV.setText(UnitUtils.convertMToFootWithUnit(value));
    return this;
  }
}
