/*
 * Callbacks for a paged load keyed by pageNo, with separate empty-result and error paths and Rx
 * subscription handover.
 */
package com.calmevel.android.k3a.http.app.user.view;

import io.reactivex.disposables.Disposable;

public interface ITaskView {
    void showToast(String msg);
    void addRxSubscription(Disposable disposable);
    void loadSuccess(Object entity, int pageNo);
    void loadNoDaraSuccess(String msg);
    void loadError(String error);
}
