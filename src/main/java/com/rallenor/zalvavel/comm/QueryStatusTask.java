/*
 * Timer task that builds the status-query command and queues it through helper.enqueueTx while
 * helper.running is true; after running turns false, each run does nothing.
 */
package com.rallenor.zalvavel.comm;

import android.util.Log;

import com.zalvavel.station.prorocol.ZalvaVel;
import com.zalvavel.station.prorocol.ProtocolHelper;

import java.util.TimerTask;

public final class QueryStatusTask extends TimerTask {

    public final ProtocolHelper helper;

    public QueryStatusTask(final ProtocolHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        if (helper.running) {
            Log.d("ProtocolHelper", "onwrite QueryWirelessInfo");
            byte[] data = ZalvaVel.createCmdQueryStatus();
            helper.enqueueTx(data);
        }
    }
}
