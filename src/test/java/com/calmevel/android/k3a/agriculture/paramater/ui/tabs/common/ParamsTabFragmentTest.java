package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.IxbeNex.Messages.ardupilotmega.msg_param_request_read;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.ParamsUtil;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sim.drone.DroneSim;

/** G5 flight-parameters tab over the TCP link: read, write (ParamsUtil.writeP), read-back, and the "0x08" timeout. */
@RunWith(RobolectricTestRunner.class)
public class ParamsTabFragmentTest {
    private DroneSim fc;
    private BaseApp app;
    private ParamsTabFragment tab;
    private final List<String> paramEvents = new CopyOnWriteArrayList<>();

    @Before
    public void connectAndShowTab() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("WPNAV_LOIT_SPEED", 500f);
        table.put("RTL_ALT", 1500f);
        table.put("ABPOINT_DIS", 500f);
        table.put("ABPOINT_SPEED", 500f);
        table.put("WPNAV_ENABLE_U", 0f);
        table.put("AUTO_SPEED", 500f);
        table.put("ANGLE_MAX", 2500f);
        table.put("WP_YAW_BEHAVIOR", 0f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setConnectionParameterType(2);
        prefs.prefs.edit().putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        BaseApp.connectToDrone(app);
        assertTrue(waitFor(app.getDrone()::isConnected, 8000));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab = new ParamsTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        app.disconnectFromDrone();
        fc.close();
    }

    /** The parameter results the settings screens listen for: "0x08" timeout, "0x09" written, "0x10" read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamResult(String event) {
        if (event.startsWith("0x")) {
            paramEvents.add(event);
        }
    }

    @Test
    public void readWriteAndReadBack() {
        tab.requireView().findViewById(R.id.tvReadParams).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x10"), 8000));
        tab.getParameters(); // what the host ParamsFragment does on "0x10"
        EditText angle = tab.requireView().findViewById(R.id.etMaxAngel);
        assertEquals("25.0", angle.getText().toString());

        angle.setText("20");
        tab.requireView().findViewById(R.id.tv_save_params).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x09"), 8000));
        assertEquals(2000f, fc.getParam("ANGLE_MAX"), 0f);
        assertEquals(1500f, fc.getParam("RTL_ALT"), 0f);
        // The FC's answer is what the app now holds and shows.
        Parameters held = ParamsUtil.INSTANCE.getParameters(app.getDrone());
        Parameter angleHeld = held.getParameter("ANGLE_MAX");
        assertEquals(2000.0, angleHeld.getValue(), 0.0);
        tab.getParameters();
        assertEquals("20.0", angle.getText().toString());
    }

    @Test
    public void readThatTheFcNeverAnswersTimesOut() {
        fc.setAnswerParams(false);
        tab.requireView().findViewById(R.id.tvReadParams).performClick();
        assertTrue(waitFor(() -> !fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ).isEmpty(), 5000));
        // Five 2 s watchdog rounds (with resends), then "0x08". The watchdog runs on the test clock, moved
        // on a second at a time while the FC's real-time heartbeats keep the link alive.
        for (int i = 0; i < 12 && !paramEvents.contains("0x08"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> false, 900);
        }
        assertTrue(paramEvents.contains("0x08"));
        assertTrue(fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ).size() > 8);
        assertTrue(!paramEvents.contains("0x10"));
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
