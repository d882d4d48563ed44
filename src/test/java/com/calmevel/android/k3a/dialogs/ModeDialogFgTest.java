/*
 * Tests the mode picker against a loopback flight controller. Setup connects the app's drone to a
 * local server socket, builds the work screen and clicks the mode view on the main card. It then
 * takes the dialog shown under the tag "mode" from the card's child fragment manager. Each test
 * clicks a mode button and parses the bytes the app writes to the socket until a SET_MODE arrives
 * or the 1.5 s read timeout passes. The M+ case is checked both before and after a heartbeat has
 * set the firmware version to K++V2.
 */
package com.calmevel.android.k3a.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Parser;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.WorkActivity;
import com.calmevel.android.k3a.agriculture.task.ui.MainCardFragment;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.drone.attribute.AttributeType;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.VehicleMode;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The work screen's mode button opens the mode picker, which sends SET_MODE to the flight controller
 * (a loopback TCP link); M+ is gated.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeDialogFgTest {
    private ServerSocket fc;
    private Socket fcSide;
    private ModeDialogFg dialog;

    @Before
    public void connectDroneAndOpenDialog() throws Exception {
        // Any free loopback port with a backlog of one; the app connects to it as if it were the
        // flight controller.
        fc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        fc.setSoTimeout(5000);
        Global.isMulti = false;
        BaseApp.getInstance().getDrone().connect(ConnectionParameter.newTcpConnection("127.0.0.1",
                fc.getLocalPort(), null, null, null, 200L), BaseApp.getInstance());
        fcSide = fc.accept();
        // This read timeout is how `nextSetMode` decides that nothing was sent: a read that waits
        // 1.5 s ends the search with null.
        fcSide.setSoTimeout(1500);

        WorkActivity screen = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // Runs work posted during activity setup so the main card exists before its mode view is
        // clicked.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.viewWorkMode).performClick(); // on the main card
        // Runs the fragment transaction the click posted; without it the "mode" dialog would not
        // yet be found.
        ShadowLooper.idleMainLooper();
        // The dialog is shown through the card's child fragment manager, so looking it up in the
        // activity's manager would return null.
        MainCardFragment card = (MainCardFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wkContainer);
        dialog = (ModeDialogFg) card.getChildFragmentManager().findFragmentByTag("mode");
    }

    @After
    public void close() throws Exception {
        // Disconnects the drone before the sockets close, then closes the accepted link before the
        // listener.
        BaseApp.getInstance().getDrone().disconnect();
        fcSide.close();
        fc.close();
    }

    @Test
    public void droneModeButtonSendsSetModeCruise() throws Exception {
        dialog.requireView().findViewById(R.id.scout_mode_drone).performClick();
        msg_set_mode sent = nextSetMode(fcSide.getInputStream());
        assertEquals(VehicleMode.PLANE_CRUISE.getMode(), sent.custom_mode);
        // Expects a base_mode of 1 together with the cruise custom mode.
        assertEquals(1, sent.base_mode);
    }

    @Test
    public void mPlusSendsNothingWhileDroneIsNotAvailable() throws Exception {
        dialog.requireView().findViewById(R.id.scout_mode_mplus).performClick();
        assertNull(nextSetMode(fcSide.getInputStream()));
        // The dialog is still added, so the gated click neither sent a mode nor dismissed the
        // picker.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void mPlusSendsFlyByWireBOnceTheFcAnnouncesAK2V2() throws Exception {
        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.type = 2;
        heartbeat.autopilot = (byte) 204; // a K++V2
        MAVLinkPacket packet = heartbeat.pack();
        packet.sysid = 1;
        packet.compid = 1;
        // A single encoded heartbeat with sysid and compid 1 is enough for the app to read the
        // firmware version from its autopilot field.
        fcSide.getOutputStream().write(packet.encodePacket());
        DroneStatus status = BaseApp.getInstance().getDrone().getAttribute(AttributeType.DRONESTATUS);
        // Polls because the heartbeat is parsed on the connection's thread, and the same click
        // could still be gated before then.
        assertTrue(MockCloud.waitFor(() -> "K++V2".equals(status.getFirmwareVersion())));

        dialog.requireView().findViewById(R.id.scout_mode_mplus).performClick();
        msg_set_mode sent = nextSetMode(fcSide.getInputStream());
        assertEquals(VehicleMode.PLANE_FLY_BY_WIRE_B.getMode(), sent.custom_mode);
    }

    /** The next SET_MODE the FC side reads, or null when none comes before the read timeout. */
    private static msg_set_mode nextSetMode(InputStream in) throws Exception {
        // Uses a fresh parser on each call and feeds it one byte at a time; it returns a packet
        // only when one is complete. Any packet other than SET_MODE is skipped.
        Parser parser = new Parser();
        try {
            // `read` returns -1 when the stream ends, which also ends the search with null.
            for (int c = in.read(); c >= 0; c = in.read()) {
                MAVLinkPacket packet = parser.mavlink_parse_char(c);
                if (packet != null && packet.msgid == msg_set_mode.MAVLINK_MSG_ID_SET_MODE) {
                    return new msg_set_mode(packet);
                }
            }
        } catch (SocketTimeoutException none) {
        }
        return null;
    }
}
