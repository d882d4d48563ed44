/*
 * Looks up the tab strip and view pager in ParamsFragment's layout and stores them in the
 * fragment's fields. unbind nulls both fields, and a second call throws because target is already
 * null.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class ParamsFragment_ViewBinding implements Unbinder {
  private ParamsFragment target;

  public ParamsFragment_ViewBinding(ParamsFragment target, View source) {
    this.target = target;

    // Both lookups are required, so the layout must contain tab_params and viewpager with these
    // exact types.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_params, "field 'mTabLayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ParamsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewpager = null;
  }
}
