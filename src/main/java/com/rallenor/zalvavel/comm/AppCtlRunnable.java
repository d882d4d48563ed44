/*
 * Worker loop that waits for pending packets, applies them to a clone of the controller's appT and
 * sends the clone through helper.sendAppCtl. Cloning and applying happen under the pending lock.
 * Sending happens outside it, so onPacket is not blocked during the send.
 */
package com.rallenor.zalvavel.comm;

import com.zalvavel.station.prorocol.ProtocolHelper;
import com.zalvavel.station.prorocol.bean.AppT;
import com.zalvavel.station.prorocol.entity.AppPacket;

import java.util.Iterator;

public final class AppCtlRunnable implements Runnable {

    public final AppController controller;

    public final ProtocolHelper helper;

    public AppCtlRunnable(final AppController controller, final ProtocolHelper helper) {
        this.controller = controller;
        this.helper = helper;
    }

    @Override
    public final void run() {
        try {
            while (controller.running) {
                AppT appT = null;
                synchronized (controller.pending) {
                    if (controller.pending.size() == 0) {
                        // The loop waits once per pass; the size check below also covers a wakeup
                        // that finds nothing queued.
                        controller.pending.wait();
                    }
                    if (controller.pending.size() > 0) {
                        appT = (AppT) controller.appT.clone();
                        for (final Iterator<AppPacket.CMD> iterator = controller.pending.keySet()
                                .iterator(); iterator.hasNext();) {
                            final AppPacket packet =
                                controller.pending.get(iterator.next());
                            // A packet whose operate returns false stays queued, so the map is
                            // still non-empty and the next pass, 100 ms later, applies it again
                            // without waiting.
                            if (packet.operate(appT)) {
                                iterator.remove();
                            }
                        }
                    }
                }

                if (appT != null) {
                    helper.sendAppCtl(appT);
                }

                try {
                    // Caps sends at about ten per second.
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }//while
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
}
