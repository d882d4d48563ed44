/*
 * Callbacks for a paged load whose success carries page, pageSize and sn; empty and error outcomes
 * have their own methods.
 */
package com.calmevel.android.k3a.http.app.user.view;

import io.reactivex.disposables.Disposable;

public interface IDeviceView {
    void showToast(String msg);
    void addRxSubscription(Disposable disposable);
    void loadSuccess(Object entity, int page, int pageSize, String sn);
    void loadNoDaraSuccess(String msg);
    void loadError(String error);
}
