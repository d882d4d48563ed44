/*
 * Attaches the device-list views of a BottomDialogFragment_Nor: titles, the scan progress bar, the
 * new and paired device ListViews and the scan button, which also forwards debounced clicks to the
 * dialog's onClick(View). unbind nulls those fields, removes the scan listener and refuses a
 * second call.
 */
package com.calmevel.android.k3a.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class BottomDialogFragment_Nor_ViewBinding implements Unbinder {
    private BottomDialogFragment_Nor target;

    private View scanButtonView;

    public BottomDialogFragment_Nor_ViewBinding(final BottomDialogFragment_Nor target, View source) {
        this.target = target;

        target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
        target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
        target.mNewDevicesTitle = Utils.findRequiredViewAsType(source, R.id.title_new_devices, "field 'mNewDevicesTitle'", TextView.class);
        target.mPairedDevicesTitle = Utils.findRequiredViewAsType(source, R.id.title_paired_devices, "field 'mPairedDevicesTitle'", TextView.class);
        View view;
        // Found as a plain View first so the same instance can be cast to ImageView for the field
        // and kept in scanButtonView for unbinding; castView throws if the layout's button_scan is
        // not an ImageView.
        view = Utils.findRequiredView(source, R.id.button_scan, "field 'scanButton' and method 'onClick'");
        target.scanButton = Utils.castView(view, R.id.button_scan, "field 'scanButton'", ImageView.class);
        scanButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.newDevicesListView = Utils.findRequiredViewAsType(source, R.id.new_devices, "field 'newDevicesListView'", ListView.class);
        target.pairedListView = Utils.findRequiredViewAsType(source, R.id.paired_devices, "field 'pairedListView'", ListView.class);
    }

    @Override
    public void unbind() {
        BottomDialogFragment_Nor target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a later unbind hits the check above instead of touching the
        // views again.
        this.target = null;

        target.mDeviceListTitle = null;
        target.mDeviceListProgressBar = null;
        target.mNewDevicesTitle = null;
        target.mPairedDevicesTitle = null;
        target.scanButton = null;
        target.newDevicesListView = null;
        target.pairedListView = null;

        // The listener captures the dialog fragment, so it is removed to stop the button from
        // keeping the dialog reachable.
        scanButtonView.setOnClickListener(null);
        scanButtonView = null;
    }
}
