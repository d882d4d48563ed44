/*
 * Binds the single FrameLayout container of the mapping view to its field and nulls it on unbind,
 * which throws if run a second time.
 */
package com.calmevel.android.k3a.agriculture.ground.mods;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class MappingMod_ViewBinding implements Unbinder {
    private MappingMod target;

    public MappingMod_ViewBinding(MappingMod target) {
        // The target is its own search root, so MappingMod is a View holding ll_mapping_mod.
        this(target, target);
    }

    public MappingMod_ViewBinding(MappingMod target, View source) {
        this.target = target;

        target.mLlMappingMod = Utils.findRequiredViewAsType(source, R.id.ll_mapping_mod, "field 'mLlMappingMod'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MappingMod target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlMappingMod = null;
    }
}
