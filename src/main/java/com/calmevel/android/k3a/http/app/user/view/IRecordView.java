/*
 * Callbacks for a paged load whose success carries page and sn; empty results and errors arrive
 * through their own methods.
 */
package com.calmevel.android.k3a.http.app.user.view;

import io.reactivex.disposables.Disposable;

public interface IRecordView {
    void showToast(String msg);
    void addRxSubscription(Disposable disposable);
    void loadSuccess(Object entity, int page, String sn);
    void loadNoDaraSuccess(String msg);
    void loadError(String error);

}
