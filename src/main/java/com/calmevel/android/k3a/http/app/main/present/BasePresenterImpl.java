/*
 * Base presenter that keeps the view passed to attachView and the app singleton, and drops only
 * the view in detachView.
 */
package com.calmevel.android.k3a.http.app.main.present;

import com.calmevel.android.k3a.base.BaseApp;

/**
 * @desc 基类 Presenter
 */
public class BasePresenterImpl<T> implements IBasePresenter {
	
	public T mView;
	public BaseApp mBaseApp;
	
	protected void attachView(T view) {
		this.mView = view;
		mBaseApp = BaseApp.getInstance();
	}
	
	
	@Override
	public void detachView() {
		mView = null;
	}
}
