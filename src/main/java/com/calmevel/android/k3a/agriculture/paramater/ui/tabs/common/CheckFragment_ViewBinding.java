/*
 * ButterKnife binder for CheckFragment: the constructor looks up each of the twelve TextViews in
 * the inflated view by id and assigns it to the matching package-visible field, and unbind drops
 * its fragment reference and nulls those fields again. It keeps the fragment only until unbind,
 * and a second unbind throws, so each binding is cleared once.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class CheckFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the binding as already cleared.
     */
    private CheckFragment target;

    @UiThread
    public CheckFragment_ViewBinding(CheckFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or its view is not a TextView, and
        // the quoted field name goes into that error message.
        target.xValue = Utils.findRequiredViewAsType(source, R.id.x_value, "field 'xValue'", TextView.class);
        target.yValue = Utils.findRequiredViewAsType(source, R.id.y_value, "field 'yValue'", TextView.class);
        target.zValue = Utils.findRequiredViewAsType(source, R.id.z_value, "field 'zValue'", TextView.class);
        target.xValueState = Utils.findRequiredViewAsType(source, R.id.x_value_state, "field 'xValueState'", TextView.class);
        target.yValueState = Utils.findRequiredViewAsType(source, R.id.y_value_state, "field 'yValueState'", TextView.class);
        target.zValueState = Utils.findRequiredViewAsType(source, R.id.z_value_state, "field 'zValueState'", TextView.class);
        target.motorBalanceValue = Utils.findRequiredViewAsType(source, R.id.motor_balance_value, "field 'motorBalanceValue'", TextView.class);
        target.compassModeValue = Utils.findRequiredViewAsType(source, R.id.compass_mode_value, "field 'compassModeValue'", TextView.class);
        target.hangSoilValue = Utils.findRequiredViewAsType(source, R.id.hang_soil_value, "field 'hangSoilValue'", TextView.class);
        target.motorBalanceState = Utils.findRequiredViewAsType(source, R.id.motor_balance_state, "field 'motorBalanceState'", TextView.class);
        target.compassModeState = Utils.findRequiredViewAsType(source, R.id.compass_mode_state, "field 'compassModeState'", TextView.class);
        target.hangSoilState = Utils.findRequiredViewAsType(source, R.id.hang_soil_state, "field 'hangSoilState'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local and nulls the field before clearing, so a repeated call
        // hits the null check and throws instead of clearing twice.
        CheckFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment holds no references into the destroyed view hierarchy, and any
        // code touching these fields must wait for the next bind.
        target.xValue = null;
        target.yValue = null;
        target.zValue = null;
        target.xValueState = null;
        target.yValueState = null;
        target.zValueState = null;
        target.motorBalanceValue = null;
        target.compassModeValue = null;
        target.hangSoilValue = null;
        target.motorBalanceState = null;
        target.compassModeState = null;
        target.hangSoilState = null;
    }
}
