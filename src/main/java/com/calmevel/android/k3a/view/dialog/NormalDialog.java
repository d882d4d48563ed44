/*
 * Lays out the base dialog's views vertically: title, divider, message, divider, and a row of
 * left, middle and right buttons separated by thin lines. setUiBeforShow runs after the base class
 * has applied texts and colours. It adds paddings, divider colours and rounded backgrounds, and
 * hides the buttons and dividers that the button count does not use.
 */
package com.calmevel.android.k3a.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calmevel.android.k3a.utils.CornerUtils;

/**
 * Confirmation dialog: title, message and one to three buttons, built in code.
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    /**
     * Thin separators whose colours and visibility are set in setUiBeforShow.
     */
    private View titleLine;
    private View contentDivider;
    private View leftBtnDivider;
    private View rightBtnDivider;
    private final int dividerColor = Color.parseColor("#DCDCDC");

    public NormalDialog(Context context) {
        super(context);
        // Overrides the base defaults for the left and right button text colours.
        mLeftBtnTextColor = Color.parseColor("#4d4d4d");
        mRightBtnTextColor = Color.parseColor("#FF089E23");
    }

    @Override
    public View onCreateView() {
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);

        titleLine = new View(mContext);
        titleLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(titleLine);

        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        contentDivider = new View(mContext);
        contentDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(contentDivider);

        // The three buttons share the row width equally by weight, each 45 dp high.
        mTvBtnLeft.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnLeft);
        leftBtnDivider = new View(mContext);
        leftBtnDivider.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(leftBtnDivider);
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnMiddle);
        rightBtnDivider = new View(mContext);
        rightBtnDivider.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(rightBtnDivider);
        mTvBtnRight.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnRight);
        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        mTvTitle.setMinHeight(dp2px(48));
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(dp2px(15), dp2px(5), 0, dp2px(5));
        mTvContent.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        mTvContent.setMinHeight(dp2px(68));
        titleLine.setBackgroundColor(dividerColor);
        titleLine.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        contentDivider.setBackgroundColor(dividerColor);
        leftBtnDivider.setBackgroundColor(dividerColor);
        rightBtnDivider.setBackgroundColor(dividerColor);
        // One button leaves only the middle one. Two hide the middle one and the left divider, so
        // the right divider separates them. Three show everything.
        if (mBtnNum == 1) {
            mTvBtnLeft.setVisibility(View.GONE);
            mTvBtnRight.setVisibility(View.GONE);
            leftBtnDivider.setVisibility(View.GONE);
            rightBtnDivider.setVisibility(View.GONE);
        } else if (mBtnNum == 2) {
            mTvBtnMiddle.setVisibility(View.GONE);
            leftBtnDivider.setVisibility(View.GONE);
        }
        // The 3 dp corner radius at density 2 gives 6.5 px, so 6.
        float r = dp2px(mCornerRadius);
        mLlContainer.setBackground(CornerUtils.cornerDrawable(mBgColor, r));
        mTvBtnLeft.setBackground(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 0));
        mTvBtnRight.setBackground(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 1));
        // The middle button gets the rounded radius only when it is the sole button.
        mTvBtnMiddle.setBackground(CornerUtils.btnSelector(mBtnNum == 1 ? r : 0, mBgColor, mBtnPressColor, -1));
    }
}
