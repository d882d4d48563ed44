/*
 * Draws one dot per ViewPager page in a centred horizontal row and animates the dot of the
 * selected page. After setViewPager, a page-change listener swaps drawables and plays animators on
 * the old and new dots. A data-set observer rebuilds the row when the page count changes.
 * selectedPosition links the two: it holds the highlighted child index, and -1 means none.
 * Construction reads attributes first, then fills in defaults and loads animators.
 */
package com.calmevel.android.k3a.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calmevel.android.k3a.R;

public class CircleIndicator extends LinearLayout {

    private int animatorResId;
    private int unselectedAnimatorResId = 0;
    private int selectedDrawableResId = R.drawable.indicator_radius;
    private int unselectedDrawableResId = R.drawable.indicator_un_radius;
    /**
     * -1 marks a size not set in XML; initDefaults replaces it with 5dp.
     */
    private int indicatorHeight = -1;
    private int indicatorMargin = -1;
    private int indicatorWidth = -1;

    /**
     * Four separate instances are needed because each animator has one target. The instant pair,
     * at duration 0, is used while dots are built, and the other pair on page changes.
     */
    private Animator selectedAnimator;
    private Animator unselectedAnimator;
    private Animator selectedInstantAnimator;
    private Animator unselectedInstantAnimator;

    private ViewPager viewPager;

    private int selectedPosition = -1;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Rebuilds only when the value from getCount differs from the current number of dots.
            int newCount = viewPager.getAdapter().getCount();
            if (newCount != getChildCount()) {
                // Keeps the pager's current item if the old highlight index is still below the new
                // count, otherwise -1. For example, with dot 4 highlighted and the count dropping
                // from 5 to 3, 4 is not below 3, so it becomes -1.
                selectedPosition = (selectedPosition < newCount) ? viewPager.getCurrentItem() : -1;
                createIndicators();
            }
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                              int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }

            // end then cancel jumps a running animation to its final values before the animator is
            // retargeted to another dot.
            if (unselectedAnimator.isRunning()) {
                unselectedAnimator.end();
                unselectedAnimator.cancel();
            }

            if (selectedAnimator.isRunning()) {
                selectedAnimator.end();
                selectedAnimator.cancel();
            }

            // Skipped when no dot is highlighted yet.
            if (selectedPosition >= 0) {
                View currentIndicator = getChildAt(selectedPosition);
                currentIndicator.setBackgroundResource(unselectedDrawableResId);
                unselectedAnimator.setTarget(currentIndicator);
                unselectedAnimator.start();
            }

            View selectedIndicator = getChildAt(position);
            selectedIndicator.setBackgroundResource(selectedDrawableResId);
            selectedAnimator.setTarget(selectedIndicator);
            selectedAnimator.start();
            selectedPosition = position;
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void createIndicators() {
        // Clearing first lets this run again on every count change without stacking dots; a count
        // of zero leaves the row empty.
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();

        // The current item gets the selected drawable, and every dot gets an instant animator, so
        // the row appears in its end state.
        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(selectedDrawableResId, selectedInstantAnimator);
            } else {
                addIndicator(unselectedDrawableResId, unselectedInstantAnimator);
            }
        }
    }

    private void addIndicator(int backgroundDrawableId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View Indicator = new View(getContext());
        Indicator.setBackgroundResource(backgroundDrawableId);
        // addView with a width and height gives the child LinearLayout params, which the cast
        // relies on. Margins go on both sides, so adjacent dots sit two margins apart: 10dp with
        // the 5dp default.
        addView(Indicator, indicatorWidth, indicatorHeight);
        LayoutParams lp = (LayoutParams) Indicator.getLayoutParams();
        lp.leftMargin = indicatorMargin;
        lp.rightMargin = indicatorMargin;
        Indicator.setLayoutParams(lp);
        animator.setTarget(Indicator);
        animator.start();
    }

    private void initDefaults(Context context) {
        // Runs after readAttributes, so only values still unset fall back: negative sizes to 5dp
        // and zero resource ids to the defaults. animatorResId must be settled before any animator
        // is loaded.
        int defaultSize = dpToPx(5);
        indicatorWidth = (indicatorWidth < 0) ? defaultSize : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? defaultSize : indicatorHeight;
        indicatorMargin = (indicatorMargin < 0) ? defaultSize : indicatorMargin;

        animatorResId = (animatorResId == 0) ? R.anim.scale_with_alpha : animatorResId;

        selectedAnimator = loadDefaultAnimator(context);
        selectedInstantAnimator = loadDefaultAnimator(context);
        selectedInstantAnimator.setDuration(0);

        unselectedAnimator = createUnselectedAnimator(context);
        unselectedInstantAnimator = createUnselectedAnimator(context);
        unselectedInstantAnimator.setDuration(0);

        selectedDrawableResId = (selectedDrawableResId == 0) ? R.drawable.indicator_radius : selectedDrawableResId;
        unselectedDrawableResId = (unselectedDrawableResId == 0) ? R.drawable.indicator_un_radius : unselectedDrawableResId;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
            // -1 keeps a missing dimension detectable by initDefaults. An unselected animator id
            // of 0 means the main animator is played in reverse instead.
            indicatorWidth = typedArray.getDimensionPixelSize(6, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(4, -1);
            indicatorMargin = typedArray.getDimensionPixelSize(5, -1);
            animatorResId = typedArray.getResourceId(0, R.anim.scale_with_alpha);
            unselectedAnimatorResId = typedArray.getResourceId(1, 0);
            selectedDrawableResId = typedArray.getResourceId(2, R.drawable.indicator_radius);
            unselectedDrawableResId = typedArray.getResourceId(3, R.drawable.indicator_un_radius);
            typedArray.recycle();
        }
    }

    private Animator loadDefaultAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorResId);
    }

    private Animator createUnselectedAnimator(Context context) {
        if (unselectedAnimatorResId != 0) {
            return AnimatorInflater.loadAnimator(context, unselectedAnimatorResId);
        } else {
            Animator unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
            // The reverse interpolator maps progress t to 1 - t, so at t = 0.25 the animation sits
            // at 0.75 and runs backwards overall.
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
            return unselectedAnimator;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
        initDefaults(context);
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }

    public int dpToPx(final float dp) {
        // The cast truncates: 5dp at density 1.5 gives 7.5, returned as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // A null pager, or one without an adapter, is only stored; no dots or listeners are set
        // up.
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            createIndicators();
            // Removing before adding keeps repeated calls from registering the same listener
            // twice.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            try {
                // Unregistering an observer that was never registered throws
                // IllegalStateException, which is expected on the first call.
                this.viewPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
            } catch (IllegalStateException ignored) {
                // Not registered yet.
            }
            this.viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
            // Runs the listener for the current page so that selectedPosition matches the dot
            // createIndicators highlighted.
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }
}
