package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.agriculture.record.ui.FragmentRecord;
import com.calmevel.android.k3a.view.MCustomUltimateRecyclerview;
import com.raltatix.services.android.lib.drone.property.State;

import org.britevel.services.android.impl.communication.model.APiData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import sim.drone.DroneSim;
import sim.report.ReportSim;

/**
 * Reports to the outside platforms from the FC's heartbeat, take-off and landing, against their
 * stand-in (pointed there by the platform settings): BeiDou positions and track, the IoT
 * machine's realtime points, the AH platform's work begun, realtime points and work end. The
 * reporting set-up is saved in Settings and read once when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * The FC id the app derives from the simulator; AH records are kept under it and it is the AH
     * plane_id.
     */
    private static final String FC_ID = "0120FC2F0020FC2F0120FC2F";
    /** One stand-in for the class: the app builds each platform's service once, on its first report. */
    private static ReportSim platforms;

    public static class BeiDouOnApp extends BaseApp {
        @Override
        public void onCreate() {
            // Written before super.onCreate so the start-up read of the settings sees them.
            settings(this).putBoolean("pref_bd_enable", true)
                    .putString("pref_bd_info", "{\"bduser\":\"bd-user\",\"bdpsw\":\"bd-psw\",\"terminal\":\"T-1\"}").commit();
            super.onCreate();
        }
    }

    /**
     * IoT on, with a company code and machine number; points are kept under IOT-1.
     */
    public static class IotOnApp extends BaseApp {
        @Override
        public void onCreate() {
            settings(this).putBoolean("pref_iot_enable", true)
                    .putString("pref_iot_info", "{\"compCode\":\"C-9\",\"iotNumber\":\"IOT-1\"}").commit();
            super.onCreate();
        }
    }

    public static class AhSetUpApp extends BaseApp {
        @Override
        public void onCreate() {
            settings(this).putString("pref_ah_info", "{\"userid\":\"7\",\"plane_id\":\"" + FC_ID
                    + "\",\"factory\":\"Works\",\"skey\":\"KEY-1\"}").commit();
            super.onCreate();
        }
    }

    private MockCloud cloud;
    private DroneSim fc;
    private BaseApp app;
    private MainActivity main;

    @Before
    public void connect() throws Exception {
        // The terminal and key are registered once; later tests in the class reuse them.
        if (platforms == null) {
            platforms = new ReportSim();
            platforms.addBdTerminal("bd-user", "bd-psw", "T-1");
            platforms.addAhKey("Works", "KEY-1", "Li", "13900000000", "Coop", "Wheat 2024", "T16");
        }
        platforms.pointAppHere();
        cloud = new MockCloud();
        cloud.signIn(1, 1);
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        fc.telemetry = true;
        // Degrees × 1e7: 300000000 and 1200000000 come back as the 30.0 and 120.0 asserted below.
        fc.latitude = 300000000;
        fc.longitude = 1200000000;
        fc.satellites = 15;
        app = BaseApp.getInstance();
        // The main screen is up before the FC links.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MockCloud.connectFc(fc);
        // Waits until the link has given the app FC_ID, so the reports below carry it.
        assertTrue(MockCloud.waitFor(() -> FC_ID.equals(APiData.getInstance().getFcId())));
    }

    @After
    public void close() throws Exception {
        app.disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    @Config(application = BeiDouOnApp.class)
    public void beiDouGetsPositionsAndTheFlightsTrack() {
        // Positions come from heartbeats alone, before any flight.
        assertTrue(MockCloud.waitFor(() -> !platforms.kept("location", "T-1").isEmpty()));
        Map<String, Object> position = platforms.kept("location", "T-1").get(0);
        assertEquals(30.0, (Double) position.get("latitude"), 1e-6);
        assertEquals(120.0, (Double) position.get("longitude"), 1e-6);

        fly();
        assertTrue("track sent after landing", MockCloud.waitFor(() -> !platforms.kept("trace", "T-1").isEmpty()));
        // The trace holds latitude as a six-decimal string, not the Double kept for location.
        assertEquals("30.000000", platforms.kept("trace", "T-1").get(0).get("latitude"));
    }

    @Test
    @Config(application = IotOnApp.class)
    public void iotPlatformGetsRealtimeAndLandingPoints() {
        assertTrue(MockCloud.waitFor(() -> !platforms.kept("point", "IOT-1").isEmpty()));
        assertEquals("C-9", platforms.kept("point", "IOT-1").get(0).get("compCode"));
        // No history point exists before a flight, so the one found after fly() comes from
        // landing.
        assertTrue(platforms.kept("historyPoint", "IOT-1").isEmpty());
        fly();
        assertTrue(MockCloud.waitFor(() -> !platforms.kept("historyPoint", "IOT-1").isEmpty()));
        assertEquals(120.0, (Double) platforms.kept("historyPoint", "IOT-1").get(0).get("longitude"), 1e-6);
    }

    @Test
    @Config(application = AhSetUpApp.class)
    public void ahPlatformGetsTheWorkBegunItsPointsAndItsEndFromTheRecordList() {
        fly();
        List<Map<String, Object>> begun = platforms.kept("workBegin", FC_ID);
        // One take-off gives exactly one work-begun record.
        assertEquals(1, begun.size());
        assertEquals("KEY-1", begun.get(0).get("key"));
        assertFalse("realtime points while flying", platforms.kept("realTime", FC_ID).isEmpty());

        // The record's starttime is 1600000000 and its workid is 5; the work end asserted below
        // carries 1600000000 as its workid.
        cloud.answer("/api/app/workdata/list", "{\"code\":0,\"message\":\"ok\",\"data\":[{\"account\":\"13800000000\","
                + "\"area\":1500,\"droneid\":\"" + FC_ID + "\",\"fcid\":\"" + FC_ID + "\",\"starttime\":1600000000,\"workid\":5}]}");
        // Tab 1 shows the record list fragment.
        main.onTabSelected(1);
        assertTrue(MockCloud.waitFor(() -> records() != null && records().getAdapter().getItemCount() > 0));
        RecyclerView rows = records();
        // The list is measured and laid out at 800 × 2000 so its first row exists as a child that
        // can be clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        // Clicking the first row makes the app send the work end for that record.
        rows.getChildAt(0).findViewById(R.id.ll_item_root).performClick();
        assertTrue(MockCloud.waitFor(() -> !platforms.kept("workEnd", FC_ID).isEmpty()));
        assertEquals(1600000000L, platforms.kept("workEnd", FC_ID).get(0).get("workid"));
    }

    /** Takes off, flies through a few heartbeats, lands. */
    private void fly() {
        // systemStatus 4 makes the drone report flying, and 3 brings it back to landed, as
        // flying() shows.
        fc.systemStatus = 4;
        assertTrue(MockCloud.waitFor(() -> flying()));
        // Stays airborne for 2.5 s so several heartbeats are reported while flying.
        long until = System.currentTimeMillis() + 2500;
        MockCloud.waitFor(() -> System.currentTimeMillis() > until);
        fc.systemStatus = 3;
        assertTrue(MockCloud.waitFor(() -> !flying()));
    }

    /**
     * Gives the record list once its fragment has a view and the list has an adapter; otherwise
     * null, which keeps waitFor polling.
     */
    private RecyclerView records() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentRecord && fragment.getView() != null) {
                RecyclerView list = ((MCustomUltimateRecyclerview) fragment.requireView().findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
                return list.getAdapter() == null ? null : list;
            }
        }
        return null;
    }

    private boolean flying() {
        // Reads the drone's State attribute by its key string.
        return ((State) app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.STATE")).isFlying();
    }

    private static SharedPreferences.Editor settings(Context context) {
        // Default shared preferences, where the app reads these settings at start.
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }
}
