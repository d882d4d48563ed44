/*
 * Robolectric tests that link a simulated flight controller, open tab index 2 of the main screen
 * and check the no-fly flow against a mock cloud. Before each test, linkDrone seeds the
 * simulator's parameter table, connects it and waits until the app's drone status reports a
 * non-empty firmware string. firmware() reads that string again, so requests can be compared with
 * it. deviceTab and warnTitle are shared by the tests to open the tab and to read the title on the
 * llPlaneRelease card. tearDown disconnects the app before it closes the simulator and shuts the
 * cloud down.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.NoFlyActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.AppUtils;
import com.calmevel.android.k3a.view.CardUserView;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/**
 * With the drone linked, the device tab asks the no-fly status for its firmware and acts on the answer,
 * and files an unlock application for the same drone.
 */
@RunWith(RobolectricTestRunner.class)
public class NoFlyStatusTest {
    /**
     * Mock cloud, created fresh for each test. Replies are set per path with answer(), and the
     * app's requests are read back with request().
     */
    private MockCloud cloud;
    /**
     * Simulated flight controller. received() lists the MAVLink messages the app sent to it, by
     * message id.
     */
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void linkDrone() throws Exception {
        cloud = new MockCloud();
        // The simulator's table holds every parameter as a Float. The LinkedHashMap keeps the
        // parameters in the order they are put.
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("FWVERSION", 230101f);
        table.put("NOFLY_UNLOCK", 0f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
        // Setup fails unless the drone status carries a non-empty firmware string. The tests later
        // expect this string as the u query parameter and as the droneid form field.
        assertTrue(MockCloud.waitFor(() -> firmware() != null && !firmware().isEmpty()));
    }

    @After
    public void tearDown() throws Exception {
        // The app is disconnected first, while the simulator it is linked to still exists.
        app.disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    /**
     * Returns null until the drone status attribute exists. The wait in linkDrone relies on that
     * null case during the link.
     */
    private String firmware() {
        DroneStatus status = app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        return status == null ? null : status.getFiremware();
    }

    /**
     * Sets up a new main activity, selects bottom tab index 2 and polls until the llPlaneRelease
     * card is in the view tree.
     */
    private static MainActivity deviceTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(2);
        MockCloud.waitFor(() -> main.findViewById(R.id.llPlaneRelease) != null);
        return main;
    }

    /**
     * The no-fly state text, or the unlock time that replaces it, is the tvAccountUpdate text
     * inside the llPlaneRelease card.
     */
    private static String warnTitle(MainActivity main) {
        return ((android.widget.TextView) ((CardUserView) main.findViewById(R.id.llPlaneRelease))
                .findViewById(R.id.tvAccountUpdate)).getText().toString();
    }

    /**
     * With code 1 and noflystatus "0", the query must carry the firmware, and the app must write
     * NOFLY_UNLOCK to the FC. The value written is the float whose bits are the noflytime string.
     */
    @Test
    public void lockedStatusShowsItAndSendsTheServerUnlockTimeToTheDrone() {
        // 1065353216 is the bit pattern of 1.0f.
        cloud.answer("/api/ht", "{\"code\":1,\"noflystatus\":\"0\",\"noflytime\":\"1065353216\"}");
        MainActivity main = deviceTab();

        RecordedRequest asked = cloud.request("/api/ht");
        assertEquals(firmware(), asked.getRequestUrl().queryParameter("u"));
        // The write reaches the simulator asynchronously, so the test polls until at least one
        // PARAM_SET has arrived before it reads the first one.
        assertTrue(MockCloud.waitFor(() -> !fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET).isEmpty()));
        msg_param_set set = (msg_param_set) fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET).get(0);
        assertEquals("NOFLY_UNLOCK", set.getParam_Id());
        // The tolerance is zero, so the value must be exactly 1.0f and not the number 1065353216.
        assertEquals(1.0f, set.param_value, 0f);
        // the state text, replaced by the unlock time the FC holds once its answer to the write is read
        String title = warnTitle(main);
        // Both titles pass because the test does not wait for the FC's reply. The assertion
        // message prints the title actually shown.
        assertTrue(title, main.getString(R.string.nofly_state_2).equals(title)
                || AppUtils.getStrTime("1065353216").equals(title));
    }

    /**
     * Code 1 with status "2" shows nofly_state_4. Code 0 shows nofly_state_6 even with status "0"
     * and a time, and neither reply leads to a PARAM_SET.
     */
    @Test
    public void otherStatusesOnlyShowTheirText() {
        cloud.answer("/api/ht", "{\"code\":1,\"noflystatus\":\"2\",\"noflytime\":\"0\"}");
        MainActivity main = deviceTab();
        assertTrue(MockCloud.waitFor(() -> main.getString(R.string.nofly_state_4).equals(warnTitle(main))));

        // A refused query (code other than 1) shows the generic state.
        cloud.answer("/api/ht", "{\"code\":0,\"noflystatus\":\"0\",\"noflytime\":\"1065353216\"}");
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(0);
        // Running the queued main-thread work lets the switch to tab 0 complete before tab 2 is
        // selected again and the second answer is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(2);
        assertTrue(MockCloud.waitFor(() -> main.getString(R.string.nofly_state_6).equals(warnTitle(main))));
        // No PARAM_SET arrived during the whole test, because neither answer combined code 1 with
        // status "0".
        assertTrue(fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET).isEmpty());
    }

    /**
     * Signs in, opens the unlock form from the card, fills all five photo slots and submits. The
     * droneid field sent to /api/injunction/edit must equal the firmware string.
     */
    @Test
    public void anUnlockApplicationIsFiledForTheDroneWhoseStatusIsAsked() {
        cloud.signIn(1, 1);
        MainActivity main = deviceTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.llPlaneRelease).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoFlyActivity.class.getName(), next.getComponent().getClassName());
        NoFlyActivity apply = Robolectric.buildActivity(NoFlyActivity.class, next).setup().get();
        // One drawable resource URI is returned as the picked picture for every photo slot.
        Intent picture = new Intent().setData(Uri.parse("android.resource://" + apply.getPackageName() + "/" + R.drawable.bp));
        for (int photo : new int[]{R.id.iv_certificate, R.id.iv_id_front, R.id.iv_id_back, R.id.iv_approval, R.id.iv_drone}) {
            apply.findViewById(photo).performClick(); // the album answers with a picture
            // Each click starts a picker activity. Replying to that exact intent with RESULT_OK
            // and the URI delivers the picture to the form.
            shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), Activity.RESULT_OK, picture);
        }
        apply.findViewById(R.id.btn_submit).performClick();

        String body = cloud.request("/api/injunction/edit").getBody().readUtf8();
        // In a multipart body, a part's headers end with CRLF CRLF. The value therefore starts 4
        // characters after the first such gap following the droneid header, and it runs to the
        // next CRLF. For example, in `name="droneid"\r\n\r\n230101\r\n--`, the value is 230101.
        int from = body.indexOf("\r\n\r\n", body.indexOf("name=\"droneid\"")) + 4;
        assertEquals(firmware(), body.substring(from, body.indexOf("\r\n", from)));
    }
}
