/*
 * Schedules a reconnect attempt 2000 ms after a lost or failed connection, but only while a
 * connect() call has not yet been followed by disconnect(). Each new loss or failure cancels the
 * pending Timer before scheduling a new ReconnectTask, so at most one attempt is pending at a
 * time. onConnected and disconnect cancel the pending attempt.
 */
package com.zalvavel.station.chuanyun;

import java.util.Timer;

public class Reconnector {
    public interface ReConnectorListener{
        void onReconnect();
    }

    public Timer timer;
    public ReConnectorListener listener;
    public boolean shouldReconnect = false;

    public void setListener(ReConnectorListener listener){
        this.listener = listener;
    }

    public void connect(){
        shouldReconnect = true;
    }

    public void disconnect(){
        shouldReconnect = false;
        cancelTimer();
    }

    public void onLoseConnect(){
        // The flag is checked outside the lock, so a disconnect racing with this call can still
        // let one task be scheduled.
        if(!shouldReconnect) return;
        synchronized (this){
            cancelTimer();
            timer = new Timer();
            timer.schedule(new ReconnectTask(this), 2000);
        }
    }

    public void onConnectFailed(){
        if(!shouldReconnect) return;
        synchronized (this){
            cancelTimer();
            timer = new Timer();
            timer.schedule(new ReconnectTask(this), 2000);
        }
    }

    public void onConnected(){
        cancelTimer();
    }

    /**
     * Synchronized on the same monitor as the scheduling blocks, so cancelling and replacing timer
     * cannot interleave.
     */
    public final synchronized void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

}
