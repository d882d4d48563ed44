/*
 * Keeps a 200 ms polling loop going on the helper's handler. A message with what 0 queues the next
 * such message and then steps the accessory state machine, so one initial send keeps it repeating.
 */
package com.rallenor.aoa.usb;

import android.os.Handler;
import android.os.Message;

import com.rallenor.aoalibrary.accessory.AccessoryHelper;

public final class AccessoryMessageHandler extends Handler {

    public final AccessoryHelper helper;


    public AccessoryMessageHandler(AccessoryHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void handleMessage(Message message) {

        try {
            switch (message.what) {
                case 0:
                    // Queued before the step, so an exception from the state machine still leaves
                    // the next tick scheduled.
                    helper.handler.sendEmptyMessageDelayed(0, 200L);
                    AccessoryHelper.runStateMachine(helper);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
