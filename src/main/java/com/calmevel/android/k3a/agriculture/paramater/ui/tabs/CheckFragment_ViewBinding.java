/*
 * Connects the twelve TextView fields of a CheckFragment to views found under a given root view,
 * and later detaches them. The constructor looks up each id with Utils.findRequiredViewAsType,
 * which fails if a view is absent or of the wrong type, and keeps the fragment as its target.
 * unbind clears the same twelve fields and the target, so each binding can be unbound once.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class CheckFragment_ViewBinding implements Unbinder {
  private CheckFragment target;

  /**
   * Fields are assigned in the order listed, so a missing id stops the binding at that field and
   * leaves the later ones unset.
   */
  public CheckFragment_ViewBinding(CheckFragment target, View source) {
    this.target = target;

    target.xValue = Utils.findRequiredViewAsType(source, R.id.x_value, "field 'xValue'", TextView.class);
    target.yValue = Utils.findRequiredViewAsType(source, R.id.y_value, "field 'yValue'", TextView.class);
    target.zValue = Utils.findRequiredViewAsType(source, R.id.z_value, "field 'zValue'", TextView.class);
    target.xValueState = Utils.findRequiredViewAsType(source, R.id.x_value_state, "field 'xValueState'", TextView.class);
    target.yValueState = Utils.findRequiredViewAsType(source, R.id.y_value_state, "field 'yValueState'", TextView.class);
    target.zValueState = Utils.findRequiredViewAsType(source, R.id.z_value_state, "field 'zValueState'", TextView.class);
    target.motorBalanceValue = Utils.findRequiredViewAsType(source, R.id.motor_balance_value, "field 'motorBalanceValue'", TextView.class);
    target.compassModeValue = Utils.findRequiredViewAsType(source, R.id.compass_mode_value, "field 'compassModeValue'", TextView.class);
    target.hangSoilValue = Utils.findRequiredViewAsType(source, R.id.hang_soil_value, "field 'hangSoilValue'", TextView.class);
    target.motorBalanceState = Utils.findRequiredViewAsType(source, R.id.motor_balance_state, "field 'motorBalanceState'", TextView.class);
    target.compassModeState = Utils.findRequiredViewAsType(source, R.id.compass_mode_state, "field 'compassModeState'", TextView.class);
    target.hangSoilState = Utils.findRequiredViewAsType(source, R.id.hang_soil_state, "field 'hangSoilState'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is already nulled.
    CheckFragment target = this.target;
    // A second unbind finds target null and throws, because the next line clears it on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xValue = null;
    target.yValue = null;
    target.zValue = null;
    target.xValueState = null;
    target.yValueState = null;
    target.zValueState = null;
    target.motorBalanceValue = null;
    target.compassModeValue = null;
    target.hangSoilValue = null;
    target.motorBalanceState = null;
    target.compassModeState = null;
    target.hangSoilState = null;
  }
}
