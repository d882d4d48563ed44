package com.raltatix.services.android.lib.model.action;

import android.os.Bundle;

/**
 * A request for the vehicle: the action name and the extras it reads.
 */
public class Action {

    private final String type;
    private final Bundle data;

    public Action(String type) {
        this(type, null);
    }

    public Action(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Bundle getData() {
        return data;
    }
}
