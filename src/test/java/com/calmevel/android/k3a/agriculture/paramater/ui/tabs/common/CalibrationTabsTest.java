/*
 * Drives the sensor tab's accelerometer and compass calibrations and the Remote page's RC
 * calibration against a DroneSim. Each UI step is checked against the COMMAND_LONG and PARAM_SET
 * messages the simulator receives and the status texts it sends back. command241 searches the
 * received COMMAND_LONG messages for command 241 with params that match a predicate. visibleTab
 * finds the child fragment that is shown. The compass only starts after the FC reports GPS state
 * 3. RC calibration takes four clicks: enter and collect the ranges, take the centre, check and
 * write, and leave.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.agriculture.paramater.ui.ParamsFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import sim.drone.DroneSim;

/**
 * Accelerometer/compass calibration (SensorTabFragment: the gate, then the steps the FC reports in its
 * status texts) and remote-controller calibration (Remote page tab 1: unmoved sticks refused, moved
 * sticks written as RC1..4_MIN/MAX/TRIM).
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTabsTest {
    /**
     * The suffix order is min, max and trim, which matches the columns of the expected table in
     * the write test.
     */
    private static final String[] RC_NAMES = {"MIN", "MAX", "TRIM"};
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("AVOID_ENABLE", 0f); // asked by the flight screen
        table.put("COMPASS_CAL_TYPE", 0f);
        table.put("FS_THR_ENABLE", 1f); // asked by the panel's first (remote) page
        // Every RC1..4 MIN/MAX/TRIM starts at 1500, the value unmoved sticks report.
        for (int ch = 1; ch <= 4; ch++) {
            for (String n : RC_NAMES) {
                table.put("RC" + ch + "_" + n, 1500f);
            }
        }
        // RC1_MIN is set to 1100 after the loop, so a refused calibration leaves 1100 in place,
        // while a write would have replaced it.
        table.put("RC1_MIN", 1100f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
    }

    @After
    public void stop() throws Exception {
        app.disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    @Test
    public void accelerometerStartsAndCompassWaitsForGps() {
        SensorTabFragment tab = sensorTab();
        TextView accelState = tab.requireView().findViewById(R.id.tvAccelState);
        tab.requireView().findViewById(R.id.tvAccelAction).performClick();
        // param5 = 1 is the command the accelerometer start sends in these tests.
        assertTrue(waitFor(() -> command241(m -> m.param5 == 1f)));
        assertTrue(waitFor(() -> accelState.getText().toString().startsWith(app.getString(R.string.calibration_doing))));

        // No GPS fix reported by the FC (gps_state 0): the compass run is refused before anything is sent.
        tab.requireView().findViewById(R.id.tvCompassAction).performClick();
        // Idling lets the toast posted by the click be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.warn_compass), MockCloud.lastToast());
        // The condition never holds, so this only waits out the 500 timeout, giving any message
        // time to arrive before the test checks that none came.
        waitFor(() -> false, 500);
        assertTrue(fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET).isEmpty());
        // No command 241 with param2 = 1 has arrived, which is the compass start seen in the other
        // compass test.
        assertTrue(!command241(m -> m.param2 == 1f));
    }

    @Test
    public void remoteCalibrationStepsAndRefusesUnmovedSticks() {
        RemoteFragment remote = (RemoteFragment) SettingFragmentTest.visiblePage(SettingFragmentTest.openPanel());
        remote.requireView().findViewById(R.id.img_remote_calibration).performClick();
        // The calibration tab appears asynchronously, so the test waits for it.
        assertTrue(waitFor(() -> visibleTab(remote) instanceof FragmentTabRemoteCalibration));
        Fragment tab = visibleTab(remote);
        TextView button = tab.requireView().findViewById(R.id.tvStartRemote);
        TextView content = tab.requireView().findViewById(R.id.tvRemoteContent);

        button.performClick(); // step 0: the FC enters RC calibration and acknowledges
        // param1 = 3 is the entry into RC calibration, and step 3 later sends param1 = 4 to leave
        // it.
        assertTrue(waitFor(() -> command241(m -> m.param1 == 3f)));
        assertTrue(waitFor(() -> app.getString(R.string.get_mid).contentEquals(button.getText())));
        button.performClick(); // step 1: ranges collected, now the centre
        assertEquals(app.getString(R.string.mid), content.getText().toString());
        // The channels never left 1500, so no range passes the check and the dialog goes back to
        // its start.
        button.performClick(); // step 2: sticks never left 1500, so no range passes the check
        assertEquals(app.getString(R.string.adjust_fail_data), content.getText().toString());
        assertEquals(app.getString(R.string.start_remote), button.getText().toString());
        waitFor(() -> false, 500);
        assertTrue(fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET).isEmpty());
        // RC1_MIN is still 1100, so nothing was written.
        assertEquals(1100f, fc.getParam("RC1_MIN"), 0f);
    }

    @Test
    public void compassAndAccelerometerFollowTheFcSteps() throws Exception {
        SensorTabFragment tab = sensorTab();
        TextView compassState = tab.requireView().findViewById(R.id.tvCompassState);
        TextView compassAction = tab.requireView().findViewById(R.id.tvCompassAction);
        // Reporting GPS state 3 sets the DroneStatus GPS status to 3, which lifts the compass gate
        // that refused the earlier test.
        fc.sendGpsState(3);
        assertTrue(waitFor(() -> ((DroneStatus) app.getDrone()
                .getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getGpsStatus() == 3));

        compassAction.performClick();
        // COMPASS_CAL_TYPE is written to 1 in the simulator as part of the compass start.
        assertTrue(waitFor(() -> fc.getParam("COMPASS_CAL_TYPE") == 1f));
        assertTrue(waitFor(() -> command241(m -> m.param2 == 1f)));
        // Each severity-6 status text moves the compass state on: compass-doing-xy shows x_ca,
        // compass-doing-z shows z_ca, and compass-done-good shows do_good.
        fc.sendStatusText(6, "compass-doing-xy");
        assertTrue(waitFor(() -> app.getString(R.string.x_ca).contentEquals(compassState.getText())));
        fc.sendStatusText(6, "compass-doing-z");
        assertTrue(waitFor(() -> app.getString(R.string.z_ca).contentEquals(compassState.getText())));
        fc.sendStatusText(6, "compass-done-good");
        assertTrue(waitFor(() -> app.getString(R.string.do_good).contentEquals(compassState.getText())));
        assertEquals(app.getString(R.string.button_setup_done), compassAction.getText().toString());

        TextView accelState = tab.requireView().findViewById(R.id.tvAccelState);
        // accel-done alone moves the accelerometer state to setup_imu_completed.
        fc.sendStatusText(6, "accel-done");
        assertTrue(waitFor(() -> app.getString(R.string.setup_imu_completed).contentEquals(accelState.getText())));
        assertEquals(app.getString(R.string.button_setup_done),
                ((TextView) tab.requireView().findViewById(R.id.tvAccelAction)).getText().toString());
    }

    @Test
    public void remoteCalibrationWritesTheSticksRanges() throws Exception {
        RemoteFragment remote = (RemoteFragment) SettingFragmentTest.visiblePage(SettingFragmentTest.openPanel());
        remote.requireView().findViewById(R.id.img_remote_calibration).performClick();
        assertTrue(waitFor(() -> visibleTab(remote) instanceof FragmentTabRemoteCalibration));
        Fragment tab = visibleTab(remote);
        TextView button = tab.requireView().findViewById(R.id.tvStartRemote);

        button.performClick(); // step 0: into RC calibration, ranges are collected
        assertTrue(waitFor(() -> app.getString(R.string.get_mid).contentEquals(button.getText())));
        // The first value is shown in tvRoll with a trailing space, and the fifth channel stays at
        // 1500.
        fc.sendRcChannels(1000, 1100, 1050, 1020, 1500);
        assertTrue(waitFor(() -> "1000 ".contentEquals(((TextView) tab.requireView().findViewById(R.id.tvRoll)).getText())));
        // A second extreme for each channel. The lower and higher of the two sends become MIN and
        // MAX: for channel 1 these are 1000 and 2000.
        fc.sendRcChannels(2000, 1900, 1950, 1980, 1500);
        assertTrue(waitFor(() -> "2000 ".contentEquals(((TextView) tab.requireView().findViewById(R.id.tvRoll)).getText())));
        button.performClick(); // step 1: now the centre
        // These centre values become each channel's TRIM: 1510, 1490, 1500 and 1505.
        fc.sendRcChannels(1510, 1490, 1500, 1505, 1500);
        assertTrue(waitFor(() -> "1510 ".contentEquals(((TextView) tab.requireView().findViewById(R.id.tvRoll)).getText())));
        button.performClick(); // step 2: checked and written

        // The test waits for RC4_TRIM = 1505 before it reads the other values.
        assertTrue(waitFor(() -> fc.getParam("RC4_TRIM") == 1505f));
        // One row per channel holding min, max and trim. For example, channel 2 swept 1100 and
        // 1900 and was centred at 1490.
        int[][] expected = {{1000, 2000, 1510}, {1100, 1900, 1490}, {1050, 1950, 1500}, {1020, 1980, 1505}};
        for (int ch = 1; ch <= 4; ch++) {
            for (int i = 0; i < 3; i++) {
                assertEquals("RC" + ch + "_" + RC_NAMES[i], expected[ch - 1][i], fc.getParam("RC" + ch + "_" + RC_NAMES[i]), 0f);
            }
        }
        assertTrue(waitFor(() -> app.getString(R.string.button_setup_done).contentEquals(button.getText())));
        button.performClick(); // step 3: out of RC calibration
        assertTrue(waitFor(() -> command241(m -> m.param1 == 4f)));
        assertTrue(waitFor(() -> app.getString(R.string.adjust_success)
                .contentEquals(((TextView) tab.requireView().findViewById(R.id.tvRemoteContent)).getText())));
    }

    /** The settings panel's parameters page, which opens on its sensor tab. */
    private static SensorTabFragment sensorTab() {
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 1);
        return ((ParamsFragment) SettingFragmentTest.visiblePage(panel)).getTabSensor();
    }

    /**
     * Returns the first added, non-hidden child in the order getFragments gives, or null when
     * there is none.
     */
    private static Fragment visibleTab(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Checks every COMMAND_LONG received so far, so a match sent earlier in the test still counts.
     */
    private boolean command241(java.util.function.Predicate<msg_command_long> match) {
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            msg_command_long c = (msg_command_long) m;
            if (c.command == 241 && match.test(c)) {
                return true;
            }
        }
        return false;
    }
}
