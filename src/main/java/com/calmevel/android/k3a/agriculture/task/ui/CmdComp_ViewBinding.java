/*
 * Connects CmdComp's four annotated view fields to views found by id in a source view, and nulls
 * them again on unbind, which works once per binding.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class CmdComp_ViewBinding implements Unbinder {
  private CmdComp target;

  @UiThread
  public CmdComp_ViewBinding(CmdComp target) {
    // With one argument, the panel itself is searched.
    this(target, target);
  }

  @UiThread
  public CmdComp_ViewBinding(CmdComp target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type raises an error naming the quoted field.
    target.dirLeftTV = Utils.findRequiredViewAsType(source, R.id.tv_dir_left, "field 'dirLeftTV'", TextView.class);
    target.dirRightTV = Utils.findRequiredViewAsType(source, R.id.tv_dir_right, "field 'dirRightTV'", TextView.class);
    target.okTv = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'okTv'", TextView.class);
    target.ab_img = Utils.findRequiredViewAsType(source, R.id.ab_img, "field 'ab_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmdComp target = this.target;
    // Clearing target first makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dirLeftTV = null;
    target.dirRightTV = null;
    target.okTv = null;
    target.ab_img = null;
  }
}
