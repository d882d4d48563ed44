/*
 * Looks up the eight views of a CorrectionGroundComp layout by id and stores them in the target's
 * fields, then nulls those fields again in unbind. The constructor runs first and unbind at most
 * once: unbind sets the stored target to null, so a second call throws. The single-argument
 * constructor searches the target itself as the view tree.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.view.CircleSteeringWheelView;
import com.calmevel.android.k3aPlus.R;

public class CorrectionGroundComp_ViewBinding implements Unbinder {
  private CorrectionGroundComp target;

  @UiThread
  public CorrectionGroundComp_ViewBinding(CorrectionGroundComp target) {
    this(target, target);
  }

  @UiThread
  public CorrectionGroundComp_ViewBinding(CorrectionGroundComp target, View source) {
    this.target = target;

    // The cancel label's id comes from com.calmevel.android.k3aPlus.R, while the other seven use
    // com.calmevel.android.k3a.R. Each lookup fails with the quoted field description if the id is
    // absent or the view is not of the given type.
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
    target.circleSteeringWheelView = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.steering_wheel, "field 'circleSteeringWheelView'", CircleSteeringWheelView.class);
    target.confirmTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_confirm, "field 'confirmTV'", TextView.class);
    target.correctionToFccTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_correction_to_fcc, "field 'correctionToFccTV'", TextView.class);
    target.directionHTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_direction_h, "field 'directionHTV'", TextView.class);
    target.directionVTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_direction_v, "field 'directionVTV'", TextView.class);
    target.valueHTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_value_h, "field 'valueHTV'", TextView.class);
    target.valueVTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_value_v, "field 'valueVTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CorrectionGroundComp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call hits the exception
    // above instead of nulling the fields twice.
    this.target = null;

    target.cancelTV = null;
    target.circleSteeringWheelView = null;
    target.confirmTV = null;
    target.correctionToFccTV = null;
    target.directionHTV = null;
    target.directionVTV = null;
    target.valueHTV = null;
    target.valueVTV = null;
  }
}
