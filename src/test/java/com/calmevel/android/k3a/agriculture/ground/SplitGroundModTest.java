package com.calmevel.android.k3a.agriculture.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.maps.providers.osmdroid.GoogleTileFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening a field (drawn on the map, field buttons shown) and splitting it into zones that are kept. */
@RunWith(RobolectricTestRunner.class)
public class SplitGroundModTest {
    /** A 100 m square field with one stored cut through its middle (north-south). */
    private static final String LIST = "{\"code\":0,\"message\":\"ok\",\"data\":[{\"blockid\":7,\"name\":\"North\","
            + "\"status\":0,\"area\":\"9600\",\"borderPoints\":[{\"lat\":30.0,\"lon\":120.0},{\"lat\":30.0,\"lon\":120.001},"
            + "{\"lat\":30.0009,\"lon\":120.001},{\"lat\":30.0009,\"lon\":120.0}],"
            + "\"divisionPoints\":[{\"lat\":29.9995,\"lon\":120.0005},{\"lat\":30.0015,\"lon\":120.0005}]}]}";
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud().answer("/api/app/block/list", LIST);
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void openedFieldIsDrawnAndItsStoredCutSplitsItIntoTwoSavedZones() {
        SimpleActivity screen = openFieldList();
        GroundListComp list = screen.getGroundListComp();
        GroundItem field = list.mAdapter.getObjects().get(0);

        // opening the field draws a marker per corner and shows the field's buttons
        GoogleTileFragment tiles = (GoogleTileFragment) screen.getMapFeature().getChildFragmentManager()
                .findFragmentById(R.id.map_fragment_container);
        list.goRouteSetting(field);
        int markers = 0;
        for (Overlay overlay : tiles.getMapView().getOverlays()) {
            if (overlay instanceof Marker) {
                markers++;
            }
        }
        assertTrue("markers " + markers, markers >= 4);
        GroundMod fieldMod = screen.getMod(GroundMod.class);
        View split = fieldMod.findViewById(R.id.tv_split_ground);
        assertEquals(View.VISIBLE, split.getVisibility());

        // the split screen replays the stored cut into two zones; saving keeps them on the field
        split.performClick();
        SplitGroundMod splitMod = screen.getMod(SplitGroundMod.class);
        assertNotNull(splitMod);
        assertEquals(2, splitMod.getZoneList().size());
        assertTrue(splitMod.isSave());
        splitMod.findViewById(R.id.saveLL).performClick();
        assertNull(screen.getMod(SplitGroundMod.class));
        assertEquals(2, screen.getGroundItem().getZoneList().size());
        assertEquals(2, field.getDivisionPoints().size());
        // the cut runs north-south through the middle: two four-cornered halves
        assertEquals(4, splitMod.getZoneList().get(0).getPoints().size());
        assertEquals(4, splitMod.getZoneList().get(1).getPoints().size());
    }

    @Test
    public void resetLeftWithoutSavingKeepsTheFieldsSavedCut() {
        SimpleActivity screen = openFieldList();
        GroundListComp list = screen.getGroundListComp();
        list.goRouteSetting(list.mAdapter.getObjects().get(0));
        View split = screen.getMod(GroundMod.class).findViewById(R.id.tv_split_ground);
        split.performClick();
        SplitGroundMod splitMod = screen.getMod(SplitGroundMod.class);
        assertEquals(2, splitMod.getZoneList().size());

        // reset is confirmed, then the split screen is left with back, nothing saved
        splitMod.findViewById(R.id.resetLL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm_ok).performClick();
        assertEquals(1, splitMod.getZoneList().size());
        screen.onBackPressed();
        assertNull(screen.getMod(SplitGroundMod.class));

        // the field's stored cut is replayed again when the split screen opens once more
        split.performClick();
        assertEquals(2, screen.getMod(SplitGroundMod.class).getZoneList().size());
    }

    /** The field screen on its list tab, once the cloud's fields are listed. */
    private static SimpleActivity openFieldList() {
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 0))
                .setup().get();
        screen.showFragment(0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        GroundListComp list = screen.getGroundListComp();
        assertTrue(MockCloud.waitFor(() -> list.mAdapter != null && !list.mAdapter.getObjects().isEmpty()));
        return screen;
    }
}
