/*
 * Exercises the settings panel's Advance page against a DroneSim that holds every parameter read
 * on the way there: the Other tab's fence switch and limits, the spray tab's save, and the motor
 * tab's reset. Most tests first wait for the FC version to reach APiData. Each test then opens the
 * page through advancePage and clicks tabs by their position. Results of parameter writes arrive
 * as String events on the EventBus, and onParamResult keeps the ones that start with "0x". The
 * tests wait for "0x09" before they read values back from the simulator. connect registers the
 * subscriber and stop unregisters it, so the subscription lasts for one test only.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.agriculture.paramater.ui.AdvanceFragment;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import org.britevel.services.android.impl.communication.model.APiData;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sim.drone.DroneSim;

/**
 * The cloud-fence switch of the Other tab (FC's CLOUD_FENCE_EN kept in Prefs, written back on save) and
 * the motor tab's reset (SYSID_SW_MREV written 0, read back 0, then the FC is rebooted).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceTabsTest {
    private DroneSim fc;
    private BaseApp app;
    /**
     * A copy-on-write list, so it can be read by the waits while the subscriber adds to it without
     * a ConcurrentModificationException.
     */
    private final List<String> paramEvents = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("NO_FLY_ACTION", 1f);
        table.put("FENCE_TYPE", 3f);
        table.put("FENCE_ALT_MAX", 30f);
        table.put("FENCE_RADIUS", 300f);
        table.put("FENCE_ACTION", 2f);
        // CLOUD_FENCE_EN starts at 1, so the Other tab's switch must come up checked and the save
        // must change the value to 0.
        table.put("CLOUD_FENCE_EN", 1f);
        // SYSID_SW_MREV starts at 1, so the motor reset's write of 0 can be seen in the simulator.
        table.put("SYSID_SW_MREV", 1f);
        // asked by the flight screen
        table.put("AVOID_ENABLE", 0f);
        table.put("NAV_RTK_MODE", 0f);
        // asked by the panel's first (remote) page in developer mode
        table.put("FS_THR_ENABLE", 1f);
        table.put("RC_FS_CONTINUE", 0f);
        table.put("RC_TYPE", 3f);
        // the spray tab's seven parameters
        table.put("LSF_FACTOR", 1000f);
        table.put("SPRAY_OUPUT_MIN", 1100f);
        table.put("SPRAY_OUPUT_MAX", 1900f);
        table.put("SPRAY_SP_MIN", 1300f);
        table.put("SPRAY_FVEL_MIN", 21f);
        table.put("SPRAY_FVEL_MAX", 100f);
        table.put("SPRAY_VEL_KP", 0.25f);
        fc = new DroneSim(table);
        // 200101 is the version the tests wait for in APiData, which shows the FC's version has
        // reached the app before any page opens.
        fc.fcVersion = 200101;
        fc.telemetry = true;
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        app.disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamResult(String event) {
        // Only events starting with "0x" are kept, and any other String posted on the bus is
        // ignored.
        if (event.startsWith("0x")) {
            paramEvents.add(event);
        }
    }

    @Test
    public void cloudFenceSwitchFollowsTheFcAndIsWrittenBack() {
        assertTrue(waitFor(() -> APiData.getInstance().getFc_version() == 200101));
        // The prefs start with the fence off, so the true asserted later can only have come from
        // the FC's CLOUD_FENCE_EN.
        assertFalse(AppPrefs.getInstance().isFenceEnable());
        Fragment advance = advancePage();
        // the Other tab of the page's first view reads the FC when it is picked
        ((ViewGroup) ((ViewGroup) advance.requireView().findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(2).performClick();
        OtherTabFragment tab = ((AdvanceCommonFragment) SettingFragmentTest.visiblePage(advance)).getOtherTabFragment();
        CompoundButton remote = tab.requireView().findViewById(R.id.tbFenceRemote);
        // The switch turns on once the read of CLOUD_FENCE_EN = 1 has arrived.
        assertTrue(waitFor(remote::isChecked));
        assertTrue(AppPrefs.getInstance().isFenceEnable());

        remote.setChecked(false);
        tab.requireView().findViewById(R.id.tv_save_params).performClick();
        // The "0x09" event marks the end of the write, and only after it is the simulator's value
        // checked.
        assertTrue(waitFor(() -> paramEvents.contains("0x09")));
        assertEquals(0f, fc.getParam("CLOUD_FENCE_EN"), 0f);
        // Idling runs the prefs update queued on the main looper before the prefs are asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.getInstance().isFenceEnable());
    }

    @Test
    public void altitudeFenceAloneIsWrittenWithTheTypedLimit() {
        assertTrue(waitFor(() -> APiData.getInstance().getFc_version() == 200101));
        Fragment advance = advancePage();
        ((ViewGroup) ((ViewGroup) advance.requireView().findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(2).performClick();
        OtherTabFragment tab = ((AdvanceCommonFragment) SettingFragmentTest.visiblePage(advance)).getOtherTabFragment();
        EditText altitude = tab.requireView().findViewById(R.id.etFenceAltitude);
        EditText distance = tab.requireView().findViewById(R.id.etFenceDis);
        // Both fields are filled only after the FC's limits have been read, so the edits below
        // cannot be overwritten by that read.
        assertTrue(waitFor(() -> altitude.length() > 0 && distance.length() > 0));

        // the altitude fence on, the distance fence off, a new altitude limit typed
        ((CompoundButton) tab.requireView().findViewById(R.id.tbFenceAltitude)).setChecked(true);
        ((CompoundButton) tab.requireView().findViewById(R.id.tbFenceDis)).setChecked(false);
        altitude.setText("25");
        tab.requireView().findViewById(R.id.tv_save_params).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x09")));
        // With only the altitude fence on, FENCE_TYPE goes from 3 in the table to 1. FENCE_ALT_MAX
        // takes the typed 25 in place of 30.
        assertEquals(1f, fc.getParam("FENCE_TYPE"), 0f);
        assertEquals(25f, fc.getParam("FENCE_ALT_MAX"), 0f);
    }

    @Test
    public void sprayTabSavesUneditedValuesAsRead() {
        assertTrue(waitFor(() -> APiData.getInstance().getFc_version() == 200101));
        Fragment advance = advancePage();
        ((ViewGroup) ((ViewGroup) advance.requireView().findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(3).performClick();
        SprayAdvanceFragment tab = ((AdvanceCommonFragment) SettingFragmentTest.visiblePage(advance)).getSprayAdvanceFragment();
        EditText kp = tab.requireView().findViewById(R.id.et_spray_control);
        // The test waits for the KP field to be filled, which shows the spray parameters were read
        // before the save.
        assertTrue(waitFor(() -> kp.length() > 0));
        // this firmware has no sow parameters, but the form asks for them
        ((EditText) tab.requireView().findViewById(R.id.et_sow_min)).setText("1000");
        ((EditText) tab.requireView().findViewById(R.id.et_sow_max)).setText("1900");

        tab.requireView().findViewById(R.id.tv_save_params).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x09")));
        // The unedited values come back as read: 21 and 0.25, the same as in the table.
        assertEquals(21f, fc.getParam("SPRAY_FVEL_MIN"), 0f);
        assertEquals(0.25f, fc.getParam("SPRAY_VEL_KP"), 0f);
    }

    @Test
    public void motorResetRebootsTheFc() {
        Fragment advance = advancePage();
        advance.requireView().findViewById(R.id.img_motor_setting).performClick();
        // Idling shows the motor sub-page before visiblePage looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = SettingFragmentTest.visiblePage(advance);
        assertTrue(tab instanceof MotorFragment);
        tab.requireView().findViewById(R.id.tv_active).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x09")));
        assertEquals(0f, fc.getParam("SYSID_SW_MREV"), 0f);
        // Searches every COMMAND_LONG the simulator has received for command 246 with param1 1,
        // which is the reboot that follows the reset.
        assertTrue(waitFor(() -> {
            for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
                if (((msg_command_long) m).command == 246 && ((msg_command_long) m).param1 == 1f) {
                    return true;
                }
            }
            return false;
        }));
        // The restore_success toast is the last step of the reset.
        assertTrue(waitFor(() -> app.getString(R.string.restore_success).equals(MockCloud.lastToast())));
    }

    /** The settings panel's Advance page: developer mode, a UI layout other than "right", and its password. */
    private Fragment advancePage() {
        // Developer mode is turned on through the global setting so that the panel shows the
        // Advance page.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        // The layout is saved in the prefs and also copied into app.mainType, so the running app
        // and the prefs agree.
        AppPrefs.getInstance().setMainType("top");
        app.mainType = AppPrefs.getInstance().getMainType();
        SettingFragment panel = SettingFragmentTest.openPanel();
        // Giving the password is what replaces the panel's visible page with the Advance page.
        SettingFragmentTest.answerPassword(panel, "8888");
        Fragment advance = SettingFragmentTest.visiblePage(panel);
        assertTrue(advance instanceof AdvanceFragment);
        return advance;
    }
}
