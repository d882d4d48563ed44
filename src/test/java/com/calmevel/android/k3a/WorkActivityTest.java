/*
 * Exercises WorkActivity against a DroneSim flight controller linked through MockCloud. setUp
 * builds a fresh simulator per test, and connectAndOpen links it before the screen is created.
 * Each test then changes simulator fields and polls the screen with waitFor. Sounds are checked by
 * reading SoundManager's private pool through reflection and asking Robolectric whether a raw
 * resource was played. tearDown drops the app's link, closes the simulator and renews MockCloud's
 * event bus.
 */
package com.calmevel.android.k3a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.utils.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sim.drone.DroneSim;

/**
 * The work screen: its buttons reach onClick (back on the main card leaves), the obstacle radar
 * shows and beeps, and the FC's flow-calibration progress is announced.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {
    private DroneSim fc;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own simulator with a one-entry parameter map, so simulator state set
        // in one test does not reach another.
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        fc.telemetry = true;
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
    }

    @After
    public void tearDown() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    @Test
    public void backOnTheMainCardLeavesTheScreen() {
        WorkActivity screen = Robolectric.buildActivity(WorkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Set open so the test can see the back tap clear it.
        Global.isOpen = true;
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.viewBack).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(Global.isOpen);
    }

    @Test
    public void nearObstacleInFlightShowsTheRadarAndBeeps() throws Exception {
        // Obstacle avoidance is reported linked, with an obstacle at distance 6; status and mode
        // take the values under which the screen is expected to show the radar.
        fc.avoidConnected = 1;
        fc.avoidDistance = 6f;
        fc.systemStatus = 4;
        fc.customMode = 2;
        // what the connect screen keeps when the FC reports obstacle avoidance on
        APiData.getInstance().setAvoid(true);
        WorkActivity screen = connectAndOpen().get();
        View radar = screen.findViewById(R.id.radarView);
        // Hidden first, so a visible radar can only come from the screen reacting to the
        // simulator.
        radar.setVisibility(View.GONE);
        // The beep and the visible radar must both hold in the same check within the 8 s window.
        assertTrue(waitFor(() -> played(R.raw.tomato_beap_100) && radar.getVisibility() == View.VISIBLE));
    }

    @Test
    public void flowCalibrationProgressIsAnnounced() throws Exception {
        WorkActivity screen = connectAndOpen().get();
        // Value 1 on this simulator field is expected to bring the calibrating toast, and value 2
        // the success toast.
        fc.currentBattery = 1;
        assertTrue(waitFor(() -> screen.getString(R.string.flow_calbrating).equals(MockCloud.lastToast())));
        fc.currentBattery = 2;
        assertTrue(waitFor(() -> screen.getString(R.string.flow_calbrate_success).equals(MockCloud.lastToast())));
    }

    /**
     * Links the simulator before the activity is built and set up, so the screen starts with the
     * flight controller already connected.
     */
    private ActivityController<WorkActivity> connectAndOpen() {
        MockCloud.connectFc(fc);
        return Robolectric.buildActivity(WorkActivity.class).setup();
    }

    /** Whether the app's sound pool has played the raw sound. */
    private static boolean played(int resId) {
        try {
            Field pool = SoundManager.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            SoundPool soundPool = (SoundPool) pool.get(BaseApp.getInstance().getSoundManager());
            return soundPool != null && shadowOf(soundPool).wasResourcePlayed(resId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (up to 8 s). */
    private static boolean waitFor(BooleanSupplier condition) {
        // Each round advances the looper 50 ms, checks, then sleeps 50 ms of real time so work on
        // other threads can progress. 8 s of wall time allows roughly 80 rounds, and an interrupt
        // ends the wait as false.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
}
