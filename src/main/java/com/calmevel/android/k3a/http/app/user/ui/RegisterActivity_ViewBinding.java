/*
 * Binds a RegisterActivity's toolbar, phone, code, password, nickname, invite-code, username and
 * policy widgets to its layout, and forwards taps on three views to the activity's single onClick.
 * The one-argument constructor uses the window's decor view as the lookup root. unbind nulls each
 * bound field and detaches the three listeners, whose views are kept in private fields for that
 * purpose.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.view.CountDownTextView;
import com.luck.picture.lib.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * These three views are held so unbind can remove their click listeners. tvSendCodeView is also
   * stored in mTvSendCode, while the other two have no activity field.
   */
  private View tvSendCodeView;

  private View tvRegisterView;

  private View userPoliceView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binding against the decor view requires the activity's content view to be set already,
    // because every lookup below is mandatory and throws when an id is absent.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtPhoneNo = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.etPhone, "field 'mEtPhoneNo'", EditText.class);
    target.mEtVerificationCode = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_code, "field 'mEtVerificationCode'", EditText.class);
    // One lookup serves both a field and a click target. The view is found once and cast to
    // CountDownTextView for mTvSendCode, which throws if the layout uses another class. The same
    // instance then gets the listener.
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.tv_send_code, "field 'mTvSendCode' and method 'onClick'");
    target.mTvSendCode = Utils.castView(view, com.calmevel.android.k3a.R.id.tv_send_code, "field 'mTvSendCode'", CountDownTextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtSetPwd = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_psw, "field 'mEtSetPwd'", EditText.class);
    target.mEtName = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.etNickName, "field 'mEtName'", EditText.class);
    target.etInviteCode = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.etInviteCode, "field 'etInviteCode'", EditText.class);
    target.inviteCodeTv = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_invite_code, "field 'inviteCodeTv'", TextView.class);
    target.titlePhoneTv = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_title_phone, "field 'titlePhoneTv'", TextView.class);
    // inviteCodeView, phoneView and view_username are kept as plain View, so any widget type with
    // these ids binds without a cast.
    target.inviteCodeView = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.view_invite_code, "field 'inviteCodeView'");
    target.phoneView = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.view_phone, "field 'phoneView'");
    target.etUserName = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.etUserName, "field 'etUserName'", EditText.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.view_username = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.view_username, "field 'view_username'");
    target.rb_police = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.rb_police, "field 'rb_police'", CheckBox.class);
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.tv_register, "method 'onClick'");
    tvRegisterView = view;
    // All three listeners call the same onClick, so the activity must tell the taps apart by the
    // view passed in, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.user_police, "method 'onClick'");
    userPoliceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Unbinding twice throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtPhoneNo = null;
    target.mEtVerificationCode = null;
    target.mTvSendCode = null;
    target.mEtSetPwd = null;
    target.mEtName = null;
    target.etInviteCode = null;
    target.inviteCodeTv = null;
    target.titlePhoneTv = null;
    target.inviteCodeView = null;
    target.phoneView = null;
    target.etUserName = null;
    target.tv_user_name = null;
    target.view_username = null;
    target.rb_police = null;

    // Listeners are removed after the fields are nulled, and each stored view reference is cleared
    // as well, so the binding holds no views after unbind.
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    userPoliceView.setOnClickListener(null);
    userPoliceView = null;
  }
}
