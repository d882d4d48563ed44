/*
 * Attaches the given IHaifeiView on construction and adds no requests or state beyond
 * BasePresenterImpl.
 */
package com.calmevel.android.k3a.http.app.user.present;

import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IHaifeiView;

public class HaifeiPresenterImpl extends BasePresenterImpl<IHaifeiView> {
    public HaifeiPresenterImpl(IHaifeiView view) {
        super();
        this.attachView(view);
    }


}
