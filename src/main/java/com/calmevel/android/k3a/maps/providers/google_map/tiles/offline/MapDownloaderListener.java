package com.calmevel.android.k3a.maps.providers.google_map.tiles.offline;

import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

/**
 * Receives MapDownloader events. Database, network and HTTP failures each arrive through their own
 * callback, and progress is reported as a count against max.
 */
public interface MapDownloaderListener {

    /**
     * Reports a database error.
     */
    void sqlLiteError(Throwable e);

    /**
     * Reports a network connectivity error.
     */
    void networkConnectivityError(Throwable e);

    /**
     * Reports an HTTP status error for a tile source.
     */
    void httpStatusError(int status_code, String tile_source);

    /**
     * Reports a change of the download state.
     */
    void stateChanged(MapDownloader.OfflineMapDownloaderState state);

    /**
     * Reports that the offline database map is complete.
     */
    void completionOfOfflineDatabaseMap();

    /**
     * Reports download progress.
     */
    void progressUpdate(int progress, int max);

    /**
     * Reports the total number of files to download.
     */
    void initialCountOfFiles(int counterAllFiles);

}
