/*
 * Downloads tile URLs into the offline store of a map id on a single worker thread and reports to
 * registered listeners. beginDownloadingMapID moves the state from AVAILABLE to RUNNING and queues
 * the work. The worker checks for CANCELLING before each URL and ends by setting AVAILABLE, which
 * lets the next run start. Listeners hear the tile count, per-tile progress and errors, and hear
 * completion only when the run was not cancelled.
 */
package com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline;

import android.content.Context;

import com.calmevel.android.k3a.base.DatabaseState;
import com.calmevel.android.k3a.maps.providers.google_map.tiles.offline.db.OfflineDatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import downloader.Listener;

/**
 * Fetches a list of tile URLs into the offline store of a map id, one run at a time, on a
 * background thread.
 */
public class MapDownloader {

    public enum OfflineMapDownloaderState {
        AVAILABLE, RUNNING, CANCELLING
    }

    private final Context context;
    /**
     * Copy-on-write lets the worker iterate while listeners are added or removed from other
     * threads.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile, so a cancel made on another thread is seen by the worker at its next check.
     */
    private volatile OfflineMapDownloaderState state = OfflineMapDownloaderState.AVAILABLE;

    public MapDownloader(Context context) {
        this.context = context;
    }

    public OfflineMapDownloaderState getState() {
        return state;
    }

    public void addListener(Listener listener) {
        // Null and already registered listeners are ignored, so each listener gets every event
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void cancel() {
        // Only a running download can be cancelled, and the tile in progress still finishes.
        if (state == OfflineMapDownloaderState.RUNNING) {
            setState(OfflineMapDownloaderState.CANCELLING);
        }
    }

    private void setState(OfflineMapDownloaderState newState) {
        state = newState;
        for (Listener l : listeners) {
            l.onStateChanged(newState);
        }
    }

    /** Starts fetching the URLs into the store of mapId; ignored while a run is going. */
    public void beginDownloadingMapID(final String mapId, List<String> urls) {
        if (state != OfflineMapDownloaderState.AVAILABLE) {
            return;
        }
        // The list is copied, so later changes by the caller do not touch this run.
        final List<String> toFetch = new ArrayList<>(urls);
        setState(OfflineMapDownloaderState.RUNNING);
        for (Listener l : listeners) {
            // onTileCount and the RUNNING state are reported on the caller's thread; everything
            // after that comes from the worker.
            l.onTileCount(toFetch.size());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OfflineDatabaseHandler db = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapId);
                int done = 0;
                for (String url : toFetch) {
                    if (state == OfflineMapDownloaderState.CANCELLING) {
                        break;
                    }
                    try {
                        // Tiles that are already stored are skipped but still counted as done.
                        if (db.dataForURL(url) == null) {
                            byte[] data = fetch(url);
                            if (data != null) {
                                db.saveTile(url, data);
                            }
                        }
                    } catch (Exception e) {
                        // A failed tile is reported and the loop moves on to the next one.
                        for (Listener l : listeners) {
                            l.onError(e);
                        }
                    }
                    done++;
                    for (Listener l : listeners) {
                        l.onProgress(done, toFetch.size());
                    }
                }
                // This is read before the reset to AVAILABLE, which would otherwise hide a cancel.
                // Example: three URLs with the second failing give onProgress 1/3, 2/3 and 3/3,
                // then onComplete.
                boolean completed = state != OfflineMapDownloaderState.CANCELLING;
                setState(OfflineMapDownloaderState.AVAILABLE);
                if (completed) {
                    for (Listener l : listeners) {
                        l.onComplete();
                    }
                }
            }
        });
    }

    private byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Any status other than 200 is reported with its URL, and nothing is saved.
            if (code != HttpURLConnection.HTTP_OK) {
                for (Listener l : listeners) {
                    l.onHttpError(code, url);
                }
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
