/*
 * Fills the five text view fields of AboutTabFragment from its inflated layout and clears them on
 * unbind. ButterKnife.bind in the fragment's onCreateView creates this binding, so the fields are
 * usable only between that call and unbind. A second unbind throws IllegalStateException.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class AboutTabFragment_ViewBinding implements Unbinder {
  private AboutTabFragment target;

  public AboutTabFragment_ViewBinding(AboutTabFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, so the layout must
    // contain all five views.
    target.tvFirmwareCode = Utils.findRequiredViewAsType(source, R.id.tv_firmware_code, "field 'tvFirmwareCode'", TextView.class);
    target.tvSerialNumber = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'tvSerialNumber'", TextView.class);
    target.tvRentState = Utils.findRequiredViewAsType(source, R.id.tv_rent_state, "field 'tvRentState'", TextView.class);
    target.tvRentDate = Utils.findRequiredViewAsType(source, R.id.tv_rent_date, "field 'tvRentDate'", TextView.class);
    target.tvIOTVersion = Utils.findRequiredViewAsType(source, R.id.tv_iot, "field 'tvIOTVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's text fields are null, so any later getParameters call would fail
    // on them.
    target.tvFirmwareCode = null;
    target.tvSerialNumber = null;
    target.tvRentState = null;
    target.tvRentDate = null;
    target.tvIOTVersion = null;
  }
}
