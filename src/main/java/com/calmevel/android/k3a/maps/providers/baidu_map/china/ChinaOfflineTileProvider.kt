package com.calmevel.android.k3a.maps.providers.baidu_map.china

import android.content.Context
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider
import com.calmevel.android.k3a.base.DatabaseState

class ChinaOfflineTileProvider (val context: Context, val mapType: ChinaTileProviderManager.MapType) : TileProvider {

    // Implement the getTile() method from TileProvider
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {

        // First we need to check if the requested tile is in the zoom range. If it
        // is not, we return TileProvider.NO_TILE.
        if (zoom > mapType.getMaxZoomLevel()) {
            return TileProvider.NO_TILE
        }

        // Next we look the tile up in the offline database for this map type and
        // return its bytes in the Tile object.
        val url = mapType.getMapTypeUrl(zoom, x, y) ?: return TileProvider.NO_TILE
        // The database is looked up by the enum constant's name, so renaming a MapType changes
        // which offline store it reads.
        val tileData = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapType.name).dataForURL(url)
        // A missing or empty blob counts as having no tile, so an empty Tile is never returned.
        if (tileData == null || tileData.isEmpty()) return TileProvider.NO_TILE
        // Must match getTileWidth and getTileHeight.
        return Tile(256, 256, tileData)
    }

    // Set the tile width and height and override the getter methods
    override fun getTileWidth() = 256
    override fun getTileHeight() = 256

}
