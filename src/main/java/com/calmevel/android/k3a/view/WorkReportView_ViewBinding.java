/*
 * Binds WorkReportView's four fields and routes clicks on the help icon and the confirm button to
 * onViewClicked. Each clickable view is also kept in its own field so that unbind can detach its
 * listener. ButterKnife's DebouncingOnClickListener suppresses clicks that come in quick
 * succession, so a double tap does not trigger confirm twice.
 */
package com.calmevel.android.k3a.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class WorkReportView_ViewBinding implements Unbinder {
  private WorkReportView target;

  private View helpView;

  private View confirmView;

  @UiThread
  public WorkReportView_ViewBinding(WorkReportView target) {
    this(target, target);
  }

  @UiThread
  public WorkReportView_ViewBinding(final WorkReportView target, View source) {
    this.target = target;

    View view;
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
    // The error text names both the field and the method because this single view supplies the
    // field and the click target.
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'onViewClicked'");
    target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onViewClicked'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkReportView target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mIvHelp = null;
    target.mTvConfirm = null;
    target.mTvTitle = null;

    // The listeners are removed so the retained views stop calling back into the unbound
    // WorkReportView.
    helpView.setOnClickListener(null);
    helpView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
