/*
 * Looks up four child views of an EditRouteView by resource id, one seek bar and three text views,
 * stores them in its fields, and clears those fields again on unbind.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class EditRouteView_ViewBinding implements Unbinder {
  private EditRouteView target;

  @UiThread
  public EditRouteView_ViewBinding(EditRouteView target) {
    // The target is also the view tree that gets searched, so its layout must already be inflated
    // when this runs.
    this(target, target);
  }

  @UiThread
  public EditRouteView_ViewBinding(EditRouteView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing or the view has another
    // type.
    target.mSbValue = Utils.findRequiredViewAsType(source, R.id.sb_value, "field 'mSbValue'", SeekBar.class);
    target.mTvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'mTvEditTitle'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRouteView target = this.target;
    // Calling unbind a second time throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbValue = null;
    target.mTvEditTitle = null;
    target.mTvUnit = null;
    target.mTvValue = null;
  }
}
