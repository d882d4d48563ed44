/*
 * Keeps the Context passed at construction and offers init, terminate and autopilot-error hooks
 * for notification handling.
 */
package com.calmevel.android.k3a.tts;

import android.content.Context;

import com.raltatix.android.client.Drone;

public class NotificationHandler {
    private final Context context;

    public NotificationHandler(Context context, Drone drone) {
        this.context = context;
    }

    public void init() {

    }

    public void terminate() {

    }

    public void onAutopilotError(String lastText) {

    }
}
