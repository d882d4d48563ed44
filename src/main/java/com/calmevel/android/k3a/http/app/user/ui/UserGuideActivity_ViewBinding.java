/*
 * Connects UserGuideActivity to its layout. The constructor looks up the toolbar and two help rows
 * in the given root view and stores the toolbar on the activity. Clicks on both rows are sent to
 * the activity's onClick through debouncing listeners. unbind undoes this and works only once.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class UserGuideActivity_ViewBinding implements Unbinder {
  private UserGuideActivity target;

  /**
   * The activity has no field for this row, so the view is kept here only so that unbind can
   * remove its listener.
   */
  private View planeConHelpView;

  private View planeAddHelpView;

  @UiThread
  public UserGuideActivity_ViewBinding(UserGuideActivity target) {
    // This form binds against the window's decor view, so the activity's content view must already
    // be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserGuideActivity_ViewBinding(final UserGuideActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.llPlaneConHelp, "method 'onClick'");
    planeConHelpView = view;
    // The debouncing listener swallows a second tap that arrives while the first is still being
    // handled, so one quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.llPlaneAddHelp, "method 'onClick'");
    planeAddHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGuideActivity target = this.target;
    // target is nulled on the first call, so a second call fails here instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    planeConHelpView.setOnClickListener(null);
    planeConHelpView = null;
    planeAddHelpView.setOnClickListener(null);
    planeAddHelpView = null;
  }
}
