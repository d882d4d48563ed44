/*
 * Receive loop that takes raw byte arrays from helper.rxQueue one at a time, parses each with
 * ZalvaVel.parseCmd and hands the result to every live listener. The queue lock is held only while
 * taking an item, so parsing and callbacks do not block producers.
 */
package com.rallenor.zalvavel.comm;

import com.zalvavel.station.prorocol.ZalvaVel;
import com.zalvavel.station.prorocol.ProtocolHelper;
import com.zalvavel.station.prorocol.ProtocolListener;
import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket;

import java.lang.ref.WeakReference;

/**
 * 监听数据线程
 */
public final class RxDispatcher implements Runnable {

    public final ProtocolHelper helper;

    public RxDispatcher(ProtocolHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        while (helper.running) {
            byte[] data = null;
            synchronized (helper.rxQueue) {
                if (helper.rxQueue.size() == 0) {
                    try {
                        // An interrupt is only logged; the loop checks running and the queue
                        // again.
                        helper.rxQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (helper.rxQueue.size() > 0) {
                    data = helper.rxQueue.poll();
                }
            }//synchronized

            if (data != null) {
                BaseZalvavelPacket mBaseZalvavelPacket = ZalvaVel.parseCmd(data, data.length);
                // Data that does not parse is dropped silently.
                if (mBaseZalvavelPacket != null) {
                    for (WeakReference<ProtocolListener> mListener : helper.listeners) {
                        // Listeners are held weakly; cleared references are skipped, not removed.
                        if (mListener != null) {
                            final ProtocolListener listener = mListener.get();
                            if (listener != null) {
                                listener.onReadCmd(mBaseZalvavelPacket);
                            }
                        }
                    }//for Listeners
                }// if BaseZalvavelPacket != null
            }// if data != null
        }//while isRun
    }
}
