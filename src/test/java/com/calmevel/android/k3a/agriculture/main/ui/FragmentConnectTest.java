/*
 * Drives the home tab's connect screen in Robolectric against a simulated flight controller. Setup
 * builds the simulator from a small parameter table and saves a connection type plus the loopback
 * address and the simulator's port. It then starts MainActivity and takes the fragment held in the
 * frame layout. Each test either clicks the connect button or calls BaseApp.connectToDrone
 * directly, then polls the state text, the stored preferences or the shared APiData version until
 * the expected value appears. Teardown disconnects, clears the gate preference and the login,
 * closes the simulator and the cloud, and resets the stored FC version.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.utils.DataUtils;
import com.calmevel.android.k3a.utils.OSUtil;

import org.britevel.services.android.impl.communication.model.APiData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import sim.download.DownloadSim;
import sim.drone.DroneSim;

/** The home tab: the connect button's gates, connection state and firmware, version compatibility. */
@RunWith(RobolectricTestRunner.class)
public class FragmentConnectTest {
    private MockCloud cloud;
    private DroneSim fc;
    private BaseApp app;
    private AppPrefs prefs;
    private FragmentConnect fragment;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // LinkedHashMap keeps insertion order. The FWVERSION value 230101 is the number the
        // heartbeat test reads back through APiData and the range test expects at the start of its
        // warning triple.
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("FWVERSION", 230101f);
        table.put("AVOID_ENABLE", 1f);
        fc = new DroneSim(table);
        cloud = new MockCloud();
        app = BaseApp.getInstance();
        prefs = AppPrefs.getInstance();
        // These values are written before the activity is built, so the connect calls in these
        // tests see them from the start. commit() writes synchronously, so nothing is still
        // pending when setup reads them.
        prefs.setConnectionParameterType(2);
        prefs.prefs.edit().putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get(); // opens on the home tab
        // The button appears asynchronously, so setup polls for it before looking up the fragment.
        assertTrue(MockCloud.waitFor(() -> main.findViewById(R.id.btnConnect) != null));
        // findFragmentById returns whatever fragment fills the frame layout. The cast holds only
        // because the activity opens on the home tab.
        fragment = (FragmentConnect) main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnect runs while the simulator is still open. The login is cleared because the gate
        // test stores a user.
        app.disconnectFromDrone();
        prefs.prefs.edit().remove("pref_verified_code").commit();
        prefs.setLoginInfo(null);
        fc.close();
        cloud.shutdown();
        APiData.getInstance().setFc_version(0); // the next test waits for the version its own link reads
    }

    @Test
    public void connectButtonIsBlockedByTheAuthorisationAndCertificationGates() {
        // With pref_verified_code stored as 3, the click is refused before any link is opened and
        // the not-authorized toast is shown.
        prefs.prefs.edit().putInt("pref_verified_code", 3).commit();
        fragment.requireView().findViewById(R.id.btnConnect).performClick();
        assertEquals(app.getString(R.string.app_not_authorized), MockCloud.lastToast());

        // Removing the code passes the first gate. A user whose idStatus is 0 then stops at the
        // certification gate instead.
        prefs.prefs.edit().remove("pref_verified_code").commit();
        UserInfo user = new UserInfo();
        user.setIdStatus(0);
        prefs.setLoginInfo(user);
        fragment.requireView().findViewById(R.id.btnConnect).performClick();
        assertEquals(app.getString(R.string.certification_msg2), MockCloud.lastToast());
        // The condition never holds, so this only lets time pass. Any link the two clicks might
        // have started has time to reach the simulator before hasClient is checked.
        MockCloud.waitFor(() -> false);
        assertFalse("no link was opened", fc.hasClient());
    }

    @Test
    public void heartbeatShowsConnectedAndStoresFirmware() throws Exception {
        TextView state = fragment.requireView().findViewById(R.id.tvState);
        // The button gates are bypassed here by connecting directly.
        BaseApp.connectToDrone(app);
        assertTrue(MockCloud.waitFor(() -> app.getString(R.string.state_connect_success).equals(state.getText().toString())));
        // The firmware string and the K++ type are the values the simulator reports on connect.
        // They are compared as opaque text.
        assertTrue(MockCloud.waitFor(() -> "0120FC2F0020FC2F0120FC2F".equals(prefs.getFirmWare())));
        assertEquals("K++", prefs.getFcType());
        // 230101 is the FWVERSION put in the table in setUp. Likewise AVOID_ENABLE 1 there is why
        // isAvoidEnable holds.
        assertTrue(MockCloud.waitFor(() -> APiData.getInstance().getFc_version() == 230101));
        assertTrue(prefs.isAvoidEnable());

        // Only the simulator's side drops, so the state text has to turn to disconnected without
        // the app being asked to disconnect.
        fc.dropLink();
        assertTrue(MockCloud.waitFor(() -> app.getString(R.string.state_disconnect).equals(state.getText().toString())));
    }

    @Test
    public void connectionAfterThePageWasPausedAndResumedIsShown() throws Exception {
        // The activity is paused and resumed before connecting, so the state label must still
        // track the link after a resume.
        screen.pause().resume(); // e.g. a dialog-styled screen came up over it and closed
        TextView state = fragment.requireView().findViewById(R.id.tvState);
        BaseApp.connectToDrone(app);
        assertTrue(MockCloud.waitFor(() -> app.getString(R.string.state_connect_success).equals(state.getText().toString())));
    }

    @Test
    public void fcTypeAnnouncedByTheFcIsStoredAndPassesTheTypeChecks() throws Exception {
        // The value is set before connectToDrone, so the very first heartbeat already carries it.
        fc.autopilot = 206; // a K++P3
        BaseApp.connectToDrone(app);
        assertTrue(MockCloud.waitFor(() -> "K++P3".equals(prefs.getFcType())));
        assertTrue(DataUtils.INSTANCE.isAvailableP3());
        assertTrue(DataUtils.INSTANCE.isAvailable());
    }

    @Test
    public void firmwareOutsideTheVersionFilesRangeForThisAppIsWarnedOf() throws Exception {
        try (DownloadSim downloads = new DownloadSim()) {
            // The published row uses the app's own version code and the range 230200 to 230399.
            // The simulator's 230101 falls below that range, so a warning dialog is expected. The
            // message must end with the firmware, then the low bound, then the high bound.
            downloads.publishFcAppRow(OSUtil.getVersionCode(), 230200, 230399, 0, 0, "K++ 2.3");
            downloads.pointAppHere();
            BaseApp.connectToDrone(app);
            assertTrue(MockCloud.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            String warning = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            // The warning itself is the assertion message, so a mismatch prints the whole text.
            assertTrue(warning, warning.endsWith("230101 230200 230399"));
        }
    }
}
