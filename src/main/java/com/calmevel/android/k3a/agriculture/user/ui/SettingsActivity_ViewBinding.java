/*
 * Connects the activity's eight clickable rows to its single onClick. The constructor finds each
 * view by id in the source, keeps it in a field and sets a debouncing listener that passes the
 * view to target.onClick, which tells the rows apart by id. unbind later clears every listener and
 * field, and it may run only once.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

/**
 * Binds the settings rows and the logout button to the activity's single onClick.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run.
     */
    private SettingsActivity target;

    private View agreeView;
    private View privacyView;
    private View offlineMapView;
    private View aboutView;
    private View loginOutView;
    private View qrCodeView;
    private View setPasswordView;
    private View setLanguageView;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // Without an explicit source, the whole decor view of the activity is searched.
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id and names the onClick method in its
        // message, so a missing row fails at bind time rather than on a click.
        view = Utils.findRequiredView(source, R.id.llAgree, "method 'onClick'");
        // Kept only so that unbind can remove the listener later.
        agreeView = view;
        // DebouncingOnClickListener drops a click that comes right after one it has just handled,
        // so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llPrivacy, "method 'onClick'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llOffineMap, "method 'onClick'");
        offlineMapView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llAbout, "method 'onClick'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The logout text uses the same onClick as the rows, so onClick must branch on its id like
        // the others.
        view = Utils.findRequiredView(source, R.id.tvLoginOut, "method 'onClick'");
        loginOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llQrCode, "method 'onClick'");
        qrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSetPassword, "method 'onClick'");
        setPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSetLanguage, "method 'onClick'");
        setLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing each listener ends the anonymous listeners' hold on the activity, so the views
        // no longer keep it alive.
        agreeView.setOnClickListener(null);
        agreeView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        offlineMapView.setOnClickListener(null);
        offlineMapView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        qrCodeView.setOnClickListener(null);
        qrCodeView = null;
        setPasswordView.setOnClickListener(null);
        setPasswordView = null;
        setLanguageView.setOnClickListener(null);
        setLanguageView = null;
    }
}
