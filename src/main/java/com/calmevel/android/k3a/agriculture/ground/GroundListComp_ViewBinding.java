/*
 * Looks up the two sort labels, their views and the ground spinner inside the fragment's view, on
 * top of the base list binding's own fields. unbind nulls them and then hands over to the base
 * unbind.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.SimpleGroundSpinner;

public class GroundListComp_ViewBinding extends BaseListFragment_ViewBinding {
    private GroundListComp target;

    public GroundListComp_ViewBinding(GroundListComp target, View source) {
        // The base binding runs first, so its fields are set before these lookups. A missing or
        // wrongly typed view throws here.
        super(target, source);

        this.target = target;

        target.sortByLocationTV = Utils.findRequiredViewAsType(source, R.id.tv_sort_by_location, "field 'sortByLocationTV'", TextView.class);
        target.sortByLocationV = Utils.findRequiredView(source, R.id.v_sort_by_location, "field 'sortByLocationV'");
        target.sortByTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_sort_by_time, "field 'sortByTimeTV'", TextView.class);
        target.sortByTimeV = Utils.findRequiredView(source, R.id.v_sort_by_time, "field 'sortByTimeV'");
        target.spGround = Utils.findRequiredViewAsType(source, R.id.sp_ground, "field 'spGround'", SimpleGroundSpinner.class);
    }

    @Override
    public void unbind() {
        GroundListComp target = this.target;
        // A second unbind fails here because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sortByLocationTV = null;
        target.sortByLocationV = null;
        target.sortByTimeTV = null;
        target.sortByTimeV = null;
        target.spGround = null;

        // Base fields are released only after this class has cleared its own.
        super.unbind();
    }
}
