/*
 * Finds the radar switch and the radar ConfigView in an EditRouteTurnView by id and stores them in
 * its fields; unbind nulls them again.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.simple.ConfigView;

public class EditRouteTurnView_ViewBinding implements Unbinder {
  private EditRouteTurnView target;

  @UiThread
  public EditRouteTurnView_ViewBinding(EditRouteTurnView target) {
    this(target, target);
  }

  @UiThread
  public EditRouteTurnView_ViewBinding(EditRouteTurnView target, View source) {
    this.target = target;

    target.radarControlTb = Utils.findRequiredViewAsType(source, R.id.tb_radar_control, "field 'radarControlTb'", SwitchCompat.class);
    target.cgRadar = Utils.findRequiredViewAsType(source, R.id.cgRadarTop, "field 'cgRadar'", ConfigView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRouteTurnView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is nulled first, so a second unbind throws instead of clearing the fields
    // twice.
    this.target = null;

    target.radarControlTb = null;
    target.cgRadar = null;
  }
}
