/*
 * Base for dialogs built in code, with fluent setters that return the subclass type T. The
 * constructor creates the title, content and button views but leaves layout to subclasses.
 * onCreate adds the subclass view tree at 85% of the screen width. Each show() applies the stored
 * options to those views.
 */
package com.calmevel.android.k3a.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog built in code: a title, a content area and up to three buttons (left, middle,
 * right). Subclasses lay the views out in onCreateView; the option setters only store values,
 * applied in setUiBeforShow when the dialog is first shown.
 */
@SuppressWarnings("unchecked")
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

    /**
     * Views created in the constructor and arranged by onCreateView in the subclass.
     */
    protected Context mContext;
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnMiddle;
    protected TextView mTvBtnRight;

    /**
     * Option values, read only by setUiBeforShow. Setting them after show takes effect at the next
     * show.
     */
    protected String mTitle;
    protected int mTitleTextColor = Color.parseColor("#61AEDC");
    protected float mTitleTextSize = 18;
    protected boolean mIsTitleShow = true;
    protected String mContent;
    protected int mContentGravity = Gravity.CENTER_VERTICAL;
    protected int mContentTextColor = Color.parseColor("#383838");
    protected float mContentTextSize = 17;
    /**
     * Default of two buttons; btnNum and btnText both overwrite it, and the later call wins.
     */
    protected int mBtnNum = 2;
    protected String mBtnLeftText = "";
    protected String mBtnMiddleText = "";
    protected String mBtnRightText = "";
    protected int mLeftBtnTextColor = Color.parseColor("#8a000000");
    protected int mMiddleBtnTextColor = Color.parseColor("#8a000000");
    protected int mRightBtnTextColor = Color.parseColor("#8a000000");
    protected float mLeftBtnTextSize = 15;
    protected float mMiddleBtnTextSize = 15;
    protected float mRightBtnTextSize = 15;
    protected int mBgColor = Color.parseColor("#ffffff");
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");
    protected float mCornerRadius = 3;

    /**
     * A null handler makes its button just dismiss the dialog.
     */
    protected OnBtnClickL mOnBtnLeftClickL;
    protected OnBtnClickL mOnBtnMiddleClickL;
    protected OnBtnClickL mOnBtnRightClickL;

    public BaseAlertDialog(Context context) {
        this(context, false);
    }

    /** isLayoutFull is kept for subclasses that fill the width themselves. */
    public BaseAlertDialog(Context context, boolean isLayoutFull) {
        super(context);
        mContext = context;
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvTitle.setSingleLine(true);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = newButton(context);
        mTvBtnMiddle = newButton(context);
        mTvBtnRight = newButton(context);
    }

    private static TextView newButton(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /** Builds the dialog's view tree from the fields above. */
    public abstract View onCreateView();

    /**
     * onCreate runs during the first super.show(), so the views are attached before setUiBeforShow
     * touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = onCreateView();
        // Width is 85% of the screen: 1080 px wide gives 918 px.
        setContentView(view, new ViewGroup.LayoutParams(
                (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the container's own background show instead of
            // the default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        // Options are applied after super.show() and again on every show.
        super.show();
        setUiBeforShow();
    }

    /** Applies the stored texts, colours and button handlers. */
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle == null ? "" : mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(mTitleTextSize);

        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent == null ? "" : mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(mContentTextSize);

        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnMiddle.setText(mBtnMiddleText);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnLeft.setTextColor(mLeftBtnTextColor);
        mTvBtnMiddle.setTextColor(mMiddleBtnTextColor);
        mTvBtnRight.setTextColor(mRightBtnTextColor);
        mTvBtnLeft.setTextSize(mLeftBtnTextSize);
        mTvBtnMiddle.setTextSize(mMiddleBtnTextSize);
        mTvBtnRight.setTextSize(mRightBtnTextSize);

        // A set handler replaces the dismiss and must close the dialog itself.
        mTvBtnLeft.setOnClickListener(v -> {
            if (mOnBtnLeftClickL != null) {
                mOnBtnLeftClickL.onBtnClick();
            } else {
                dismiss();
            }
        });
        mTvBtnMiddle.setOnClickListener(v -> {
            if (mOnBtnMiddleClickL != null) {
                mOnBtnMiddleClickL.onBtnClick();
            } else {
                dismiss();
            }
        });
        mTvBtnRight.setOnClickListener(v -> {
            if (mOnBtnRightClickL != null) {
                mOnBtnRightClickL.onBtnClick();
            } else {
                dismiss();
            }
        });
    }

    /**
     * Returns this as T so that calls can be chained on the subclass.
     */
    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    public T titleTextColor(int color) {
        mTitleTextColor = color;
        return (T) this;
    }

    public T titleTextSize(float size) {
        mTitleTextSize = size;
        return (T) this;
    }

    public T isTitleShow(boolean show) {
        mIsTitleShow = show;
        return (T) this;
    }

    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    public T contentGravity(int gravity) {
        mContentGravity = gravity;
        return (T) this;
    }

    public T contentTextColor(int color) {
        mContentTextColor = color;
        return (T) this;
    }

    /** 1 to 3 buttons; other counts are ignored. */
    public T btnNum(int num) {
        if (num >= 1 && num <= 3) {
            mBtnNum = num;
        }
        return (T) this;
    }

    /**
     * Button texts in order left, right (two buttons), left, middle, right (three) or middle
     * (one); the count also sets the number of buttons.
     */
    public T btnText(String... texts) {
        // Calls with no texts or more than three are ignored completely, including the button
        // count.
        if (texts.length < 1 || texts.length > 3) {
            return (T) this;
        }
        mBtnNum = texts.length;
        if (texts.length == 1) {
            mBtnMiddleText = texts[0];
        } else if (texts.length == 2) {
            mBtnLeftText = texts[0];
            mBtnRightText = texts[1];
        } else {
            mBtnLeftText = texts[0];
            mBtnMiddleText = texts[1];
            mBtnRightText = texts[2];
        }
        return (T) this;
    }

    /** Handlers in the same order as btnText. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Calls with no handlers or more than three are ignored.
        if (listeners.length < 1 || listeners.length > 3) {
            return;
        }
        if (listeners.length == 1) {
            mOnBtnMiddleClickL = listeners[0];
        } else if (listeners.length == 2) {
            mOnBtnLeftClickL = listeners[0];
            mOnBtnRightClickL = listeners[1];
        } else {
            mOnBtnLeftClickL = listeners[0];
            mOnBtnMiddleClickL = listeners[1];
            mOnBtnRightClickL = listeners[2];
        }
    }

    /**
     * Rounds to the nearest pixel: 45 dp at density 2.75 gives 123.75 + 0.5, so 124 px.
     */
    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
