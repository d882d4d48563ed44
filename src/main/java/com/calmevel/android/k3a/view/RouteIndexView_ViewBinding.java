/*
 * Connects the six view fields of RouteIndexView to the views with matching ids under a source
 * view, and clears them on unbind; ButterKnife.bind(this) in RouteIndexView finds this class by
 * its name.
 */
package com.calmevel.android.k3a.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class RouteIndexView_ViewBinding implements Unbinder {
  private RouteIndexView target;

  @UiThread
  public RouteIndexView_ViewBinding(RouteIndexView target) {
    // The view itself serves as the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public RouteIndexView_ViewBinding(RouteIndexView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type; the quoted
    // field name is used in that error message.
    target.jumpCancelIV = Utils.findRequiredViewAsType(source, R.id.ae_iv_jump_cancel, "field 'jumpCancelIV'", ImageView.class);
    target.jumpIV = Utils.findRequiredViewAsType(source, R.id.ae_iv_jump, "field 'jumpIV'", ImageView.class);
    target.startPointPicker = Utils.findRequiredViewAsType(source, R.id.ll_route_index, "field 'startPointPicker'", LinearLayout.class);
    target.startPointWV = Utils.findRequiredViewAsType(source, R.id.ae_wv_sp, "field 'startPointWV'", MWheelView.class);
    target.wvColser = Utils.findRequiredViewAsType(source, R.id.ae_iv_wvclose, "field 'wvColser'", ImageView.class);
    target.wvOpenner = Utils.findRequiredViewAsType(source, R.id.ae_tv_wvopen, "field 'wvOpenner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteIndexView target = this.target;
    // Clearing target first makes a second unbind throw instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the RouteIndexView click handlers and delegating getters would hit null fields,
    // so unbind belongs at the end of the view's use.
    target.jumpCancelIV = null;
    target.jumpIV = null;
    target.startPointPicker = null;
    target.startPointWV = null;
    target.wvColser = null;
    target.wvOpenner = null;
  }
}
