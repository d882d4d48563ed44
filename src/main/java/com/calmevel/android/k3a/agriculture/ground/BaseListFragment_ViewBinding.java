/*
 * Connects BaseListFragment's listuv field to the ultimate_recycler_view view in the given root,
 * throwing if that view is missing or of another type. unbind clears the field and may run only
 * once; a second call throws IllegalStateException.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.MCustomUltimateRecyclerview;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.listuv = Utils.findRequiredViewAsType(source, R.id.ultimate_recycler_view, "field 'listuv'", MCustomUltimateRecyclerview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listuv = null;
  }
}
