/*
 * Checks the radio base-station page end to end, from a tab tap on the main screen to the FC
 * receiving the station's corrections. setUp signs in and links the app to a simulated FC, and
 * tearDown undoes each of those steps in reverse. The test drives BaseApp's radio callbacks
 * itself: connect, then data, then timeout. It follows each one on the page's status text and on
 * Global.isRadio. The 300 bytes fed in must arrive at the FC as DATA128 pieces whose payloads,
 * joined in order, equal the input.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_data128;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.base.BaseApp;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import sim.drone.DroneSim;

/**
 * The radio base-station page shows the station's state, and the RTCM the station sends
 * goes on to the FC in 128-byte DATA128 pieces (the BLE link itself is hardware: its callbacks
 * into BaseApp are driven here).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {
    private MockCloud cloud;
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void setUp() throws Exception {
        // signIn(2, 1) is the same account that FragmentDeviceTest uses to reach the device tab's
        // cards; this test opens llRadio on that tab.
        cloud = new MockCloud();
        cloud.signIn(2, 1);
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
    }

    @After
    public void tearDown() throws Exception {
        app.disconnectFromDrone();
        fc.close();
        cloud.shutdown();
        // Global.isRadio is static and the test sets it to true, so it is cleared here in case a
        // failed assertion stops the test before the timeout step clears it.
        Global.isRadio = false;
    }

    @Test
    public void stationStateIsShownAndItsCorrectionsReachTheFc() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.mBottomNavigationBar)).selectTab(2);
        MockCloud.waitFor(() -> main.findViewById(R.id.llRadio) != null);
        // Drains every intent the main screen started on its own, so the next started activity can
        // only be the one the llRadio click opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.llRadio).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), next.getComponent().getClassName());
        // The page is built from the intent the click produced, so it receives the extras
        // MainActivity put there.
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class, next).setup().get();
        TextView status = radio.findViewById(R.id.tvConnectStatus);

        // The BLE link is hardware, so the connect callback is called directly; the status text
        // must then change to the success string.
        app.onRadioConnected();
        assertTrue(MockCloud.waitFor(() -> radio.getString(R.string.state_connect_success).equals(status.getText().toString())));

        // 300 bytes do not fit in whole 128-byte pieces: 128 + 128 + 44 gives the three DATA128
        // messages awaited below.
        byte[] rtcm = new byte[300];
        for (int i = 0; i < rtcm.length; i++) {
            // The cast wraps the sum modulo 256, so the bytes keep changing across the whole array
            // and any dropped or reordered byte would break the final comparison.
            rtcm[i] = (byte) (0xD3 + i);
        }
        app.onBleReceiver(rtcm);
        assertTrue(MockCloud.waitFor(() -> radio.getString(R.string.radio_normal).equals(status.getText().toString())));
        assertTrue(Global.isRadio);
        // The test waits for exactly three pieces, so a fourth, empty piece or a missing tail
        // would both fail here.
        assertTrue(MockCloud.waitFor(() -> fc.received(msg_data128.MAVLINK_MSG_ID_DATA128).size() == 3));
        ByteArrayOutputStream forwarded = new ByteArrayOutputStream();
        List<MAVLinkMessage> pieces = fc.received(msg_data128.MAVLINK_MSG_ID_DATA128);
        for (MAVLinkMessage m : pieces) {
            msg_data128 piece = (msg_data128) m;
            // The test expects every piece to carry type 2.
            assertEquals(2, piece.type);
            // Only the first len bytes of each piece's data array are payload; masking with 0xff
            // keeps the length in 0..255 even if the field holds a signed value.
            forwarded.write(piece.data, 0, piece.len & 0xff);
        }
        // Joining the pieces' payloads in the order received must give back the original 300 bytes
        // exactly.
        assertArrayEquals(rtcm, forwarded.toByteArray());

        // A station that falls silent lets network RTK connect again.
        app.onRadioTimeOut();
        // After the timeout callback, the status shows the timeout string and Global.isRadio is
        // false again.
        assertTrue(MockCloud.waitFor(() -> radio.getString(R.string.radio_connect_timeout).equals(status.getText().toString())));
        assertFalse(Global.isRadio);
    }
}
