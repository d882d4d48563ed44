/*
 * Fills the activity's toolbar field after the base list binding has filled its own fields, and
 * clears it before the base unbind runs, so each class releases only the views it bound.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.calmevel.android.k3a.base.BaseListActivity_ViewBinding;
import com.luck.picture.lib.R;

public class PlaneListActivity_ViewBinding extends BaseListActivity_ViewBinding {
    private PlaneListActivity target;

    public PlaneListActivity_ViewBinding(PlaneListActivity target) {
        // The window's decor view is the root that lookups search, so the activity's content view
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public PlaneListActivity_ViewBinding(PlaneListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        PlaneListActivity target = this.target;
        // A second unbind fails here instead of silently clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        super.unbind();
    }
}
