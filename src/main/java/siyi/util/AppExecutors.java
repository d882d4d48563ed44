/*
 * Holds one lazily created, process-wide set of executors: two cached thread pools, one for disk
 * work and one for network work, plus an executor that posts tasks to the Android main thread.
 * Callers get the shared object through getInstance and take the pool they need. shutdown stops
 * both pools and drops the shared reference, so the next getInstance call builds fresh pools.
 */
package siyi.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppExecutors instance;
    private ExecutorService diskExecutor;
    private ExecutorService networkExecutor;
    private Executor mainExecutor;

    private AppExecutors() {
        this(Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), new MainThreadExecutor());
    }

    private AppExecutors(ExecutorService diskExecutor, ExecutorService networkExecutor, Executor mainExecutor) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
        this.mainExecutor = mainExecutor;
    }

    private void shutdownNetworkExecutor(){
        if (networkExecutor != null){
            // shutdownNow interrupts running tasks and returns queued ones without running them;
            // the field is then nulled, so this object's getter returns null afterwards.
            networkExecutor.shutdownNow();
        }
        networkExecutor = null;
    }
    private void shutdownDiskExecutor(){
        if (diskExecutor != null){
            diskExecutor.shutdownNow();
        }
        diskExecutor = null;
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }
    private void clearInstance() {
        instance = null;
    }
    public ExecutorService getDiskExecutor() {
        return diskExecutor;
    }
    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    public void shutdown(){
        shutdownDiskExecutor();
        shutdownNetworkExecutor();
        clearInstance();
        instance = null;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Posted tasks run on the main thread in the order they were posted, after whatever
            // the main looper is already handling.
            mainHandler.post(command);
        }
    }
}
