/*
 * Connects and disconnects the three child views of MainTabTitleBar. The constructor finds each id
 * in the source view and writes it into the target's fields, failing if a view is missing or has
 * the wrong type. unbind nulls those fields and drops the target.
 */
package com.calmevel.android.k3a.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class MainTabTitleBar_ViewBinding implements Unbinder {
  private MainTabTitleBar target;

  @UiThread
  public MainTabTitleBar_ViewBinding(MainTabTitleBar target) {
    // The title bar is its own source view, matching ButterKnife.bind(this).
    this(target, target);
  }

  @UiThread
  public MainTabTitleBar_ViewBinding(MainTabTitleBar target, View source) {
    this.target = target;

    target.mFragmentBack = Utils.findRequiredViewAsType(source, R.id.iv_fragment_back, "field 'mFragmentBack'", ImageView.class);
    target.mFragmentClose = Utils.findRequiredViewAsType(source, R.id.iv_fragment_close, "field 'mFragmentClose'", ImageView.class);
    target.mFragmentTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_title, "field 'mFragmentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabTitleBar target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentBack = null;
    target.mFragmentClose = null;
    target.mFragmentTitle = null;
  }
}
