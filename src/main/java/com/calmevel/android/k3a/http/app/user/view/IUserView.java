/*
 * Minimal callbacks: a toast, Rx subscription handover, and one success callback with no paging.
 */
package com.calmevel.android.k3a.http.app.user.view;

import io.reactivex.disposables.Disposable;

public interface IUserView {
    void showToast(String msg);
    void addRxSubscription(Disposable disposable);
    void loadSuccess(Object entity);
}
