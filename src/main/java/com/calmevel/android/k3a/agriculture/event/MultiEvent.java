/*
 * Mutable wrapper around one MainData. The field is package-private and stays null until set.
 */
package com.calmevel.android.k3a.agriculture.event;

import com.calmevel.android.k3a.http.modle.entity.MainData;

public class MultiEvent {

    MainData mainData;

    public MainData getMainData() {
        return mainData;
    }

    public void setMainData(MainData mainData) {
        this.mainData = mainData;
    }
}
