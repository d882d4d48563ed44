/*
 * Connects WorkReportTopOffView's annotated fields to views in its inflated layout and clears them
 * again. The constructor looks up each id under source and casts it to the field's type.
 * Utils.findRequiredViewAsType throws if an id is missing or of the wrong type, so a layout change
 * that drops or retypes a row fails at bind time and not later in fillData. unbind nulls every
 * field and then the target reference, and it can succeed only once.
 */
package com.calmevel.android.k3a.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class WorkReportTopOffView_ViewBinding implements Unbinder {
  private WorkReportTopOffView target;

  @UiThread
  public WorkReportTopOffView_ViewBinding(WorkReportTopOffView target) {
    // The view itself is the search root, which matches ButterKnife.bind(this) after the view
    // inflates its own layout.
    this(target, target);
  }

  @UiThread
  public WorkReportTopOffView_ViewBinding(WorkReportTopOffView target, View source) {
    this.target = target;

    target.mRlCompleteProgress = Utils.findRequiredViewAsType(source, R.id.rl_complete_progress, "field 'mRlCompleteProgress'", RelativeLayout.class);
    target.mRlFlyTime = Utils.findRequiredViewAsType(source, R.id.rl_fly_time, "field 'mRlFlyTime'", RelativeLayout.class);
    target.mRlGroundArea = Utils.findRequiredViewAsType(source, R.id.rl_ground_area, "field 'mRlGroundArea'", RelativeLayout.class);
    target.mRlObArea = Utils.findRequiredViewAsType(source, R.id.rl_ob_area, "field 'mRlObArea'", RelativeLayout.class);
    target.mRlSprayDosage = Utils.findRequiredViewAsType(source, R.id.rl_spray_dosage, "field 'mRlSprayDosage'", RelativeLayout.class);
    target.mRlTotalSprayDosage = Utils.findRequiredViewAsType(source, R.id.rl_total_spray_dosage, "field 'mRlTotalSprayDosage'", RelativeLayout.class);
    target.mRlWorkArea = Utils.findRequiredViewAsType(source, R.id.rl_work_area, "field 'mRlWorkArea'", RelativeLayout.class);
    target.mTvCompleteProgress = Utils.findRequiredViewAsType(source, R.id.tv_complete_progress, "field 'mTvCompleteProgress'", TextView.class);
    target.mTvFlyTime = Utils.findRequiredViewAsType(source, R.id.tv_fly_time, "field 'mTvFlyTime'", TextView.class);
    // This lookup and the view_line lookup take their ids from the com.calmevel.android.k3aPlus R
    // class, matching the annotations in the view, while the other ids come from the k3a R class.
    target.mTvUserName = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mEtCropName = Utils.findRequiredViewAsType(source, R.id.et_crop_name, "field 'mEtCropName'", TextView.class);
    target.mTvSprayDosage = Utils.findRequiredViewAsType(source, R.id.tv_spray_dosage, "field 'mTvSprayDosage'", TextView.class);
    // The cast to EditText must match the layout widget, because the view reads the user-edited
    // total from this field.
    target.mTvTotalSprayDosage = Utils.findRequiredViewAsType(source, R.id.tv_total_spray_dosage, "field 'mTvTotalSprayDosage'", EditText.class);
    target.mTvWorkArea = Utils.findRequiredViewAsType(source, R.id.tv_work_area, "field 'mTvWorkArea'", TextView.class);
    target.tv_L = Utils.findRequiredViewAsType(source, R.id.tv_L, "field 'tv_L'", TextView.class);
    // No cast is made here because the field is a plain View that is only hidden.
    target.mViewLine = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.view_line, "field 'mViewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkReportTopOffView target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binder no longer points at the view even
    // if a later line fails.
    this.target = null;

    target.mRlCompleteProgress = null;
    target.mRlFlyTime = null;
    target.mRlGroundArea = null;
    target.mRlObArea = null;
    target.mRlSprayDosage = null;
    target.mRlTotalSprayDosage = null;
    target.mRlWorkArea = null;
    target.mTvCompleteProgress = null;
    target.mTvFlyTime = null;
    target.mTvUserName = null;
    target.mEtCropName = null;
    target.mTvSprayDosage = null;
    target.mTvTotalSprayDosage = null;
    target.mTvWorkArea = null;
    target.tv_L = null;
    target.mViewLine = null;
  }
}
