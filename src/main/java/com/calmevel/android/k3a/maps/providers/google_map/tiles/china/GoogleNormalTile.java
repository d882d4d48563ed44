/*
 * Supplies the AMap URL tile provider with google.cn tile URLs for the m layer, using 256-pixel
 * tiles under the zoom constructor and returning null above the zoom limit or when the URL cannot
 * be built.
 */
package com.calmevel.android.k3a.maps.providers.google_map.tiles.china;

import android.util.Log;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class GoogleNormalTile extends UrlTileProvider {
    private static final String logTag = "GoogleNormalTile";

    /**
     * Only the single-argument constructor sets this; with the width and height constructor it
     * stays 0, so every zoom above 0 gets null.
     */
    private int maxZoom;

    public GoogleNormalTile(int width, int height) {
        super(width, height);
    }

    public GoogleNormalTile(int maxZoom) {
        super(256, 256);
        this.maxZoom = maxZoom;
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {
        if (z > maxZoom)
            return null;
        // The host follows x modulo 4, e.g. x=6 requests mt2.
        String url = "http://mt" + (x % 4)
                + ".google.cn/vt/lyrs=m&hl=zh-CN&gl=cn&"
                + ("scale=2&x=" + x + "&y=" + y + "&z=" + z);
        URL tileImgUrl = null;
        try {
            tileImgUrl = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(GoogleNormalTile.logTag, "Error while building url for mapbox map tile.", e);
            return null;
        }

        return tileImgUrl;
    }

}
