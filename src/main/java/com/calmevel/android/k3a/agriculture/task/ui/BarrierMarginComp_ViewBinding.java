/*
 * Connects BarrierMarginComp's annotated view fields to real views and clears them again. The
 * constructor looks up each view by id inside a source view and assigns it to the matching field.
 * unbind nulls every field and can run only once per binding.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class BarrierMarginComp_ViewBinding implements Unbinder {
  private BarrierMarginComp target;

  @UiThread
  public BarrierMarginComp_ViewBinding(BarrierMarginComp target) {
    // The one-argument form searches the panel itself for its child views.
    this(target, target);
  }

  @UiThread
  public BarrierMarginComp_ViewBinding(BarrierMarginComp target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the source or the view has another type;
    // the quoted string names the field in that error.
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
    target.confirmTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_confirm, "field 'confirmTV'", TextView.class);
    target.lessIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_less, "field 'lessIV'", ImageView.class);
    target.plusIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_plus, "field 'plusIV'", ImageView.class);
    target.obstacleIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_obstacle, "field 'obstacleIV'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
    target.valueTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_value, "field 'valueTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarrierMarginComp target = this.target;
    // Clearing target here makes any later unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelTV = null;
    target.confirmTV = null;
    target.lessIV = null;
    target.plusIV = null;
    target.obstacleIV = null;
    target.titleTV = null;
    target.valueTV = null;
  }
}
