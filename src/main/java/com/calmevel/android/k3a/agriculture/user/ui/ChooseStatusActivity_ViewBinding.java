/*
 * Wires a ChooseStatusActivity's banner image and its sign-in and register views: the banner is
 * stored on the activity, and each of the three clickable views forwards debounced clicks to the
 * activity's onClick(View), which receives the clicked view to tell them apart. unbind detaches
 * those listeners and clears the references, and throws if called a second time on the same
 * binding.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class ChooseStatusActivity_ViewBinding implements Unbinder {
    private ChooseStatusActivity target;

    private View signInView;
    private View registerTextView;
    private View registerImageView;

    public ChooseStatusActivity_ViewBinding(ChooseStatusActivity target) {
        // The window's decor view is the lookup root, so this only succeeds once the activity's
        // content view has been set; otherwise the first required id is missing and Utils throws.
        this(target, target.getWindow().getDecorView());
    }

    public ChooseStatusActivity_ViewBinding(final ChooseStatusActivity target, View source) {
        this.target = target;

        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_sign_in, "method 'onClick'");
        signInView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the main thread
        // re-enables clicking, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
        registerTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_register, "method 'onClick'");
        registerImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseStatusActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBanner = null;
        signInView.setOnClickListener(null);
        signInView = null;
        registerTextView.setOnClickListener(null);
        registerTextView = null;
        registerImageView.setOnClickListener(null);
        registerImageView = null;
    }
}
