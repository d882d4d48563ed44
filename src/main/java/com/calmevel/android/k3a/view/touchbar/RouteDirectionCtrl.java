/*
 * Switches a draggable bar between a collapsed icon and an expanded rotation dial, keeping the bar
 * inside the window. Tapping the bar or the dial calls toggle. toggle swaps their visibility,
 * turns dragging off while the dial shows, and shifts the bar so it grows or shrinks about its
 * middle. It then tells the listener that the dial opened or closed. Angles pass straight through
 * to the dial.
 */
package com.calmevel.android.k3a.view.touchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.DensityUtil;

public class RouteDirectionCtrl extends FrameLayout {
    TouchBar touchBar;
    DragScaleView dragScaleView;
    ImageView touchBarImage;
    private RotationListener rotationListener;
    /**
     * The expanded box is 150dp square and the collapsed bar 50dp, both in pixels.
     */
    int touchBarSize = DensityUtil.dip2px(getContext(), 150);
    int collapsedSize = DensityUtil.dip2px(getContext(), 50);

    public RouteDirectionCtrl(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.view_route_direction_ctrl, this);
        touchBar = view.findViewById(R.id.touch_bar);
        // Starts 100dp in from the right edge and halfway down the height left after a 44dp bottom
        // band and the collapsed bar.
        touchBar.setTranslationX(DensityUtil.getWindowWidth(getContext()) - DensityUtil.dip2px(getContext(), 100));
        float y = DensityUtil.getWindowHeight(getContext()) - DensityUtil.dip2px(getContext(), 44) - collapsedSize;
        touchBar.setTranslationY(y / 2);
        touchBarImage = view.findViewById(R.id.iv_touch_bar);
        dragScaleView = view.findViewById(R.id.drag_scale_view);

        touchBar.setClickListener(() -> toggle());
        touchBar.setWrap(this);
        // The bar bounds its drag by this control, and the dial takes the bar's screen position as
        // its origin.
        dragScaleView.setWrapView(touchBar);
        dragScaleView.setClickListener(() -> toggle());
    }

    public void setRotation(double r) {
        dragScaleView.setRotation(r);
    }


    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
        // Kept here for open and close notices; the dial uses the same listener for angles.
        dragScaleView.setRotationListener(rotationListener);
    }

    public void toggle() {
        if (touchBarImage.getVisibility() == VISIBLE) {
            touchBarImage.setVisibility(GONE);
            dragScaleView.setVisibility(VISIBLE);
            touchBar.setDragAble(false);
            // Expanding moves the bar left by half the width growth and up by half the height
            // growth, stopping at 0. Example at 2 px per dp: 300 − 100 = 200, so the bar moves 100
            // px left.
            double widthDelta = (touchBarSize - collapsedSize);
            double heightDelta = (touchBarSize - touchBarImage.getHeight());
            heightDelta = heightDelta / 2;
            touchBar.setTranslationX((float) Math.max(touchBar.getTranslationX() - widthDelta / 2, 0));
            touchBar.setTranslationY((float) Math.max(touchBar.getTranslationY() - heightDelta, 0));
            // Then pulls the expanded box back so it fits the window width and stays above the
            // 44dp bottom band.
            if (touchBar.getTranslationX() + touchBarSize > DensityUtil.getWindowWidth(getContext())) {
                touchBar.setTranslationX(DensityUtil.getWindowWidth(getContext()) - touchBarSize);
            }
            if (touchBar.getTranslationY() + touchBarSize + DensityUtil.dip2px(getContext(), 44) > DensityUtil.getWindowHeight(getContext())) {
                touchBar.setTranslationY(DensityUtil.getWindowHeight(getContext()) - touchBarSize - DensityUtil.dip2px(getContext(), 44));
            }
            if (rotationListener != null) {
                rotationListener.onOpenRotation();
            }
        } else {
            touchBarImage.setVisibility(VISIBLE);
            dragScaleView.setVisibility(GONE);
            touchBar.setDragAble(true);

            double widthDelta = (touchBarSize - collapsedSize);
            double heightDelta = (touchBarSize - touchBarImage.getHeight());
            heightDelta = heightDelta / 2;
            // Collapsing undoes the shift, but not past where the collapsed bar would leave the
            // right edge.
            touchBar.setTranslationX((float) Math.min(touchBar.getTranslationX() + widthDelta / 2, DensityUtil.getWindowWidth(getContext()) - collapsedSize));

            float y = 0;
            // The y likewise stops where the collapsed bar would reach the 44dp bottom band.
            if ((float) (touchBar.getTranslationY() + heightDelta) < DensityUtil.getWindowHeight(getContext()) - collapsedSize - DensityUtil.dip2px(getContext(), 44)) {
                y = (float) (touchBar.getTranslationY() + heightDelta);
            } else {
                y = DensityUtil.getWindowHeight(getContext()) - DensityUtil.dip2px(getContext(), 44) - collapsedSize;
            }

            touchBar.setTranslationY(y);
            if (rotationListener != null) {
                rotationListener.onCloseRotation();
            }
        }
    }


    public RouteDirectionCtrl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RouteDirectionCtrl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
