/*
 * Contract for showing a WaitDialog with a default, resource-id or string message, and hiding it.
 */
package com.calmevel.android.k3a.view.dialog;

public interface IDialog {

    public WaitDialog showWaitDialog();

    public WaitDialog showWaitDialog(int resId);

    public WaitDialog showWaitDialog(String message);

    public void hideWaitDialog();
}
