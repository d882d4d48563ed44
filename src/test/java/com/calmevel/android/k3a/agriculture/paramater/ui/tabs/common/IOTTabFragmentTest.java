/*
 * Drives the settings panel to the IoT box page under Robolectric, feeds it a box status from a
 * simulated flight controller and a canned cloud answer, and checks the texts the page shows.
 * Setup registers the cloud's reply before connecting the simulator, so the query the page sends
 * on learning the SIM is answered. Teardown disconnects the app before closing the simulator and
 * the mock server.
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

/** The IoT box's status from the FC is shown on the IoT tab, and its service deadline from the cloud (/kbox/info). */
@RunWith(RobolectricTestRunner.class)
public class IOTTabFragmentTest {
    /**
     * The SIM the simulator reports; the page must show it verbatim and send it as the kboxid
     * query value.
     */
    private static final String SIM = "89860012345678901234";
    private MockCloud cloud;
    private DroneSim fc;

    @Before
    public void connect() throws Exception {
        cloud = new MockCloud().answer("/kbox/info",
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"Deadline\":\"2099-01-01 00:00:00\"}}");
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
    public void boxStatusFromTheFcAndItsDeadlineFromTheCloudAreShown() throws Exception {
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 2);
        View page = SettingFragmentTest.visiblePage(panel).requireView();
        page.findViewById(R.id.img_kbox_setting).performClick();
        // The page's views come up asynchronously, so the test polls until the state view exists
        // before sending the status.
        assertTrue(MockCloud.waitFor(() -> page.findViewById(R.id.tvIotState) != null));

        // Only after this report does the page know the SIM, so the cloud query checked below can
        // only come afterwards.
        fc.sendKboxStatus(3, 1, SIM, 1, 1, 25);
        TextView id = page.findViewById(R.id.tvIotId);
        // Once the ID text matches, the other fields from the same report are asserted directly,
        // without further polling.
        assertTrue(MockCloud.waitFor(() -> SIM.contentEquals(id.getText())));
        assertEquals(BaseApp.getResString(R.string.connected), text(page, R.id.tvIotState));
        assertEquals(BaseApp.getResString(R.string.box2), text(page, R.id.tvInternetState));
        assertEquals(BaseApp.getResString(R.string.box4), text(page, R.id.tvActiveState));
        assertEquals(BaseApp.getResString(R.string.v5), text(page, R.id.tvIotSignal));

        RecordedRequest query = cloud.request("/kbox/info");
        assertNotNull(query);
        // The SIM goes out in the query string rather than a body, so the whole path is compared.
        assertEquals("/kbox/info?kboxid=" + SIM, query.getPath());
        // The deadline needs a separate network round trip, so it is polled rather than asserted
        // at once.
        assertTrue(MockCloud.waitFor(() -> "2099-01-01 00:00:00".equals(text(page, R.id.tvKboxStatus))));
        assertEquals(BaseApp.getResString(R.string.no), text(page, R.id.tvKboxPay));
    }

    /**
     * Throws if the id is absent from the page or its view is not a TextView.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
