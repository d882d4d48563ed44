/*
 * Lets the owner of any presenter release its view reference.
 */
package com.calmevel.android.k3a.http.app.main.present;

public interface IBasePresenter {
	
	void detachView();
}
