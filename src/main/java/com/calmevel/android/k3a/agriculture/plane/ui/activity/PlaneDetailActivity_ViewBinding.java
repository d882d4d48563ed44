/*
 * Links PlaneDetailActivity's annotated fields and its click handler to views in its layout, and
 * undoes that link. The constructor finds each required view by id, casts it to the field's type
 * and stores it on the activity. The three clickable views are also kept here so that unbind can
 * remove their listeners. Each listener forwards to the activity's single onClick, which branches
 * on the view id.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class PlaneDetailActivity_ViewBinding implements
        Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds null and throws.
     */
    private PlaneDetailActivity target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View viewSwitchFc;
    private View viewSwitchHost;
    private View viewBindFc;

    /**
     * Uses the window's decor view as the root, so every lookup searches the whole activity
     * window.
     */
    @UiThread
    public PlaneDetailActivity_ViewBinding(PlaneDetailActivity target) {
        this(target,
                target.getWindow().getDecorView());
    }

    @UiThread
    public PlaneDetailActivity_ViewBinding(final PlaneDetailActivity target,
                                           View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent or of the wrong type; the quoted text
        // names the field in that error.
        target.tvDroneName = Utils.findRequiredViewAsType(source, R.id.tvDroneName, "field 'tvDroneName'", TextView.class);
        target.tvDroneType = Utils.findRequiredViewAsType(source, R.id.tvDroneType, "field 'tvDroneType'", TextView.class);
        target.tvDroneNum = Utils.findRequiredViewAsType(source, R.id.tvDroneNum, "field 'tvDroneNum'", TextView.class);
        target.tvManufacture = Utils.findRequiredViewAsType(source, R.id.tvManufacture, "field 'tvManufacture'", TextView.class);
        target.tvDroneSerial = Utils.findRequiredViewAsType(source, R.id.tvDroneSerial, "field 'tvDroneSerial'", TextView.class);
        target.tvFcType = Utils
                .findRequiredViewAsType(source, R.id.tvFcType,
                        "field 'tvFcType'", TextView.class);
        // Clickable views are found first and cast separately, so the raw view can also receive
        // the click listener.
        view = Utils
                .findRequiredView(source, R.id.tvSwitchFc,
                        "field 'tvSwitchFc' and method 'onClick'");
        target.tvSwitchFc = Utils
                .castView(view, R.id.tvSwitchFc,
                        "field 'tvSwitchFc'",
                        TextView.class);
        viewSwitchFc = view;
        // doClick passes the clicked view to the activity, whose onClick tells the three buttons
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils
                .findRequiredView(source, R.id.tvSwitchHost,
                        "field 'tvSwitchHost' and method 'onClick'");
        target.tvSwitchHost = Utils
                .castView(view, R.id.tvSwitchHost,
                        "field 'tvSwitchHost'",
                        TextView.class);
        viewSwitchHost = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils
                .findRequiredView(source, R.id.bind_fc,
                        "field 'tvBindFc' and method 'onClick'");
        target.tvBindFc = Utils
                .castView(view, R.id.bind_fc,
                        "field 'tvBindFc'",
                        TextView.class);
        viewBindFc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The toolbar id is taken from a separate library's R class rather than the app's own.
        target.toolbar = Utils
                .findRequiredViewAsType(source,
                        com.luck.picture.lib.R.id.toolbar,
                        "field 'toolbar'",
                        Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is taken because this.target is cleared before the activity's fields are
        // reset.
        PlaneDetailActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDroneName = null;
        target.tvDroneType = null;
        target.tvDroneNum = null;
        target.tvManufacture = null;
        target.tvDroneSerial = null;
        target.tvFcType = null;
        target.tvSwitchFc = null;
        target.tvSwitchHost = null;
        target.tvBindFc = null;
        target.toolbar = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // activity through the anonymous listeners.
        viewSwitchFc.setOnClickListener(null);
        viewSwitchFc = null;
        viewSwitchHost.setOnClickListener(null);
        viewSwitchHost = null;
        viewBindFc.setOnClickListener(null);
        viewBindFc = null;
    }
}
