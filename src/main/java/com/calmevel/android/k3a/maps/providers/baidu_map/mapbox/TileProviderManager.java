/*
 * Pairs an online and an offline AMap TileProvider for one tile source, and turns a visible map
 * area into the tile URLs to download. Subclasses give the store id, the URL of each tile and the
 * highest zoom. downloadMapTiles uses all three and passes the list to MapDownloader, which
 * fetches the tiles into the store of that id.
 */
package com.calmevel.android.k3a.maps.providers.baidu_map.mapbox;

import android.content.Context;

import com.amap.api.maps.model.TileProvider;
import com.calmevel.android.k3a.maps.DPMap;
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Online and offline tile providers of one tile source for an AMap, and the download of the
 * source's tiles for offline use.
 */
public abstract class TileProviderManager {

    protected final Context context;
    protected final TileProvider onlineTileProvider;
    protected final TileProvider offlineTileProvider;

    protected TileProviderManager(Context context, TileProvider onlineTileProvider, TileProvider offlineTileProvider) {
        this.context = context;
        this.onlineTileProvider = onlineTileProvider;
        this.offlineTileProvider = offlineTileProvider;
    }

    public TileProvider getOnlineTileProvider() {
        return onlineTileProvider;
    }

    public TileProvider getOfflineTileProvider() {
        return offlineTileProvider;
    }

    /** Id of the offline store the tiles go to. */
    protected abstract String getMapId();

    /** Online URL of a tile, null where the source has none. */
    protected abstract String getTileUrl(int zoom, int x, int y);

    protected abstract int getMaxZoomLevel();

    /**
     * Nothing is started when the downloader or the area is null. When minimumZ is above the
     * capped maximum, the loop runs no level and an empty list is still handed on.
     */
    public void downloadMapTiles(MapDownloader mapDownloader, DPMap.VisibleMapArea mapRegion, int minimumZ, int maximumZ) {
        if (mapDownloader == null || mapRegion == null) {
            return;
        }
        // The box takes the extremes over all four corners, so it covers the area whichever corner
        // holds which extreme.
        double north = Math.max(Math.max(mapRegion.farLeft.getLatitude(), mapRegion.farRight.getLatitude()),
                Math.max(mapRegion.nearLeft.getLatitude(), mapRegion.nearRight.getLatitude()));
        double south = Math.min(Math.min(mapRegion.farLeft.getLatitude(), mapRegion.farRight.getLatitude()),
                Math.min(mapRegion.nearLeft.getLatitude(), mapRegion.nearRight.getLatitude()));
        double west = Math.min(Math.min(mapRegion.farLeft.getLongitude(), mapRegion.farRight.getLongitude()),
                Math.min(mapRegion.nearLeft.getLongitude(), mapRegion.nearRight.getLongitude()));
        double east = Math.max(Math.max(mapRegion.farLeft.getLongitude(), mapRegion.farRight.getLongitude()),
                Math.max(mapRegion.nearLeft.getLongitude(), mapRegion.nearRight.getLongitude()));
        int maxZ = Math.min(maximumZ, getMaxZoomLevel());
        List<String> urls = new ArrayList<>();
        for (int z = minimumZ; z <= maxZ; z++) {
            int minX = lngToTileX(west, z);
            int maxX = lngToTileX(east, z);
            // Tile rows grow southward, so the north edge gives the smaller row and the loop runs
            // from north to south.
            int minY = latToTileY(north, z);
            int maxY = latToTileY(south, z);
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    String url = getTileUrl(z, x, y);
                    if (url != null) {
                        urls.add(url);
                    }
                }
            }
        }
        mapDownloader.beginDownloadingMapID(getMapId(), urls);
    }

    /** Slippy-map tile column of a longitude at zoom z. */
    public static int lngToTileX(double lng, int z) {
        int n = 1 << z;
        // Example at z = 1: lng 0 gives floor(0.5 * 2) = 1, and lng 180 gives 2, which is clamped
        // to n - 1 = 1.
        int x = (int) Math.floor((lng + 180.0) / 360.0 * n);
        return Math.max(0, Math.min(n - 1, x));
    }

    /** Slippy-map tile row of a latitude at zoom z. */
    public static int latToTileY(double lat, int z) {
        int n = 1 << z;
        double rad = Math.toRadians(lat);
        // Example at z = 1: lat 0 gives log(0 + 1) = 0, so floor(1 / 2 * 2) = 1. The clamp keeps
        // latitudes near the poles inside 0 to n - 1.
        int y = (int) Math.floor((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n);
        return Math.max(0, Math.min(n - 1, y));
    }
}
