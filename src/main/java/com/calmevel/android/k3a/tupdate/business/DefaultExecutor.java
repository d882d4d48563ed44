package com.calmevel.android.k3a.tupdate.business;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each worker on a shared background pool; a worker that is still running is not started
 * twice.
 */
public class DefaultExecutor implements IUpdateExecutor {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    @Override
    public void download(DownloadWorker worker) {
        start(worker, worker);
    }

    @Override
    public void check(UpdateWorker worker) {
        start(worker, worker);
    }

    private synchronized void start(UnifiedWorker worker, Runnable task) {
        if (worker.isRunning()) {
            return;
        }
        worker.setRunning(true);
        pool.execute(task);
    }
}
