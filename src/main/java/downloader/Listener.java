/*
 * Callback set that reports tile count, progress, state changes, completion and errors of one
 * offline map download.
 */
package downloader;

import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

/**
 * Events of a MapDownloader run.
 */
public interface Listener {
    void onComplete();

    void onTileCount(int total);

    void onProgress(int progress, int max);

    void onError(Throwable error);

    void onHttpError(int code, String url);

    void onStateChanged(MapDownloader.OfflineMapDownloaderState state);
}
