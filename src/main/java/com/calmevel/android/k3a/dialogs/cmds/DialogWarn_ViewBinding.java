/*
 * Connects DialogWarn to its dialog view. The constructor assigns the title bar, title and hint
 * views by id and gives the done and upload buttons debouncing listeners. Both listeners call
 * target.onClick, which then switches on the clicked view's id. unbind clears the three fields and
 * both listeners, and throws if the bindings were already cleared.
 */
package com.calmevel.android.k3a.dialogs.cmds;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.MainTabTitleBar;

public class DialogWarn_ViewBinding implements Unbinder {
  private DialogWarn target;

  private View doneView;

  private View uploadLogView;

  @UiThread
  public DialogWarn_ViewBinding(final DialogWarn target, View source) {
    this.target = target;

    View view;
    // Required lookups throw unless faq_frag_detail holds these ids with matching view types.
    target.fragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'fragmentTitle'", MainTabTitleBar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textTip = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'textTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bnDone, "method 'onClick'");
    doneView = view;
    // The debouncing listener ignores a quick second tap, so a fast double tap on upload opens the
    // page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bnUploadLog, "method 'onClick'");
    uploadLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogWarn target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeat call fail at the check above.
    this.target = null;

    target.fragmentTitle = null;
    target.textTitle = null;
    target.textTip = null;

    // Listeners are removed before the references are dropped, so later taps reach no DialogWarn.
    doneView.setOnClickListener(null);
    doneView = null;
    uploadLogView.setOnClickListener(null);
    uploadLogView = null;
  }
}
