/*
 * Picks a map provider and a tile source on the panel's About page and checks they are stored in
 * AppPrefs and that a newly built flight screen embeds the matching map fragment. Prefs are seeded
 * first so the spinner's starting position can be asserted. The main looper is advanced after each
 * UI step so that view creation and selection listeners have run before anything is read.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.maps.providers.baidu_map.AMapFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map provider and tile source picked on the About page of the flight screen's settings panel; the flight screen then shows that provider's map. */
@RunWith(RobolectricTestRunner.class)
public class MapProviderChoiceTest {

    @Test
    public void chosenProviderAndTileSourceAreKeptAndTheFlightScreenUsesThem() {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 3);
        // The About page holds its own nested fragment, so visiblePage is applied twice to reach
        // it.
        Fragment tab = SettingFragmentTest.visiblePage(SettingFragmentTest.visiblePage(panel));
        // Lets the tab create its views and fill its spinners before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Spinner providers = tab.requireView().findViewById(R.id.simpleColorSpinner);
        // The preset provider must sit at position 2 in the spinner's list.
        assertEquals(2, providers.getSelectedItemPosition());

        // Position 0 must be the provider asserted below, and tile position 2 must be the source
        // whose URL prefix is checked there.
        providers.setSelection(0);
        ((Spinner) tab.requireView().findViewById(R.id.spMapUrl)).setSelection(2);
        // Selection listeners fire through the looper, so prefs are written only after this idle.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(DPMapProvider.AMAP_MAP.name(), prefs.getMapProviderName());
        assertTrue(prefs.getMapUrl().startsWith("http://maps.tiles-two.example/maps/vt/"));

        // Built after the choice is stored, since the screen picks its map fragment when it is
        // created.
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment map = screen.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.map_fragment_container) instanceof AMapFragment);
    }
}
