/*
 * Connects four controls of RegisterEmailActivity (the send-code text, the country text,
 * tv_register and tv_repair) to the activity's onClick through ButterKnife. Each view is found
 * under the given root, stored in a field and given a debouncing listener that passes the clicked
 * view on, so onClick tells them apart by id. unbind reverses all of this, once.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

/**
 * Binds the send-code, country, register and repair controls to the activity's single onClick.
 */
public class RegisterEmailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared to null by unbind, which treats null as already unbound.
     */
    private RegisterEmailActivity target;

    private View sendCodeView;
    private View countryView;
    private View registerView;
    private View repairView;

    public RegisterEmailActivity_ViewBinding(RegisterEmailActivity target) {
        // Uses the window's decor view as the search root, which holds the content only after the
        // layout is set.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterEmailActivity_ViewBinding(final RegisterEmailActivity target, View source) {
        this.target = target;

        View view;
        // Required lookup: an id missing from the layout throws at construction, not on a later
        // click.
        view = Utils.findRequiredView(source, R.id.mTvSendCode, "method 'onClick'");
        sendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCountry, "method 'onClick'");
        countryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_repair, "method 'onClick'");
        repairView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterEmailActivity target = this.target;
        // Guards against a second call, when the view fields are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each listener is removed before its field is dropped, so the view no longer calls into
        // the activity.
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        countryView.setOnClickListener(null);
        countryView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        repairView.setOnClickListener(null);
        repairView = null;
    }
}
