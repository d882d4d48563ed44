/*
 * Drives the field screen end to end against a simulated flight controller and a mock cloud that
 * lists one field. The test opens that field, switches to drone-position mapping and turns the
 * field's corners into a no-fly square, then checks what the simulator records. Sending depends on
 * two pieces of shared state: the zone stored in AppPrefs, and a setting the app reads only in
 * loadSettings. After flipping that setting, the test therefore has to rerun loadSettings through
 * reflection. Clearing the zone stores "no", and the app is expected to send a zone of four zero
 * corners rather than nothing.
 */
package com.calmevel.android.k3a.agriculture.ground;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.ground.mods.BaseAddLandView;
import com.calmevel.android.k3a.agriculture.ground.mods.MappingMod;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sim.drone.DroneSim;

/**
 * A no-fly square set from the field editor reaches the FC (grown by a margin) on the
 * heartbeat once the no-fly setting is on, and clearing it sends the empty zone. (The back
 * point starts from the task: RouteSettingsFragmentTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MappingToFcTest {
    /** A 100 m square field, south-west corner 30N 120E. */
    private static final String LIST = "{\"code\":0,\"message\":\"ok\",\"data\":[{\"blockid\":7,\"name\":\"North\","
            + "\"status\":0,\"area\":\"9600\",\"borderPoints\":[{\"lat\":30.0,\"lon\":120.0},{\"lat\":30.0,\"lon\":120.001},"
            + "{\"lat\":30.0009,\"lon\":120.001},{\"lat\":30.0009,\"lon\":120.0}]}]}";
    /**
     * Message id of the square no-fly zone; fc.received filters the simulator's recorded messages
     * by it.
     */
    private static final int NOFLY = mavlink_msg_set_square_noflyzone.MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE;
    private MockCloud cloud;
    private DroneSim fc;
    private SimpleActivity screen;

    @Before
    public void setUp() throws Exception {
        // The cloud answer, login and map provider are set before the activity is built, since the
        // screen requests the field list. The simulator is connected only after the screen is up.
        cloud = new MockCloud().answer("/api/app/block/list", LIST);
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        // Intent extra type 0 opens the field screen holding GroundMod and the field list.
        screen = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 0)).setup().get();
        MockCloud.connectFc(fc);
    }

    @After
    public void tearDown() throws Exception {
        // The app drops its link first, so nothing is still exchanging messages with the simulator
        // when it closes; the cloud goes last.
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void noFlySquareFromTheEditorIsSentOnHeartbeatOnlyWithTheSettingOnAndClearedAgain() throws Exception {
        screen.showFragment(0);
        // Advances the main looper one second so the list tab's fragment is attached and sends its
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        GroundListComp list = screen.getGroundListComp();
        // The list fills asynchronously from the mock cloud; its first row is the single field
        // named North from LIST.
        assertTrue(MockCloud.waitFor(() -> list.mAdapter != null && !list.mAdapter.getObjects().isEmpty()));
        list.goRouteSetting(list.mAdapter.getObjects().get(0));
        // Editing the field opens the mapping-method dialog tagged "ground", which the next lines
        // wait for and pick drone mode from.
        screen.getMod(GroundMod.class).findViewById(R.id.tv_edit_ground).performClick();
        assertTrue(MockCloud.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ground") != null));
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ground"))
                .requireView().findViewById(R.id.scout_mode_drone).performClick();
        // After the drone-mode choice, MappingMod shows an editor that offers the no-fly button.
        BaseAddLandView editor = screen.getMod(MappingMod.class).getCurrentView();
        RadioButton noFly = editor.findViewById(R.id.noflyPointRB);
        assertTrue(noFly.isShown());

        // the field's four corners become the no-fly square
        noFly.performClick();
        // Confirms the dialog raised by the no-fly click; without it nothing is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm_ok).performClick();
        // AppPrefs holds "no" when there is no zone, so any other value means the square was
        // stored; the button label then switches to its clear text.
        assertTrue(!"no".equals(AppPrefs.getInstance().getNoFlyZone()));
        assertEquals(screen.getString(R.string.nofly_point_btn_clear), noFly.getText().toString());

        // with the no-fly setting off (default) nothing goes to the FC
        Thread.sleep(2500);
        // With the setting still off, 2.5 s of real time for the app's periodic sending must leave
        // the simulator without a single no-fly message.
        assertTrue(fc.received(NOFLY).isEmpty());

        // the setting is read at start: turn it on and let the app read its settings again
        AppPrefs.getInstance().setNoWarn(true);
        // loadSettings is private, hence the reflection; calling it lets the app pick up
        // setNoWarn(true) without a restart.
        Method load = BaseApp.class.getDeclaredMethod("loadSettings");
        load.setAccessible(true);
        load.invoke(BaseApp.getInstance());
        assertTrue("zone sent", waitFor(() -> !fc.received(NOFLY).isEmpty(), 5000));
        // The last recorded message is checked, because the class comment has the zone sent on the
        // heartbeat.
        mavlink_msg_set_square_noflyzone zone = (mavlink_msg_set_square_noflyzone) last(fc.received(NOFLY));
        assertEquals(4, zone.count);
        // the square grown by 10 map units (about 8.7 m north-south, 10 m east-west here) as the FC's margin
        int[] lats = {zone.a1_latitude, zone.a2_latitude, zone.a3_latitude, zone.a4_latitude};
        int[] lons = {zone.a1_longitude, zone.a2_longitude, zone.a3_longitude, zone.a4_longitude};
        // Sorting separates the extremes whatever the corner order: index 0 gives the south and
        // west edges, index 3 the north and east.
        java.util.Arrays.sort(lats);
        java.util.Arrays.sort(lons);
        // Coordinates are degrees times 1e7. For example, the south edge must be about 30.0 -
        // 0.000078 = 29.999922, within 0.000005.
        assertEquals(30.0 - 7.8e-5, lats[0] / 1e7, 0.5e-5);
        assertEquals(30.0009 + 7.8e-5, lats[3] / 1e7, 0.5e-5);
        assertEquals(120.0 - 9.0e-5, lons[0] / 1e7, 0.5e-5);
        assertEquals(120.001 + 9.0e-5, lons[3] / 1e7, 0.5e-5);

        // Clicking the same button again now clears the zone, again behind a confirm dialog.
        noFly.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm_ok).performClick();
        assertEquals("no", AppPrefs.getInstance().getNoFlyZone());
        assertEquals(screen.getString(R.string.nofly_point_btn), noFly.getText().toString());
        // An empty zone still has count 4 but zeroed corners, and only a1_latitude and
        // a3_longitude are checked. The last message is examined, so the earlier real zone cannot
        // satisfy the wait.
        assertTrue("empty zone sent", waitFor(() -> {
            mavlink_msg_set_square_noflyzone z = (mavlink_msg_set_square_noflyzone) last(fc.received(NOFLY));
            return z != null && z.count == 4 && z.a1_latitude == 0 && z.a3_longitude == 0;
        }, 5000));
    }

    /**
     * Returns null on an empty list, so the wait condition reads false instead of throwing.
     */
    private static MAVLinkMessage last(List<MAVLinkMessage> messages) {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
