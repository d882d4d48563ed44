/*
 * Connects FragmentTabRemoteCalibration's fields to the views in its inflated layout and routes
 * start-button clicks to its onClick. unbind reverses every assignment.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class FragmentTabRemoteCalibration_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; a null target marks the bindings as
   * cleared.
   */
  private FragmentTabRemoteCalibration target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View startRemoteView;

  public FragmentTabRemoteCalibration_ViewBinding(final FragmentTabRemoteCalibration target,
      View source) {
    this.target = target;

    View view;
    // A required lookup, so a layout missing this id fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_start_remote, "field 'tvStartRemote' and method 'onClick'");
    target.tvStartRemote = Utils.castView(view, R.id.tv_start_remote, "field 'tvStartRemote'", TextView.class);
    startRemoteView = view;
    // Debounced listener, so rapid repeated taps do not all reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvRemoteContent = Utils.findRequiredViewAsType(source, R.id.tv_remote_content, "field 'tvRemoteContent'", TextView.class);
    target.tvRoll = Utils.findRequiredViewAsType(source, R.id.tv_roll, "field 'tvRoll'", TextView.class);
    target.tvPitch = Utils.findRequiredViewAsType(source, R.id.tv_pitch, "field 'tvPitch'", TextView.class);
    target.tvMotor = Utils.findRequiredViewAsType(source, R.id.tv_motor, "field 'tvMotor'", TextView.class);
    target.tvYaw = Utils.findRequiredViewAsType(source, R.id.tv_yaw, "field 'tvYaw'", TextView.class);
    target.seekBarRoll = Utils.findRequiredViewAsType(source, R.id.sbar_1, "field 'seekBarRoll'", SeekBar.class);
    target.seekBarPitch = Utils.findRequiredViewAsType(source, R.id.sbar_2, "field 'seekBarPitch'", SeekBar.class);
    target.seekBarMotor = Utils.findRequiredViewAsType(source, R.id.sbar_3, "field 'seekBarMotor'", SeekBar.class);
    target.seekBarYaw = Utils.findRequiredViewAsType(source, R.id.sbar_4, "field 'seekBarYaw'", SeekBar.class);
    target.seekBarMode = Utils.findRequiredViewAsType(source, R.id.sbar_5, "field 'seekBarMode'", SeekBar.class);
  }

  @Override
  public void unbind() {
    FragmentTabRemoteCalibration target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartRemote = null;
    target.tvRemoteContent = null;
    target.tvRoll = null;
    target.tvPitch = null;
    target.tvMotor = null;
    target.tvYaw = null;
    target.seekBarRoll = null;
    target.seekBarPitch = null;
    target.seekBarMotor = null;
    target.seekBarYaw = null;
    target.seekBarMode = null;

    // Detaches the listener so the view no longer references the fragment.
    startRemoteView.setOnClickListener(null);
    startRemoteView = null;
  }
}
