/*
 * Clicks the top-bar status view of the work screen in two states. With no drone link, the connect
 * dialog (tag "deviceDialog") must appear and no status dialog. With a loopback TCP link that has
 * received a heartbeat, the status dialog (tag "show status") must appear and show the texts
 * expected for an app-main message. `dialogOf` looks in each top-level fragment's child manager
 * before the activity's own, so a dialog shown from either place is found. `send` numbers packets
 * with one static counter shared by every test in the class.
 */
package com.calmevel.android.k3a.dialogs.cmds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.WorkActivity;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.dialogs.DeviceDialog;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The status bar opens the drone status dialog, which shows the FC's reported states; unlinked it opens the connect dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogStatusTest {
    private MockCloud cloud;

    @Before
    public void signIn() throws Exception {
        cloud = new MockCloud();
        // Signs in through the mock cloud before each test, so the work screen opens as a
        // signed-in user.
        cloud.signIn(2, 1);
        Global.isMulti = false;
    }

    @After
    public void tearDown() throws Exception {
        // Also runs after the unlinked test, where no drone was connected.
        BaseApp.getInstance().disconnectFromDrone();
        cloud.shutdown();
    }

    private static Fragment dialogOf(FragmentActivity screen, String tag) {
        // Returns the first child-manager match; the order follows the activity manager's fragment
        // list.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            Fragment d = f.getChildFragmentManager().findFragmentByTag(tag);
            if (d != null) {
                return d;
            }
        }
        // Falls back to the activity's own manager and yields null when neither holds the tag.
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void unlinkedStatusBarOpensTheConnectDialog() {
        FragmentActivity screen = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // The wait's result is not asserted; if the view never appears, the click on the next line
        // fails instead.
        MockCloud.waitFor(() -> screen.findViewById(R.id.top_bar_status) != null);
        screen.findViewById(R.id.top_bar_status).performClick();
        assertTrue(MockCloud.waitFor(() -> dialogOf(screen, "deviceDialog") instanceof DeviceDialog));
        // Null here proves the click opened only the connect dialog, not the status dialog.
        assertNull(dialogOf(screen, "show status"));
    }

    @Test
    public void linkedStatusBarShowsTheFcStates() throws Exception {
        // Try-with-resources closes the listener and the accepted link even when an assertion
        // fails.
        try (ServerSocket fc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            fc.setSoTimeout(5000);
            BaseApp.getInstance().getDrone().connect(ConnectionParameter.newTcpConnection("127.0.0.1",
                    fc.getLocalPort(), null, null, null, 200L), BaseApp.getInstance());
            try (Socket link = fc.accept()) {
                msg_heartbeat hb = new msg_heartbeat();
                hb.type = 2;
                hb.autopilot = (byte) 201;
                hb.system_status = 3;
                send(link, hb);
                // Waits for the app to report the drone connected after the heartbeat; before
                // that, the status bar would open the connect dialog.
                assertTrue(MockCloud.waitFor(() -> BaseApp.getInstance().getDrone().isConnected()));

                FragmentActivity screen = Robolectric.buildActivity(WorkActivity.class).setup().get();
                MockCloud.waitFor(() -> screen.findViewById(R.id.top_bar_status) != null);
                screen.findViewById(R.id.top_bar_status).performClick();
                assertTrue(MockCloud.waitFor(() -> dialogOf(screen, "show status") instanceof DialogStatus));
                // A non-null `getDialog` shows the fragment has actually created and shown its
                // dialog, whose views are read below.
                Dialog dialog = ((DialogStatus) dialogOf(screen, "show status")).getDialog();
                assertNotNull(dialog);

                msg_app_main main = new msg_app_main();
                main.gps_state = 5;
                main.rc_state = 3;
                main.imu_state = 2;
                main.compass_state = 1;
                main.baro_state = 1;
                main.voltage_state = 2;
                send(link, hb);
                send(link, main);
                TextView gps = dialog.findViewById(R.id.tv_gps_status);
                // Only the GPS text is polled. Once it matches, the other fields are read
                // directly, on the expectation that the one app-main message updated them
                // together.
                assertTrue(MockCloud.waitFor(() -> screen.getString(R.string.RTK_is_good).equals(gps.getText().toString())));
                // Expected mappings from the message: gps 5 gives RTK good, rc 3 out of control,
                // imu 2 not calibrated, compass 1 normal, baro 1 ok, and voltage 2 a voltage
                // warning.
                assertEquals(screen.getString(R.string.out_control), text(dialog, R.id.tv_remote_status));
                assertEquals(screen.getString(R.string.imu_not_calibrated), text(dialog, R.id.tv_imu_status));
                assertEquals(screen.getString(R.string.normal), text(dialog, R.id.tv_compass_status));
                assertEquals(screen.getString(R.string.barometer_ok), text(dialog, R.id.tv_baco_status));
                assertEquals(screen.getString(R.string.st_voltage_warn), text(dialog, R.id.tv_bat_status));
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        // Casts to TextView, so each id passed must name a text view inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Static, so the count carries on across tests in this class; it is only ever used modulo 256,
     * the range of the one-byte sequence field.
     */
    private static int seq;

    private static void send(Socket link, MAVLinkMessage msg) throws Exception {
        MAVLinkPacket packet = msg.pack();
        packet.sysid = 1;
        packet.compid = 1;
        packet.seq = seq++ % 256;
        OutputStream out = link.getOutputStream();
        out.write(packet.encodePacket());
        out.flush();
    }
}
