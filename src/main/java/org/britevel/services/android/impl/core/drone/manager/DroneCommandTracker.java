package org.britevel.services.android.impl.core.drone.manager;

import android.os.Handler;

import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
import com.raltatix.services.android.lib.model.IMultiReturnListener;

/**
 * Hands the return locations the vehicles of the multi-vehicle connections report to the one
 * listener that asked for them, on the tracker's handler.
 */
public class DroneCommandTracker {

    private final Handler handler;
    private IMultiReturnListener returnListener;

    public DroneCommandTracker(Handler handler) {
        this.handler = handler;
    }

    public void setReturnAckListener(IMultiReturnListener listener) {
        this.returnListener = listener;
    }

    public void onMultiReturnAck(int messageId, Object ack, final String fcId) {
        final IMultiReturnListener listener = returnListener;
        if (messageId != msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION || listener == null || !(ack instanceof msg_rtl_location)) {
            return;
        }
        final msg_rtl_location rtl = (msg_rtl_location) ack;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(rtl.type, rtl.lat, rtl.lng, fcId);
            }
        });
    }
}
