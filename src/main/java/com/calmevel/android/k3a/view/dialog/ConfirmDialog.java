/*
 * Builds a confirmation dialog from one fixed layout and offers chainable setters for its title,
 * its content and up to three buttons (ok, cancel and no). Each setter looks its view up by id and
 * skips silently when the view is absent. Otherwise it writes text or a click listener and then
 * forces the view visible, so calling a setter is what reveals that part. isShowCenterBut shows or
 * hides the no button together with view_no. Because the no-button setters also make the button
 * visible, whichever of these calls runs last decides whether it shows.
 */
package com.calmevel.android.k3a.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calmevel.android.k3a.R;

public class ConfirmDialog extends UniDialog {
    /**
     * Static and not final, so each instance reads whatever value this holds at the moment it is
     * constructed; both constructors hand it to the superclass.
     */
    static int layoutId2 = R.layout.dialog_save_ground;

    public ConfirmDialog(@NonNull Context context) {
        super(context, layoutId2);
    }

    public ConfirmDialog(@NonNull Context context, Boolean cancelable) {
        super(context, layoutId2, cancelable);
    }

    /**
     * Toggles the two views as a pair, and unlike the setters it does no null check. A later
     * setNoBtnText or setNoBtnListener call makes the no button visible again even after this has
     * hidden it.
     */
    public void isShowCenterBut(boolean need){
        if(need){
            findViewById(R.id.dialog_tv_comfirm_no).setVisibility(View.VISIBLE);
            findViewById(R.id.view_no).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.dialog_tv_comfirm_no).setVisibility(View.GONE);
            findViewById(R.id.view_no).setVisibility(View.GONE);
        }
    }

    /**
     * Returns this whether or not the view was found, so calls can be chained, for example
     * setTitle(a).setContent(b).setOkBtnListener(l).
     */
    public ConfirmDialog setCancelBtnListener(View.OnClickListener listener) {
        TextView find = findViewById(R.id.dialog_tv_comfirm_cancel);
        if (find != null) {
            find.setOnClickListener(listener);
            find.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setCancelBtnText(String str) {
        TextView find = findViewById(R.id.dialog_tv_comfirm_cancel);
        if (find != null) {
            find.setText(str);
            find.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setContent(String str) {
        TextView find = findViewById(R.id.dialog_tv_comfirm_content);
        if (find != null) {
            find.setText(str);
            find.setVisibility(View.VISIBLE);
        }
        return this;
    }
    public ConfirmDialog setNoBtnListener(View.OnClickListener listener) {
        TextView find = findViewById(R.id.dialog_tv_comfirm_no);
        if (find != null) {
            find.setOnClickListener(listener);
            find.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setNoBtnText(String str) {
        TextView find = findViewById(R.id.dialog_tv_comfirm_no);
        if (find != null) {
            find.setText(str);
            find.setVisibility(View.VISIBLE);
        }
        return this;
    }
    public ConfirmDialog setOkBtnListener(View.OnClickListener listener) {
        TextView find = findViewById(R.id.dialog_tv_confirm_ok);
        if (find != null) {
            find.setOnClickListener(listener);
            find.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setOkBtnText(String str) {
        TextView find = findViewById(R.id.dialog_tv_confirm_ok);
        if (find != null) {
            find.setText(str);
            find.setVisibility(View.VISIBLE);
        }

        return this;
    }
    /**
     * Besides the text, this makes the title view visible, so a dialog with no setTitle call keeps
     * whatever visibility the layout gives it.
     */
    public ConfirmDialog setTitle(String title) {
        TextView find = findViewById(R.id.dialog_tv_comfirm_title);
        if (find != null) {
            find.setText(title);
            find.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
