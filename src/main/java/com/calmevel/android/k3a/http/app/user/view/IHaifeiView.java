/*
 * A smaller callback set: a toast, Rx subscription handover and one success callback with no
 * paging data.
 */
package com.calmevel.android.k3a.http.app.user.view;

import io.reactivex.disposables.Disposable;

public interface IHaifeiView {
    void showToast(String msg);
    void addRxSubscription(Disposable disposable);
    void loadHaifeiSuccess(Object entity);
}
