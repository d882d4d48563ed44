/*
 * Defines one online tile source whose URL template is read from AppPrefs once, when the class
 * loads.
 */
package com.calmevel.android.k3a.maps.providers.osmdroid;

import android.util.Log;

import com.calmevel.android.k3a.base.AppPrefs;

import java.util.Locale;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.MapTileIndex;

public class GoogleTileSourceFactory extends TileSourceFactory {
    public static final int MAX_LEVEL = 19;
    public static final int MIN_LEVEL = 0;
    /**
     * Static, so a later change to the preference does not reach this source until the process
     * restarts.
     */
    private static final String mapUrl = AppPrefs.getInstance().getMapUrl();

    /**
     * Covers zooms 0 to 19 with 256-pixel PNG tiles.
     */
    public static OnlineTileSourceBase GOOGLE_IMAGE_ROAD2 = new OnlineTileSourceBase("GOOGLE_IMAGE_ROAD", MIN_LEVEL, MAX_LEVEL, 256, ".png",
            new String[]{""}) {

        @Override
        public String getTileURLString(long pMapTileIndex) {
            int x = MapTileIndex.getX(pMapTileIndex);
            int y = MapTileIndex.getY(pMapTileIndex);
            int z = MapTileIndex.getZoom(pMapTileIndex);
            Log.d("ppp", x + "," + y + "," + z);
            // Below zoom 16 no URL is produced. Otherwise one template takes x, y, z; the others
            // first take a server index, e.g. x=53961 gives 53961 % 4 = 1, then x, y, z.
            if (z < 16)
                return null;
            // This URL takes only x, y and z; other URLs take a server index (x % 4) first
            if (mapUrl.equals("http://map.example/maps/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d"))
                return String.format(Locale.US, mapUrl, x, y, z);
            else
                return String.format(Locale.US, mapUrl, x % 4, x, y, z);

        }

    };
}
