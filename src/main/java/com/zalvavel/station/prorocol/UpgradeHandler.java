/*
 * Dispatches upgrade progress messages to the UpgradeHelper's listener, choosing the callback by
 * Message.what: 10 start, 11 flashing, 12 progress, 13 failure, 14 completion and 15 resend; other
 * codes are ignored. The listener is read anew for each message, so it can be swapped or cleared
 * between messages, and a null listener drops the event. Callbacks run on this Handler's Looper
 * thread. Any exception, even one thrown by a callback, is caught and printed, so later messages
 * still arrive.
 */
package com.zalvavel.station.prorocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UpgradeHandler extends Handler {
    /**
     * Shared with the helper; only its listener field is read here, at the moment each message is
     * handled.
     */
    public final UpgradeHelper upgradeHelper;

    public UpgradeHandler(UpgradeHelper upgradeHelper) {
        this.upgradeHelper = upgradeHelper;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 10: {
                    UpgradeHelper.UpgradeListener listener = upgradeHelper.listener;
                    if (listener != null) {
                        listener.onStart();
                    }
                    break;
                }
                case 11: {
                    UpgradeHelper.UpgradeListener listener2 = upgradeHelper.listener;
                    if (listener2 != null) {
                        listener2.onFlashing();
                    }
                    break;
                }
                case 12: {
                    Bundle bundle = new Bundle();
                    Bundle dataBundle = msg.getData();
                    // Bundle.getInt returns 0 for a missing key, so a message without these extras
                    // reports onProcess(0, 0).
                    int i = dataBundle.getInt("FrameIndex");
                    int j = dataBundle.getInt("FrameTotal");
                    UpgradeHelper.UpgradeListener listener3 = upgradeHelper.listener;
                    if (listener3 != null) {
                        listener3.onProcess(i, j);
                    }
                    break;
                }
                case 13: {
                    UpgradeHelper.UpgradeListener listener4 = upgradeHelper.listener;
                    if (listener4 != null) {
                        // If msg.obj is null, toString throws, the catch below prints the trace,
                        // and onFail is not called.
                        listener4.onFail(msg.obj.toString());
                    }
                    break;
                }
                case 14: {
                    UpgradeHelper.UpgradeListener listener5 = upgradeHelper.listener;
                    if (listener5 != null) {
                        listener5.onComplete();
                    }
                    break;
                }
                case 15: {
                    Bundle bundle2 = new Bundle();
                    Bundle dataBundle2 = msg.getData();
                    int i2 = dataBundle2.getInt("FrameIndex");
                    int j2 = dataBundle2.getInt("FrameTotal");
                    UpgradeHelper.UpgradeListener listener6 = upgradeHelper.listener;
                    if (listener6 != null) {
                        listener6.onResend(i2, j2);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
