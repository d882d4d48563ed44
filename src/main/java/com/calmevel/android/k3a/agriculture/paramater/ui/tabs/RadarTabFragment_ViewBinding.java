/*
 * Binds RadarTabFragment to its inflated layout. It looks up twelve views into the fragment's
 * fields, and gives three of them (the read, save and read-again buttons) debounced listeners that
 * forward to the fragment's onClick. unbind nulls all twelve fields and detaches the three
 * listeners. It may run only once, which is why the fragment drops its Unbinder after calling it.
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
import com.calmevel.android.k3a.view.SimpleColorSpinner;

public class RadarTabFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private RadarTabFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131297677;

  private View view2131297698;

  private View view2131297676;

  /**
   * Each lookup throws if its id is missing from source or has another type, so a layout without
   * any of these twelve views fails when the fragment binds.
   */
  public RadarTabFragment_ViewBinding(final RadarTabFragment target, View source) {
    this.target = target;

    View view;
    // The spinner must be bound here because onCreateView calls addData on it right after bind
    // returns.
    target.simpleColorSpinner = Utils.findRequiredViewAsType(source, R.id.simple_spinner, "field 'simpleColorSpinner'", SimpleColorSpinner.class);
    target.tvRadarState = Utils.findRequiredViewAsType(source, R.id.tv_radar_state, "field 'tvRadarState'", TextView.class);
    target.tvRadarAlt = Utils.findRequiredViewAsType(source, R.id.tv_radar_alt, "field 'tvRadarAlt'", TextView.class);
    target.etCropAlt = Utils.findRequiredViewAsType(source, R.id.et_crop_alt, "field 'etCropAlt'", EditText.class);
    target.linearReadWrite = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    // tv_read_params is both a field and a click target, so the single lookup serves both the cast
    // and the listener.
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    view2131297677 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap leads to one call to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every lookup uses source directly, so the order of these lines does not matter.
    target.tvRadarFState = Utils.findRequiredViewAsType(source, R.id.tv_radar_forward_state, "field 'tvRadarFState'", TextView.class);
    target.tvRadarFAlt = Utils.findRequiredViewAsType(source, R.id.tv_radar_forward_alt, "field 'tvRadarFAlt'", TextView.class);
    target.tvRadarMState = Utils.findRequiredViewAsType(source, R.id.tv_radar_middle_state, "field 'tvRadarMState'", TextView.class);
    target.tvRadarMAlt = Utils.findRequiredViewAsType(source, R.id.tv_radar_middle_alt, "field 'tvRadarMAlt'", TextView.class);
    target.tvRadarBState = Utils.findRequiredViewAsType(source, R.id.tv_radar_back_state, "field 'tvRadarBState'", TextView.class);
    target.tvRadarBAlt = Utils.findRequiredViewAsType(source, R.id.tv_radar_back_alt, "field 'tvRadarBAlt'", TextView.class);
    // The save button is not stored on the fragment; this binder holds it only for its listener.
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_save_params, "method 'onClick'");
    view2131297698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The read-again button is also listener-only and leads to the same readFromFc path as
    // tv_read_params.
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_read_again, "method 'onClick'");
    view2131297676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RadarTabFragment target = this.target;
    // A second call fails here before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines, a fragment method that uses a view, such as getRadar, would hit a null
    // field until the fragment binds again.
    target.simpleColorSpinner = null;
    target.tvRadarState = null;
    target.tvRadarAlt = null;
    target.etCropAlt = null;
    target.linearReadWrite = null;
    target.tvReadParams = null;
    target.tvRadarFState = null;
    target.tvRadarFAlt = null;
    target.tvRadarMState = null;
    target.tvRadarMAlt = null;
    target.tvRadarBState = null;
    target.tvRadarBAlt = null;

    // Detaching the listeners stops a click on a released view from reaching the fragment.
    view2131297677.setOnClickListener(null);
    view2131297677 = null;
    view2131297698.setOnClickListener(null);
    view2131297698 = null;
    view2131297676.setOnClickListener(null);
    view2131297676 = null;
  }
}
