/*
 * Wires BottomSheetBleFragment to its layout through Butter Knife. The constructor stores the
 * title, progress bar, scan button and device list, found by id in the root view, into the
 * fragment's fields. It also sends scan button clicks to the fragment's onClick. Calling unbind
 * releases those references and the listener, and a second call throws.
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

public class BottomSheetBleFragment_ViewBinding implements Unbinder {
    private View refreshButtonView;
    private BottomSheetBleFragment target;

    @UiThread
    public BottomSheetBleFragment_ViewBinding(final BottomSheetBleFragment fragment, View source) {
        this.target = fragment;
        fragment.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
        fragment.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
        // Throws if the id is absent from source, naming both the field and onClick in the
        // message. The untyped View is kept so the listener can be detached in unbind.
        View view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
        fragment.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
        this.refreshButtonView = view;
        // Butter Knife's debouncing listener drops rapid repeat taps, so a quick double tap starts
        // only one scan.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                fragment.onClick(clicked);
            }
        });
        fragment.btDevicesListView = Utils.findRequiredViewAsType(source, R.id.bt_devices_list, "field 'btDevicesListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomSheetBleFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Once target is cleared, any later unbind call reaches the exception above, so the views
        // are released only once.
        this.target = null;
        target.mDeviceListTitle = null;
        target.mDeviceListProgressBar = null;
        target.mRefreshDeviceList = null;
        target.btDevicesListView = null;
        this.refreshButtonView.setOnClickListener(null);
        this.refreshButtonView = null;
    }
}
