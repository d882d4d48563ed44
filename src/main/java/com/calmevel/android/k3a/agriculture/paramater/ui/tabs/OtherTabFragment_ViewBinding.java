/*
 * Connects OtherTabFragment to its layout. The constructor finds each view in the source view,
 * stores it in the fragment's matching field, and attaches listeners to three clickable views that
 * all route to the fragment's onClick. unbind undoes this by nulling the fields and removing the
 * listeners, and it may run only once per binding.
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

import com.calmevel.android.k3aPlus.R;

public class OtherTabFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as released.
   */
  private OtherTabFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131297677;

  private View view2131297698;

  private View view2131297676;

  public OtherTabFragment_ViewBinding(final OtherTabFragment target, View source) {
    this.target = target;

    // The findRequired lookups throw if the layout lacks the id, so a layout mismatch fails at
    // bind time instead of leaving a null field.
    target.linearReadWrite = Utils.findRequiredViewAsType(source, R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    View view;
    // tvReadParams is both a field and a click target, so it is found once, cast for the field,
    // kept for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    view2131297677 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a fast double
    // tap does not start two reads or writes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each id comes from the R class used in the fragment's matching annotation: some from
    // com.calmevel.android.k3a.R and some from the imported k3aPlus R.
    target.tvFenceAltHint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_fence_alt_hint, "field 'tvFenceAltHint'", TextView.class);
    target.tvFenceDisHint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_fence_dis_hint, "field 'tvFenceDisHint'", TextView.class);
    target.tbFenceAltitude = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tb_fence_altitude, "field 'tbFenceAltitude'", ToggleButton.class);
    target.tbFenceDis = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tb_fence_dis, "field 'tbFenceDis'", ToggleButton.class);
    target.tbFenceRemote = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tb_fence_remote, "field 'tbFenceRemote'", ToggleButton.class);
    target.etFenceAltitude = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_fence_altitude, "field 'etFenceAltitude'", EditText.class);
    target.etFenceDis = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_fence_dis, "field 'etFenceDis'", EditText.class);
    target.rbLimit = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rb_limit, "field 'rbLimit'", RadioButton.class);
    target.rbLand = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rb_land, "field 'rbLand'", RadioButton.class);
    target.rbBack = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rbBack'", RadioButton.class);
    target.rbNoflyLand = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rb_nofly_land, "field 'rbNoflyLand'", RadioButton.class);
    target.rbNoflyHang = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rb_nofly_hang, "field 'rbNoflyHang'", RadioButton.class);
    target.rbNoflyBack = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rb_nofly_back, "field 'rbNoflyBack'", RadioButton.class);
    // tv_save_params and tv_read_again have no field, so they are only looked up to receive a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_save_params, "method 'onClick'");
    view2131297698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_again, "method 'onClick'");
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
    OtherTabFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without keeping references to them.
    target.linearReadWrite = null;
    target.tvReadParams = null;
    target.tvFenceAltHint = null;
    target.tvFenceDisHint = null;
    target.tbFenceAltitude = null;
    target.tbFenceDis = null;
    target.tbFenceRemote = null;
    target.etFenceAltitude = null;
    target.etFenceDis = null;
    target.rbLimit = null;
    target.rbLand = null;
    target.rbBack = null;
    target.rbNoflyLand = null;
    target.rbNoflyHang = null;
    target.rbNoflyBack = null;

    // Removing the listeners stops these views from calling onClick on a fragment whose bindings
    // have been cleared.
    view2131297677.setOnClickListener(null);
    view2131297677 = null;
    view2131297698.setOnClickListener(null);
    view2131297698 = null;
    view2131297676.setOnClickListener(null);
    view2131297676 = null;
  }
}
