/*
 * Supplies an AMap with Google-style tiles of a chosen MapType. The online provider turns a tile's
 * x, y and zoom into a URL from the type's template, the offline provider is built for the same
 * type, and the three overrides give the base class's download what it needs. The store id is the
 * type's constant name, so each MapType downloads into and reads from its own store.
 */
package com.calmevel.android.k3a.maps.providers.baidu_map.china;

import android.content.Context;

import com.amap.api.maps.model.UrlTileProvider;
import com.calmevel.android.k3a.maps.providers.baidu_map.mapbox.TileProviderManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Google tiles from the China host for an AMap, online and from the offline store of the map type.
 */
public class ChinaTileProviderManager extends TileProviderManager {

    public enum MapType {
        SATELLITE("http://mt%d.google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d", 20),
        NORMAL("http://mt%d.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d", 20);

        private final String urlTemplate;
        private final int maxZoomLevel;

        MapType(String urlTemplate, int maxZoomLevel) {
            this.urlTemplate = urlTemplate;
            this.maxZoomLevel = maxZoomLevel;
        }

        public int getMaxZoomLevel() {
            return maxZoomLevel;
        }

        /** x % 4 picks one of the four tile hosts. */
        public String getMapTypeUrl(int zoom, int x, int y) {
            if (zoom > maxZoomLevel) {
                return null;
            }
            // The arguments fill the template in the order host index, x, y, zoom; for x = 6 the
            // host index is 6 % 4 = 2. Locale.US keeps the digits ASCII whatever the device
            // locale.
            return String.format(Locale.US, urlTemplate, x % 4, x, y, zoom);
        }
    }

    private final MapType selectedMap;

    public ChinaTileProviderManager(Context context, final MapType mapType) {
        // The anonymous provider uses the mapType parameter, not selectedMap, because the field
        // cannot be read before super returns. A null URL means AMap draws no tile for that cell.
        super(context, new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String url = mapType.getMapTypeUrl(zoom, x, y);
                if (url == null) {
                    return null;
                }
                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        }, new ChinaOfflineTileProvider(context, mapType));
        this.selectedMap = mapType;
    }

    public MapType getSelectedMap() {
        return selectedMap;
    }

    @Override
    protected String getMapId() {
        return selectedMap.name();
    }

    @Override
    protected String getTileUrl(int zoom, int x, int y) {
        return selectedMap.getMapTypeUrl(zoom, x, y);
    }

    @Override
    protected int getMaxZoomLevel() {
        return selectedMap.getMaxZoomLevel();
    }
}
