/*
 * Connects VoicePromptView to its header and list views. The constructor finds the commit icon,
 * recycler view, header strip and header text by id and stores each on the view, failing if one is
 * missing or of another type. A tap on the header strip calls onViewClicked through a debouncing
 * listener. unbind nulls the fields and removes that listener, and throws if it runs twice.
 */
package com.calmevel.android.k3a.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class VoicePromptView_ViewBinding implements Unbinder {
  private VoicePromptView target;

  private View headView;

  @UiThread
  public VoicePromptView_ViewBinding(VoicePromptView target) {
    // The single-argument form searches the view itself for the ids.
    this(target, target);
  }

  @UiThread
  public VoicePromptView_ViewBinding(final VoicePromptView target, View source) {
    this.target = target;

    View view;
    target.mIvCommit = Utils.findRequiredViewAsType(source, R.id.iv_commit, "field 'mIvCommit'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_head_view, "field 'mRlHeadView' and method 'onViewClicked'");
    target.mRlHeadView = Utils.castView(view, R.id.rl_head_view, "field 'mRlHeadView'", RelativeLayout.class);
    // Kept so that unbind can detach the click listener.
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mTvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'mTvTipsContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicePromptView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCommit = null;
    target.mRecyclerView = null;
    target.mRlHeadView = null;
    target.mTvTipsContent = null;

    headView.setOnClickListener(null);
    headView = null;
  }
}
