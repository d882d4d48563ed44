/*
 * Two setup hooks; BaseFragment calls initView before initData, once per cached view.
 */
package com.calmevel.android.k3a.agriculture.ground;

import android.view.View;

public interface IBaseFragment {
    void initData();
    void initView(View view);
}
