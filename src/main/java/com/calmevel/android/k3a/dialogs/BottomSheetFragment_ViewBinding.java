/*
 * Connects the bottom sheet's package-visible view fields to the widgets in its inflated layout by
 * resource id, failing on a missing view. The same scan-button lookup supplies both the
 * ImageButton field and a click listener that forwards clicks to the fragment's onClick, which
 * starts discovery.
 */
package com.calmevel.android.k3a.dialogs;

import binding.ViewClickListener;
import binding.ViewFinder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calmevel.android.k3a.R;

public class BottomSheetFragment_ViewBinding implements Unbinder {
  public BottomSheetFragment_ViewBinding(final BottomSheetFragment target, View source) {
    target.mDeviceListTitle = ViewFinder.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    View view = ViewFinder.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = ViewFinder.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btDevicesListView = ViewFinder.findRequiredViewAsType(source, R.id.bt_devices_list, "field 'btDevicesListView'", ListView.class);
  }

  /**
   * Does nothing, so the fragment's view fields and the click listener are never cleared here.
   */
  @Override
  public void unbind() {
  }
}
