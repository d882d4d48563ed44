/*
 * Submits on click by calling DialogUtils.submitAh with seven JYTestView instances, app
 * preferences, a list, two JISpinner widgets, an AhData object and a presenter, all fixed at
 * construction, plus the clicked view. The listener does no work beyond that call.
 */
package com.calmevel.android.k3a.utils;

import android.view.View;

import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl;
import com.calmevel.android.k3a.http.modle.entity.AhData;
import com.calmevel.android.k3a.view.signal.JISpinner;
import com.calmevel.android.k3a.view.signal.JYTestView;

import java.util.List;

public final class TestViewClickListener implements View.OnClickListener {
    public final JYTestView testView1;
    public final JYTestView testView2;
    public final JYTestView testView3;
    public final JYTestView testView4;
    public final JYTestView testView5;
    public final JYTestView testView6;
    public final JYTestView testView7;
    public final AppPrefs appPrefs;
    /**
     * A raw List, so its element type is not checked here. submitAh receives the same list object
     * the constructor was given, so changes made to it elsewhere show up on the next click.
     */
    public final List items;
    public final JISpinner spinner1;
    public final AhData data;
    public final JISpinner spinner2;
    public final OtherPresentImpl presenter;

    public TestViewClickListener(JYTestView testView1, JYTestView testView2, JYTestView testView3, JYTestView testView4, JYTestView testView5, JYTestView testView6, JYTestView testView7, AppPrefs appPrefs, List items, JISpinner spinner1, AhData data, JISpinner spinner2, OtherPresentImpl presenter) {
        this.testView1 = testView1;
        this.testView2 = testView2;
        this.testView3 = testView3;
        this.testView4 = testView4;
        this.testView5 = testView5;
        this.testView6 = testView6;
        this.testView7 = testView7;
        this.appPrefs = appPrefs;
        this.items = items;
        this.spinner1 = spinner1;
        this.data = data;
        this.spinner2 = spinner2;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        // The two spinners are split by data in the argument list, following the constructor's
        // order rather than grouping like types.
        DialogUtils.submitAh(
                testView1, testView2, testView3, testView4, testView5, testView6, testView7,
                appPrefs, items, spinner1, data, spinner2, presenter, v
        );
    }
}
