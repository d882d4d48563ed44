/*
 * Holds string keys that name the tile sources for the Google map provider, plus a marker
 * annotation kept only in source; the private constructor means members are used statically.
 */
package com.calmevel.android.k3a.maps.providers.google_map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GoogleMapPrefConstants {

    private GoogleMapPrefConstants() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TileProvider {
    }

    public static final String GOOGLE_TILE_PROVIDER = "google";
    public static final String MAPBOX_TILE_PROVIDER = "mapbox";
    public static final String ARC_GIS_TILE_PROVIDER = "arcgis";
    public static final String CHINA_TILE_PROVIDER = "china";
}
