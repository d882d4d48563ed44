/*
 * Slides views in and out along an edge using translation animations, with an optional completion
 * runnable posted to the view. The closeView and openView overloads fill in defaults and funnel
 * into the five-argument versions: 300 ms, no runnable, and a decelerating interpolator when none
 * is given. The five-argument versions map an Orientation constant to an offset of the view's
 * width or height plus 20 px. Closing animates from 0 to that offset, and opening animates back to
 * 0. toggleView and toggleViewPlus are separate 300 ms slides whose direction codes are plain
 * numbers.
 */
package com.calmevel.android.k3a.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.k3a.base.BaseApp;

public class VTransToggle {
    /**
     * Direction codes read by the five-argument closeView and openView; openView also accepts 5,
     * which has no name here.
     */
    public interface Orientation {
        int Top = 1, Bottom = 2, Left = 3, Right = 4;
    }

    /**
     * Uses a 300 ms duration and no completion runnable.
     */
    public static void closeView(@NonNull View clickFinishAlphaObj, int orientation) {
        closeView(clickFinishAlphaObj, orientation, null, 300);
    }

    public static void openView(@NonNull View clickFinishAlphaObj, int orientation) {
        openView(clickFinishAlphaObj, orientation, null, 300);
    }

    /**
     * Animates from the view's current translation to a target, so repeated calls do not jump.
     * Codes: 0 slides down by twice the height, 1 (Orientation.Top) slides up by the height, 2
     * slides left by the width, and 3 slides right by the width. With isClose false, each returns
     * that axis to 0. These meanings differ from Orientation, where 2 is Bottom and 3 is Left. Any
     * other code builds no animator and does nothing.
     */
    public static void toggleView(View view, int toOrientation, boolean isClose) {
        ObjectAnimator alpha = null;
        switch (toOrientation) {
            case 0:
                // Uses twice the height, so a 100 px tall view ends at translationY 200.
                if (isClose) alpha = ObjectAnimator.ofFloat(view, "translationY", view.getHeight() * 2);
                else alpha = ObjectAnimator.ofFloat(view, "translationY", 0);
                break;
            case 2:
                if (isClose) alpha = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth());
                else alpha = ObjectAnimator.ofFloat(view, "translationX", 0);
                break;
            case 3:
                if (isClose) alpha = ObjectAnimator.ofFloat(view, "translationX", view.getWidth());
                else alpha = ObjectAnimator.ofFloat(view, "translationX", 0);
                break;
            case Orientation.Top:
                if (isClose) alpha = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight());
                else alpha = ObjectAnimator.ofFloat(view, "translationY", 0);
                break;
        }
        if (alpha != null) {
            alpha.setDuration(300);
            alpha.start();
        }
    }

    /**
     * Uses the same codes as toggleView except 0. The close offset adds an extra amount from
     * DensityUtil.dip2px with the application context: 8f to the left, 16f to the right and 16.7f
     * upward. Code 0 and unknown codes do nothing.
     */
    public static void toggleViewPlus(View view, int toOrientation, boolean isClose) {
        ObjectAnimator alpha = null;
        switch (toOrientation) {

            case 2:
                if (isClose)
                    alpha = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth() - DensityUtil.dip2px(BaseApp.context(), 8f));
                else alpha = ObjectAnimator.ofFloat(view, "translationX", 0);
                break;
            case 3:
                if (isClose)
                    alpha = ObjectAnimator.ofFloat(view, "translationX", view.getWidth() + DensityUtil.dip2px(BaseApp.context(), 16f));
                else alpha = ObjectAnimator.ofFloat(view, "translationX", 0);
                break;
            case Orientation.Top:
                if (isClose)
                    alpha = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() - DensityUtil.dip2px(BaseApp.context(), 16.7f));
                else alpha = ObjectAnimator.ofFloat(view, "translationY", 0);
                break;
        }
        if (alpha != null) {

            alpha.setDuration(300);
            alpha.start();
        }
    }

    public static void closeView(@NonNull View clickFinishAlphaObj, int orientation, int time) {
        closeView(clickFinishAlphaObj, orientation, null, time);
    }

    public static void openView(@NonNull View clickFinishAlphaObj, int orientation, int time) {
        openView(clickFinishAlphaObj, orientation, null, time);
    }

    /**
     * Keeps the 300 ms default and adds a completion runnable.
     */
    public static void closeView(@NonNull View clickFinishAlphaObj, int orientation, @Nullable Runnable runnable) {
        closeView(clickFinishAlphaObj, orientation, runnable, 300);
    }

    public static void openView(@NonNull View clickFinishAlphaObj, int orientation, @Nullable Runnable runnable) {
        openView(clickFinishAlphaObj, orientation, runnable, 300);
    }

    /**
     * Passes a null interpolator, which the full version replaces with DecelerateInterpolator.
     */
    public static void closeView(@NonNull final View clickFinishAlphaObj, int orientation, @Nullable final Runnable runnable, int time) {
        closeView(clickFinishAlphaObj, orientation, runnable, time, null);
    }

    public static void openView(@NonNull final View clickFinishAlphaObj, int orientation, @Nullable final Runnable runnable, int time) {
        openView(clickFinishAlphaObj, orientation, runnable, time, null);
    }

    /**
     * The close distance is the view's size plus 20 px, read at call time. For example, a 300 px
     * wide view closed to Right ends at translationX 320, and a view not yet laid out (width 0)
     * moves only 20 px. The translation always restarts from 0. Afterwards the view stays VISIBLE,
     * shifted off to the side.
     */
    public static void closeView(@NonNull final View clickFinishAlphaObj, int orientation, @Nullable final Runnable runnable, int time, Interpolator interpolator) {

        // A GONE view is skipped entirely, and its runnable is never posted.
        if (clickFinishAlphaObj.getVisibility() == View.GONE) return;
        ObjectAnimator objAnim = null;
        if (orientation == Orientation.Right) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationX", 0, clickFinishAlphaObj.getWidth() + 20);
        } else if (orientation == Orientation.Left) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationX", 0, -clickFinishAlphaObj.getWidth() - 20);
        } else if (orientation == Orientation.Bottom) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationY", 0, clickFinishAlphaObj.getHeight() + 20);
        } else if (orientation == Orientation.Top) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationY", 0, -clickFinishAlphaObj.getHeight() - 20);
        }

        // An orientation outside 1 to 4 leaves objAnim null, so nothing animates and the runnable
        // is dropped.
        if (objAnim != null) {
            if (interpolator != null) {
                objAnim.setInterpolator(interpolator);
            } else {
                objAnim.setInterpolator(new DecelerateInterpolator());
            }
            objAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Posting defers the runnable to the view's message queue instead of running
                    // it inside the animator callback.
                    if (runnable != null) clickFinishAlphaObj.post(runnable);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objAnim.setDuration(time).start();
        }
    }

    /**
     * Mirrors closeView: the view starts at the same size-plus-20 offset and animates to 0. Code 5
     * has no start value and instead animates translationY from its current value to 0. There is
     * no GONE guard here.
     */
    public static void openView(@NonNull final View clickFinishAlphaObj, int orientation, @Nullable final Runnable runnable, int time, Interpolator interpolator) {
        ObjectAnimator objAnim = null;
        if (orientation == Orientation.Right) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationX", clickFinishAlphaObj.getWidth() + 20, 0);
        } else if (orientation == Orientation.Left) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationX", -clickFinishAlphaObj.getWidth() - 20, 0);
        } else if (orientation == Orientation.Bottom) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationY", clickFinishAlphaObj.getHeight() + 20, 0);
        } else if (orientation == Orientation.Top) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationY", -clickFinishAlphaObj.getHeight() - 20, 0);
        } else if (orientation == 5) {
            objAnim = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationY", 0);
        }
        if (objAnim != null) {
            if (interpolator != null) {
                objAnim.setInterpolator(interpolator);
            } else {
                objAnim.setInterpolator(new DecelerateInterpolator());
            }
            // The view is set VISIBLE only after an animator exists, so an unknown orientation
            // leaves visibility untouched.
            clickFinishAlphaObj.setVisibility(View.VISIBLE);
            objAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (runnable != null) clickFinishAlphaObj.post(runnable);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            objAnim.setDuration(time).start();
        }
    }
}
