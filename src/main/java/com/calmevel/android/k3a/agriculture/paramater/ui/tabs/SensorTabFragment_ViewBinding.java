/*
 * Binds the fragment's views. The constructor looks up six TextViews by id in the inflated view,
 * assigns them to the fragment's fields, and routes clicks on both action views to the fragment's
 * onClick. unbind clears those fields and detaches the click listeners.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class SensorTabFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between binding and unbind; a null value means unbind has already run.
   */
  private SensorTabFragment target;

  /**
   * Kept so unbind can detach the click listener from each action view.
   */
  private View tvCompassActionView;
  private View tvAccelActionView;

  public SensorTabFragment_ViewBinding(final SensorTabFragment target, View source) {
    this.target = target;

    // A missing view or a wrong type fails with the quoted field description.
    target.tvAccelState = Utils.findRequiredViewAsType(source, R.id.tv_accel_state, "field 'tvAccelState'", TextView.class);
    target.tvCompassState = Utils.findRequiredViewAsType(source, R.id.tv_compass_state, "field 'tvCompassState'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_compass_action, "field 'tvCompassAction' and method 'onClick'");
    target.tvCompassAction = Utils.castView(view, R.id.tv_compass_action, "field 'tvCompassAction'", TextView.class);
    tvCompassActionView = view;
    // The debouncing listener drops rapid repeat clicks. Both action views call the same onClick,
    // which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accel_action, "field 'tvAccelAction' and method 'onClick'");
    target.tvAccelAction = Utils.castView(view, R.id.tv_accel_action, "field 'tvAccelAction'", TextView.class);
    tvAccelActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvCompass = Utils.findRequiredViewAsType(source, R.id.tv_compass, "field 'tvCompass'", TextView.class);
    target.tvImu = Utils.findRequiredViewAsType(source, R.id.tv_imu, "field 'tvImu'", TextView.class);
  }

  @Override
  public void unbind() {
    SensorTabFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccelState = null;
    target.tvCompassState = null;
    target.tvCompassAction = null;
    target.tvAccelAction = null;
    target.tvCompass = null;
    target.tvImu = null;

    // Detaching the listeners stops clicks from reaching the fragment after the views are
    // released.
    tvCompassActionView.setOnClickListener(null);
    tvCompassActionView = null;
    tvAccelActionView.setOnClickListener(null);
    tvAccelActionView = null;
  }
}
