package com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Mapbox raster tile URLs, and a check of the credentials against one reference tile.
 */
public class MapboxUtils {

    private static final String TILE_URL = "https://api.mapbox.com/v4/%s/%d/%d/%d.png?access_token=%s";

    public static String getMapTileURL(String mapboxId, String accessToken, int zoom, int x, int y) {
        return String.format(Locale.US, TILE_URL, mapboxId, zoom, x, y, accessToken);
    }

    /**
     * HTTP status of the zoom-0 tile with these credentials, -1 when there is no answer.
     */
    public static int fetchReferenceTileUrl(Context context, String mapboxId, String accessToken) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getMapTileURL(mapboxId, accessToken, 0, 0, 0)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
