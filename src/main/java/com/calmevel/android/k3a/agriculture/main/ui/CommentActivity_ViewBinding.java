/*
 * Looks up CommentActivity's close icon and web view under a root view and stores them in its
 * fields; unbind clears both and refuses a second call. The one-argument constructor uses the
 * window's decor view as the root.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3aPlus.R;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    this.target = target;

    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    // The webView id comes from the com.calmevel.android.k3a R class, while iv_close comes from
    // the imported R.
    target.mWebView = Utils.findRequiredViewAsType(source, com.calmevel.android.k3a.R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.mWebView = null;
  }
}
