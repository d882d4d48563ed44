/*
 * Shows a count as a white number on a rounded red background, held in FrameLayout params at the
 * top end corner and hidden until a positive count is set. setTargetView moves the badge into a
 * FrameLayout that takes the target's place in its parent. That frame is tagged, so a later badge
 * on the same target joins it instead of wrapping again.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red count badge laid over a target view: the target is wrapped in a FrameLayout that also holds
 * the badge. A count of 0 or less hides it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dip2Px(4);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        // With 18dp minimum width and height, a 9dp radius makes one digit a circle; longer counts
        // stretch it into a pill.
        background.setCornerRadius(dip2Px(9));
        background.setColor(Color.RED);
        setBackground(background);
        setMinWidth(dip2Px(18));
        setMinHeight(dip2Px(18));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(params);
        setVisibility(View.GONE);
    }

    public void setBadgeGravity(int gravity) {
        // The cast relies on the FrameLayout params set in the constructor.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip2Px(left), dip2Px(top), dip2Px(right), dip2Px(bottom));
        setLayoutParams(params);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // The text is set even when hidden: 0 gives a hidden "0", 120 a shown "120".
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Puts the badge over the target, replacing the target in its parent by a frame holding both. */
    public void setTargetView(View target) {
        // Leaving any earlier frame first lets one badge move to a new target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target, or one outside a ViewGroup, leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout && parent.getTag() == BadgeView.class) {
            parent.addView(this);
            return;
        }
        // Index and params are saved before removal so the frame keeps the target's slot and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setTag(BadgeView.class);
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel: 18dp at density 2.75 gives 49.5 + 0.5, so 50.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
