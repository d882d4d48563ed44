package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.agriculture.paramater.ui.ParamsFragment;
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
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sim.drone.DroneSim;

/** G5 flight-parameters tab over the TCP link: read, write (ParamsUtil.writeP), read-back, and the "0x08" timeout. */
@RunWith(RobolectricTestRunner.class)
public class ParamsTabFragmentTest {
    private DroneSim fc;
    private BaseApp app;
    private final List<String> paramEvents = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("WPNAV_LOIT_SPEED", 500f);
        table.put("RTL_ALT", 1500f);
        table.put("ABPOINT_DIS", 500f);
        table.put("ABPOINT_SPEED", 500f);
        table.put("WPNAV_ENABLE_U", 0f);
        table.put("AUTO_SPEED", 500f);
        table.put("ANGLE_MAX", 2500f);
        table.put("WP_YAW_BEHAVIOR", 0f);
        table.put("AVOID_ENABLE", 0f); // asked by the flight screen
        table.put("FS_THR_ENABLE", 1f); // asked by the panel's first (remote) page
        table.put("FS_LIQ_ENABLE", 3f); // the spray tab's
        table.put("SPRAY_PUMP_TYPE", 1f);
        table.put("LIQUID_TYPE", 0f);
        table.put("SPRAY_FLOWVEL_EN", 1f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
        // The parameters page has this tab in every UI layout but "right" (the About page's choice, read at start).
        AppPrefs.getInstance().setMainType("top");
        app.mainType = AppPrefs.getInstance().getMainType();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        app.disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    /** The parameter results the settings screens listen for: "0x08" timeout, "0x09" written, "0x10" read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamResult(String event) {
        if (event.startsWith("0x")) {
            paramEvents.add(event);
        }
    }

    /** The settings panel's parameters page, once the FC has answered the reads of the screen and the panel. */
    private ParamsFragment paramsPage() {
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 1);
        assertTrue(waitFor(() -> {
            Parameters read = ParamsUtil.INSTANCE.getParameters(app.getDrone());
            return read != null && read.getParameter("AVOID_ENABLE") != null && read.getParameter("FS_THR_ENABLE") != null;
        }));
        paramEvents.clear();
        return (ParamsFragment) SettingFragmentTest.visiblePage(panel);
    }

    /** Taps the page's parameters tab, which reads the FC's parameters. */
    private static ParamsTabFragment paramsTab(ParamsFragment page) {
        ((ViewGroup) ((ViewGroup) page.requireView().findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getTabParams();
    }

    @Test
    public void readWriteAndReadBack() {
        ParamsTabFragment tab = paramsTab(paramsPage());
        assertTrue(waitFor(() -> paramEvents.contains("0x10"), 8000));
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20.0", angle.getText().toString());
    }

    @Test
    public void sprayTabSaveLeavesTheFlowSettingItDoesNotShow() {
        ParamsFragment page = paramsPage();
        ((ViewGroup) ((ViewGroup) page.requireView().findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(2).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x10"), 8000));
        page.getTabSpray().requireView().findViewById(R.id.tv_save_params).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x09"), 8000));
        assertEquals(1f, fc.getParam("SPRAY_FLOWVEL_EN"), 0f);
    }

    @Test
    public void readThatTheFcNeverAnswersTimesOut() {
        ParamsFragment page = paramsPage();
        fc.setAnswerParams(false);
        int before = fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ).size();
        paramsTab(page);
        assertTrue(waitFor(() -> fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ).size() > before, 5000));
        // Five 2 s watchdog rounds (with resends), then "0x08". The watchdog runs on the test clock, moved
        // on a second at a time while the FC's real-time heartbeats keep the link alive.
        for (int i = 0; i < 12 && !paramEvents.contains("0x08"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> false, 900);
        }
        assertTrue(paramEvents.contains("0x08"));
        assertTrue(fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ).size() > before + 8);
        assertTrue(!paramEvents.contains("0x10"));
    }
}
