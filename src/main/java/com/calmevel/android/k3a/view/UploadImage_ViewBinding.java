/*
 * Binds UploadImage's four child views by id into its fields, and clears them again on unbind.
 * ButterKnife.bind(this) in UploadImage reaches the one-argument constructor, where the view is
 * both target and source.
 */
package com.calmevel.android.k3a.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class UploadImage_ViewBinding implements Unbinder {
  private UploadImage target;

  @UiThread
  public UploadImage_ViewBinding(UploadImage target) {
    this(target, target);
  }

  @UiThread
  public UploadImage_ViewBinding(UploadImage target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, naming the field in
    // the message.
    target.closeIV = Utils.findRequiredViewAsType(source, R.id.view_uploadimage_iv_close, "field 'closeIV'", ImageView.class);
    target.curIV = Utils.findRequiredViewAsType(source, R.id.view_uploadiamge_iv_curimage, "field 'curIV'", ImageView.class);
    target.defaultIV = Utils.findRequiredViewAsType(source, R.id.view_uploadiamge_iv_defaultimage, "field 'defaultIV'", ImageView.class);
    target.uploadingTV = Utils.findRequiredViewAsType(source, R.id.view_uploadimage_iv_uploading, "field 'uploadingTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadImage target = this.target;
    // A second unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIV = null;
    target.curIV = null;
    target.defaultIV = null;
    target.uploadingTV = null;
  }
}
