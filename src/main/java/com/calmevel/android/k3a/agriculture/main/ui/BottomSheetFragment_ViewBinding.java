/*
 * Connects BottomSheetFragment's annotated fields and its scan-button click to views under a given
 * root. The constructor looks up each id and stores the view in the fragment, and unbind clears
 * them again. Every lookup is required and typed, so a missing id or wrong view class throws
 * instead of leaving a null field.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class BottomSheetFragment_ViewBinding implements Unbinder {
  private BottomSheetFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View scanButton;

  @UiThread
  public BottomSheetFragment_ViewBinding(final BottomSheetFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    scanButton = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so one tap starts
    // one scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btDevicesListView = Utils.findRequiredViewAsType(source, R.id.bt_devices_list, "field 'btDevicesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetFragment target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListTitle = null;
    target.mDeviceListProgressBar = null;
    target.mRefreshDeviceList = null;
    target.btDevicesListView = null;

    scanButton.setOnClickListener(null);
    scanButton = null;
  }
}
