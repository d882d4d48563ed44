/*
 * Exercises the RTK page of the settings panel for a module the cloud reports as not active and
 * for one reported active. Both tests go through rtkTabAfterFcReport, which registers the
 * part-info reply, opens the page, has the simulator report the module and its status, and waits
 * until the serial is shown and sent in the part-info query. The not-active case then taps
 * activate and checks the exact form posted for activation and the success toast. The active case
 * checks that the activate button is gone.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.base.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/**
 * The RTK module's serial from the FC is shown on the RTK tab, its state is asked from the cloud
 * (/parts/get/info) and shown as active or not; the activate button sends the serial (/parts/active).
 */
@RunWith(RobolectricTestRunner.class)
public class JRTKTabFragmentTest {
    /**
     * Created bare in setup; each test adds its own part-info answer through the helper.
     */
    private MockCloud cloud;
    private DroneSim fc;

    @Before
    public void connect() throws Exception {
        cloud = new MockCloud();
        fc = new DroneSim(new HashMap<>());
        MockCloud.connectFc(fc);
    }

    @After
    public void close() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void notActiveModuleIsShownSoAndActivateSendsItsSerial() throws Exception {
        View tab = rtkTabAfterFcReport("{\"code\":0,\"message\":\"ok\",\"data\":{\"sn\":\"RTK0042\",\"is_active\":0}}");
        TextView state = tab.findViewById(R.id.tv_active_state);
        // The state comes from the cloud reply, which follows the serial, so it is polled.
        assertTrue(MockCloud.waitFor(() -> BaseApp.getResString(R.string.not_active).contentEquals(state.getText())));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvRtkActive).getVisibility());

        tab.findViewById(R.id.tvRtkActive).performClick();
        RecordedRequest request = cloud.request("/parts/active");
        assertNotNull(request);
        // The whole body is compared, so the field order and the type value must stay as written
        // here.
        assertEquals("oprt=1&sns=RTK0042&type=1", request.getBody().readUtf8());
        // The toast follows the activation reply reaching the app, so it is polled.
        assertTrue(MockCloud.waitFor(() -> BaseApp.getResString(R.string.active_success).equals(MockCloud.lastToast())));
    }

    @Test
    public void activeModuleIsShownActiveWithoutTheActivateButton() throws Exception {
        View tab = rtkTabAfterFcReport("{\"code\":0,\"message\":\"ok\",\"data\":{\"sn\":\"RTK0042\",\"is_active\":1}}");
        TextView state = tab.findViewById(R.id.tv_active_state);
        assertTrue(MockCloud.waitFor(() -> BaseApp.getResString(R.string.active).contentEquals(state.getText())));
        // GONE, not INVISIBLE: the button must not take up layout space.
        assertEquals(View.GONE, tab.findViewById(R.id.tvRtkActive).getVisibility());
    }

    /** Opens the RTK tab of the extra-devices page; the FC reports its RTK module and status; the cloud answers the state. */
    private View rtkTabAfterFcReport(String partInfo) throws Exception {
        // Must be set before the page opens, because the query goes out as soon as the serial
        // arrives.
        cloud.answer("/parts/get/info", partInfo);
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 2);
        View page = SettingFragmentTest.visiblePage(panel).requireView();
        page.findViewById(R.id.img_rtk_setting).performClick();
        assertTrue(MockCloud.waitFor(() -> page.findViewById(R.id.tv_rtk_sn) != null));

        // The serial the page shows and queries comes from this module report.
        fc.sendRtkModule(30, "RTK0042");
        fc.sendJrtkStatus(1, 1, 5);
        TextView sn = page.findViewById(R.id.tv_rtk_sn);
        assertTrue(MockCloud.waitFor(() -> "RTK0042".contentEquals(sn.getText())));
        RecordedRequest query = cloud.request("/parts/get/info");
        assertNotNull(query);
        // Checked with contains, so other fields may share the body with the serial.
        assertTrue(query.getBody().readUtf8().contains("sn=RTK0042"));
        return page;
    }
}
