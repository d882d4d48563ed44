/*
 * Connects DialogStatus to its dialog view. The constructor looks up the six status TextViews by
 * id, assigns them to the target's fields, and attaches a debouncing click listener to the confirm
 * view that forwards to target.onClick. unbind reverses this by clearing the fields and the
 * listener; a second call finds target null and throws.
 */
package com.calmevel.android.k3a.dialogs.cmds;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class DialogStatus_ViewBinding implements Unbinder {
  private DialogStatus target;

  private View confirmView;

  @UiThread
  public DialogStatus_ViewBinding(final DialogStatus target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is missing from dialog_status or the view is not a TextView,
    // so the layout must hold all six ids.
    target.mTvGpsStatus = Utils.findRequiredViewAsType(source, R.id.tv_gps_status, "field 'mTvGpsStatus'", TextView.class);
    target.mTvCompassStatus = Utils.findRequiredViewAsType(source, R.id.tv_compass_status, "field 'mTvCompassStatus'", TextView.class);
    target.mTvImuStatus = Utils.findRequiredViewAsType(source, R.id.tv_imu_status, "field 'mTvImuStatus'", TextView.class);
    target.mTvRemoteStatus = Utils.findRequiredViewAsType(source, R.id.tv_remote_status, "field 'mTvRemoteStatus'", TextView.class);
    target.mTvBatStatus = Utils.findRequiredViewAsType(source, R.id.tv_bat_status, "field 'mTvBatStatus'", TextView.class);
    target.mTvBacoStatus = Utils.findRequiredViewAsType(source, R.id.tv_baco_status, "field 'mTvBacoStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    confirmView = view;
    // The debouncing listener ignores a second tap in quick succession before forwarding to
    // onClick.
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
    DialogStatus target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the null check.
    this.target = null;

    target.mTvGpsStatus = null;
    target.mTvCompassStatus = null;
    target.mTvImuStatus = null;
    target.mTvRemoteStatus = null;
    target.mTvBatStatus = null;
    target.mTvBacoStatus = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
