/*
 * Pull-to-refresh header for PtrFrameLayout that shows one image and plays a frame animation in it
 * while a refresh runs. Construction inflates the layout and shows the first frame.
 * onUIRefreshBegin starts a new FrameAnimDriver on that image, its completion callback puts the
 * first frame back, and onUIReset stops the current driver. Its height is forced to 70 dp whatever
 * the parent asks.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.anim.FrameAnimDriver;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 功能:自定义的下拉头试图
 */

public class RefreshHeader extends LinearLayout implements PtrUIHandler {

    /**
     * Set in initView, so it exists before any refresh callback uses it.
     */
    ImageView headImage;
    /**
     * Null until the first refresh begins; each begin replaces it, so onUIReset stops only the
     * newest driver.
     */
    FrameAnimDriver animDriver;

    public RefreshHeader(Context context) {
        super(context);
        initView();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this layout itself, so the header's children come from view_lv_head.
        LinearLayout.inflate(getContext(), R.layout.view_lv_head, this);
        headImage = (ImageView) findViewById(R.id.vth_iv_head);
        headImage.setImageResource(R.drawable.png_anim_refresh_00000);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 70 dp at density 2.75 gives
     * 192.5 + 0.5, which becomes 193.
     */
    protected int dp2px(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height changes, to exactly 70 dp; the parent's width spec passes through.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp2px(70), MeasureSpec.EXACTLY));
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A new driver is made on each refresh start and loads its frames from the XML animation
        // into headImage.
        animDriver = new FrameAnimDriver();
        animDriver.loadAnimFromXML(R.xml.anim_load,headImage,true,0,new FrameAnimDriver.FrameAnimListener(){

            @Override
            public void onStart() {

            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onLoadFail() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onComplete() {
                // Restores the first frame, so the header looks as it did after construction.
                headImage.setImageResource(R.drawable.png_anim_refresh_00000);
            }
        });
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        // A reset can come before any refresh has begun, while animDriver is still null.
        if (animDriver != null){
            animDriver.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte i, PtrIndicator ptrIndicator) {

    }
}
