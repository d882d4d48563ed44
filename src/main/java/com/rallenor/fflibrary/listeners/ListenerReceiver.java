/*
 * Turns the intents built by FFListenerManager back into FFListener calls on its owning manager's
 * listener. The Type extra chooses which callback runs, and each extra is read with the same key
 * the sender used. Missing extras fall back to null, false or 0, so an intent without a handler id
 * reaches the listener as uniqueID 0. For UNREGISTER it calls no listener method and detaches the
 * owning manager's receiver instead.
 */
package com.rallenor.fflibrary.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ListenerReceiver extends BroadcastReceiver {

    /**
     * Gives access to the listener that gets the callbacks and to the LocalBroadcastManager and
     * receiver needed to unregister.
     */
    public final FFListenerManager manager;

    public ListenerReceiver(FFListenerManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Returns early for a null context or intent, so none of the callbacks runs.
        if(context == null || intent == null) return;

        // The literal key must match FFListenerManager.EXTRA_TYPE, and the value is the enum that
        // buildIntent stored.
        FFListenerManager.Type type = (FFListenerManager.Type) intent.getSerializableExtra("EXTRA_TYPE");

        switch (type) {
            case SHOT_FRAME: {
                manager.listener.onShotFrame(intent.getStringExtra("EXTRA_PATH")
                        , intent.getBooleanExtra("EXTRA_SHOT_FRAME_SUCCESS", false)
                        , intent.getIntExtra("EXTRA_HANDLER", 0));
                break;
            }
            case RECORD_VIDEO: {
                // The success flag is read from the same key that SHOT_FRAME uses, as the sender
                // writes it.
                manager.listener.onRecordVideo(intent.getStringExtra("EXTRA_PATH")
                        , intent.getBooleanExtra("EXTRA_SHOT_FRAME_SUCCESS", false)
                        , intent.getIntExtra("EXTRA_HANDLER", 0));
                break;
            }
            case MEDIA_FORMAT: {
                manager.listener.onMediaFormat(intent.getStringExtra("EXTRA_FORMAT")
                        , intent.getIntExtra("EXTRA_WIDTH", 0)
                        , intent.getIntExtra("EXTRA_HEIGHT", 0)
                        , intent.getLongExtra("EXTRA_BIT_RATE", 0L)
                        , intent.getIntExtra("EXTRA_HANDLER", 0));
                break;
            }
            case DOWNGRADE_SW: {
                manager.listener.onDowngradeToSwDecode(intent.getIntExtra("EXTRA_HANDLER", 0));
                break;
            }
            case SPS_PPS: {
                manager.listener.onSpsPps(intent.getByteArrayExtra("EXTRA_SPS")
                        , intent.getByteArrayExtra("EXTRA_PPS")
                        , intent.getIntExtra("EXTRA_HANDLER", 0));
                break;
            }
            case FRAME_IP_LAST_BYTES: {
                manager.listener.onFrameIPLastBytes(intent.getByteArrayExtra("EXTRA_BYTES")
                        , intent.getIntExtra("EXTRA_HANDLER", 0));
                break;
            }
            case UNREGISTER: {
                // Every manager's receiver gets the same UNREGISTER broadcast, so each one removes
                // itself here.
                if(manager.manager != null && manager.receiver != null)
                    manager.manager.unregisterReceiver(manager.receiver);
                break;
            }
        }
    }
}
