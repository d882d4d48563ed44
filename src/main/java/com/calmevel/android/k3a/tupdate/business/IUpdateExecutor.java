/*
 * Declares how download workers and update-check workers get executed.
 */
package com.calmevel.android.k3a.tupdate.business;

public interface IUpdateExecutor {
    void download(DownloadWorker worker);
    void check(UpdateWorker worker);
}
