/*
 * Shows a progress dialog that cannot be cancelled, with a spinner animation and a message that
 * can be changed. The constructor builds the content view at once, so messageView is set before
 * setMessage can be called. onCreate narrows the window on tablets, and the spinner's frame
 * animation is started whenever window focus changes.
 */
package com.calmevel.android.k3a.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.AppUtils;

public class WaitDialog extends Dialog {
    private TextView messageView;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        this.setCancelable(false);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        this.requestWindowFeature(1);
        View v = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
        this.messageView = v.findViewById(R.id.waiting_tv);
        this.setContentView(v);
    }

    public void setMessage(String msg) {
        this.messageView.setText(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isTablet()) {
            int dialogWidth = (int) AppUtils.dp2px(360.0F);
            // The 360 dp width applies only when it is narrower than the screen; at 2x density,
            // 720 px is used only when the screen is wider than 720 px.
            if (dialogWidth < AppUtils.getScreenWidth()) {
                WindowManager.LayoutParams params = this.getWindow().getAttributes();
                params.width = dialogWidth;
                this.getWindow().setAttributes(params);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on both gaining and losing focus, and the cast requires the spinner's
        // background to be an AnimationDrawable.
        ImageView spinner = findViewById(R.id.spinnerImageView);
        AnimationDrawable spinnerDrawable = (AnimationDrawable) spinner.getBackground();
        spinnerDrawable.start();
    }
}
