/*
 * Binds six clickable views of the split-ground view to its fields and routes every click into the
 * same onClick method, which must tell them apart by the view it receives. Each clickable view is
 * also kept here, so unbind can strip its listener after the target's fields are cleared. unbind
 * may run only once.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class SplitGroundMod_ViewBinding implements Unbinder {
    private SplitGroundMod target;

    /**
     * These are this object's own references to the clickable views, kept apart from the target's
     * fields so listeners can still be removed after those fields are nulled.
     */
    private View callLLClickView;
    private View clearTVClickView;
    private View rbiTVClickView;
    private View resetLLClickView;
    private View saveLLClickView;
    private View splitTVClickView;

    public SplitGroundMod_ViewBinding(SplitGroundMod target) {
        // Uses the target itself as the root to search, so SplitGroundMod is a View and all these
        // ids must lie inside it.
        this(target, target);
    }

    public SplitGroundMod_ViewBinding(final SplitGroundMod target, View source) {
        this.target = target;

        View view;
        // Throws if ll_call is absent. The description names both the field and onClick, so the
        // error says which binding failed.
        view = Utils.findRequiredView(source, R.id.ll_call, "field 'callLL' and method 'onClick'");
        // castView throws if the found view is not a LinearLayout.
        target.callLL = Utils.castView(view, R.id.ll_call, "field 'callLL'", LinearLayout.class);
        callLLClickView = view;
        // The debouncing listener ignores a click that comes before the main thread re-enables
        // clicks, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners call this same method with the tapped view.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear, "field 'clearTV' and method 'onClick'");
        target.clearTV = Utils.castView(view, R.id.tv_clear, "field 'clearTV'", TextView.class);
        clearTVClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_rbi, "field 'rbiTV' and method 'onClick'");
        target.rbiTV = Utils.castView(view, R.id.tv_rbi, "field 'rbiTV'", TextView.class);
        rbiTVClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_reset, "field 'resetLL' and method 'onClick'");
        target.resetLL = Utils.castView(view, R.id.ll_reset, "field 'resetLL'", LinearLayout.class);
        resetLLClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save, "field 'saveLL' and method 'onClick'");
        target.saveLL = Utils.castView(view, R.id.ll_save, "field 'saveLL'", LinearLayout.class);
        saveLLClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_split, "field 'splitTV' and method 'onClick'");
        target.splitTV = Utils.castView(view, R.id.tv_split, "field 'splitTV'", TextView.class);
        splitTVClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SplitGroundMod target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a later unbind throws above instead of touching views
        // that were already released.
        this.target = null;

        target.callLL = null;
        target.clearTV = null;
        target.rbiTV = null;
        target.resetLL = null;
        target.saveLL = null;
        target.splitTV = null;

        // Removing the listener drops the anonymous class's reference to target, so the view no
        // longer keeps the SplitGroundMod reachable through it.
        callLLClickView.setOnClickListener(null);
        callLLClickView = null;
        clearTVClickView.setOnClickListener(null);
        clearTVClickView = null;
        rbiTVClickView.setOnClickListener(null);
        rbiTVClickView = null;
        resetLLClickView.setOnClickListener(null);
        resetLLClickView = null;
        saveLLClickView.setOnClickListener(null);
        saveLLClickView = null;
        splitTVClickView.setOnClickListener(null);
        splitTVClickView = null;
    }
}
