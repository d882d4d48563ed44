/*
 * Checks that choosing UDP in the home tab's connect dialog both stores the new connection type
 * and opens a UDP link on loopback. After signing in a certified account, the test clicks connect,
 * selects the fifth row and confirms. It then acts as the flight controller, sending a packed
 * MAVLink heartbeat on each poll until the state text reads connected. Finally it drains the app's
 * started-service queue looking for AppService. The dialog helper polls the fragment manager by
 * tag because the dialog fragment is added asynchronously.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.AppService;
import com.calmevel.android.k3a.base.BaseApp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The link chosen in the home tab's connect dialog is the link the app opens. */
@RunWith(RobolectricTestRunner.class)
public class LinkChoiceTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        cloud.shutdown();
    }

    @Test
    public void udpChoiceOpensTheLocalUdpLinkAndStartsTheDroneSession() throws Exception {
        cloud.signIn(100, 1); // the server says the account is certified
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MockCloud.waitFor(() -> main.findViewById(R.id.btnConnect) != null);
        main.findViewById(R.id.btnConnect).performClick();
        AlertDialog types = (AlertDialog) dialog(main, "deviceDialog").getDialog();
        ListView typeList = types.getListView();
        // The label at index 4 is checked first, so a reordered list fails here rather than
        // silently picking another link.
        assertEquals("UDP", typeList.getItemAtPosition(4));
        // performItemClick only selects the row; the positive button then confirms it.
        typeList.performItemClick(typeList.getChildAt(4), 4, typeList.getItemIdAtPosition(4));
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the choice is confirmed, the stored connection type is expected to become 1.
        assertTrue(MockCloud.waitFor(() -> AppPrefs.getInstance().getConnectionParameterType() == 1));

        // The UDP link talks to port 14552 on this machine from its own port 14551.
        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.type = 2;
        heartbeat.autopilot = (byte) 201;
        MAVLinkPacket packet = heartbeat.pack();
        // sysid and compid are set on the packet after pack(), so encodePacket writes them into
        // the frame bytes.
        packet.sysid = 1;
        packet.compid = 1;
        byte[] frame = packet.encodePacket();
        TextView state = main.findViewById(R.id.tvState);
        // Binding port 14552 on loopback puts this socket where the app's UDP link sends, and
        // try-with-resources frees the port afterwards.
        try (DatagramSocket fc = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 14552))) {
            // The heartbeat is resent on every poll, so a frame sent before the app was listening
            // does not stall the test. A send failure is turned into an AssertionError so it fails
            // the test instead of reading as "not yet".
            assertTrue(MockCloud.waitFor(() -> {
                try {
                    fc.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), 14551));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return main.getString(R.string.state_connect_success).equals(state.getText().toString());
            }));
            // Not the GPS-kit branch: the drone session starts.
            assertTrue(MockCloud.waitFor(() -> {
                // getNextStartedService removes one intent per call, and the loop drains the
                // queue. An AppService start seen on any poll therefore returns true, and other
                // services are skipped.
                for (Intent started; (started = shadowOf(BaseApp.getInstance()).getNextStartedService()) != null; ) {
                    if (AppService.class.getName().equals(started.getComponent().getClassName())) {
                        return true;
                    }
                }
                return false;
            }));
        }
    }

    private static DialogFragment dialog(MainActivity main, String tag) {
        // A one-element array lets the lambda hand back the fragment it found, since a lambda can
        // only write through an effectively final holder.
        DialogFragment[] found = new DialogFragment[1];
        assertTrue(tag, MockCloud.waitFor(() ->
                (found[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null));
        return found[0];
    }
}
