package com.calmevel.android.k3a.maps.providers;

import com.calmevel.android.k3a.maps.DPMap;
import com.calmevel.android.k3a.maps.providers.baidu_map.AMapFragment;
import com.calmevel.android.k3a.maps.providers.baidu_map.AMapPrefFragment;
import com.calmevel.android.k3a.maps.providers.google_map.GoogleMapPrefFragment;
import com.calmevel.android.k3a.maps.providers.osmdroid.GoogleTileFragment;

/**
 * The map providers the settings can name (AppPrefs.mapProviderName holds the constant's name).
 * AMAP_MAP is AMap's own imagery, TMAP_MAP AMap with tile overlays; GOOGLE_MAP and OSM_MAP draw
 * Google tiles through osmdroid.
 */
public enum DPMapProvider {
    AMAP_MAP {
        @Override
        public DPMap getMapFragment() {
            return new AMapFragment();
        }

        @Override
        public MapProviderPreferences getMapProviderPreferences() {
            return new AMapPrefFragment();
        }
    },
    TMAP_MAP {
        @Override
        public DPMap getMapFragment() {
            return new AMapFragment();
        }

        @Override
        public MapProviderPreferences getMapProviderPreferences() {
            return new AMapPrefFragment();
        }
    },
    GOOGLE_MAP {
        @Override
        public DPMap getMapFragment() {
            return new GoogleTileFragment();
        }

        @Override
        public MapProviderPreferences getMapProviderPreferences() {
            return new GoogleMapPrefFragment();
        }
    },
    OSM_MAP {
        @Override
        public DPMap getMapFragment() {
            return new GoogleTileFragment();
        }

        @Override
        public MapProviderPreferences getMapProviderPreferences() {
            return new GoogleMapPrefFragment();
        }
    };

    public abstract DPMap getMapFragment();

    public abstract MapProviderPreferences getMapProviderPreferences();

    /** The provider with this name, AMAP_MAP for an unknown or empty name. */
    public static DPMapProvider getMapProvider(String name) {
        if (name != null) {
            for (DPMapProvider provider : values()) {
                if (provider.name().equals(name)) {
                    return provider;
                }
            }
        }
        return AMAP_MAP;
    }
}
