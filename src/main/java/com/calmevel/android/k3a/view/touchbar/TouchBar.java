/*
 * Lets a bar be dragged within its wrap layout and turns a short tap into a click. Down records
 * the time and the touch point inside the bar; moves and releases shift the bar. While dragging is
 * off, touches are swallowed.
 */
package com.calmevel.android.k3a.view.touchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TouchBar extends FrameLayout {
    private Runnable clickListener;

    public TouchBar(Context context) {
        super(context);
    }

    public TouchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float touchDownX;
    float touchDownY;
    private ViewGroup wrapLayout;
    private long downTime = 0;
    private boolean dragAble = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragAble) {
            return true;
        }

        // Actions are compared unmasked, so a second finger's events match no case and are only
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a short tap counts as a click, otherwise the bar follows the finger
                if (event.getAction() == MotionEvent.ACTION_UP
                        && System.currentTimeMillis() - downTime < 250 && clickListener != null) {
                    clickListener.run();
                    break;
                }
            // An ACTION_CANCEL, or a release that did not click, falls through and applies one
            // last move.
            case MotionEvent.ACTION_MOVE:
                // The bar follows the finger, so event.getX stays near touchDownX and each event
                // adds only the movement since the last one: touched at 20, finger now at 35 in
                // the bar, so the bar moves 15 right.
                float translationX = getX() + (event.getX() - touchDownX);
                float translationY = getY() + (event.getY() - touchDownY);

                if (translationX < 0) {
                    translationX = 0;
                }

                if (translationY < 0) {
                    translationY = 0;
                }

                if (wrapLayout != null) {
                    float outerHeight = wrapLayout.getHeight(); //获取外部布局的高度
                    float outerWidth = wrapLayout.getWidth();   //获取外部布局的宽度
                    // Keeps the whole bar inside the wrap layout; without one, only the 0 lower
                    // bound holds.
                    if (translationX >= outerWidth - getWidth()) {
                        translationX = outerWidth - getWidth();
                    }

                    if (translationY >= outerHeight - getHeight()) {
                        translationY = outerHeight - getHeight();
                    }
                }
                setTranslationX(translationX);
                setTranslationY(translationY);
                break;
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
        }
        return true;
    }

    public void setClickListener(Runnable clickListener) {
        this.clickListener = clickListener;
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    public void setWrap(ViewGroup view) {
        this.wrapLayout = view;
    }
}
