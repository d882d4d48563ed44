package com.calmevel.android.k3a;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Routes clicks on the views SimpleActivity.onClick handles to target.onClick, as
 * FlightActivity_ViewBinding does for its screen (SimpleActivity looks its views up itself, so no
 * field is bound); unbind detaches the listeners.
 */
public class SimpleActivity_ViewBinding implements Unbinder {
  private static final int[] CLICK_IDS = {
      R.id.frameVideo, R.id.iv_back, R.id.btn_erase, R.id.cb_map, R.id.iv_settings,
      R.id.tb_video_flash, R.id.cbPosition, R.id.llRadar, R.id.llSpray, R.id.recyStatus
  };

  private SimpleActivity target;

  private final View[] clickViews = new View[CLICK_IDS.length];

  public SimpleActivity_ViewBinding(SimpleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimpleActivity_ViewBinding(final SimpleActivity target, View source) {
    this.target = target;
    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
