/*
 * Wires AboutActivity to its layout. The constructor looks up the toolbar, check-update row and
 * version text into the activity's fields. It also gives the check-update and comment rows
 * debounced listeners that call the activity's onClick. unbind reverses this, clearing the fields
 * and listeners so the views no longer reference the activity, and works only once.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View checkUpdateView;

  private View commentView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout missing any bound view fails here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.ll_check_update, "field 'mLlCheckUpdate' and method 'onClick'");
    target.mLlCheckUpdate = Utils.castView(view, com.calmevel.android.k3a.R.id.ll_check_update, "field 'mLlCheckUpdate'", LinearLayout.class);
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // The comment row has no field, only a listener; its view is kept solely so unbind can detach
    // it.
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.llComment, "method 'onClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mLlCheckUpdate = null;
    target.tvVersion = null;

    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    commentView.setOnClickListener(null);
    commentView = null;
  }
}
