package com.calmevel.android.k3a.maps.providers.google_map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.maps.DPMap
import com.calmevel.android.k3a.maps.providers.DPMapProvider
import com.calmevel.android.k3a.maps.providers.google_map.tiles.mapbox.offline.MapDownloader

/**
 * Shows the map of the provider the settings name, for choosing an area to download.
 */
class GoogleMapProviderFragment : Fragment() {
    /** The provider's map fragment. */
    var map: Fragment? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val frame = FrameLayout(inflater.context)
        frame.id = View.generateViewId()
        val provider = DPMapProvider.getMapProvider(AppPrefs.getInstance().mapProviderName)
        val mapFragment = provider.mapFragment as Fragment
        childFragmentManager.beginTransaction().replace(frame.id, mapFragment).commit()
        map = mapFragment
        return frame
    }

    /** Downloads the tiles of the visible area between the two zoom levels. */
    fun downloadArea(mapDownloader: MapDownloader, minZoom: Int, maxZoom: Int) {
        val dpMap = map as? DPMap ?: return
        val area = dpMap.visibleMapArea ?: return
        dpMap.downloadMapTiles(mapDownloader, area, minZoom, maxZoom)
    }
}
