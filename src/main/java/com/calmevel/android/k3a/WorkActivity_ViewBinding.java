package com.calmevel.android.k3a;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Routes clicks on the views WorkActivity.onClick handles to target.onClick, as
 * FlightActivity_ViewBinding does for its screen (WorkActivity looks its views up itself, so no
 * field is bound); unbind detaches the listeners.
 */
public class WorkActivity_ViewBinding implements Unbinder {
  private static final int[] CLICK_IDS = {
      R.id.viewSettingImg, R.id.cb_map, R.id.tb_video_flash, R.id.cbPosition, R.id.viewBack,
      R.id.btn_erase, R.id.frameVideo
  };

  private WorkActivity target;

  private final View[] clickViews = new View[CLICK_IDS.length];

  public WorkActivity_ViewBinding(WorkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WorkActivity_ViewBinding(final WorkActivity target, View source) {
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
