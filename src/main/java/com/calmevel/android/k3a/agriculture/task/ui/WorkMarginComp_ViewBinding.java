/*
 * Binds the view fields of WorkMarginComp to views found by resource id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the comp itself as the source.
 * The two-argument constructor stores the target and then looks up each required view. The stored
 * target is what lets unbind run only once.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class WorkMarginComp_ViewBinding implements Unbinder {
    private WorkMarginComp target;

    /**
     * Passing the target as its own source means the views are searched among the comp's own
     * children.
     */
    @UiThread
    public WorkMarginComp_ViewBinding(WorkMarginComp target) {
        this(target, target);
    }

    @UiThread
    public WorkMarginComp_ViewBinding(WorkMarginComp target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the field, if the id is absent or the
        // view has another type. tv_cancel and tv_title come from the imported k3aPlus R class,
        // and the other ids come from the k3a R class.
        target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
        target.confirmTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_confirm, "field 'confirmTV'", TextView.class);
        target.lessIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_less, "field 'lessIV'", ImageView.class);
        target.plusIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_plus, "field 'plusIV'", ImageView.class);
        target.obstacleIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_obstacle, "field 'obstacleIV'", ImageView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
        target.valueTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_value, "field 'valueTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkMarginComp target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields are cleared, so a second call reaches the
        // exception above instead of clearing fields on a comp that is already unbound.
        this.target = null;

        target.cancelTV = null;
        target.confirmTV = null;
        target.lessIV = null;
        target.plusIV = null;
        target.obstacleIV = null;
        target.titleTV = null;
        target.valueTV = null;
    }
}
