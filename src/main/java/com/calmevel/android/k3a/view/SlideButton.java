/*
 * Slide-to-confirm bar that accepts a gesture only when ACTION_DOWN lands near the thumb. Every
 * later event in the gesture is dropped unless that first touch was accepted.
 */
package com.calmevel.android.k3a.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Slide-to-confirm bar: a drag has to start on the thumb, so a tap elsewhere on the track does
 * not jump the progress.
 */
public class SlideButton extends AppCompatSeekBar {
    /**
     * True from an accepted ACTION_DOWN until the gesture's up or cancel.
     */
    private boolean dragging;

    public SlideButton(Context context) {
        super(context);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect bounds = getThumb() == null ? null : new Rect(getThumb().getBounds());
            if (bounds == null) {
                dragging = false;
                return false;
            }
            // Moves the thumb bounds into view coordinates, then widens them by half their size on
            // each side. A 40×40 thumb gets an 80×80 touch area.
            bounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            bounds.inset(-bounds.width() / 2, -bounds.height() / 2);
            dragging = bounds.contains((int) event.getX(), (int) event.getY());
            if (!dragging) {
                return false;
            }
        } else if (!dragging) {
            // Returning false for later events drops the rest of a gesture that began off the
            // thumb.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The superclass handles the up or cancel before the flag resets.
            boolean handled = super.onTouchEvent(event);
            dragging = false;
            return handled;
        }
        return super.onTouchEvent(event);
    }
}
