/*
 * Opens the map settings screen for the Google map and checks its offline checkbox. Checking it
 * turns the offline-map pref on and sets the tile provider to mapbox; unchecking it turns the pref
 * off and sets google. A second test checks that opening and resuming the screen leaves an earlier
 * chosen provider unchanged.
 */
package com.calmevel.android.k3a.maps.providers.google_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The offline-map switch puts the Google map on the downloadable (mapbox) tiles and back. */
@RunWith(RobolectricTestRunner.class)
public class MapSetActivityTest {

    @Test
    public void offlineSwitchMovesGoogleMapToMapboxTilesAndBack() {
        // The mapType extra selects the Google map's settings on this screen.
        Intent open = new Intent(BaseApp.context(), MapSetActivity.class).putExtra("mapType", "GOOGLE_MAP");
        ActivityController<MapSetActivity> controller = Robolectric.buildActivity(MapSetActivity.class, open).setup();
        CheckBox offline = controller.get().findViewById(R.id.cb_map);
        // With no earlier pref, offline starts unchecked.
        assertFalse(offline.isChecked());

        offline.performClick();
        assertTrue(AppPrefs.getInstance().isOfflineMEnable());
        assertEquals("mapbox", GoogleMapPrefFragment.PrefManager.getMapTileProvider(BaseApp.context()));

        // Coming back to the screen shows the switch as it was left.
        controller.pause().resume();
        // After pause and resume the box still reflects the saved offline state.
        assertTrue(offline.isChecked());
        offline.performClick();
        assertFalse(AppPrefs.getInstance().isOfflineMEnable());
        // Turning offline off sets google, not the provider that was in place before.
        assertEquals("google", GoogleMapPrefFragment.PrefManager.getMapTileProvider(BaseApp.context()));
    }

    @Test
    public void openingScreenKeepsChosenTileProvider() {
        // Set before the screen opens, and not one of the two values the switch writes.
        GoogleMapPrefFragment.PrefManager.setMapTileProvider(BaseApp.context(), "arcgis");
        Intent open = new Intent(BaseApp.context(), MapSetActivity.class).putExtra("mapType", "GOOGLE_MAP");
        ActivityController<MapSetActivity> controller = Robolectric.buildActivity(MapSetActivity.class, open).setup();
        assertEquals("arcgis", GoogleMapPrefFragment.PrefManager.getMapTileProvider(BaseApp.context()));

        // A pause and resume must not reset the provider either.
        controller.pause().resume();
        assertEquals("arcgis", GoogleMapPrefFragment.PrefManager.getMapTileProvider(BaseApp.context()));
    }
}
