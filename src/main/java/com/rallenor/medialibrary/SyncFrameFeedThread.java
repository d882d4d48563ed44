/*
 * Consumer thread for an H264Extractor. It calls the listener's onInit, then schedules
 * BitRateSampleTask every second after a one-second delay. While the extractor runs, it hands
 * queued frames to offerDecoderSyncBuffer, and the sample task cancels the timer once running goes
 * false.
 */
package com.rallenor.medialibrary;

import android.util.Log;

import java.util.Timer;

public final class SyncFrameFeedThread extends Thread {
    public Timer timer;
    public final H264Extractor extractor;

    public SyncFrameFeedThread(H264Extractor extractor) {
        this.timer = null;
        this.extractor = extractor;
    }

    @Override
    public final void run() {

        if (this.extractor.listener != null) {
            this.extractor.listener.onInit();
        }

        timer = new Timer();
        timer.schedule(new BitRateSampleTask(this), 1000, 1000);

        while(this.extractor.running) {
            try {
                H264Extractor.SyncFrame syncFrame;
                // Frames are removed under the extractor's monitor, so producers must lock the
                // same object when adding.
                synchronized (this.extractor) {
                    if (this.extractor.frames.isEmpty()) {
                        syncFrame = null;
                    } else {
                        syncFrame = (H264Extractor.SyncFrame) this.extractor.frames.removeFirst();
                    }
                }

                if (syncFrame != null) {
                    if (this.extractor.listener != null) {
                        this.extractor.listener.offerDecoderSyncBuffer(syncFrame);
                    }

                    // The buffer is reset after the listener returns so it can be refilled, which
                    // means the listener must be done with it by then.
                    syncFrame.byteBuffer.clear();
                    syncFrame.byteBuffer.rewind();
                }

                // At most one frame is taken per 2 ms poll, which caps throughput near 500 frames
                // per second.
                sleep(2L);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PlayerErrMessage", "This is an Error in decode! " + e.toString());
            }
        }

    }
}
