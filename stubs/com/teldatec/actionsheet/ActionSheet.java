/*
 * Stand-in for com.teldatec.actionsheet.ActionSheet (an iOS-style action sheet library that no
 * registry serves). Written from its callers (FragmentMy, QrCodeActivity): a bottom menu of item
 * buttons and a cancel button; a click on an item closes the menu and reports the item's index.
 * Colours, padding and backgrounds come from the theme's actionSheetStyle (R.styleable.ActionSheet)
 * when that style is defined, otherwise from the defaults below.
 */
package com.teldatec.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionSheet {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private CharSequence cancelTitle;
    private MenuItemClickListener itemClickListener;
    private boolean cancelableOnTouchOutside = true;
    private Dialog dialog;

    public ActionSheet(Context context) {
        this.context = context;
        this.cancelTitle = context.getString(android.R.string.cancel);
    }

    public void setCancelButtonTitle(int resId) {
        cancelTitle = context.getString(resId);
    }

    public void addItems(String... titles) {
        if (titles != null) {
            Collections.addAll(items, titles);
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void showMenu() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
                R.attr.actionSheetStyle, 0);
        int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, dp(10));
        int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0);
        int cancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, dp(8));
        float textSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, dp(16));
        int otherColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.rgb(0x1E, 0x82, 0xFF));
        int cancelColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.rgb(0x1E, 0x82, 0xFF));
        Drawable sheetBg = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
        Drawable cancelBg = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
        Drawable single = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
        Drawable top = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
        Drawable middle = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
        Drawable bottom = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
        a.recycle();

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackground(sheetBg != null ? sheetBg : new ColorDrawable(Color.TRANSPARENT));

        int count = items.size();
        for (int i = 0; i < count; i++) {
            final int index = i;
            Drawable bg = count == 1 ? single : (i == 0 ? top : (i == count - 1 ? bottom : middle));
            TextView item = button(items.get(i), otherColor, textSize, bg);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp.topMargin = spacing;
            }
            panel.addView(item, lp);
        }

        TextView cancel = button(cancelTitle, cancelColor, textSize, cancelBg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = cancelMarginTop;
        panel.addView(cancel, lp);

        d.setContentView(panel);
        d.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog = d;
        d.show();
    }

    private TextView button(CharSequence title, int color, float textSizePx, Drawable bg) {
        TextView b = new TextView(context);
        b.setText(title);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, dp(12), 0, dp(12));
        if (bg == null) {
            GradientDrawable g = new GradientDrawable();
            g.setColor(Color.WHITE);
            g.setCornerRadius(dp(8));
            bg = g;
        }
        b.setBackground(bg);
        return b;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
