/*
 * Wires the three text views of a ground list row into a GroundAdapter.GroundViewHolder and later
 * clears them again. The constructor looks each view up by id under the row's root view and fails
 * if one is missing or has the wrong type. unbind drops every reference and can succeed only once
 * per binding.
 */
package com.calmevel.android.k3a.agriculture.ground.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class GroundAdapter$GroundViewHolder_ViewBinding implements Unbinder {
  private GroundAdapter.GroundViewHolder viewHolder;

  @UiThread
  public GroundAdapter$GroundViewHolder_ViewBinding(GroundAdapter.GroundViewHolder viewHolder,
      View source) {
    this.viewHolder = viewHolder;

    viewHolder.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    viewHolder.mTvGoundArea = Utils.findRequiredViewAsType(source, R.id.tv_gound_area, "field 'mTvGoundArea'", TextView.class);
    viewHolder.mTvGroundName = Utils.findRequiredViewAsType(source, R.id.tv_ground_name, "field 'mTvGroundName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder field is nulled on the first call, so a second unbind finds null and throws
    // instead of silently clearing nothing.
    GroundAdapter.GroundViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.mTvDate = null;
    viewHolder.mTvGoundArea = null;
    viewHolder.mTvGroundName = null;
  }
}
