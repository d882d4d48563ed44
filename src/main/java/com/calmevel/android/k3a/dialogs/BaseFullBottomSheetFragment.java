/*
 * Bottom sheet dialog fragment whose sheet is sized to the display height minus a configurable top
 * offset. Callers set topOffset and peekHeight before the dialog starts. onStart then applies the
 * height and stores the sheet's BottomSheetBehavior for getBehavior. It opens the sheet collapsed
 * when peekHeight is positive and expanded otherwise.
 */
package com.calmevel.android.k3a.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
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
 * 类描述：全屏的BottomSheetDialogFragment
 */

public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Null until onStart finds the sheet view, so getBehavior returns null before the dialog
     * starts.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    private int topOffset = 0;
    private int peekHeight = 0;

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    public int getTopOffset() {
        return topOffset;
    }

    /**
     * For example, a display 1920 pixels tall with topOffset 200 gives a sheet 1720 pixels high.
     * Without a context or window manager the fixed 1920 is returned.
     */
    private int computeHeight() {
        Context context = getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(point);
                return point.y - getTopOffset();
            }

        }
        //兼容处理
        return 1920;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context =getContext();
        if (context==null){
            return super.onCreateDialog(savedInstanceState);
        }
        // Uses the transparent sheet style; without a context the superclass's default dialog is
        // returned instead.
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.TransparentBottomSheetStyle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the sheet appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // If the Material sheet container is not found, no height, behavior or state is applied.
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = computeHeight();
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(peekHeight);
            // Opens collapsed at peekHeight when one is set, otherwise fully expanded.
            behavior.setState(peekHeight > 0 ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Only read in onStart, so a change takes effect the next time the dialog starts.
     */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    /**
     * Only read through computeHeight in onStart; it must be set before the dialog starts to
     * affect the height.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }
}
