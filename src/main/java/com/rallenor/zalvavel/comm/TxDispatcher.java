/*
 * Transmit loop that takes byte arrays from helper.txQueue one at a time and passes each to
 * onWrite of every live listener. Like RxDispatcher, it holds the lock only to take an item and
 * skips weakly held listeners that were cleared.
 */
package com.rallenor.zalvavel.comm;

import com.zalvavel.station.prorocol.ProtocolHelper;
import com.zalvavel.station.prorocol.ProtocolListener;

import java.lang.ref.WeakReference;

/**
 * 控制发送线程
 */
public final class TxDispatcher implements Runnable {

    public final ProtocolHelper helper;

    public TxDispatcher(ProtocolHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        while (helper.running) {
            byte[] data = null;
            synchronized (helper.txQueue) {
                if (helper.txQueue.size() == 0) {
                    try {
                        // An interrupt is only logged; the loop goes on while running is true.
                        helper.txQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (helper.txQueue.size() > 0) {
                    data = helper.txQueue.poll();
                }
            }//synchronized

            if (data != null) {
                for (WeakReference<ProtocolListener> mListener : helper.listeners) {
                    if (mListener != null) {
                        final ProtocolListener listener = mListener.get();
                        if (listener != null) {
                            listener.onWrite(data);
                        }
                    }
                }
            }
        }//while helper.running
    }//run
}
