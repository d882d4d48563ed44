/*
 * Connects ParamsTabFragment's annotated fields and click handler to the views of an inflated
 * layout, and later undoes that connection. The constructor looks up each required view, stores it
 * on the fragment and attaches debouncing click listeners to the three buttons, all routed to
 * onClick. unbind nulls those fields and detaches the listeners. The read/write controls and radio
 * buttons are found by ids from the k3aPlus R class and the rest from the k3a R class, so the
 * inflated layout must supply every one of these ids.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.view.SimpleColorSpinner;
import com.calmevel.android.k3aPlus.R;

public class ParamsTabFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind clears this reference, which is how a second unbind call is
   * detected.
   */
  private ParamsTabFragment target;

  /**
   * Button views kept only so that unbind can remove their click listeners.
   */
  private View viewReadParams;

  private View viewSaveParams;

  private View viewReadAgain;

  /**
   * Each findRequiredView call throws when the id is absent from source, with the quoted text
   * naming the field or method involved. A layout missing any of these views therefore fails here,
   * at bind time, rather than when the view is first used.
   */
  public ParamsTabFragment_ViewBinding(final ParamsTabFragment target, View source) {
    this.target = target;

    View view;
    target.linearReadWrite = Utils.findRequiredViewAsType(source, R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    // tv_read_params is both a bound field and a click target, so it is found once, then cast and
    // stored separately.
    view = Utils.findRequiredView(source, R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    viewReadParams = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click's handling is
    // released, which keeps a rapid double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etMaxSpeed = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_max_speed, "field 'etMaxSpeed'", EditText.class);
    target.etMaxAngel = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_max_angel, "field 'etMaxAngel'", EditText.class);
    target.etBackAlt = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_back_altitude, "field 'etBackAlt'", EditText.class);
    target.etAbSpace = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_ab_space, "field 'etAbSpace'", EditText.class);
    target.etAbSpeed = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_ab_speed, "field 'etAbSpeed'", EditText.class);
    target.etAutoSpeed = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_auto_speed, "field 'etAutoSpeed'", EditText.class);
    target.tv_ucross_state = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_ucross_state, "field 'tv_ucross_state'", TextView.class);
    target.tbCrossOpen = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tb_cross_open, "field 'tbCrossOpen'", ToggleButton.class);
    target.tvMaxSpeedHint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_max_speed_hint, "field 'tvMaxSpeedHint'", TextView.class);
    target.tvAltHint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_alt_hint, "field 'tvAltHint'", TextView.class);
    target.tvAbSpaceHint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_ab_space_hint, "field 'tvAbSpaceHint'", TextView.class);
    target.tvAbSpeedHint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_ab_speed_hint, "field 'tvAbSpeedHint'", TextView.class);
    target.tvAutoSpeedHint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_auto_speed_hint, "field 'tvAutoSpeedHint'", TextView.class);
    target.rbBack = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rbBack'", RadioButton.class);
    target.rbHang = Utils.findRequiredViewAsType(source, R.id.rb_hang, "field 'rbHang'", RadioButton.class);
    target.simpleColorSpinner = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.simple_spinner, "field 'simpleColorSpinner'", SimpleColorSpinner.class);
    // The save and read-again views are not stored on the fragment; only their listeners link them
    // to onClick.
    view = Utils.findRequiredView(source, R.id.tv_save_params, "method 'onClick'");
    viewSaveParams = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_again, "method 'onClick'");
    viewReadAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ParamsTabFragment target = this.target;
    // A second call fails here. After this, every bound field on the fragment is null, and the
    // three buttons no longer reach onClick.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearReadWrite = null;
    target.tvReadParams = null;
    target.etMaxSpeed = null;
    target.etMaxAngel = null;
    target.etBackAlt = null;
    target.etAbSpace = null;
    target.etAbSpeed = null;
    target.etAutoSpeed = null;
    target.tv_ucross_state = null;
    target.tbCrossOpen = null;
    target.tvMaxSpeedHint = null;
    target.tvAltHint = null;
    target.tvAbSpaceHint = null;
    target.tvAbSpeedHint = null;
    target.tvAutoSpeedHint = null;
    target.rbBack = null;
    target.rbHang = null;
    target.simpleColorSpinner = null;

    viewReadParams.setOnClickListener(null);
    viewReadParams = null;
    viewSaveParams.setOnClickListener(null);
    viewSaveParams = null;
    viewReadAgain.setOnClickListener(null);
    viewReadAgain = null;
  }
}
