/*
 * Binds the child views of an EditSprayTurnView into its fields and wires six clickable views to
 * its single onClick method, then undoes both on unbind. The constructor looks up each id under
 * the source view and casts it to the field's type. It also keeps a reference to every clickable
 * view in a private field of this binding. unbind nulls the target's fields, then uses those saved
 * references to drop the click listeners, so the two steps share the target and the six saved
 * views. Binding happens once in the constructor, and unbind may run only once.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.WhiteColorSpinner;

public class EditSprayTurnView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already cleared.
   */
  private EditSprayTurnView target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the five view fields
   * below.
   */
  private View btnCalcView;

  private View btnConfirmView;

  private View btnDeleteView;

  private View ivShowImgView;

  private View btnEditView;

  private View btnCancelView;

  @UiThread
  public EditSprayTurnView_ViewBinding(EditSprayTurnView target) {
    // Searches the target's own view tree, which works because the target is itself a View here.
    this(target, target);
  }

  @UiThread
  public EditSprayTurnView_ViewBinding(final EditSprayTurnView target, View source) {
    this.target = target;

    // Reused for every clickable view: it is found as a plain View first and then cast for the
    // field, so the listener goes on the same object the field holds.
    View view;
    // A missing id throws IllegalStateException naming the field and method from the description
    // string, and castView throws the same way when the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.btn_calc, "field 'btnCalc' and method 'onClick'");
    target.btnCalc = Utils.castView(view, R.id.btn_calc, "field 'btnCalc'", TextView.class);
    btnCalcView = view;
    // Debounced listener that filters rapid repeated taps; each of the six handlers passes the
    // clicked view to target.onClick, which must tell the buttons apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_edit_start_title, "field 'mTvStart'", TextView.class);
    // The end-label field is bound to the tv_edit_link_title id.
    target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_edit_link_title, "field 'mTvEnd'", TextView.class);
    target.mTvSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tv_speed_unit, "field 'mTvSpeedUnit'", TextView.class);
    target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed_value, "field 'mTvSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mTvConfirm'", TextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mTvDelte' and method 'onClick'");
    target.mTvDelte = Utils.castView(view, R.id.btn_delete, "field 'mTvDelte'", TextView.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_img, "field 'ivShowImg' and method 'onClick'");
    target.ivShowImg = Utils.castView(view, R.id.iv_show_img, "field 'ivShowImg'", ImageView.class);
    ivShowImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = Utils.castView(view, R.id.btn_edit, "field 'mTvEdit'", TextView.class);
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // etNewWorkName is cast to EditText even though its id starts with tv_.
    target.etNewWorkName = Utils.findRequiredViewAsType(source, R.id.tv_newworkname, "field 'etNewWorkName'", EditText.class);
    target.mSbSpeed = Utils.findRequiredViewAsType(source, R.id.sb_speed_value, "field 'mSbSpeed'", SeekBar.class);
    // Both spinners use the app's WhiteColorSpinner type, so the layout must declare that class
    // for these ids or the cast fails.
    target.linkSpinner = Utils.findRequiredViewAsType(source, R.id.link_spinner, "field 'linkSpinner'", WhiteColorSpinner.class);
    // llModeSeed is cast to RelativeLayout despite its ll prefix, because the cast follows the
    // declared field type.
    target.llModeSeed = Utils.findRequiredViewAsType(source, R.id.ll_mode_seed, "field 'llModeSeed'", RelativeLayout.class);
    target.recSeedLink = Utils.findRequiredViewAsType(source, R.id.rec_seed_link, "field 'recSeedLink'", RelativeLayout.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.llSpeed = Utils.findRequiredViewAsType(source, R.id.llSpeed, "field 'llSpeed'", LinearLayout.class);
    target.spMode = Utils.findRequiredViewAsType(source, R.id.simple_spinner, "field 'spMode'", WhiteColorSpinner.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
    target.mTvPwmValue = Utils.findRequiredViewAsType(source, R.id.tv_pwm_value, "field 'mTvPwmValue'", TextView.class);
    target.mTvStartValue = Utils.findRequiredViewAsType(source, R.id.tv_start_value, "field 'mTvStartValue'", TextView.class);
    target.mTvLinkValue = Utils.findRequiredViewAsType(source, R.id.tv_link_value, "field 'mTvLinkValue'", TextView.class);
    target.mSbValue = Utils.findRequiredViewAsType(source, R.id.sb_value, "field 'mSbValue'", SeekBar.class);
    // The pump seek bar field reads from the sb_pwm_value id.
    target.mSbPumpValue = Utils.findRequiredViewAsType(source, R.id.sb_pwm_value, "field 'mSbPumpValue'", SeekBar.class);
    target.mSbStartValue = Utils.findRequiredViewAsType(source, R.id.sb_start_value, "field 'mSbStartValue'", SeekBar.class);
    target.mSbLinkValue = Utils.findRequiredViewAsType(source, R.id.sb_link_value, "field 'mSbLinkValue'", SeekBar.class);
    target.tv_spray_type = Utils.findRequiredViewAsType(source, R.id.tv_spray_type, "field 'tv_spray_type'", TextView.class);
    target.llSpray = Utils.findRequiredViewAsType(source, R.id.ll_spray, "field 'llSpray'", LinearLayout.class);
    target.llSprayPwm = Utils.findRequiredViewAsType(source, R.id.ll_spray_pwm, "field 'llSprayPwm'", LinearLayout.class);
    target.llSprayStart = Utils.findRequiredViewAsType(source, R.id.ll_spray_start, "field 'llSprayStart'", LinearLayout.class);
    target.llSprayLink = Utils.findRequiredViewAsType(source, R.id.llSprayLink, "field 'llSprayLink'", LinearLayout.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.llDiscSpeed = Utils.findRequiredViewAsType(source, R.id.ll_disc_speed, "field 'llDiscSpeed'", LinearLayout.class);
    target.mSbDiscValue = Utils.findRequiredViewAsType(source, R.id.sb_disc_value, "field 'mSbDiscValue'", SeekBar.class);
    target.mTvDiscValue = Utils.findRequiredViewAsType(source, R.id.tv_disc_value, "field 'mTvDiscValue'", TextView.class);
    target.tvPwmTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_pwm_title, "field 'tvPwmTitle'", TextView.class);
    target.tvDiscUnit = Utils.findRequiredViewAsType(source, R.id.tv_disc_unit, "field 'tvDiscUnit'", TextView.class);
    // btn_cancel has no field on the target and is bound only for its click, so btnCancelView is
    // the only reference this binding keeps to it.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSprayTurnView target = this.target;
    // Calling unbind twice throws rather than clearing an already cleared target again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.btnCalc = null;
    target.mTvStart = null;
    target.mTvEnd = null;
    target.mTvSpeedUnit = null;
    target.mTvSpeed = null;
    target.mTvConfirm = null;
    target.mTvDelte = null;
    target.ivShowImg = null;
    target.mTvEdit = null;
    target.etNewWorkName = null;
    target.mSbSpeed = null;
    target.linkSpinner = null;
    target.llModeSeed = null;
    target.recSeedLink = null;
    target.llBtn = null;
    target.llSpeed = null;
    target.spMode = null;
    target.mTvValue = null;
    target.mTvPwmValue = null;
    target.mTvStartValue = null;
    target.mTvLinkValue = null;
    target.mSbValue = null;
    target.mSbPumpValue = null;
    target.mSbStartValue = null;
    target.mSbLinkValue = null;
    target.tv_spray_type = null;
    target.llSpray = null;
    target.llSprayPwm = null;
    target.llSprayStart = null;
    target.llSprayLink = null;
    target.tv_unit = null;
    target.llDiscSpeed = null;
    target.mSbDiscValue = null;
    target.mTvDiscValue = null;
    target.tvPwmTitle = null;
    target.tvDiscUnit = null;

    // Removing the listeners means these views no longer hold anonymous listeners that capture the
    // target; each saved view field is then nulled too.
    btnCalcView.setOnClickListener(null);
    btnCalcView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    ivShowImgView.setOnClickListener(null);
    ivShowImgView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
