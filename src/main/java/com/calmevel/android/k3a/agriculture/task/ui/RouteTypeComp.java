/*
 * A panel view that starts hidden and forwards taps on seven text views to one listener, with one
 * callback per view. initView inflates the comp_route_type layout into this frame, binds the
 * fields, and then attaches the click handlers. Each handler checks for a listener and calls its
 * method, so taps do nothing until setRouteTypeCompListener is called. The lifecycle hooks from
 * BaseCompInterface do nothing.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;

public class RouteTypeComp extends FrameLayout implements BaseCompInterface {


  RouteTypeCompListener listener;
  /**
   * The cancel id comes from the k3aPlus R class while the others come from the imported k3a R
   * class, and the matching binding class must use the same ids.
   */
  @BindView(com.calmevel.android.k3aPlus.R.id.tv_cancel) TextView cancelTV;
  @BindView(R.id.tv_confirm) TextView confirmTV;
  @BindView(R.id.iv_roate) TextView roateTv;
  @BindView(R.id.iv_back) TextView backTv;
  @BindView(R.id.tv_block) TextView mTvblock;
  @BindView(R.id.tv_slide) TextView mTvslide;
  @BindView(R.id.tv_correction_back) TextView correctionBackTv;

  boolean shown = false;
  int mode = 0;

  public RouteTypeComp(@NonNull Context context) {
    super(context);
    initView();
  }

  public RouteTypeComp(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public RouteTypeComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Inflation must come before bind, and bind before the listeners below, because the fields
    // stay null until ButterKnife fills them.
    inflate(getContext(), R.layout.comp_route_type, this);
    ButterKnife.bind(this);
    // The panel stays GONE until some caller makes it visible.
    setVisibility(GONE);
    mTvblock.setOnClickListener(this::notifyGround);
    mTvslide.setOnClickListener(this::notifySlide);
    // roateTv and backTv hold TextViews even though their ids start with iv_.
    roateTv.setOnClickListener(this::notifyRoate);
    backTv.setOnClickListener(this::notifyBack);
    confirmTV.setOnClickListener(this::notifyConfirm);
    cancelTV.setOnClickListener(this::notifyCancel);
    correctionBackTv.setOnClickListener(this::notifyCorrection);
  }


  @Override public void onAttach(Object o) {

  }

  @Override public void onDetach() {

  }

  @Override public void onPause() {

  }

  @Override public void onResume() {

  }

  private void notifyCorrection(View view) {
    // With no listener set, the tap is dropped; the same null check guards every notify method.
    if (listener != null) {
      listener.onCorrection();
    }
  }

  private void notifyBack(View view) {
    if (listener != null) {
      listener.onBack();
    }
  }



  private void notifyGround(View view) {
    if (listener != null) {
      listener.onGround();
    }
  }

  private void notifySlide(View view) {
    if (listener != null) {
      listener.onSlide();
    }
  }


  private void notifyCancel(View view) {
    if (listener != null) {
      listener.onCancel();
    }
  }

  private void notifyConfirm(View view) {
    if (listener != null) {
      listener.onConfirm();
    }
  }
  private void notifyRoate(View view) {
    if (listener != null) {
      listener.onRoate();
    }
  }

  public RouteTypeCompListener getRouteTypeCompListener() {
    return listener;
  }

  public boolean isShow() {
    return shown;
  }




  public void setRouteTypeCompListener(RouteTypeCompListener listener) {
    this.listener = listener;
  }


  public interface RouteTypeCompListener {
    void onCancel();
    void onSlide();
    void onGround();
    void onConfirm();
    void onRoate();
    void onBack();
    void onCorrection();
  }

}
