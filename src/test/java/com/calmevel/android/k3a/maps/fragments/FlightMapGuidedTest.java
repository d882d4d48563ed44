/*
 * Connects a simulated flight controller that reports a position and an altitude, then opens the
 * flight map with the Google tile provider. It calls the drone marker's long-press and touch
 * handlers directly and expects a guided mission item at the drop point and the drone's current
 * altitude. The home marker is then dragged the same way, and the count of mission items the
 * simulator received must stay the same. Both wait helpers advance the main looper's clock
 * together with real sleeps, because the simulator's telemetry arrives in real time.
 */
package com.calmevel.android.k3a.maps.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.SimpleActivityFlightTest;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.maps.providers.osmdroid.GoogleTileFragment;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sim.drone.DroneSim;

/** Dragging the drone's marker on the flight map sends the drone where it is dropped (guided) at its altitude; dragging home sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class FlightMapGuidedTest {
    /**
     * Created inside the test and closed in close after the link is dropped.
     */
    private DroneSim fc;

    @After
    public void close() throws Exception {
        // Drops the app's link before the simulator closes beneath it.
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
    }

    @Test
    public void droneMarkerDropSendsAGuidedPointAtTheCurrentAltitude() throws Exception {
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        fc.telemetry = true;
        // Position in 1e-7 degrees, 30.0 and 120.0; altitudeCm 500 is 5 m, which is the z checked
        // below.
        fc.latitude = 300000000;
        fc.longitude = 1200000000;
        fc.altitudeCm = 500;
        // Set before the screen is built, so the map child is a GoogleTileFragment.
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        MockCloud.connectFc(fc);
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        FlightMapFragment map = (FlightMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        // Gives 1.5 s for telemetry to reach the map and place the drone marker.
        settle(1500);
        MapView view = ((GoogleTileFragment) map.getChildFragmentManager()
                .findFragmentById(R.id.map_fragment_container)).getMapView();
        Marker drone = SimpleActivityFlightTest.droneMarker(view);
        assertNotNull(drone);

        // a long press on the marker and a drag to the new point, through the map's marker touch handling
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // An 800 by 800 layout, zoom 18 and centring on the drone give the projection a real size,
        // so pixel points can be computed.
        view.layout(0, 0, 800, 800);
        view.getController().setZoom(18.0);
        view.getController().setCenter(drone.getPosition());
        Projection projection = view.getProjection();
        // Drawing the marker once gives it on-screen bounds, which the touch hit test uses to find
        // it.
        drone.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)), projection);
        Point from = projection.toPixels(drone.getPosition(), null);
        // Offsets of 0.0005 and 0.0007 degrees give 30.0005, 120.0007, the x and y expected in the
        // guided item.
        GeoPoint target = new GeoPoint(drone.getPosition().getLatitude() + 0.0005, drone.getPosition().getLongitude() + 0.0007);
        Point to = projection.toPixels(target, null);
        // The long press must be accepted for the move and up events to count as a drag.
        assertTrue(drone.onLongPress(touch(MotionEvent.ACTION_DOWN, from), view));
        drone.onTouchEvent(touch(MotionEvent.ACTION_MOVE, to), view);
        drone.onTouchEvent(touch(MotionEvent.ACTION_UP, to), view);
        assertTrue(waitFor(() -> guided() != null));
        msg_mission_item item = guided();
        // 16 is MAVLink's NAV_WAYPOINT command.
        assertEquals(16, item.command);
        // The 2e-5 tolerance absorbs rounding from converting the drop point to whole pixels and
        // back.
        assertEquals(30.0005, item.x, 2e-5);
        assertEquals(120.0007, item.y, 2e-5);
        // The altitude comes from the drone's current height of 500 cm, not from the drag.
        assertEquals(5f, item.z, 0.01f);

        // dragging the home marker the same way sends the drone nowhere
        Marker home = null;
        // Takes the last marker titled Home among all overlays.
        for (org.osmdroid.views.overlay.Overlay overlay : view.getOverlays()) {
            if (overlay instanceof Marker && "Home".equals(((Marker) overlay).getTitle())) {
                home = (Marker) overlay;
            }
        }
        assertNotNull(home);
        // Item count before the home drag, so only items sent by that drag would change it.
        int sent = fc.received(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM).size();
        home.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)), projection);
        assertTrue(home.onLongPress(touch(MotionEvent.ACTION_DOWN, projection.toPixels(home.getPosition(), null)), view));
        home.onTouchEvent(touch(MotionEvent.ACTION_MOVE, to), view);
        home.onTouchEvent(touch(MotionEvent.ACTION_UP, to), view);
        // Gives any message the drag might send a full second to arrive before counting.
        settle(1000);
        assertEquals(sent, fc.received(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM).size());
    }

    private static MotionEvent touch(int action, Point at) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and no meta keys are held.
        return MotionEvent.obtain(now, now, action, at.x, at.y, 0);
    }

    /** The guided-mode item (current 2) the FC received, or null. */
    private msg_mission_item guided() {
        List<MAVLinkMessage> items = fc.received(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM);
        for (MAVLinkMessage m : items) {
            // The first guided item is returned, so a second one would not be seen.
            if (((msg_mission_item) m).current == 2) {
                return (msg_mission_item) m;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (up to 8 s). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        // The 8-second limit is measured on the real clock, not the looper's.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock 50 ms and runs the tasks due; the real sleep below lets
            // simulator traffic arrive.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Lets the FC's telemetry and the main looper (clock moving with real time) run for the given time. */
    private static void settle(long ms) throws InterruptedException {
        // Runs ms/100 rounds, rounded up: 1500 gives 15 rounds and 1000 gives 10.
        for (long t = 0; t < ms; t += 100) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
