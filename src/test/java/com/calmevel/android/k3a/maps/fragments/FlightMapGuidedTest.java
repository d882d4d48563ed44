package com.calmevel.android.k3a.maps.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.ardupilotmega.msg_mission_item;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.map.GpsMarker;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.Collections;
import java.util.List;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sim.drone.DroneSim;

/** D15: dropping a dragged marker on the flight map sends the drone there (guided) at its altitude. */
@RunWith(RobolectricTestRunner.class)
public class FlightMapGuidedTest {
    private DroneSim fc;

    @After
    public void close() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
    }

    @Test
    public void markerDropSendsAGuidedPointAtTheCurrentAltitude() throws Exception {
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        fc.telemetry = true;
        fc.altitudeCm = 500;
        Global.isMulti = false;
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        AppPrefs.getInstance().setConnectionParameterType(2);
        AppPrefs.getInstance().prefs.edit()
                .putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        BaseApp.connectToDrone(BaseApp.getInstance());
        assertTrue(waitFor(() -> BaseApp.getInstance().getDrone().isConnected()));
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        FlightMapFragment map = (FlightMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        settle(1500);

        GpsMarker marker = new GpsMarker();
        marker.setPosition(new LatLong(30.0005, 120.0007));
        map.onMarkerDragEnd(marker);
        assertTrue(waitFor(() -> guided() != null));
        msg_mission_item item = guided();
        assertEquals(16, item.command);
        assertEquals(30.0005, item.x, 1e-5);
        assertEquals(120.0007, item.y, 1e-5);
        assertEquals(5f, item.z, 0.01f);
    }

    /** The guided-mode item (current 2) the FC received, or null. */
    private msg_mission_item guided() {
        List<MAVLinkMessage> items = fc.received(msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM);
        for (MAVLinkMessage m : items) {
            if (((msg_mission_item) m).current == 2) {
                return (msg_mission_item) m;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (up to 8 s). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the FC's telemetry and the main looper (clock moving with real time) run for the given time. */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
