/*
 * Uses ButterKnife to bind and clear HelpMod's mLlMappingMod field. The constructor finds
 * ll_mapping_mod in the source view as a FrameLayout, and unbind sets the field back to null.
 */
package com.calmevel.android.k3a.agriculture.ground.mods;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class HelpMod_ViewBinding implements Unbinder {
  private HelpMod target;

  @UiThread
  public HelpMod_ViewBinding(HelpMod target) {
    // Uses the mod itself as the view to search.
    this(target, target);
  }

  @UiThread
  public HelpMod_ViewBinding(HelpMod target, View source) {
    this.target = target;

    target.mLlMappingMod = Utils.findRequiredViewAsType(source, R.id.ll_mapping_mod, "field 'mLlMappingMod'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpMod target = this.target;
    // Throws on a second unbind, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMappingMod = null;
  }
}
