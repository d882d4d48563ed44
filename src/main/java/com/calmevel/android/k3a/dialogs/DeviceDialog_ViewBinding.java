/*
 * Binds a DeviceDialog's product and type SimpleSpinners and routes debounced clicks on its cancel
 * and OK views to target.onClick(View), which receives the clicked view to tell them apart. unbind
 * clears the spinners and both listeners, and can run only once.
 */
package com.calmevel.android.k3a.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.SimpleSpinner;

public class DeviceDialog_ViewBinding implements Unbinder {
    private DeviceDialog target;

    private View cancelView;
    private View okView;

    public DeviceDialog_ViewBinding(final DeviceDialog target, View source) {
        this.target = target;

        target.spinProduct = Utils.findRequiredViewAsType(source, R.id.spinner_product, "field 'spinProduct'", SimpleSpinner.class);
        // spinType and tv_cancel use ids from com.calmevel.android.k3aPlus.R, while the other two
        // come from com.calmevel.android.k3a.R; all of them must resolve in the inflated layout or
        // Utils throws.
        target.spinType = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.spinner_type, "field 'spinType'", SimpleSpinner.class);
        View view;
        view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinProduct = null;
        target.spinType = null;

        // Removing each listener drops the dialog reference that the anonymous listener captured.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
