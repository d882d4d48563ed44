/*
 * Tests the add-plane screen with the simulated FC connected and with no drone at all. In the
 * connected case the test signs in, connects the simulator and waits until the app holds the
 * drone's firmware id, then opens the screen, fills its four fields and submits, checking the
 * shown FC id and the start of the posted form. Without a connection the submit must show a plain
 * toast and send nothing. Setup creates the simulator but only the connected test links it.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/** Adding the connected drone as a plane (POST /api/app/drone/add). */
@RunWith(RobolectricTestRunner.class)
public class PlaneAddActivityTest {
    private MockCloud cloud;
    private DroneSim fc;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
        // The simulator offers just this one parameter.
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
    }

    @After
    public void tearDown() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    /**
     * These four values appear in this order in the form asserted in the connected test.
     */
    private static void fill(PlaneAddActivity add) {
        ((EditText) add.findViewById(R.id.et_drone_name)).setText("P1");
        ((EditText) add.findViewById(R.id.et_drone_num)).setText("N7");
        ((EditText) add.findViewById(R.id.et_drone_model)).setText("M30");
        ((EditText) add.findViewById(R.id.et_depart_name)).setText("Team A");
    }

    @Test
    public void connectedDroneIsAddedUnderItsFcId() {
        cloud.signIn(1, 1);
        MockCloud.connectFc(fc);
        // The screen reads the id when it is built, so the test waits for the drone status to hold
        // it first.
        assertTrue(MockCloud.waitFor(() -> "0120FC2F0020FC2F0120FC2F".equals(BaseApp.getInstance().getDrone()
                .<com.raltatix.services.android.lib.drone.property.DroneStatus>getAttribute(
                        "com.raltatix.services.android.lib.attribute.DRONESTATUS").getFiremware())));

        PlaneAddActivity add = Robolectric.buildActivity(PlaneAddActivity.class).setup().get();
        assertEquals("0120FC2F0020FC2F0120FC2F", ((TextView) add.findViewById(R.id.tv_fc_id)).getText().toString());
        fill(add);
        add.findViewById(R.id.btn_submit).performClick();

        RecordedRequest request = cloud.request("/api/app/drone/add");
        String form = request.getBody().readUtf8();
        // startsWith leaves room for fields after these; the space in the team name is sent as
        // %20, not +.
        assertTrue(form, form.startsWith("droneid=0120FC2F0020FC2F0120FC2F&dronename=P1&dronenum=N7&dronemode=M30&departname=Team%20A&"));
    }

    @Test
    public void withoutDroneNothingIsSent() {
        PlaneAddActivity add = Robolectric.buildActivity(PlaneAddActivity.class).setup().get();
        fill(add);
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(add.getString(R.string.no_connected), MockCloud.lastToast());
        // The toast must be the finished string, with no unfilled format slot left in it.
        assertFalse("no format slot shows", MockCloud.lastToast().contains("%"));
        // Waits out the default timeout so that a request sent asynchronously would have reached
        // the mock before asked is checked.
        MockCloud.waitFor(() -> false);
        assertFalse(cloud.asked("/api/app/drone/add"));
    }
}
