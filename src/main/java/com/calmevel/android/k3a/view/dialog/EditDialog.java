/*
 * Builds a dialog with a title, an optional colored line under it, one text input and a row of up
 * to three buttons, all created in code on top of the base alert dialog's views. The chained
 * setters only store values. onCreateView creates and arranges the views, and setUiBeforShow later
 * applies the title style, input limits, divider colors, button count and rounded backgrounds.
 * getEditContent reads the typed text back, trimmed, once the views exist.
 */
package com.calmevel.android.k3a.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.CornerUtils;
import com.calmevel.android.k3a.utils.OSUtil;

public class EditDialog extends BaseAlertDialog<EditDialog> {
    /**
     * Read in setUiBeforShow. STYLE_ONE gives a left-padded, vertically centered title with the
     * colored line beneath it, while STYLE_TWO centers the title and hides the line. Any other
     * value skips both branches and keeps the base settings.
     */
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;


    private View contentDivider;
    private View leftBtnDivider;
    private View rightBtnDivider;
    private View titleLine;


    private int titleLineColor = Color.parseColor("#61AEDC");
    private float titleLineHeight = 1.0f;
    private int dividerColor = Color.parseColor("#C2C2C2");
    private int style = STYLE_ONE;
    /**
     * These fields are held until setUiBeforShow. A value of 0 for inputType or maxLength, and
     * null or empty for hint or keyListener, leave the EditText's own default in place.
     */
    String hint;
    EditText editText;
    int inputType;
    DigitsKeyListener keyListener;
    int maxLength;

    public EditDialog(Context context) {
        super(context, true);
        // The title color matches the default titleLineColor, so the title and the line under it
        // share one accent until either is changed.
        mTitleTextColor = Color.parseColor("#61AEDC");
        mTitleTextSize = 18;
        mContentTextColor= Color.parseColor("#383838");
        mContentTextSize = 17;
        mLeftBtnTextColor= Color.parseColor("#4d4d4d");
        mRightBtnTextColor = Color.parseColor("#FF089E23");
        mMiddleBtnTextColor = Color.parseColor("#8a000000");
    }

    public EditDialog dividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public EditDialog editContent(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * editText is only assigned in onCreateView, so calling this earlier throws a
     * NullPointerException. Leading and trailing spaces are dropped, so "  12 " yields "12".
     */
    public String getEditContent() {
        return editText.getText().toString().trim();
    }

    public EditDialog inputType(int type) {
        this.inputType = type;
        return this;
    }

    public EditDialog maxLength(int length) {
        this.maxLength = length;
        return this;
    }

    @Override
    public View onCreateView() {
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvTitle.setTextSize(mTitleTextSize);
        mLlContainer.addView(mTvTitle);


        titleLine = new View(mContext);
        mLlContainer.addView(titleLine);

        // The EditText gets its own LinearLayout wrapper so that the LinearLayout margins set on
        // it take effect: 10dp on each side around a field 40dp high.
        LinearLayout linearLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        editText = new EditText(getContext());
        editText.setBackgroundResource(R.drawable.bg_add_point_et);
        editText.setPadding((int) OSUtil.dpToPixel(10),0,(int) OSUtil.dpToPixel(10),0);
        editText.setTextColor(getContext().getResources().getColor(R.color.color_text_edit));
        editText.setTextSize(16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) OSUtil.dpToPixel(40));
        editText.setLayoutParams(params);
        linearLayout.addView(editText);
        ((LinearLayout.LayoutParams) editText.getLayoutParams()).setMargins((int) OSUtil.dpToPixel(10), (int) OSUtil.dpToPixel(10), (int) OSUtil.dpToPixel(10), (int) OSUtil.dpToPixel(10));
        mLlContainer.addView(linearLayout);

        contentDivider = new View(mContext);
        // A separator one pixel high between the input area and the button row; its color is
        // applied in setUiBeforShow.
        contentDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(contentDivider);

        // Each button gets width 0 and weight 1, so the visible buttons share the row equally, and
        // a button set to GONE gives up its share.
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

    public EditDialog setKeyListener(DigitsKeyListener keyListener) {
        this.keyListener = keyListener;
        return this;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        if (style == STYLE_ONE) {
            mTvTitle.setMinHeight(dp2px(38));
            mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
            mTvTitle.setPadding(dp2px(15), dp2px(5), dp2px(0), dp2px(5));
            mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        } else if (style == STYLE_TWO) {
            mTvTitle.setGravity(Gravity.CENTER);
            mTvTitle.setPadding(dp2px(0), dp2px(15), dp2px(0), dp2px(0));
        }
        // 0 is the int field's unset value, so the input type is replaced only when the caller
        // chose one.
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        if (keyListener != null) {
            editText.setKeyListener(keyListener);
        }
        // Moves the cursor to the end of any text already in the field; the hint itself adds no
        // length.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
            editText.setSelection(editText.length());
        }
        // For example, maxLength(6) installs a LengthFilter that rejects input past six
        // characters; this replaces any filters the field already had.
        if (maxLength != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
        // dp2px converts the float height, so the default of 1.0f draws a line one dp tall.
        titleLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(titleLineHeight)));
        titleLine.setBackgroundColor(titleLineColor);
        titleLine.setVisibility(mIsTitleShow &&
                style == STYLE_ONE ? View.VISIBLE : View.GONE);
        if (style == STYLE_ONE) {
            mTvContent.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
            mTvContent.setMinHeight(dp2px(68));
            mTvContent.setGravity(mContentGravity);
        } else if (style == STYLE_TWO) {
            mTvContent.setPadding(dp2px(15), dp2px(7), dp2px(15), dp2px(20));
            mTvContent.setMinHeight(dp2px(56));
            mTvContent.setGravity(Gravity.CENTER);
        }

        contentDivider.setBackgroundColor(dividerColor);
        leftBtnDivider.setBackgroundColor(dividerColor);
        rightBtnDivider.setBackgroundColor(dividerColor);


        // The row order is left, leftBtnDivider, middle, rightBtnDivider, right. With 1 button
        // only the middle one remains. With 2, the middle button and leftBtnDivider go, leaving
        // left and right separated by rightBtnDivider. Any other count keeps all three buttons.
        if (mBtnNum == 1) {
            mTvBtnLeft.setVisibility(View.GONE);
            mTvBtnRight.setVisibility(View.GONE);
            leftBtnDivider.setVisibility(View.GONE);
            rightBtnDivider.setVisibility(View.GONE);
        } else if (mBtnNum == 2) {
            mTvBtnMiddle.setVisibility(View.GONE);
            leftBtnDivider.setVisibility(View.GONE);
        }

        // The container is rounded with radius r. The left and right buttons get selectors for
        // their own corner positions, and the middle button is rounded only when it is the sole
        // button, because otherwise it sits between the other two.
        float r = dp2px(mCornerRadius);
        mLlContainer.setBackground(CornerUtils.cornerDrawable(mBgColor, r));
        mTvBtnLeft.setBackground(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 0));
        mTvBtnRight.setBackground(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 1));
        mTvBtnMiddle.setBackground(CornerUtils.btnSelector(mBtnNum == 1 ? r : 0, mBgColor, mBtnPressColor, -1));
    }

    /**
     * Only takes effect at the next setUiBeforShow, since the value is just stored here.
     */
    public EditDialog style(int style) {
        this.style = style;
        return this;
    }

    public EditDialog titleLineColor(int color) {
        this.titleLineColor = color;
        return this;
    }

    public EditDialog titleLineHeight(float height) {
        this.titleLineHeight = height;
        return this;
    }
}
