/*
 * Tracks whether the app is connected to the vehicle service and hands a context and an event
 * handler to each Drone. connect and disconnect only flip a flag and call the TowerListener; the
 * link itself is opened by Drone.
 */
package com.raltatix.android.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raltatix.android.client.interfaces.TowerListener;

/**
 * Entry point to the vehicle service. The service runs in the app's own process, so connecting
 * only makes it available and tells the listener; registered drones get the handler their events
 * are delivered on.
 */
public class ControlTower {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TowerListener towerListener;
    private boolean connected;

    public ControlTower(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isTowerConnected() {
        return connected;
    }

    public void connect(TowerListener listener) {
        // A repeated connect with the same listener while connected does nothing; a different
        // listener replaces the old one, which gets no disconnect call.
        if (listener == null || (connected && listener == towerListener)) {
            return;
        }
        this.towerListener = listener;
        this.connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TowerListener l = towerListener;
                // Checked again when the post runs, so a disconnect in between suppresses the
                // connected callback.
                if (connected && l != null) {
                    l.onTowerConnected();
                }
            }
        });
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        TowerListener l = towerListener;
        towerListener = null;
        if (l != null) {
            l.onTowerDisconnected();
        }
    }

    public void registerDrone(Drone drone, Handler handler) {
        if (drone == null) {
            return;
        }
        // A null handler leaves the Drone's default main-thread handler for its events.
        drone.init(context, handler);
    }

    public void unregisterDrone(Drone drone) {
        if (drone != null) {
            drone.destroy();
        }
    }
}
