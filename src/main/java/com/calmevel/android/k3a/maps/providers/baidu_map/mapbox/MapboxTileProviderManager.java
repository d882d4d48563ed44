/*
 * Supplies an AMap with Mapbox raster tiles for one map id and token, capped at maxZoomLevel.
 * Online tiles come from the URL that MapboxUtils builds. Offline tiles are read from the store
 * DatabaseState gives for the map id, looked up by that same URL. getTileUrl hands the same URL to
 * the base class's download, so the keys that are saved and the keys that are looked up match.
 */
package com.calmevel.android.k3a.maps.providers.baidu_map.mapbox;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.amap.api.maps.model.UrlTileProvider;
import com.calmevel.android.k3a.base.DatabaseState;
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.MapboxUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Mapbox raster tiles for an AMap: online from the Mapbox tile service, offline from the store of
 * the map id.
 */
public class MapboxTileProviderManager extends TileProviderManager {

    private final String mapboxId;
    private final String mapboxAccessToken;
    private final int maxZoomLevel;

    public MapboxTileProviderManager(final Context context, final String mapboxId, final String mapboxAccessToken, final int maxZoomLevel) {
        // Both providers capture the constructor parameters because fields cannot be read before
        // super returns. Above maxZoomLevel the online side gives no URL and the offline side
        // gives NO_TILE.
        super(context, new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                if (zoom > maxZoomLevel) {
                    return null;
                }
                try {
                    return new URL(MapboxUtils.getMapTileURL(mapboxId, mapboxAccessToken, zoom, x, y));
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        }, new TileProvider() {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                if (zoom > maxZoomLevel) {
                    return NO_TILE;
                }
                String url = MapboxUtils.getMapTileURL(mapboxId, mapboxAccessToken, zoom, x, y);
                // The key is the full URL, token included, so tiles saved under another token are
                // not found here. A missing or empty blob counts as no tile.
                byte[] data = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapboxId).dataForURL(url);
                if (data == null || data.length == 0) {
                    return NO_TILE;
                }
                // 256 by 256 matches the size the online provider declares.
                return new Tile(256, 256, data);
            }

            @Override
            public int getTileWidth() {
                return 256;
            }

            @Override
            public int getTileHeight() {
                return 256;
            }
        });
        this.mapboxId = mapboxId;
        this.mapboxAccessToken = mapboxAccessToken;
        this.maxZoomLevel = maxZoomLevel;
    }

    public String getMapboxId() {
        return mapboxId;
    }

    public String getMapboxAccessToken() {
        return mapboxAccessToken;
    }

    @Override
    protected String getMapId() {
        return mapboxId;
    }

    @Override
    protected String getTileUrl(int zoom, int x, int y) {
        return MapboxUtils.getMapTileURL(mapboxId, mapboxAccessToken, zoom, x, y);
    }

    @Override
    protected int getMaxZoomLevel() {
        return maxZoomLevel;
    }
}
