/*
 * Binds CsvActivity's toolbar on top of the base list bindings and clears it on unbind. The
 * one-argument constructor searches the window's decor view. Unbind clears this level first and
 * then calls the base unbind.
 */
package com.calmevel.android.k3a.http.app.record.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.calmevel.android.k3a.base.BaseListActivity_ViewBinding;
import com.luck.picture.lib.R;

public class CsvActivity_ViewBinding extends BaseListActivity_ViewBinding {
    private CsvActivity target;

    @UiThread
    public CsvActivity_ViewBinding(CsvActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CsvActivity_ViewBinding(CsvActivity target, View root) {
        super(target, root);
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(root, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CsvActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        super.unbind();
    }
}
