/*
 * Connects the fourteen battery TextView fields of FragmentTabBatteryDetail to views under an
 * inflated root, and clears them again on `unbind`. `ButterKnife.bind` in the fragment finds this
 * class by its name and calls the constructor with the fragment and root. The fragment's
 * `onDestroyView` then calls `unbind` once through the returned `Unbinder`.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class FragmentTabBatteryDetail_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is set by the constructor and cleared by the first `unbind`, which uses
   * null to detect a repeat call.
   */
  private FragmentTabBatteryDetail target;

  public FragmentTabBatteryDetail_ViewBinding(FragmentTabBatteryDetail target, View source) {
    this.target = target;

    // Each call searches `source` for the id and casts it to `TextView`. A missing or mistyped
    // view throws `IllegalStateException` naming the field, which stops binding at that line.
    target.tv_bat_1 = Utils.findRequiredViewAsType(source, R.id.tv_bat_1, "field 'tv_bat_1'", TextView.class);
    target.tv_bat_2 = Utils.findRequiredViewAsType(source, R.id.tv_bat_2, "field 'tv_bat_2'", TextView.class);
    target.tv_bat_3 = Utils.findRequiredViewAsType(source, R.id.tv_bat_3, "field 'tv_bat_3'", TextView.class);
    target.tv_bat_4 = Utils.findRequiredViewAsType(source, R.id.tv_bat_4, "field 'tv_bat_4'", TextView.class);
    target.tv_bat_5 = Utils.findRequiredViewAsType(source, R.id.tv_bat_5, "field 'tv_bat_5'", TextView.class);
    target.tv_bat_6 = Utils.findRequiredViewAsType(source, R.id.tv_bat_6, "field 'tv_bat_6'", TextView.class);
    target.tv_bat_7 = Utils.findRequiredViewAsType(source, R.id.tv_bat_7, "field 'tv_bat_7'", TextView.class);
    target.tv_bat_8 = Utils.findRequiredViewAsType(source, R.id.tv_bat_8, "field 'tv_bat_8'", TextView.class);
    target.tv_bat_9 = Utils.findRequiredViewAsType(source, R.id.tv_bat_9, "field 'tv_bat_9'", TextView.class);
    target.tv_bat_10 = Utils.findRequiredViewAsType(source, R.id.tv_bat_10, "field 'tv_bat_10'", TextView.class);
    target.tv_bat_11 = Utils.findRequiredViewAsType(source, R.id.tv_bat_11, "field 'tv_bat_11'", TextView.class);
    target.tv_bat_12 = Utils.findRequiredViewAsType(source, R.id.tv_bat_12, "field 'tv_bat_12'", TextView.class);
    target.tv_bat_13 = Utils.findRequiredViewAsType(source, R.id.tv_bat_13, "field 'tv_bat_13'", TextView.class);
    // After this line all fourteen fields point at live views, which `setParamsData` depends on.
    target.tv_bat_14 = Utils.findRequiredViewAsType(source, R.id.tv_bat_14, "field 'tv_bat_14'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentTabBatteryDetail target = this.target;
    // A second `unbind` throws. The fragment avoids this by nulling its `Unbinder` after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field releases the destroyed view tree. `setParamsData` called after this
    // point fails on the first `setText`.
    target.tv_bat_1 = null;
    target.tv_bat_2 = null;
    target.tv_bat_3 = null;
    target.tv_bat_4 = null;
    target.tv_bat_5 = null;
    target.tv_bat_6 = null;
    target.tv_bat_7 = null;
    target.tv_bat_8 = null;
    target.tv_bat_9 = null;
    target.tv_bat_10 = null;
    target.tv_bat_11 = null;
    target.tv_bat_12 = null;
    target.tv_bat_13 = null;
    target.tv_bat_14 = null;
  }
}
