/*
 * Shows or hides a view with a fade paired with a short horizontal slide. closeView fades alpha
 * from 1 to 0 while moving translationX from 0 to 20, then marks the view GONE. openView makes the
 * view VISIBLE first, then fades it in while sliding it from -20 to 0. Both run over the given
 * duration, use a decelerating interpolator when none is passed, and post the optional runnable to
 * the view once the animation ends.
 */
package com.calmevel.android.k3a.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VAlphaToggle {

    public static void closeView(@NonNull final View clickFinishAlphaObj, int time, Interpolator interpolator, @Nullable final Runnable runnable) {
        // An already GONE view is left as it is and no runnable is posted, so callers waiting on
        // the callback get nothing in that case.
        if (clickFinishAlphaObj.getVisibility() == View.GONE) {
            clickFinishAlphaObj.setVisibility(View.GONE);
            return;
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(clickFinishAlphaObj, "alpha", 1, 0);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationX", 0, 20);
        AnimatorSet objAnim = new AnimatorSet();
        objAnim.play(alpha).with(alpha2);
        objAnim.setDuration(time);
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
                // Visibility becomes GONE only after the fade completes, so the view keeps its
                // layout space for the whole animation.
                clickFinishAlphaObj.setVisibility(View.GONE);
                if (runnable != null) {
                    clickFinishAlphaObj.post(runnable);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objAnim.start();
    }

    public static void openView(@NonNull final View clickFinishAlphaObj, int time, Interpolator interpolator, @Nullable final Runnable runnable) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(clickFinishAlphaObj, "alpha", 0, 1);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(clickFinishAlphaObj, "translationX", -20, 0);
        AnimatorSet objAnim = new AnimatorSet();
        objAnim.play(alpha).with(alpha2);
        objAnim.setDuration(time);
        if (interpolator != null) {
            objAnim.setInterpolator(interpolator);
        } else {
            objAnim.setInterpolator(new DecelerateInterpolator());
        }
        // The view is made visible before the animation starts, otherwise the fade-in would run on
        // a view that cannot be seen. There is no visibility guard here, so opening an already
        // visible view replays the fade from alpha 0.
        clickFinishAlphaObj.setVisibility(View.VISIBLE);
        objAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (runnable != null) {
                    clickFinishAlphaObj.post(runnable);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objAnim.start();
    }
}
