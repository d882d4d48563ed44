/*
 * Binds BottomDialogFragment's title, progress bar, scan button and device list from a source view
 * into its fields. It gives the scan button a debounced listener that calls the fragment's
 * onClick. unbind clears those fields and the listener, and throws if called twice.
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

public class BottomDialogFragment_ViewBinding implements Unbinder {
  private BottomDialogFragment target;

  private View refreshButtonView;

  /**
   * ButterKnife.bind(this, dialog) supplies the dialog window's decor view as source, so every id
   * must be in the dialog's layout or this throws.
   */
  @UiThread
  public BottomDialogFragment_ViewBinding(final BottomDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    // One lookup serves both the field and the click listener; the view is kept so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    refreshButtonView = view;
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
    BottomDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListTitle = null;
    target.mDeviceListProgressBar = null;
    target.mRefreshDeviceList = null;
    target.btDevicesListView = null;

    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
  }
}
