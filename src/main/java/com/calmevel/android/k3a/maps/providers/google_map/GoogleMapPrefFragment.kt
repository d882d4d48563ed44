/*
 * Keeps the settings of the tile layers in the default SharedPreferences and reads them back with
 * fallbacks. The companion, named PrefManager, is reached without an instance, so callers can read
 * the map type and the Mapbox credentials from any Context. The fragment itself only reports its
 * provider.
 */
package com.calmevel.android.k3a.maps.providers.google_map

import android.content.Context
import android.preference.PreferenceManager
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.calmevel.android.k3a.maps.providers.MapProviderPreferences
import com.calmevel.android.k3a.maps.providers.baidu_map.china.ChinaTileProviderManager

/**
 * Settings of the tile sources drawn over the map: the Google (China host) map type and the
 * Mapbox credentials.
 */
class GoogleMapPrefFragment : MapProviderPreferences() {
    /**
     * Reports GOOGLE_MAP even though DPMapProvider also builds this page for OSM_MAP.
     */
    override val mapProvider: DPMapProvider
        get() = DPMapProvider.GOOGLE_MAP

    companion object PrefManager {
        const val PREF_ARCGIS_MAP_TYPE = "pref_arcgis_map_type"
        const val PREF_MAPBOX_ID = "pref_mapbox_id"
        const val PREF_MAPBOX_ACCESS_TOKEN = "pref_mapbox_access_token"
        const val PREF_MAP_TILE_PROVIDER = "pref_map_tile_provider"

        /** The tile source drawn over the Google map: "google" (default), "mapbox" or "arcgis". */
        fun getMapTileProvider(context: Context?): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // The elvis covers a stored null, which the Kotlin view of getString allows.
            return prefs.getString(PREF_MAP_TILE_PROVIDER, "google") ?: "google"
        }

        fun setMapTileProvider(context: Context?, provider: String) {
            // apply updates the in-memory values at once and writes them to disk in the
            // background.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_MAP_TILE_PROVIDER, provider).apply()
        }

        /** The stored map type, SATELLITE when unset or unknown. */
        fun getArcGISMapType(context: Context?): ChinaTileProviderManager.MapType {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val name = prefs.getString(PREF_ARCGIS_MAP_TYPE, null)
            // The match is on the exact constant name: "NORMAL" gives NORMAL, while "normal" gives
            // SATELLITE.
            return ChinaTileProviderManager.MapType.values().firstOrNull { it.name == name }
                ?: ChinaTileProviderManager.MapType.SATELLITE
        }

        fun getMapboxId(context: Context?): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.getString(PREF_MAPBOX_ID, "") ?: ""
        }

        fun getMapboxAccessToken(context: Context?): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.getString(PREF_MAPBOX_ACCESS_TOKEN, "") ?: ""
        }
    }
}
