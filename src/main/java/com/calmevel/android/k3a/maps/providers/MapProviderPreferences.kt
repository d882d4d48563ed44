package com.calmevel.android.k3a.maps.providers

import android.preference.PreferenceFragment

/**
 * Settings page of one map provider.
 */
abstract class MapProviderPreferences : PreferenceFragment() {
    abstract val mapProvider: DPMapProvider
}
