/*
 * Runs a background service tied to the drone link. On creation it starts the app's sound manager,
 * caches BaseApp's drone and listens on the in-process LocalBroadcastManager for connection and
 * autopilot events. A disconnect broadcast makes the service stop itself. Teardown then
 * unregisters the receiver, stops the sound manager and closes the app log file, so sound runs as
 * long as the service lives.
 */
package com.calmevel.android.k3a.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltatix.android.client.Drone;

public class AppService extends Service {
    /**
     * Static and filled once in the class initializer, so every instance of the service registers
     * for the same actions.
     */
    private static final IntentFilter stateFilter = new IntentFilter();

    static {
        stateFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED");
        stateFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
        stateFilter.addAction("com.raltatix.services.android.lib.attribute.event.AUTOPILOT_ERROR");
    }

    private BaseApp baseApp;
    private Drone drone;

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_ERROR":
                    intent.getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_ERROR_ID");
                    break;

                case "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    // Stopping here leads to onDestroy, which releases the receiver, the sound
                    // manager and the log file.
                    AppService.this.stopSelf();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binderHandler;
    }

    public static class BinderHandler extends Binder {

    }

    /**
     * Returned to every client that binds. It declares no methods, so binding gives a connection
     * to the service but no calls on it.
     */
    private final BinderHandler binderHandler = new BinderHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = BaseApp.getInstance();
        baseApp.getSoundManager().start();
        drone = baseApp.getDrone();

        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach the receiver. onDestroy must unregister with the same manager.
        lbm.registerReceiver(eventReceiver, stateFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        lbm.unregisterReceiver(eventReceiver);

        baseApp.getSoundManager().stop();
        baseApp.closeLogFile();
    }
}
