/*
 * Shows a single shared, non-cancelable dialog holding a CircleProgressBar and advances it as
 * items are processed. showProgressBar creates the dialog on first use and stores it in the static
 * instance. setTotalNum must then set the item count, because the static progress methods do
 * nothing while totalNum is not positive. Both progress methods step the bar up one percent at a
 * time, and dismissProgressBar clears instance so that the next show builds a new dialog.
 */
package com.calmevel.android.k3a.view.progressbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.calmevel.android.k3a.R;

public class UploadRoutePointProgressBar extends Dialog {

    public static UploadRoutePointProgressBar instance;
    private Context context;
    private CircleProgressBar progressBar;

    private long lastBackTime = 0;

    private int autoCount = 0;
    private int totalNum = -1;


    public UploadRoutePointProgressBar(@NonNull Context context) {
        super(context, R.style.MyDialog_);
        this.context = context;
        setContentView(R.layout.dialog_upload_route_point);
        progressBar = (CircleProgressBar) findViewById(R.id.progressbar);
        // A total of 100 makes perUnit 1, so bar values equal percentages.
        progressBar.setTotalProgress(100);
        progressBar.setProgress(0);

        setCancelable(false);
    }

    public static void dismissProgressBar() {
        if (instance != null) {
            Context context = instance.context;
            if (context != null) {
                // The context must be an Activity. The dialog is not dismissed while the Activity
                // is finishing, but the instance is still released.
                if (!(((Activity) context).isFinishing())) {
                    instance.dismiss();
                }
                instance = null;
            }
        }
    }

    private static UploadRoutePointProgressBar getInstance(Context context) {
        if (instance == null) {
            instance = new UploadRoutePointProgressBar(context);
        }
        return instance;
    }


    public static void progressByNum(int progress) {
        if (instance != null) {
            if (instance.totalNum > 0) {
                // Example: totalNum 50 and progress 20 give current 40; a bar at 35 is then set to
                // each value from 35 through 40.
                int current = (int) (progress * 1.0 * 100 / instance.totalNum);
                int realProgress = instance.progressBar.getRealProgress();
                while (realProgress <= current) {
                    instance.progressBar.setProgress(realProgress);
                    // Reaching 100 dismisses and releases the dialog, so later calls find instance
                    // null.
                    if (realProgress == 100) {
                        dismissProgressBar();
                        break;
                    }
                    realProgress++;
                }
            }
        }
    }


    public static void progressByNumAuto() {
        if (instance != null) {
            if (instance.totalNum > 0) {
                // Each call counts one more finished item; unlike progressByNum, this path never
                // dismisses at 100.
                int current = (int) (++instance.autoCount * 1.0 * 100 / instance.totalNum);
                int realProgress = instance.progressBar.getRealProgress();
                while (realProgress <= current) {
                    instance.progressBar.setProgress(realProgress);
                    realProgress++;
                }
            }
        }
    }

    public static UploadRoutePointProgressBar showProgressBar(Context context) {
        getInstance(context).show();
        return instance;
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, this super call does not close it; only a second
        // press within 1000 ms dismisses it.
        super.onBackPressed();
        if (System.currentTimeMillis() - lastBackTime <= 1000) {
            dismissProgressBar();
        }
        lastBackTime = System.currentTimeMillis();
    }

    public void setTotalNum(int totalNum) {
        if (instance != null) {
            // This writes to the shared instance, not necessarily to this object, so it has no
            // effect before showProgressBar.
            instance.totalNum = totalNum;
        }
    }
}
