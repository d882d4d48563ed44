/*
 * Wires a LoginActivity's toolbar, phone and password fields to its layout and routes taps on the
 * sign-in view to the activity's onClick. The one-argument constructor binds against the window's
 * decor view. unbind clears the fields and removes the click listener it installed.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.view.PowerfulEditText;
import com.luck.picture.lib.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Held only so unbind can detach the click listener, since the activity has no field for this
   * view.
   */
  private View tvSignInView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mEtPhoneNo = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.etPhone, "field 'mEtPhoneNo'", PowerfulEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.et_psw, "field 'mEtPassword'", PowerfulEditText.class);
    view = Utils.findRequiredView(source, com.calmevel.android.k3a.R.id.tv_sign_in, "method 'onClick'");
    tvSignInView = view;
    // DebouncingOnClickListener suppresses taps that arrive in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEtPhoneNo = null;
    target.mEtPassword = null;

    // Removing the listener drops the view's reference back to the activity, which the anonymous
    // listener holds.
    tvSignInView.setOnClickListener(null);
    tvSignInView = null;
  }
}
