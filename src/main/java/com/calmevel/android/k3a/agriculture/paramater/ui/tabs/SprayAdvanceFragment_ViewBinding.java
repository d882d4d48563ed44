/*
 * Connects SprayAdvanceFragment to its inflated layout. The constructor looks up the nine bound
 * views by id and assigns them to the fragment's fields, then routes clicks on the three buttons
 * to the fragment's onClick. unbind reverses both steps and may run only once.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class SprayAdvanceFragment_ViewBinding implements Unbinder {
  private SprayAdvanceFragment target;

  /**
   * Kept so that unbind can remove the listeners set here.
   */
  private View viewReadParams;
  private View viewSaveParams;
  private View viewReadAgain;

  public SprayAdvanceFragment_ViewBinding(final SprayAdvanceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails here rather than as a null later.
    target.et_flow_coefficient = Utils.findRequiredViewAsType(source, R.id.et_flow_coefficient, "field 'et_flow_coefficient'", EditText.class);
    target.et_min_pwm = Utils.findRequiredViewAsType(source, R.id.et_min_pwm, "field 'et_min_pwm'", EditText.class);
    target.et_max_pwm = Utils.findRequiredViewAsType(source, R.id.et_max_pwm, "field 'et_max_pwm'", EditText.class);
    target.et_start_pwm = Utils.findRequiredViewAsType(source, R.id.et_start_pwm, "field 'et_start_pwm'", EditText.class);
    target.et_min_flow = Utils.findRequiredViewAsType(source, R.id.et_min_flow, "field 'et_min_flow'", EditText.class);
    target.et_max_flow = Utils.findRequiredViewAsType(source, R.id.et_max_flow, "field 'et_max_flow'", EditText.class);
    target.et_spray_control = Utils.findRequiredViewAsType(source, R.id.et_spray_control, "field 'et_spray_control'", EditText.class);
    target.linearReadWrite = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    // tv_read_params is both a field and a click target, so it is found once, cast for the field
    // and given a listener.
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    viewReadParams = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not send two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_save_params, "method 'onClick'");
    viewSaveParams = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_read_again, "method 'onClick'");
    viewReadAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SprayAdvanceFragment target = this.target;
    // A second call throws instead of running again on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners keeps the views and the fragment from holding each other
    // after the view is gone.
    target.et_flow_coefficient = null;
    target.et_min_pwm = null;
    target.et_max_pwm = null;
    target.et_start_pwm = null;
    target.et_min_flow = null;
    target.et_max_flow = null;
    target.et_spray_control = null;
    target.linearReadWrite = null;
    target.tvReadParams = null;

    viewReadParams.setOnClickListener(null);
    viewReadParams = null;
    viewSaveParams.setOnClickListener(null);
    viewSaveParams = null;
    viewReadAgain.setOnClickListener(null);
    viewReadAgain = null;
  }
}
