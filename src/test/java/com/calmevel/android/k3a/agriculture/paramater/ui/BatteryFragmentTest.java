/*
 * Drives the settings panel under Robolectric to its battery sub-page. A smart-battery message
 * from the simulated FC must show as the serial and the connected state. The test then leaves the
 * sub-page and opens it again, and checks two things: the cloud detail request carries that
 * serial, and the reply fills the brand and legality fields. connect sets up a fresh DroneSim and
 * a MockCloud that already holds the detail reply, and close takes them down again.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

/** The smart battery's serial from the FC is shown on the battery tab, and the cloud's details for it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {
    private MockCloud cloud;
    private DroneSim fc;

    @Before
    public void connect() throws Exception {
        // The Batteryid in this reply equals the serial the FC sends later, so the brand and
        // legality checks at the end show that the reply for that serial was used.
        cloud = new MockCloud().answer("/drone/smartbattery/detail", "{\"code\":0,\"message\":\"ok\",\"data\":"
                + "{\"Batteryid\":\"1A2B3C4D000000010000000200000003\",\"Authnum\":1,\"Departname\":\"CellCo\",\"Ctime\":\"2024-03-01\"}}");
        // The parameter table is empty because this test reads no FC parameters.
        fc = new DroneSim(new HashMap<>());
        MockCloud.connectFc(fc);
    }

    @After
    public void close() throws Exception {
        // The app is disconnected first so it stops talking to the simulator before fc.close()
        // shuts the simulator down.
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void serialFromTheFcIsShownAndTheCloudDetailsOnReturnToTheTab() throws Exception {
        SettingFragment panel = SettingFragmentTest.openPanel();
        // Icon index 2 opens the panel page that holds the battery entry.
        SettingFragmentTest.clickIcon(panel, 2);
        View page = SettingFragmentTest.visiblePage(panel).requireView();
        page.findViewById(R.id.img_smart_setting).performClick();
        // The sub-page inflates asynchronously, so the test waits for the serial view before the
        // FC sends anything.
        assertTrue(MockCloud.waitFor(() -> page.findViewById(R.id.tvSmartSn) != null));

        // Each of the four ints shows as eight hex digits, joined in order: 0x1A2B3C4D, 1, 2, 3
        // give 1A2B3C4D, 00000001, 00000002, 00000003, which is the 32-character serial asserted
        // below.
        fc.sendSmartBattery(4850, 80, 12, new int[] {0x1A2B3C4D, 1, 2, 3}, 1, 2, 3);
        TextView sn = page.findViewById(R.id.tvSmartSn);
        assertTrue(MockCloud.waitFor(() -> "1A2B3C4D000000010000000200000003".contentEquals(sn.getText())));
        assertEquals(BaseApp.getResString(R.string.connected), ((TextView) page.findViewById(R.id.tvSmartConnect)).getText().toString());

        // back to the page's grid and to the battery again: its details are asked from the cloud by the FC's serial
        panel.requireView().findViewById(R.id.iv_setting_back).performClick();
        // Idling the main looper lets the back navigation finish before the battery entry is
        // clicked again.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.img_smart_setting).performClick();
        RecordedRequest request = cloud.request("/drone/smartbattery/detail");
        assertNotNull(request);
        // The request body is form-encoded, so it holds the serial under the key batteryid.
        assertEquals("batteryid=1A2B3C4D000000010000000200000003", request.getBody().readUtf8());
        TextView brand = page.findViewById(R.id.tvSmartBrand);
        assertTrue(MockCloud.waitFor(() -> "CellCo".contentEquals(brand.getText())));
        assertEquals(BaseApp.getResString(R.string.legality), ((TextView) page.findViewById(R.id.tvSmartLegality)).getText().toString());
    }
}
