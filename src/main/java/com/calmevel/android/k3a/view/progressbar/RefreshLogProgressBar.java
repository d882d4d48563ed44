/*
 * Shows one shared progress dialog and closes it when a reported count reaches its total, or when
 * back is pressed twice within a second. showDialog creates the static instance on first use and
 * shows it. setTotal must be called before updateProgress has any effect, because a total of -1 or
 * 0 is ignored. dismissDialog releases the instance, so the next showDialog creates a new dialog.
 */
package com.calmevel.android.k3a.view.progressbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.calmevel.android.k3a.R;

public class RefreshLogProgressBar extends Dialog {
    //dialog正在显示情况下，再点击一次返回键就结束
    public static RefreshLogProgressBar instance;
    /**
     * Starts at 0, so the first back press is far more than a second later and does not dismiss.
     */
    private long lastBackPressTime = 0;
    private CircleProgressBar progressBar;
    private Context context;
    private int total = -1;

    private static RefreshLogProgressBar getInstance(Context context) {
        if (instance == null) {
            instance = new RefreshLogProgressBar(context);
        }
        return instance;
    }

    public static void dismissDialog() {
        if (instance != null && instance.context != null) {
            // Assumes an Activity context; while it is finishing, the dialog is not dismissed,
            // but the instance is still released.
            Activity activity = (Activity) instance.context;
            if (!activity.isFinishing()) {
                instance.dismiss();
            }
            instance = null;
        }
    }

    public static RefreshLogProgressBar showDialog(Context context) {
        RefreshLogProgressBar dialog = getInstance(context);
        dialog.show();
        return instance;
    }

    public RefreshLogProgressBar(Context context) {
        super(context, R.style.MyDialog_);
        this.context = context;
        setContentView(R.layout.dialog_refresh_log);
        progressBar = findViewById(R.id.progressbar);
        progressBar.setTotalProgress(100);
        progressBar.setProgress(0);
        // Because the dialog is not cancelable, the super call in onBackPressed does not close it;
        // only the double-press check does.
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (System.currentTimeMillis() - lastBackPressTime <= 1000) {
            dismissDialog();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    public void setTotal(int total) {
        // Writes to the shared instance, which need not be this object.
        if (instance != null) {
            instance.total = total;
        }
    }

    public static void updateProgress(int progress) {
        if (instance != null && instance.total > 0) {
            // Scales the count to a percentage: with a total of 200, a progress of 50 gives 25.
            int curProgress = (int) (1.0 * progress * 100 / instance.total);
            for (int i = instance.progressBar.getRealProgress(); i <= curProgress; i++) {
                instance.progressBar.setProgress(i);
                // dismissDialog sets instance to null, so the loop must stop here or its next pass
                // would dereference null.
                if (i == 100) {
                    dismissDialog();
                    break;
                }
            }
        }
    }
}
