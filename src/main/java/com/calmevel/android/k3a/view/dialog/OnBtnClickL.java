/*
 * Callback with no arguments, run when a dialog button is clicked.
 */
package com.calmevel.android.k3a.view.dialog;

public interface OnBtnClickL {
    void onBtnClick();
}
