package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calmevel.android.k3a.MockCloud;
import com.zalvavel.station.chuanyun.SensorDevice;
import com.zalvavel.station.chuanyun.ShadowDevicePacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import sim.remote.RemoteSim;

/**
 * For remote types 9/10: openConnect brings the RC's sensor unit on line (here over the
 * socket link, pointed at a loopback stand-in through the unit's own SOCKET_IP/SOCKET_PORT
 * settings), which is asked its status; H12/H16 auto/manual goes to it as an SBUS write.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDevicePacket.class)
public class SensorRemoteTest {
    private MockCloud cloud;
    private RemoteSim remote;
    private BaseApp app;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
        remote = new RemoteSim();
        app = BaseApp.getInstance();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("SOCKET_IP", "127.0.0.1").putString("SOCKET_PORT", String.valueOf(remote.getPort())).commit();
        AppPrefs.getInstance().setRemoteType(10);
    }

    @After
    public void tearDown() throws Exception {
        SensorDevice.getInstance(app).offLine();
        remote.close();
        cloud.shutdown();
    }

    @Test
    public void openConnectLinksTheUnitAndAutoManualIsWrittenToIt() {
        app.openConnect();
        assertTrue(MockCloud.waitFor(remote::hasClient));
        assertTrue("status asked once linked", MockCloud.waitFor(() -> !remote.received(100).isEmpty()));

        app.sendH12Data(true);
        assertTrue(MockCloud.waitFor(() -> remote.received(103).size() == 1));
        app.sendH12Data(false);
        assertTrue(MockCloud.waitFor(() -> remote.received(103).size() == 2));
        List<RemoteSim.Frame> sbus = remote.received(103);
        assertTrue(sbus.get(0).json, sbus.get(0).json.contains("\"ch_jp_am\":1") && sbus.get(0).json.contains("\"action\":1"));
        assertTrue(sbus.get(1).json, sbus.get(1).json.contains("\"ch_jp_am\":0"));
    }

    @Test
    public void h12AutoManualWithNoSerialPortIsDroppedNotCrashed() {
        // Remote type 8 writes to the H12 serial port; /dev/ttyHS0 is absent here, so it cannot open.
        AppPrefs.getInstance().setRemoteType(8);
        app.openConnect();
        app.sendH12Data("AA55");
    }
}
