/*
 * Looks up the tab strip and view pager in ExtraDeviceFragment's layout and stores them in the
 * fragment's fields. unbind clears both fields and may run only once; a second call throws
 * IllegalStateException.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class ExtraDeviceFragment_ViewBinding implements Unbinder {
  private ExtraDeviceFragment target;

  public ExtraDeviceFragment_ViewBinding(ExtraDeviceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has a different type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_params, "field 'mTabLayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ExtraDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewpager = null;
  }
}
