/*
 * One-shot timeout for the upload senders: if the frame is still awaiting a reply (state 1), it
 * sets state 5 so the sender resends; other states are left alone.
 */
package com.rallenor.zalvavel.comm;

import android.util.Log;

import com.zalvavel.station.prorocol.UpgradeHelper;

import java.util.TimerTask;

public final class RetryTask extends TimerTask {

    public final UpgradeHelper helper;

    public RetryTask(final UpgradeHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        if (helper.state == 1) {
            Log.e(helper.tag, "##################### This is Retry to Send Packet! ########################");
            helper.state = 5;// 重发
        }
    }
}
