/*
 * Binds FlightActivity's view fields and click handling to views found in a layout tree, and later
 * undoes that binding. The constructor looks up each required id under a source view, casts it to
 * the field's type and stores it on the target. Eleven views also get a DebouncingOnClickListener
 * that forwards to target.onClick, and this binder keeps each of those views in its own field.
 * unbind uses those kept views to detach the listeners, then clears the target's fields and the
 * binder's own reference, so it works once per constructed binder.
 */
package com.calmevel.android.k3a;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.view.ab.ABPointView;
import com.calmevel.android.k3a.view.CompassView;
import com.calmevel.android.k3a.view.RadarView;
import com.calmevel.android.k3a.view.VoicePromptView;
import com.calmevel.android.k3a.view.video.TextureVideoView;
import com.galbedex.fpvlibrary.widget.GLHttpVideoSurface;

public class FlightActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it stays set until unbind, and null afterwards marks the
   * bindings as cleared.
   */
  private FlightActivity target;

  /**
   * The click-bound views are held here so unbind can remove their listeners; for ivSettings,
   * ivBack, cbMap, rbSparyWidth, rbMuDosage, llRadar and llSpray these fields are the binder's
   * only reference, since the target has no field for them.
   */
  private View cbPositionClickView;

  private View tvpanelSpeedClickView;

  private View recyStatusClickView;

  private View frameVideoClickView;

  private View ivSettingsClickView;

  private View ivBackClickView;

  private View cbMapClickView;

  private View rbSparyWidthClickView;

  private View rbMuDosageClickView;

  private View llRadarClickView;

  private View llSprayClickView;

  /**
   * Searches from the window's decor view, so any id in the activity's content can be found; the
   * lookups succeed only if the activity's layout is already in its window.
   */
  public FlightActivity_ViewBinding(FlightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom; a missing id or a view of the wrong class makes Butter Knife's
   * Utils throw, leaving fields before that point already set and their listeners attached.
   */
  public FlightActivity_ViewBinding(final FlightActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one step; the quoted string only
    // names the field in the error message if either step fails.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureVideoView.class);
    target.radarView = Utils.findRequiredViewAsType(source, R.id.radar_view, "field 'radarView'", RadarView.class);
    target.ivRadar = Utils.findRequiredViewAsType(source, R.id.ivRadar, "field 'ivRadar'", ImageView.class);
    target.remoteBatTv = Utils.findRequiredViewAsType(source, R.id.tv_remote_bat, "field 'remoteBatTv'", TextView.class);
    target.compassView = Utils.findRequiredViewAsType(source, R.id.compass_view, "field 'compassView'", CompassView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.setting_fme, "field 'mFrameLayout'", FrameLayout.class);
    // Views that need both a field and a click handler are found once as plain Views, then cast
    // separately; the description names both uses so a failure message covers either.
    view = Utils.findRequiredView(source, R.id.cb_position, "field 'cbPosition' and method 'onClick'");
    target.cbPosition = Utils.castView(view, R.id.cb_position, "field 'cbPosition'", CheckBox.class);
    // The uncast View is kept so unbind can detach the listener without relying on the target
    // field, which unbind clears.
    cbPositionClickView = view;
    // The debouncing listener drops repeated clicks that arrive close together, so a burst of taps
    // does not reach onClick many times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same target.onClick with the clicked view, so the
        // activity must tell sources apart, for example by view id.
        target.onClick(p0);
      }
    });
    target.recyTopBar = Utils.findRequiredViewAsType(source, R.id.relayout_top, "field 'recyTopBar'", RelativeLayout.class);
    target.llCompass = Utils.findRequiredViewAsType(source, R.id.relayout_compass, "field 'llCompass'", LinearLayout.class);
    target.arsTvLink = Utils.findRequiredViewAsType(source, R.id.ars_tv_link, "field 'arsTvLink'", TextView.class);
    target.imgSignal = Utils.findRequiredViewAsType(source, R.id.img_signal, "field 'imgSignal'", ImageView.class);
    target.tvVolt = Utils.findRequiredViewAsType(source, R.id.tv_volt, "field 'tvVolt'", TextView.class);
    target.tvSatNum = Utils.findRequiredViewAsType(source, R.id.tv_sat_num, "field 'tvSatNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvpanel_speed, "field 'tvpanelSpeed' and method 'onClick'");
    target.tvpanelSpeed = Utils.castView(view, R.id.tvpanel_speed, "field 'tvpanelSpeed'", TextView.class);
    tvpanelSpeedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvpanelFlowSpeed = Utils.findRequiredViewAsType(source, R.id.tvpanel_flow_speed, "field 'tvpanelFlowSpeed'", TextView.class);
    target.tvpanelFlow = Utils.findRequiredViewAsType(source, R.id.tvpanel_flow, "field 'tvpanelFlow'", TextView.class);
    target.tvpanelAlt = Utils.findRequiredViewAsType(source, R.id.tvpanel_alt, "field 'tvpanelAlt'", TextView.class);
    target.tvpanelDis = Utils.findRequiredViewAsType(source, R.id.tvpanel_dis, "field 'tvpanelDis'", TextView.class);
    target.tvpanelArea = Utils.findRequiredViewAsType(source, R.id.tvpanel_area, "field 'tvpanelArea'", TextView.class);
    target.tvFlightMode = Utils.findRequiredViewAsType(source, R.id.tv_flight_mode, "field 'tvFlightMode'", TextView.class);
    target.imgDisconnect = Utils.findRequiredViewAsType(source, R.id.img_disconnect, "field 'imgDisconnect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.recy_status, "field 'recyStatus' and method 'onClick'");
    target.recyStatus = Utils.castView(view, R.id.recy_status, "field 'recyStatus'", RelativeLayout.class);
    recyStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgRemote = Utils.findRequiredViewAsType(source, R.id.img_remote, "field 'imgRemote'", ImageView.class);
    target.imgRemoteSignal = Utils.findRequiredViewAsType(source, R.id.img_remote_signal, "field 'imgRemoteSignal'", ImageView.class);
    target.videoLevelIv = Utils.findRequiredViewAsType(source, R.id.iv_video_level, "field 'videoLevelIv'", ImageView.class);
    target.ivSmartBat = Utils.findRequiredViewAsType(source, R.id.iv_bat, "field 'ivSmartBat'", ImageView.class);
    target.mVoicePromptView = Utils.findRequiredViewAsType(source, R.id.voice_prompt_view, "field 'mVoicePromptView'", VoicePromptView.class);
    // The view under R.id.linelayout_left must be an ABPointView in the inflated layout, or the
    // cast fails and binding stops here.
    target.controlUnionView = Utils.findRequiredViewAsType(source, R.id.linelayout_left, "field 'controlUnionView'", ABPointView.class);
    target.recyBottomData = Utils.findRequiredViewAsType(source, R.id.recy_bottom_data, "field 'recyBottomData'", RelativeLayout.class);
    target.modsFL = Utils.findRequiredViewAsType(source, R.id.fl_mods, "field 'modsFL'", FrameLayout.class);
    target.sprayWidthTv = Utils.findRequiredViewAsType(source, R.id.sprayWidthTv, "field 'sprayWidthTv'", TextView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.flight_map_fragment, "field 'mapContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.frame_video, "field 'frameVideo' and method 'onClick'");
    target.frameVideo = Utils.castView(view, R.id.frame_video, "field 'frameVideo'", FrameLayout.class);
    frameVideoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.frag_container, "field 'mContainer'", FrameLayout.class);
    // sfv_video is cast to GLHttpVideoSurface from the fpvlibrary widget package; the layout
    // element with R.id.surface must be that class or a subclass.
    target.sfv_video = Utils.findRequiredViewAsType(source, R.id.surface, "field 'sfv_video'", GLHttpVideoSurface.class);
    target.taskListIv = Utils.findRequiredViewAsType(source, R.id.iv_task_list, "field 'taskListIv'", ImageView.class);
    target.sprayUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_spray_unit, "field 'sprayUnitTv'", TextView.class);
    target.sprayTv = Utils.findRequiredViewAsType(source, R.id.tv_spray, "field 'sprayTv'", TextView.class);
    target.tvRadarAlt = Utils.findRequiredViewAsType(source, R.id.tvRadarAlt, "field 'tvRadarAlt'", TextView.class);
    target.tvFowDis = Utils.findRequiredViewAsType(source, R.id.tv_fow_dis, "field 'tvFowDis'", TextView.class);
    target.tvBacDis = Utils.findRequiredViewAsType(source, R.id.tv_bac_dis, "field 'tvBacDis'", TextView.class);
    target.ivAvoid = Utils.findRequiredViewAsType(source, R.id.iv_avoid, "field 'ivAvoid'", ImageView.class);
    // iv_settings is bound for clicks only, so the description names just the method and no cast
    // is made.
    view = Utils.findRequiredView(source, R.id.iv_settings, "method 'onClick'");
    ivSettingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back button: its click goes to the same onClick as every other bound view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id is read from com.calmevel.android.k3aPlus.R, not this package's R. The lookup only
    // succeeds if that value matches the id in the inflated layout.
    view = Utils.findRequiredView(source, com.calmevel.android.k3aPlus.R.id.cb_map, "method 'onClick'");
    cbMapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rbSparyWidth, rbMuDosage, llRadar and llSpray follow the same click-only pattern; each one
    // must exist in the layout or construction throws.
    view = Utils.findRequiredView(source, R.id.rbSparyWidth, "method 'onClick'");
    rbSparyWidthClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbMuDosage, "method 'onClick'");
    rbMuDosageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRadar, "method 'onClick'");
    llRadarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSpray, "method 'onClick'");
    llSprayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor's wiring; the order is clear the target's fields, then detach
   * listeners.
   */
  @Override
  public void unbind() {
    FlightActivity target = this.target;
    // A second call, or a call after clearing, throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binder is marked cleared even
    // though later steps still run on the local copy.
    this.target = null;

    // Clearing each field removes the activity's references to the views; activity code that reads
    // these fields after unbind sees null.
    target.mVideoView = null;
    target.radarView = null;
    target.ivRadar = null;
    target.remoteBatTv = null;
    target.compassView = null;
    target.mFrameLayout = null;
    target.cbPosition = null;
    target.recyTopBar = null;
    target.llCompass = null;
    target.arsTvLink = null;
    target.imgSignal = null;
    target.tvVolt = null;
    target.tvSatNum = null;
    target.tvpanelSpeed = null;
    target.tvpanelFlowSpeed = null;
    target.tvpanelFlow = null;
    target.tvpanelAlt = null;
    target.tvpanelDis = null;
    target.tvpanelArea = null;
    target.tvFlightMode = null;
    target.imgDisconnect = null;
    target.recyStatus = null;
    target.imgRemote = null;
    target.imgRemoteSignal = null;
    target.videoLevelIv = null;
    target.ivSmartBat = null;
    target.mVoicePromptView = null;
    target.controlUnionView = null;
    target.recyBottomData = null;
    target.modsFL = null;
    target.sprayWidthTv = null;
    target.mapContainer = null;
    target.frameVideo = null;
    target.mContainer = null;
    target.sfv_video = null;
    target.taskListIv = null;
    target.sprayUnitTv = null;
    target.sprayTv = null;
    target.tvRadarAlt = null;
    target.tvFowDis = null;
    target.tvBacDis = null;
    target.ivAvoid = null;

    // Setting the listener to null removes the anonymous listener, which holds the final target
    // parameter, so the view no longer keeps the activity reachable.
    cbPositionClickView.setOnClickListener(null);
    // The binder's own view reference is dropped after the listener is removed.
    cbPositionClickView = null;
    tvpanelSpeedClickView.setOnClickListener(null);
    tvpanelSpeedClickView = null;
    recyStatusClickView.setOnClickListener(null);
    recyStatusClickView = null;
    frameVideoClickView.setOnClickListener(null);
    frameVideoClickView = null;
    ivSettingsClickView.setOnClickListener(null);
    ivSettingsClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    // cbMap was found through the k3aPlus id, so this is the same view object stored in the
    // constructor and needs no new lookup.
    cbMapClickView.setOnClickListener(null);
    cbMapClickView = null;
    rbSparyWidthClickView.setOnClickListener(null);
    rbSparyWidthClickView = null;
    rbMuDosageClickView.setOnClickListener(null);
    rbMuDosageClickView = null;
    llRadarClickView.setOnClickListener(null);
    llRadarClickView = null;
    llSprayClickView.setOnClickListener(null);
    // After this line the binder holds no views and no target; only a new binder can bind the
    // activity again.
    llSprayClickView = null;
  }
}
