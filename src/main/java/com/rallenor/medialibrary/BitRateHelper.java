/*
 * Counts received bytes for bit-rate reporting. The first receive call after construction or stop
 * starts a Timer that runs a BitRateReportTask, built with this helper. stop cancels the timer, so
 * the next receive starts a new one. receive and stop both synchronize on the helper.
 */
package com.rallenor.medialibrary;

import java.text.DecimalFormat;
import java.util.Timer;

public class BitRateHelper{

    // BitRate Reporting
    public OnBitRateListener listener;
    public Timer timer;
    public long byteCount;
    public final DecimalFormat format = new DecimalFormat("#.#");

    public synchronized void stop() {
        if(this.timer != null){
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    public synchronized void receive(int count) {
        if(this.timer == null){
            // stop first if any
            stop();
            // reporting bit-rate
            this.timer = new Timer();
            // The first run comes one second after the timer starts, then once per second. Nothing
            // here resets byteCount.
            this.timer.schedule(new BitRateReportTask(this), 1000, 1000);
        }
        this.byteCount += count;
    }

    public void setListener(OnBitRateListener listener){
        this.listener = listener;
    }

    public interface OnBitRateListener{
        void onBitRate(long bitRate, String bitRateFormatted);
    }
}
