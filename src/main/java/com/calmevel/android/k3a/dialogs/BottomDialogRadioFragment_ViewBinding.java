/*
 * Connects a BottomDialogRadioFragment to its layout using Butter Knife. The constructor looks up
 * the title, progress bar, scan button and device list by id in the root view and stores them in
 * the fragment's fields. It also routes scan button clicks to the fragment's onClick. unbind
 * clears those fields and the click listener, and it must be called only once per binding.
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

public class BottomDialogRadioFragment_ViewBinding implements Unbinder {
    private View refreshButtonView;
    private BottomDialogRadioFragment target;

    @UiThread
    public BottomDialogRadioFragment_ViewBinding(final BottomDialogRadioFragment fragment, View source) {
        this.target = fragment;
        fragment.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
        fragment.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
        // findRequiredView throws if the id is missing from source, naming the field and method.
        // The untyped View is kept because both the typed field and the click listener need it.
        View view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
        fragment.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
        this.refreshButtonView = view;
        // DebouncingOnClickListener from Butter Knife filters out rapid repeat clicks, so one
        // quick double tap does not start two scans.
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
        BottomDialogRadioFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before releasing the views means any later unbind call reaches the
        // exception above.
        this.target = null;
        target.mDeviceListTitle = null;
        target.mDeviceListProgressBar = null;
        target.mRefreshDeviceList = null;
        target.btDevicesListView = null;
        this.refreshButtonView.setOnClickListener(null);
        this.refreshButtonView = null;
    }
}
