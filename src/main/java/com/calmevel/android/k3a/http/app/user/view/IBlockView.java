/*
 * Callbacks for one load: a result tagged with operType, an empty-result message, an error, and Rx
 * subscriptions to hold.
 */
package com.calmevel.android.k3a.http.app.user.view;

import io.reactivex.disposables.Disposable;

public interface IBlockView {
    void showToast(String msg);
    void addRxSubscription(Disposable disposable);
    void loadSuccess(Object entity, int operType);
    void loadNoDaraSuccess(String msg);
    void loadError(String error);
}
