/*
 * Gathers string identifiers for the tile sources used with the AMap tile classes, as static
 * constants next to a marker annotation; the private constructor blocks instantiation.
 */
package com.calmevel.android.k3a.maps.providers.google_map.tiles.china;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AMapPrefConstants {

    private AMapPrefConstants() {
    }

    /**
     * Source retention drops this annotation from compiled classes, so it only marks code for
     * readers and tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TileProvider {
    }

    public static final String CHINA_TILE_NORMAL_PROVIDER = "china_noraml";
    public static final String CHINA_TILE_ROAD_PROVIDER = "china_road";
    public static final String CHINA_TILE_PROVIDER = "google_road";
    public static final String MAPBOX_TILE_PROVIDER = "mapbox";
    public static final String ARC_GIS_TILE_PROVIDER = "arcgis";
    public static final String AMP_TILE_PROVIDER = "amp";
}
