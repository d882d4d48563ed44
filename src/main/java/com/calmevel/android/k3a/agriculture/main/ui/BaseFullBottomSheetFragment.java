/*
 * Bottom sheet dialog fragment that, on every onStart, sizes its sheet to the display height minus
 * topOffset and then collapses it to peekHeight. setTopOffset and setPeekHeight only store values,
 * so they take effect at the next onStart. The BottomSheetBehavior is also created there, so
 * getBehavior returns null until an onStart finds the sheet view. The dialog uses a transparent
 * bottom-sheet style whenever a context is available.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calmevel.android.k3a.R;

/**
 * 底部打开的时候直接设置成全屏
 */
public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {
    private BottomSheetBehavior<FrameLayout> behavior;
    private int topOffset = 0;
    private int peekHeight = 0;

    private int getSheetHeight() {
        // Used as is, without subtracting topOffset, when there is no context or window manager.
        int displayHeight = 1920;   //default, if the following fails
        final Context context = getContext();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                display.getSize(point);
                // Example: a display height of 2000 px with topOffset 200 gives a sheet 1800 px
                // tall.
                displayHeight = point.y - getTopOffset();
            }
        }
        return displayHeight;
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    public int getTopOffset() {
        return topOffset;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return new BottomSheetDialog(context, R.style.TransparentBottomSheetStyle);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the sheet appears.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        BottomSheetDialog dialogFragment = (BottomSheetDialog) getDialog();
        // design_bottom_sheet is the container that the material BottomSheetDialog puts the
        // content in; if it is absent, size and behavior are left unchanged.
        FrameLayout sheet = dialogFragment.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) sheet.getLayoutParams();
            layoutParams.height = getSheetHeight();
            behavior = BottomSheetBehavior.from(sheet);
            // Collapsed shows peekHeight pixels of the sheet; peekHeight is 0 unless setPeekHeight
            // was called.
            behavior.setPeekHeight(peekHeight);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void setPeekHeight(int height) {
        peekHeight = height;
    }

    public void setTopOffset(int offset) {
        topOffset = offset;
    }


}
