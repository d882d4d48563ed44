/*
 * Connects a DialogStart's view fields to the widgets inside a given root view, and later clears
 * them. The constructor looks up each id in source and writes the typed view into the matching
 * field of the target. unbind drops the stored target and nulls those same fields, so it must
 * follow the constructor and may run only once.
 */
package com.calmevel.android.k3a.dialogs.cmds;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.SlideButton;

public class DialogStart_ViewBinding implements Unbinder {
  private DialogStart target;

  public DialogStart_ViewBinding(DialogStart target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is not the
    // given type, so the layout must contain every id listed here.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb, "field 'seekBar'", SlideButton.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.mTvGpsStatus = Utils.findRequiredViewAsType(source, R.id.tv_gps_status, "field 'mTvGpsStatus'", TextView.class);
    target.mTvCompassStatus = Utils.findRequiredViewAsType(source, R.id.tv_compass_status, "field 'mTvCompassStatus'", TextView.class);
    target.mTvImuStatus = Utils.findRequiredViewAsType(source, R.id.tv_imu_status, "field 'mTvImuStatus'", TextView.class);
    target.mTvAlt = Utils.findRequiredViewAsType(source, R.id.tv_alt, "field 'mTvAlt'", TextView.class);
    target.ivLess = Utils.findRequiredViewAsType(source, R.id.iv_less, "field 'ivLess'", ImageView.class);
    target.ivPlus = Utils.findRequiredViewAsType(source, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    target.mReAlt = Utils.findRequiredViewAsType(source, R.id.reAlt, "field 'mReAlt'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DialogStart target = this.target;
    // A second unbind call finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.tv = null;
    target.mTvGpsStatus = null;
    target.mTvCompassStatus = null;
    target.mTvImuStatus = null;
    target.mTvAlt = null;
    target.ivLess = null;
    target.ivPlus = null;
    target.mReAlt = null;
  }
}
