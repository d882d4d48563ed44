/*
 * Finds the tab layout and pager of AdvanceCommonFragment in its layout and stores them in the
 * fragment. unbind nulls both fields and throws if called a second time.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.NoScrollViewPager;

public class AdvanceCommonFragment_ViewBinding implements Unbinder {
  private AdvanceCommonFragment target;

  public AdvanceCommonFragment_ViewBinding(AdvanceCommonFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_params, "field 'mTabLayout'", TabLayout.class);
    // The layout must declare this view as a NoScrollViewPager, or the typed lookup fails when it
    // tries the cast.
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    AdvanceCommonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewpager = null;
  }
}
