/*
 * Builds google.cn tile URLs for the y layer for the AMap URL tile provider; getTileUrl returns
 * null only when the URL cannot be built, whatever the zoom.
 */
package com.calmevel.android.k3a.maps.providers.google_map.tiles.china;

import android.util.Log;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class GoogleRoadTile  extends UrlTileProvider {
    private static final String logTag = GoogleNormalTile.class.getSimpleName();
    public GoogleRoadTile(int width, int height) {
        super(width, height);
    }

    private int maxZoom;

    public GoogleRoadTile(int maxZoom) {
        super(256,256);
        this.maxZoom = maxZoom;
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {

        // The host is mt0 to mt3 by x modulo 4, so tile x=5, y=2, z=3 requests mt1 with
        // scale=2&x=5&y=2&z=3.
        String url = "http://mt" + (x % 4)
                + ".google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&"
                + ("scale=2&x=" + x + "&y=" + y + "&z=" + z);
        URL tileImgUrl = null;
        try {
            tileImgUrl = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(logTag, "Error while building url for mapbox map tile.", e);
            return null;
        }

        return tileImgUrl;
    }
}
