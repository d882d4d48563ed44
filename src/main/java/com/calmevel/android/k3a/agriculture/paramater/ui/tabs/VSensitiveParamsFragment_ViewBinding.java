/*
 * Connects VSensitiveParamsFragment to its inflated layout. The constructor looks up each required
 * view by id in the source view, assigns it to the fragment's field and gives the three buttons
 * debouncing click listeners that forward to the fragment's onClick, which then switches on the
 * view id. unbind clears those fields, removes the listeners and marks the binding as used, so it
 * may be called only once.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class VSensitiveParamsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private VSensitiveParamsFragment target;

  /**
   * Button views are kept here so unbind can detach their listeners; the save and read-again
   * buttons have no field in the fragment.
   */
  private View tvReadParamsView;

  private View tvSaveParamsView;

  private View tvReadAgainView;

  public VSensitiveParamsFragment_ViewBinding(final VSensitiveParamsFragment target, View source) {
    this.target = target;

    // The description string names the field that is missing or of the wrong type when the lookup
    // fails.
    target.linearReadWrite = Utils.findRequiredViewAsType(source, R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    tvReadParamsView = view;
    // Filters rapid repeated taps before handing the click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPose = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_pose, "field 'etPose'", EditText.class);
    target.etVertical = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_vertical, "field 'etVertical'", EditText.class);
    target.etHorizonal = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_horizonal, "field 'etHorizonal'", EditText.class);
    target.etPosition = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_position, "field 'etPosition'", EditText.class);
    target.etRoute = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_route, "field 'etRoute'", EditText.class);
    target.etRouteFwd = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_route_fwd, "field 'etRouteFwd'", EditText.class);
    target.etMotor = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_motor, "field 'etMotor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save_params, "method 'onClick'");
    tvSaveParamsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_again, "method 'onClick'");
    tvReadAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VSensitiveParamsFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearReadWrite = null;
    target.tvReadParams = null;
    target.etPose = null;
    target.etVertical = null;
    target.etHorizonal = null;
    target.etPosition = null;
    target.etRoute = null;
    target.etRouteFwd = null;
    target.etMotor = null;

    tvReadParamsView.setOnClickListener(null);
    tvReadParamsView = null;
    tvSaveParamsView.setOnClickListener(null);
    tvSaveParamsView = null;
    tvReadAgainView.setOnClickListener(null);
    tvReadAgainView = null;
  }
}
