/*
 * Holds the newest packet for each command until a worker thread turns it into control state. The
 * constructor starts that AppCtlRunnable thread at once, and onPacket feeds it. The pending map is
 * the lock and the wait/notify monitor shared with the worker, and that lock also guards appT.
 */
package com.rallenor.zalvavel.comm;

import com.zalvavel.station.prorocol.ProtocolHelper;
import com.zalvavel.station.prorocol.bean.AppT;
import com.zalvavel.station.prorocol.entity.AppPacket;

import java.util.HashMap;

public final class AppController {


    public final AppT appT;
    public final boolean running;

    public final HashMap<AppPacket.CMD, AppPacket> pending;

    public AppController(final ProtocolHelper helper) {
        appT = new AppT();
        pending = new HashMap<>(0);
        running = true;
        new Thread(new AppCtlRunnable(this, helper)).start();
    }

    public final void onPacket(AppPacket packet) {
        switch (packet.cmd) {
            case LAT_LON:
                synchronized (pending) {
                    // Only LAT_LON writes into appT directly; the worker works on clones of appT,
                    // so these coordinates appear in every later clone.
                    appT.lat = (float) packet.value;
                    appT.lon = (float) packet.value1;
                }
                break;
            default:
                break;
        }
        synchronized (pending) {
            if (pending.get(packet.cmd) != null) {
                pending.remove(packet.cmd);
            }
            // Because the map is keyed by command, a newer packet replaces an older one for the
            // same command before the worker sees it.
            pending.put(packet.cmd, packet);
            pending.notify();
        }
    }
}
