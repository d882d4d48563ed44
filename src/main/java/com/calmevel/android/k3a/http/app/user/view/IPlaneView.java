/*
 * Callbacks for a paged load keyed by pageNo, with separate empty-result and error callbacks plus
 * Rx subscription handover.
 */
package com.calmevel.android.k3a.http.app.user.view;

import io.reactivex.disposables.Disposable;

public interface IPlaneView {
    void showToast(String msg);
    void addRxSubscription(Disposable disposable);
    void loadSuccess(Object entity, int pageNo);
    void loadNoDaraSuccess(String msg);
    void loadError(String error);
}
