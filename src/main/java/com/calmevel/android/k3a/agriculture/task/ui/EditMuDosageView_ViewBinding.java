/*
 * Binds an EditMuDosageView to its layout by looking up twenty-four views by id into the view's
 * fields. Four of them, the add and subtract buttons for speed and spray width, also get a click
 * handler that forwards to the view's onViewClicked. Those four buttons are kept in this object's
 * own fields so unbind can detach their handlers after nulling the target's fields. Construction
 * binds once, and unbind may be called once; a second call throws.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class EditMuDosageView_ViewBinding implements Unbinder {
  /**
   * Null after unbind. Unbind checks for null here to reject a repeat call.
   */
  private EditMuDosageView target;

  /**
   * Holds the speed-add button so unbind can remove its click listener. The next three fields do
   * the same for their buttons.
   */
  private View speedAddView;

  private View speedSubtractView;

  private View sprayWidthAddView;

  private View sprayWidthSubtractView;

  @UiThread
  public EditMuDosageView_ViewBinding(EditMuDosageView target) {
    // Searches the view itself, so every id must be inside the layout it has already inflated.
    this(target, target);
  }

  @UiThread
  public EditMuDosageView_ViewBinding(final EditMuDosageView target, View source) {
    this.target = target;

    View view;
    target.mClView = Utils.findRequiredViewAsType(source, R.id.cl_view, "field 'mClView'", ConstraintLayout.class);
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
    target.mIvArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_arrow_down, "field 'mIvArrowDown'", ImageView.class);
    // The view is fetched untyped first so the same reference can be cast into the field and then
    // receive the listener. The description names both the field and the method, for the error
    // raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_speed_add, "field 'mIvSpeedAdd' and method 'onViewClicked'");
    target.mIvSpeedAdd = Utils.castView(view, R.id.iv_speed_add, "field 'mIvSpeedAdd'", ImageView.class);
    speedAddView = view;
    // DebouncingOnClickListener passes a click to doClick only when no other debounced click is in
    // progress, so a fast double tap reaches onViewClicked once. All four buttons share
    // onViewClicked, which receives the clicked view and must tell the buttons apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_speed_subtract, "field 'mIvSpeedSubtract' and method 'onViewClicked'");
    target.mIvSpeedSubtract = Utils.castView(view, R.id.iv_speed_subtract, "field 'mIvSpeedSubtract'", ImageView.class);
    speedSubtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_spray_width_add, "field 'mIvSprayWidthAdd' and method 'onViewClicked'");
    target.mIvSprayWidthAdd = Utils.castView(view, R.id.iv_spray_width_add, "field 'mIvSprayWidthAdd'", ImageView.class);
    sprayWidthAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_spray_width_subtract, "field 'mIvSprayWidthSubtract' and method 'onViewClicked'");
    target.mIvSprayWidthSubtract = Utils.castView(view, R.id.iv_spray_width_subtract, "field 'mIvSprayWidthSubtract'", ImageView.class);
    sprayWidthSubtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRlDose = Utils.findRequiredViewAsType(source, R.id.rl_dose, "field 'mRlDose'", RelativeLayout.class);
    target.mRlSprayerModel = Utils.findRequiredViewAsType(source, R.id.rl_sprayer_model, "field 'mRlSprayerModel'", RelativeLayout.class);
    target.mSbFsValue = Utils.findRequiredViewAsType(source, R.id.sb_fs_value, "field 'mSbFsValue'", SeekBar.class);
    target.mSbValue = Utils.findRequiredViewAsType(source, R.id.sb_value, "field 'mSbValue'", SeekBar.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    target.mTvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'mTvEditTitle'", TextView.class);
    target.mTvFsEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_fs_edit_title, "field 'mTvFsEditTitle'", TextView.class);
    target.mTvFsUnit = Utils.findRequiredViewAsType(source, R.id.tv_fs_unit, "field 'mTvFsUnit'", TextView.class);
    target.mTvFsValue = Utils.findRequiredViewAsType(source, R.id.tv_fs_value, "field 'mTvFsValue'", TextView.class);
    target.mTvMuDose = Utils.findRequiredViewAsType(source, R.id.tv_mu_dose, "field 'mTvMuDose'", TextView.class);
    target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'mTvSelect'", TextView.class);
    target.mTvSprayerModel = Utils.findRequiredViewAsType(source, R.id.tv_sprayer_model, "field 'mTvSprayerModel'", TextView.class);
    target.mTvSprayingSpeed = Utils.findRequiredViewAsType(source, R.id.tv_spraying_speed, "field 'mTvSprayingSpeed'", TextView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
    // Bound as a plain View, with no type check.
    target.mViewBlankRegion = Utils.findRequiredView(source, R.id.view_blank_region, "field 'mViewBlankRegion'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMuDosageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClView = null;
    target.mEtInput = null;
    target.mIvArrowDown = null;
    target.mIvSpeedAdd = null;
    target.mIvSpeedSubtract = null;
    target.mIvSprayWidthAdd = null;
    target.mIvSprayWidthSubtract = null;
    target.mRlDose = null;
    target.mRlSprayerModel = null;
    target.mSbFsValue = null;
    target.mSbValue = null;
    target.mTvConfirm = null;
    target.mTvEditTitle = null;
    target.mTvFsEditTitle = null;
    target.mTvFsUnit = null;
    target.mTvFsValue = null;
    target.mTvMuDose = null;
    target.mTvSelect = null;
    target.mTvSprayerModel = null;
    target.mTvSprayingSpeed = null;
    target.mTvText = null;
    target.mTvUnit = null;
    target.mTvValue = null;
    target.mViewBlankRegion = null;

    // The anonymous listeners capture target, so they are removed here as well as the target's
    // fields being nulled. Otherwise these buttons would still reference the EditMuDosageView.
    speedAddView.setOnClickListener(null);
    speedAddView = null;
    speedSubtractView.setOnClickListener(null);
    speedSubtractView = null;
    sprayWidthAddView.setOnClickListener(null);
    sprayWidthAddView = null;
    sprayWidthSubtractView.setOnClickListener(null);
    sprayWidthSubtractView = null;
  }
}
