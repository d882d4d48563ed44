package com.calmevel.android.k3a.tupdate.business;

/**
 * A download task the executor runs on its worker threads.
 */
public abstract class DownloadWorker extends UnifiedWorker implements Runnable {
}
