/*
 * Timer task that builds the get-chip-id command and queues it through helper.enqueueTx on every
 * run; unlike QueryStatusTask it does not check helper.running first.
 */
package com.rallenor.zalvavel.comm;

import android.util.Log;

import com.zalvavel.station.prorocol.ZalvaVel;
import com.zalvavel.station.prorocol.ProtocolHelper;

import java.util.TimerTask;

public final class GetChipIdTask extends TimerTask {

    public final ProtocolHelper helper;

    public GetChipIdTask(final ProtocolHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        Log.d("ProtocolHelper", "onwrite GetChipId");
        final byte[] data = ZalvaVel.createCmdGetChipId();
        helper.enqueueTx(data);
    }
}
