/*
 * Binds BottomDialogBleFragment's four view fields and its scan button click to views inside a
 * source view, and clears them again in unbind. The constructor looks up each view by id and fails
 * if one is missing or of the wrong type. unbind nulls the fields and the click listener, and it
 * may only be called once.
 */
package com.calmevel.android.k3a.dialogs;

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

public class BottomDialogBleFragment_ViewBinding implements Unbinder {
  private BottomDialogBleFragment target;

  private View scanButtonView;

  @UiThread
  public BottomDialogBleFragment_ViewBinding(final BottomDialogBleFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    // Kept so unbind can remove the click listener from the same view.
    scanButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.btDevicesListView = Utils.findRequiredViewAsType(source, R.id.bt_devices_list, "field 'btDevicesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomDialogBleFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListTitle = null;
    target.mDeviceListProgressBar = null;
    target.mRefreshDeviceList = null;
    target.btDevicesListView = null;

    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
  }
}
