/*
 * Fills the seven TextView fields of a RouteTypeComp from its view tree and nulls them on unbind.
 * It adds no click listeners, because the panel wires those itself in initView after binding. Each
 * lookup throws IllegalStateException if its id is missing or the view is not a TextView.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class RouteTypeComp_ViewBinding implements Unbinder {
  private RouteTypeComp target;

  @UiThread
  public RouteTypeComp_ViewBinding(RouteTypeComp target) {
    // The panel is a FrameLayout, so it serves as its own view tree to search.
    this(target, target);
  }

  @UiThread
  public RouteTypeComp_ViewBinding(RouteTypeComp target, View source) {
    this.target = target;

    // Ids come from two R classes. tv_cancel comes from the imported k3aPlus one, and the rest
    // come from com.calmevel.android.k3a.R.
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
    target.confirmTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_confirm, "field 'confirmTV'", TextView.class);
    // The rotate and back fields are read from ids that start with iv_ but are cast to TextView,
    // so the layout must declare text views there.
    target.roateTv = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_roate, "field 'roateTv'", TextView.class);
    target.backTv = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_back, "field 'backTv'", TextView.class);
    target.mTvblock = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_block, "field 'mTvblock'", TextView.class);
    target.mTvslide = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_slide, "field 'mTvslide'", TextView.class);
    target.correctionBackTv = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_correction_back, "field 'correctionBackTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteTypeComp target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.cancelTV = null;
    target.confirmTV = null;
    target.roateTv = null;
    target.backTv = null;
    target.mTvblock = null;
    target.mTvslide = null;
    target.correctionBackTv = null;
  }
}
