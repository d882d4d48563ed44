/*
 * Timer job that converts the extractor's byte counter into megabits as bytes×8/1024/1024, so
 * 262,144 bytes gives 2.0. It zeroes the counter, reports the value, and cancels the feed thread's
 * timer once the extractor stops running.
 */
package com.rallenor.medialibrary;

import java.util.TimerTask;

public final class BitRateSampleTask extends TimerTask {
    public final SyncFrameFeedThread frameThread;

    public BitRateSampleTask(SyncFrameFeedThread frameThread) {
        this.frameThread = frameThread;
    }

    @Override
    public final void run() {
        H264Extractor extractor = this.frameThread.extractor;
        float f = (((float) extractor.totalBytes) * 8.0f) / 1024.0f / 1024.0f;
        extractor.totalBytes = 0;
        if (this.frameThread.extractor.listener != null) {
            this.frameThread.extractor.listener.onBitRate(f);
        }
        if (!this.frameThread.extractor.running) {
            this.frameThread.timer.cancel();
        }
    }
}
