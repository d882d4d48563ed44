/*
 * Draws a square field on the flight map using the Google (osmdroid tile) provider and checks the
 * overlays that drawZone adds. It expects at least one marker per border point and a polygon
 * outline centred on the square. Overlays already on the map are counted first and skipped, so
 * only those added by the draw are inspected.
 */
package com.calmevel.android.k3a.maps.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.maps.providers.osmdroid.GoogleTileFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A field drawn on the flight map gets a marker per border point and its outline. */
@RunWith(RobolectricTestRunner.class)
public class FlightMapDrawTest {

    @Test
    public void drawZonePutsBorderMarkersAndOutlineOnTheMap() {
        // The provider is chosen before the screen is built, so the map container holds a
        // GoogleTileFragment and the cast below holds.
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        FragmentActivity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        // Lets the map fragment and its tile child attach before they are looked up.
        ShadowLooper.idleMainLooper();
        FlightMapFragment map = (FlightMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        GoogleTileFragment tiles = (GoogleTileFragment) map.getChildFragmentManager()
                .findFragmentById(R.id.map_fragment_container);

        GroundItem field = new GroundItem();
        List<BorderPoint> border = new ArrayList<>();
        // Four corners 0.001 degrees apart, giving a square whose centre is 30.0005, 120.0005.
        border.add(BorderPoint.buildFromEdit(30.0000, 120.0000));
        border.add(BorderPoint.buildFromEdit(30.0000, 120.0010));
        border.add(BorderPoint.buildFromEdit(30.0010, 120.0010));
        border.add(BorderPoint.buildFromEdit(30.0010, 120.0000));
        field.setBorderPoints(border);
        // Overlay count before drawing; everything at or after this index is new.
        int before = tiles.getMapView().getOverlays().size();
        map.drawZone(field);
        ShadowLooper.idleMainLooper();

        int markers = 0;
        Polygon outline = null;
        List<Overlay> overlays = tiles.getMapView().getOverlays();
        // The first new Polygon is taken as the outline; any later polygons are ignored.
        for (Overlay overlay : overlays.subList(before, overlays.size())) {
            if (overlay instanceof Marker) {
                markers++;
            } else if (overlay instanceof Polygon && outline == null) {
                outline = (Polygon) overlay;
            }
        }
        // At least four, one for each border point; extra markers are allowed.
        assertTrue("border markers: " + markers, markers >= 4);
        List<GeoPoint> corners = outline.getActualPoints();
        assertTrue(corners.size() >= 4);
        for (GeoPoint p : corners) {
            // The 0.01-degree tolerance is wide, since each corner lies only 0.0005 degrees from
            // the centre. For example, 30.0000 is 0.0005 off, so this checks where the outline
            // sits, not its exact corners.
            assertEquals(30.0005, p.getLatitude(), 0.01);
            assertEquals(120.0005, p.getLongitude(), 0.01);
        }
    }
}
