/*
 * Holds a volatile running flag so state changes are visible across threads.
 */
package com.calmevel.android.k3a.tupdate.business;

public class UnifiedWorker {
    private volatile boolean running;

    void setRunning(boolean running){
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
