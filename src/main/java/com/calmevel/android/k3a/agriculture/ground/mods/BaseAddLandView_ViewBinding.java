/*
 * Finds the confirm, save, add, clear and input point buttons, the point-type radio group and
 * radio buttons, the barrier and content containers and the top and bottom flight-status labels
 * inside the add-land view, and assigns them to its fields. No click handling is attached here, so
 * the view's own code must register any listeners it needs. unbind nulls every field and fails if
 * called again.
 */
package com.calmevel.android.k3a.agriculture.ground.mods;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class BaseAddLandView_ViewBinding implements Unbinder {
    private BaseAddLandView target;

    /**
     * Searches within the target itself, so BaseAddLandView must be a View that contains all these
     * ids.
     */
    public BaseAddLandView_ViewBinding(BaseAddLandView target) {
        this(target, target);
    }

    public BaseAddLandView_ViewBinding(BaseAddLandView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. Fields assigned
        // before the failure stay set on the target.
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        target.addPointTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_add_point, "field 'addPointTV'", TextView.class);
        target.barrierComfirmTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_barrier_comfirm, "field 'barrierComfirmTV'", TextView.class);
        // The radio buttons are bound one by one, alongside the pointTypeRG group bound further
        // down.
        target.barrierPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_barrier_point, "field 'barrierPointRB'", RadioButton.class);
        target.noflyPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_nofly_point, "field 'noflyPointRB'", RadioButton.class);
        target.borderPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_border_point, "field 'borderPointRB'", RadioButton.class);
        target.clearPointTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_clear_point, "field 'clearPointTV'", TextView.class);
        target.breakPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_break_help_point, "field 'breakPointRB'", RadioButton.class);
        target.backPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_back_help_point, "field 'backPointRB'", RadioButton.class);
        target.cancelPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_cancel, "field 'cancelPointRB'", RadioButton.class);
        target.inputPointTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_input_point, "field 'inputPointTV'", TextView.class);
        target.mLlAddBarrier = Utils.findRequiredViewAsType(source, R.id.rl_add_barrier, "field 'mLlAddBarrier'", LinearLayout.class);
        // The view at ll_content must be a FrameLayout, or this cast fails.
        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", FrameLayout.class);
        target.mTvFlightStatusBottom = Utils.findRequiredViewAsType(source, R.id.tv_flight_status_bottom, "field 'mTvFlightStatusBottom'", TextView.class);
        target.mTvFlightStatusTop = Utils.findRequiredViewAsType(source, R.id.tv_flight_status_top, "field 'mTvFlightStatusTop'", TextView.class);
        target.mTvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mTvSave'", TextView.class);
        target.pointTypeRG = Utils.findRequiredViewAsType(source, R.id.abal_rg_point_type, "field 'pointTypeRG'", RadioGroup.class);
        target.referencePointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_reference_point, "field 'referencePointRB'", RadioButton.class);
    }

    @Override
    public void unbind() {
        BaseAddLandView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are reset, so a repeated unbind throws instead of
        // running twice.
        this.target = null;

        // Only fields are nulled; no listeners were set, so there is nothing else to release.
        target.mTvConfirm = null;
        target.addPointTV = null;
        target.barrierComfirmTV = null;
        target.barrierPointRB = null;
        target.noflyPointRB = null;
        target.borderPointRB = null;
        target.clearPointTV = null;
        target.breakPointRB = null;
        target.backPointRB = null;
        target.cancelPointRB = null;
        target.inputPointTV = null;
        target.mLlAddBarrier = null;
        target.mLlContent = null;
        target.mTvFlightStatusBottom = null;
        target.mTvFlightStatusTop = null;
        target.mTvSave = null;
        target.pointTypeRG = null;
        target.referencePointRB = null;
    }
}
