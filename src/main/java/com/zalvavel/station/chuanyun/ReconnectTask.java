/*
 * Timer job that, on each run, calls onReconnect on the Reconnector's current listener; with no
 * listener set, the run does nothing.
 */
package com.zalvavel.station.chuanyun;

import java.util.TimerTask;

public final class ReconnectTask extends TimerTask {
    public final Reconnector reconnector;

    public ReconnectTask(Reconnector reconnector) {
        this.reconnector = reconnector;
    }

    @Override
    public final void run() {
        Reconnector.ReConnectorListener listener = reconnector.listener;
        if (listener != null) {
            listener.onReconnect();
        }
    }
}
