/*
 * Serves tiles from a local database instead of the network. Requests above the map type's maximum
 * zoom, or with no URL, return NO_TILE. Otherwise the URL the online provider would fetch serves
 * as the lookup key in the database chosen by the map type's name.
 */
package com.calmevel.android.k3a.maps.providers.google_map.tiles.arcgis

import android.content.Context

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.calmevel.android.k3a.base.DatabaseState

class ArcGISOfflineTileProvider(val context: Context, val mapType: ArcGISTileProviderManager.MapType) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        if (zoom > mapType.maxZoomLevel) {
            return TileProvider.NO_TILE
        }

        val url = mapType.getMapTypeUrl(zoom, x, y)
        if (url == null) {
            return TileProvider.NO_TILE
        }

        // Null or empty stored data counts as missing and gives NO_TILE; stored bytes are returned
        // as a 256 by 256 tile.
        val tileImage = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapType.name).dataForURL(url)
        return if (tileImage == null || tileImage.isEmpty()) {
            TileProvider.NO_TILE
        } else Tile(256, 256, tileImage)
    }
}
