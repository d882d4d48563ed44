/*
 * Stores a Context and a force-update flag passed to the constructor; checkUpdate has an empty
 * body and reads neither.
 */
package com.calmevel.android.k3a.agriculture.main.download;

import android.content.Context;

public class UpdateFeature {
    private Context context;

    private boolean forceUpdate = false;

    public UpdateFeature(Context context, boolean forceUpdate) {
        this.context = context;
        this.forceUpdate = forceUpdate;
    }

    public void checkUpdate() {
    }
}
