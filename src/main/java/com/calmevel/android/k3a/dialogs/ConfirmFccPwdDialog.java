package com.calmevel.android.k3a.dialogs;

import android.content.Context;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.view.dialog.UniDialog;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

/**
 * Asks for the flight controller's password and hands it to the flight controller, which decides
 * whether the drone is registered (arming needs it) or may be unlocked. When the password is not
 * accepted, the unlock toggle that opened the dialog is switched back off.
 */
public class ConfirmFccPwdDialog {

    /**
     * @param isUnlock true when opened from the unlock toggle; false when arming was refused
     *                 because the drone is not registered
     * @param unlockToggle the toggle to switch off again on cancel or refusal, or null
     */
    public static void show(Context context, boolean isUnlock, @Nullable ToggleButton unlockToggle) {
        UniDialog dialog = new UniDialog(context, R.layout.dialog_confirm_fcc_pwd);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        EditText pwdEt = dialog.findViewById(com.calmevel.android.k3aPlus.R.id.et_password);
        dialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(v -> {
            String pwd = pwdEt.getText().toString().trim();
            float value;
            try {
                value = Float.parseFloat(pwd);
            } catch (NumberFormatException e) {
                BaseApp.toastShort(R.string.please_input_password);
                return;
            }
            VehicleApi.getApi(BaseApp.getInstance().getDrone()).active2(value, new AbstractCommandListener() {
                @Override
                public void onSuccess() {
                    BaseApp.toastShort(R.string.excute_success);
                }

                @Override
                public void onError(int executionError) {
                    refused(unlockToggle, isUnlock);
                    BaseApp.toastShort(R.string.excute_fail);
                }

                @Override
                public void onTimeout() {
                    refused(unlockToggle, isUnlock);
                    BaseApp.toastShort(R.string.excute_timeout);
                }
            });
            dialog.dismiss();
        });
        dialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(v -> {
            refused(unlockToggle, isUnlock);
            dialog.dismiss();
        });
        dialog.show();
    }

    private static void refused(@Nullable ToggleButton unlockToggle, boolean isUnlock) {
        if (isUnlock && unlockToggle != null) {
            unlockToggle.post(() -> unlockToggle.setChecked(false));
        }
    }
}
