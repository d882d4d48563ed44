/*
 * Binds the three password fields and the toolbar of UserPaswordSetActivity, and sends commit taps
 * to its onClick. unbind clears the fields and the listener, and it throws on a second call.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.PowerfulEditText;

public class UserPaswordSetActivity_ViewBinding implements Unbinder {
  private UserPaswordSetActivity target;

  /**
   * The commit view has no activity field, so it is held here only to remove its listener in
   * unbind.
   */
  private View commitView;

  @UiThread
  public UserPaswordSetActivity_ViewBinding(UserPaswordSetActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserPaswordSetActivity_ViewBinding(final UserPaswordSetActivity target, View source) {
    this.target = target;

    View view;
    target.mEtOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_psw, "field 'mEtOldPwd'", PowerfulEditText.class);
    // et_cur_psw goes to mEtSetPwd and et_new_psw to mEtComfirmPwd; onClick relies on this pairing
    // to read the new password and its repeat.
    target.mEtSetPwd = Utils.findRequiredViewAsType(source, R.id.et_cur_psw, "field 'mEtSetPwd'", PowerfulEditText.class);
    target.mEtComfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'mEtComfirmPwd'", PowerfulEditText.class);
    // This toolbar id comes from the picture library's R class, so the layout must contain that
    // id.
    target.toolbar = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPaswordSetActivity target = this.target;
    // target was nulled by the first call, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtOldPwd = null;
    target.mEtSetPwd = null;
    target.mEtComfirmPwd = null;
    target.toolbar = null;

    // Removing the listener drops its reference to target, so the view no longer keeps the
    // activity reachable.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
