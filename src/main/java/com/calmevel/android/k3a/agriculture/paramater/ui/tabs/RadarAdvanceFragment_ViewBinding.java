/*
 * Binds RadarAdvanceFragment to its inflated layout: it looks up four views, stores them in the
 * fragment's fields, and gives three buttons debounced listeners that all forward to the
 * fragment's onClick. unbind reverses this, clearing the fields and detaching the listeners, and
 * may run only once.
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

public class RadarAdvanceFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RadarAdvanceFragment target;

  /**
   * The three clickable views are kept here only so that unbind can remove their listeners.
   */
  private View view2131297677;

  private View view2131297698;

  private View view2131297676;

  public RadarAdvanceFragment_ViewBinding(final RadarAdvanceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, so a layout without these views fails at bind time.
    target.et_radar_deg = Utils.findRequiredViewAsType(source, R.id.et_radar_deg, "field 'et_radar_deg'", EditText.class);
    target.et_radar_alt = Utils.findRequiredViewAsType(source, R.id.et_radar_alt, "field 'et_radar_alt'", EditText.class);
    target.linearReadWrite = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    // tv_read_params is both a bound field and a click target, so it is looked up once, cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, com.calmevel.android.k3aPlus.R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    view2131297677 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap sends a single read or
    // write.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.tv_save_params, "method 'onClick'");
    view2131297698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    RadarAdvanceFragment target = this.target;
    // A second call throws here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_radar_deg = null;
    target.et_radar_alt = null;
    target.linearReadWrite = null;
    target.tvReadParams = null;

    // Removing the listeners stops the released views from calling back into the fragment after
    // unbind.
    view2131297677.setOnClickListener(null);
    view2131297677 = null;
    view2131297698.setOnClickListener(null);
    view2131297698 = null;
    view2131297676.setOnClickListener(null);
    view2131297676 = null;
  }
}
