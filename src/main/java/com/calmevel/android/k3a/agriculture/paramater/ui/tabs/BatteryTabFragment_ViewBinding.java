/*
 * Connects BatteryTabFragment to its inflated layout. The constructor looks up each view by id and
 * assigns it to the matching fragment field, then attaches click listeners to three views, all of
 * which forward to the fragment's onClick. Those three views are kept in fields so unbind can
 * remove their listeners. unbind clears every view field on the fragment and can run only once for
 * each binding.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class BatteryTabFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private BatteryTabFragment target;

  /**
   * These three fields hold the clickable views (read again, save, read) so that unbind can remove
   * their listeners.
   */
  private View view2131297676;

  private View view2131297698;

  private View view2131297677;

  /**
   * Each findRequired lookup fails with an error naming the described field or method if the view
   * is missing or has another type, so the layout must contain every one of these ids.
   */
  public BatteryTabFragment_ViewBinding(final BatteryTabFragment target, View source) {
    this.target = target;

    View view;
    target.rbClose = Utils.findRequiredViewAsType(source, R.id.rb_close, "field 'rbClose'", RadioButton.class);
    target.rbBack = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rbBack'", RadioButton.class);
    target.rbHang = Utils.findRequiredViewAsType(source, R.id.rb_hang, "field 'rbHang'", RadioButton.class);
    target.rbLand = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rb_land, "field 'rbLand'", RadioButton.class);
    target.etFirstWarn = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_first_warn, "field 'etFirstWarn'", EditText.class);
    target.etSecondWarn = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_second_warn, "field 'etSecondWarn'", EditText.class);
    target.etMeasureBattery = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_measure_battery, "field 'etMeasureBattery'", EditText.class);
    target.linearReadWrite = Utils.findRequiredViewAsType(source, R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    // tv_read_params is both a field and a click target, so it is looked up without a type first,
    // then cast, and that same view gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    view2131297677 = view;
    // The debouncing listener suppresses rapid repeat taps; each tap that gets through goes to the
    // one onClick, which chooses what to do by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBat = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_bat, "field 'tvBat'", TextView.class);
    target.tvQualityP = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_quality_protect, "field 'tvQualityP'", TextView.class);
    target.tvWarnP = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_warn_quality, "field 'tvWarnP'", TextView.class);
    target.tvFsP = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_fs_quality, "field 'tvFsP'", TextView.class);
    target.tvFshint = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_fs_hint, "field 'tvFshint'", TextView.class);
    target.tvSeQ = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_se_quality, "field 'tvSeQ'", TextView.class);
    target.tvSeH = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_se_hint, "field 'tvSeH'", TextView.class);
    target.tvCal = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_cal, "field 'tvCal'", TextView.class);
    target.recBat = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rec_bat, "field 'recBat'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_notice = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_notice, "field 'tv_notice'", TextView.class);
    // Save and read-again only take clicks; no fragment field receives these views.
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
    BatteryTabFragment target = this.target;
    // A second unbind throws instead of touching a fragment that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbClose = null;
    target.rbBack = null;
    target.rbHang = null;
    target.rbLand = null;
    target.etFirstWarn = null;
    target.etSecondWarn = null;
    target.etMeasureBattery = null;
    target.linearReadWrite = null;
    target.tvReadParams = null;
    target.tvBat = null;
    target.tvQualityP = null;
    target.tvWarnP = null;
    target.tvFsP = null;
    target.tvFshint = null;
    target.tvSeQ = null;
    target.tvSeH = null;
    target.tvCal = null;
    target.recBat = null;
    target.tv_title = null;
    target.tv_notice = null;

    // Listeners are removed so these views no longer hold a path to the fragment through the
    // anonymous listener classes.
    view2131297677.setOnClickListener(null);
    view2131297677 = null;
    view2131297698.setOnClickListener(null);
    view2131297698 = null;
    view2131297676.setOnClickListener(null);
    view2131297676 = null;
  }
}
