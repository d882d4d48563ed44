/*
 * Binds the views of FragmentConnect's layout into the fragment's fields and sends clicks on three
 * of those views to its single onClick method. The constructor looks up each view by id under the
 * given root and fails at once when a required view is absent. It keeps its own references to the
 * three clickable views. unbind, called once after binding, nulls the fragment's fields and
 * detaches the click listeners; a second call throws.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmevel.android.k3a.R;

public class FragmentConnect_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks that the bindings were already cleared.
   */
  private FragmentConnect target;

  /**
   * Kept only so unbind can remove this view's click listener; tvBlockView and tvTaskView serve
   * the same purpose.
   */
  private View rlayConnectView;

  private View tvBlockView;

  private View tvTaskView;

  public FragmentConnect_ViewBinding(final FragmentConnect target, View source) {
    this.target = target;

    View view;
    // This one view feeds both a field and a click handler, so it is looked up once and then cast
    // to RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rlay_connect, "field 'mRelativeLayout' and method 'onClick'");
    target.mRelativeLayout = Utils.castView(view, R.id.rlay_connect, "field 'mRelativeLayout'", RelativeLayout.class);
    rlayConnectView = view;
    // The debouncing listener drops rapid repeat clicks. All three clickable views share
    // target.onClick, which must tell them apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivConnect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'ivConnect'", ImageView.class);
    target.tvCircle = Utils.findRequiredViewAsType(source, R.id.tv_circle, "field 'tvCircle'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, com.calmevel.android.k3aPlus.R.id.tvState, "field 'tvState'", TextView.class);
    target.mIvHomeLogo = Utils.findRequiredViewAsType(source, R.id.ic_home_logo, "field 'mIvHomeLogo'", SimpleDraweeView.class);
    target.mIvHomeBg = Utils.findRequiredViewAsType(source, R.id.ic_home_bg, "field 'mIvHomeBg'", SimpleDraweeView.class);
    // tvBlock and tv_task get click handlers only; the fragment holds no field for either of them.
    view = Utils.findRequiredView(source, R.id.tvBlock, "method 'onClick'");
    tvBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_task, "method 'onClick'");
    tvTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentConnect target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayout = null;
    target.ivConnect = null;
    target.tvCircle = null;
    target.tvState = null;
    target.mIvHomeLogo = null;
    target.mIvHomeBg = null;

    // Removing the listeners drops the references from the views back to the fragment through the
    // anonymous listener classes.
    rlayConnectView.setOnClickListener(null);
    rlayConnectView = null;
    tvBlockView.setOnClickListener(null);
    tvBlockView = null;
    tvTaskView.setOnClickListener(null);
    tvTaskView = null;
  }
}
