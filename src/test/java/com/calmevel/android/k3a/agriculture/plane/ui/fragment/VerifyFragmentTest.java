/*
 * Drives the verify page of the tool screen with a signed-in mock cloud, a saved remote serial and
 * a simulated FC sending telemetry. Setup reaches the tool screen through the llParams row on main
 * tab index 2. It then waits until the FC row holds the stored firmware and the remote row holds
 * RC_SN. The tests press commit, check the body sent to /parts/get/info and read the active or
 * not-active text on the remote row.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.RtkBean;
import com.calmevel.android.k3a.view.ConnectLayout2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/** The verify screen shows the FC and RC serials of the linked drone and the cloud's activation state of each. */
@RunWith(RobolectricTestRunner.class)
public class VerifyFragmentTest {
    /**
     * The remote serial is saved in prefs before the link. The remote row and the commit body are
     * both compared with it.
     */
    private static final String RC_SN = "0A1B2C3D4E5F60718293A4B5";
    private MockCloud cloud;
    private DroneSim fc;
    private ToolActivity tools;

    @Before
    public void openVerifyScreenOfLinkedDrone() throws Exception {
        cloud = new MockCloud();
        cloud.signIn(2, 1);
        RtkBean rc = new RtkBean();
        rc.setSn(RC_SN);
        rc.setCode(1);
        AppPrefs.getInstance().saveRemoteSn(rc);
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        fc.telemetry = true;
        MockCloud.connectFc(fc);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(2);
        MockCloud.waitFor(() -> main.findViewById(R.id.llParams) != null);
        // Drains earlier activity starts, so the next one read is the one started by the llParams
        // click.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.llParams).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        tools = Robolectric.buildActivity(ToolActivity.class, next).setup().get();
        tools.findViewById(R.id.tv_tool_verify).performClick();
        // The FC's status stream fills the rows.
        assertTrue(MockCloud.waitFor(() -> !sn(R.id.conFc).isEmpty() && RC_SN.equals(sn(R.id.conRemote))));
        // The FC row's serial equals the firmware value stored in prefs, and that is the serial
        // the commit body is checked for.
        assertEquals(AppPrefs.getInstance().getFirmWare(), sn(R.id.conFc));
    }

    @After
    public void tearDown() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    private String sn(int row) {
        return ((ConnectLayout2) tools.findViewById(row)).getContentSN();
    }

    private String state(int row) {
        return ((TextView) tools.findViewById(row).findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void commitAsksTheCloudAndMarksActiveRows() throws Exception {
        // The cloud lists only RC_SN with code 1, so only the remote row is checked for the active
        // text.
        cloud.answer("/parts/get/info", "{\"code\":0,\"message\":\"ok\",\"data\":[{\"sn\":\"" + RC_SN + "\",\"code\":1}]}");
        tools.findViewById(R.id.btnCommit).performClick();

        RecordedRequest asked = cloud.request("/parts/get/info");
        // The body is form-encoded, so it is URL-decoded before the search. It must contain type 5
        // with model 1 for the remote and type 10 with model 5 for the FC.
        String body = URLDecoder.decode(asked.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("{\"type\":\"5\",\"sn\":\"" + RC_SN + "\",\"model\":1}"));
        assertTrue(body, body.contains("{\"type\":\"10\",\"sn\":\"" + sn(R.id.conFc) + "\",\"model\":5}"));
        assertTrue(MockCloud.waitFor(() -> tools.getString(R.string.active).equals(state(R.id.conRemote))));
    }

    @Test
    public void refusalMarksTheSentRowsNotActive() {
        cloud.answer("/parts/get/info", "{\"code\":2,\"message\":\"not active\"}");
        tools.findViewById(R.id.btnCommit).performClick();
        assertTrue(MockCloud.waitFor(() -> tools.getString(R.string.not_active).equals(state(R.id.conRemote))));
    }
}
