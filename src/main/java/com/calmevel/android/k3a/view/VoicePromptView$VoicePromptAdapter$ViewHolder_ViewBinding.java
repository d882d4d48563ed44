/*
 * Holds the views of one prompt row. The constructor looks up the commit icon, tip icon and text
 * view inside the row's root view and stores them on the ViewHolder, failing if an id is missing
 * or has another type. unbind later nulls those same fields.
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

public class VoicePromptView$VoicePromptAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoicePromptView.VoicePromptAdapter.ViewHolder target;

  @UiThread
  public VoicePromptView$VoicePromptAdapter$ViewHolder_ViewBinding(
      VoicePromptView.VoicePromptAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mIvCommit = Utils.findRequiredViewAsType(source, R.id.iv_commit, "field 'mIvCommit'", ImageView.class);
    target.mIvTips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'mIvTips'", ImageView.class);
    target.mTvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvTipsContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicePromptView.VoicePromptAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCommit = null;
    target.mIvTips = null;
    target.mTvTipsContent = null;
  }
}
