/*
 * Backs the AMap provider's settings screen. onCreate loads the preferences_baidu_maps XML, then
 * shows the stored "pref_baidu_map_type" value as that preference's summary and keeps the summary
 * in step as the user changes it. The companion reads and writes the tile-provider key in the
 * default shared preferences, falling back to "amp" when nothing is stored. getMapType turns the
 * stored map-type string into an integer code.
 */
package com.calmevel.android.k3a.maps.providers.baidu_map

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceManager
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.calmevel.android.k3a.maps.providers.MapProviderPreferences

class AMapPrefFragment : MapProviderPreferences() {
    override val mapProvider: DPMapProvider
        get() = DPMapProvider.AMAP_MAP

    companion object PrefManager {
        var PREF_TILE_PROVIDERS = "pref_amap_tile_providers"
        var DEFAULT_TILE_PROVIDER = "amp"

        fun getMapTileProvider(context: Context?): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.getString(PREF_TILE_PROVIDERS, DEFAULT_TILE_PROVIDER)!!
        }

        /**
         * A null context makes this return without writing anything.
         */
        fun setMapTileProvider(context: Context?, tileProvider: String?) {
            if (context == null) return
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit().putString(PREF_TILE_PROVIDERS, tileProvider).apply()
        }

        private fun updateSummary(preference: Preference,
                                  changedPreference: Preference?, newValue: Any): Boolean {
            // Returning true accepts the change, so the value is saved and the summary shows it,
            // for example "normal" right after the user picks it.
            preference.summary = newValue.toString()
            return true
        }
    }

    private fun initMapTypeSummary(preferences: SharedPreferences) {
        val baiduPreferencesMapType: Preference? = findPreference("pref_baidu_map_type")
        if (baiduPreferencesMapType != null) {
            // Before anything is stored, the summary reads "satellite", the same default
            // getMapType falls back to.
            baiduPreferencesMapType.summary = preferences.getString("pref_baidu_map_type", "satellite")
            baiduPreferencesMapType.onPreferenceChangeListener = Preference.OnPreferenceChangeListener {changedPreference, newValue -> updateSummary(baiduPreferencesMapType, changedPreference, newValue)}
        }
    }

    private fun initSummaries() {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        initMapTypeSummary(preferences)
    }

    // Returns 2 for satellite (and unknown values), 1 for normal, 3 for none
    fun getMapType(context: Context?): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val mapType = prefs.getString("pref_baidu_map_type", "satellite")!!
        // The comparisons ignore case, so "Normal" gives 1, and a string such as "hybrid" falls
        // through to 2.
        if (mapType.equals("satellite", ignoreCase = true)) return 2 else if (mapType.equals("normal", ignoreCase = true)) return 1 else if (mapType.equals("none", ignoreCase = true)) return 3
        return 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences_baidu_maps)
        // This must follow addPreferencesFromResource, because findPreference finds nothing before
        // the XML is loaded, and then no summary or listener would be set.
        initSummaries()
    }

    override fun onDestroyView() = super.onDestroyView()
}
