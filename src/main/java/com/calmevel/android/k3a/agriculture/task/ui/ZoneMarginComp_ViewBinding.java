/*
 * Fills the twelve @BindView fields of ZoneMarginComp by looking each id up in a source view, and
 * sets all of them back to null on unbind. ButterKnife.bind(this) in the comp's initView reaches
 * this class. Because the lookups run while the comp is being constructed, a layout missing any of
 * these ids makes constructing the comp fail.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class ZoneMarginComp_ViewBinding implements Unbinder {
    private ZoneMarginComp target;

    /**
     * Passing the comp as its own source means the lookups search the children that initView has
     * just inflated into it.
     */
    @UiThread
    public ZoneMarginComp_ViewBinding(ZoneMarginComp target) {
        this(target, target);
    }

    @UiThread
    public ZoneMarginComp_ViewBinding(ZoneMarginComp target, View source) {
        this.target = target;

        // Each call throws IllegalStateException, naming the field, if the id is not found or the
        // view is not of the given class. tv_cancel and tv_title resolve through the imported
        // k3aPlus R class, and the rest resolve through the k3a R class.
        target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
        target.changeBorderLL = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.ll_change_border, "field 'changeBorderLL'", LinearLayout.class);
        target.chooserIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_chooser, "field 'chooserIV'", ImageView.class);
        target.chooserLL = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.ll_chooser, "field 'chooserLL'", LinearLayout.class);
        target.confirmTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_confirm, "field 'confirmTV'", TextView.class);
        target.lessIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_less, "field 'lessIV'", ImageView.class);
        target.nextTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_next, "field 'nextTV'", TextView.class);
        target.plusIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_plus, "field 'plusIV'", ImageView.class);
        target.previousTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_previous, "field 'previousTV'", TextView.class);
        target.schematicIV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.iv_schematic, "field 'schematicIV'", ImageView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
        target.valueTV = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_value, "field 'valueTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZoneMarginComp target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first makes a repeated unbind throw the exception above.
        this.target = null;

        // After this point, any click handler, setType or setValue call on the comp would
        // dereference these null fields.
        target.cancelTV = null;
        target.changeBorderLL = null;
        target.chooserIV = null;
        target.chooserLL = null;
        target.confirmTV = null;
        target.lessIV = null;
        target.nextTV = null;
        target.plusIV = null;
        target.previousTV = null;
        target.schematicIV = null;
        target.titleTV = null;
        target.valueTV = null;
    }
}
