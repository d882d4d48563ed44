/*
 * Supplies network URLs for 256 by 256 tiles by formatting the map type's URL with zoom first,
 * then x and y. A null template result or a malformed URL returns null, which UrlTileProvider
 * treats as no tile.
 */
package com.calmevel.android.k3a.maps.providers.google_map.tiles.arcgis

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.MalformedURLException
import java.net.URL

import timber.log.Timber

class ArcGisTileProvider(val mapType: ArcGISTileProviderManager.MapType) : UrlTileProvider(256, 256) {
    @Override
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        val tileUrl: String? = mapType.getMapTypeUrl(zoom, x, y)
        if (tileUrl != null) {
            try {
                return URL(tileUrl)
            } catch (e: MalformedURLException) {
                Timber.e(e, "Error while building url for arc GIS map tile.")
                return null
            }
        }
        return null
    }
}
