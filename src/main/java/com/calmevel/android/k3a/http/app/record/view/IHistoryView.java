/*
 * Callbacks a history screen offers: messages, refreshed data, appended data, and subscriptions to
 * keep.
 */
package com.calmevel.android.k3a.http.app.record.view;

import io.reactivex.disposables.Disposable;

public interface IHistoryView {


	void showToast(String message);

	void doRefresh(Object data);

	void loadMoreData(Object data);

	void addRxSubscription(@SuppressWarnings("unused") Disposable disposable);
}
