/*
 * Base for a FrameLayout panel hosted by a BaseModActivity. Every constructor stores the context,
 * cast to the activity type, and the application instance. The panel owns at most one wait dialog,
 * reused across shows. That dialog is shown only while the view is attached and is dismissed when
 * the view leaves the window. onPause and onResume fade the view out and in over 100 ms.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.VAlphaToggle;
import com.calmevel.android.k3a.view.dialog.DialogHelper;
import com.calmevel.android.k3a.view.dialog.WaitDialog;

public abstract class BaseMod <T extends BaseModActivity>extends FrameLayout {


    public T attachActivity;

    public BaseApp dpApp;

    private WaitDialog waitDialog;

    /**
     * 判断当前视图是否加载在界面上
     */
    private boolean attached = true;


    public BaseMod(@NonNull Context context) {
        super(context);
        initContext();
    }

    public BaseMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    public BaseMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext();
    }


    private void initContext() {
        // The cast checks against BaseModActivity, so creating this view with any other context,
        // including a wrapping one, throws ClassCastException.
        attachActivity = (T) getContext();
        dpApp = BaseApp.getInstance();
    }


    public abstract void onAttach();

    public abstract void onDetach();


    public abstract boolean onBack();


    /**
     * Does nothing while detached, since detaching already dismisses the dialog. The reference is
     * dropped only after a dismiss that does not throw.
     */
    public void hideWaitDialog() {
        if (attached && waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This runs before attached becomes false, since hideWaitDialog does nothing once
        // detached.
        hideWaitDialog();
        attached = false;
    }

    @CallSuper
    public void onPause() {
        VAlphaToggle.closeView(this, 100, new DecelerateInterpolator(), null);
    }

    @CallSuper
    public void onResume() {
        VAlphaToggle.openView(this, 100, new DecelerateInterpolator(), null);
    }

    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    public WaitDialog showWaitDialog(int title) {
        return showWaitDialog(getContext().getString(title));
    }

    public WaitDialog showWaitDialog(String title) {
        // Returns null while detached, or if DialogHelper returns no dialog. An existing dialog is
        // reused, and only its message is replaced.
        if (!attached) return null;
        if (waitDialog == null) {
            waitDialog = DialogHelper.getWaitDialog(getContext(), title);
        }
        if (waitDialog != null) {
            waitDialog.setMessage(title);
            waitDialog.show();
        }
        return waitDialog;
    }

}
