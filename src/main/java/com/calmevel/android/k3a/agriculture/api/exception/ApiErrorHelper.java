/*
 * Turns a failed call's Throwable into user feedback. Transport failures (HttpException,
 * IOException) show a generic toast and are logged. An ApiException is dispatched on its error
 * code, and every other throwable is only logged.
 */
package com.calmevel.android.k3a.agriculture.api.exception;

import android.content.Context;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.event.LogoutEvent;
import com.calmevel.android.k3a.agriculture.user.mode.UserManager;
import com.calmevel.android.k3a.base.BaseApp;
import org.britevel.services.android.impl.communication.connection.station.utils.LogUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class ApiErrorHelper {

    private static final String TAG = "ApiErrorHelper";

    public static void handleCommonError(Context context, Throwable throwable) {

        // ApiException extends neither of these, so it always reaches the next branch.
        if (throwable instanceof HttpException || throwable instanceof IOException) {
            BaseApp.toastShort(R.string.error_http);
            LogUtils.e(TAG, throwable.getMessage());
        } else if (throwable instanceof ApiException) {
            handleApiError(context, throwable);
        } else {
            LogUtils.e(TAG, throwable.getMessage());
        }
    }

    private static void handleApiError(Context context, Throwable e) {
        // This cast holds because the only caller checks instanceof ApiException first.
        ApiException exception =(ApiException) e;
        switch (exception.getErrorCode()) {
            case ApiErrorCode.ERROR_NO_INTERNET:
                BaseApp.toastShort(R.string.error_no_internet);
                break;

            case ApiErrorCode.ERROR_TOKEN_INVALID:
                // Token invalid (1001) logs the user out instead of showing a toast.
                reLogin(context);
                break;
            default:
                // For example, code 1003 has no case here, so the exception's own message is shown
                // as-is.
                BaseApp.toastShort( exception.getMessage());
                break;

        }
    }

    private static void reLogin(Context context) {
        // Posts the logout event first and then clears the stored login user.
        EventBus.getDefault().post(new LogoutEvent());
        UserManager.getInstance().setLoginUser(null);
    }
}
