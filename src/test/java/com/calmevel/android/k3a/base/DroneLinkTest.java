/*
 * Connects the app to a MAVLink flight-controller simulator over TCP, and opens a USB accessory
 * through Robolectric's UsbManager shadow. Before each test the prefs select connection type 2 and
 * point the server keys at loopback on the simulator's port. The tests connect through BaseApp's
 * static helpers or the toggle broadcast, then poll with MockCloud.waitFor until the drone's state
 * or the simulator's received messages match. After each test the app disconnects, the simulator
 * closes and the event bus is replaced, so no subscriber from one test sees the next test's
 * events.
 */
package com.calmevel.android.k3a.base;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.calmevel.android.k3a.MockCloud;
import com.raltatix.android.client.Drone;

import org.britevel.services.android.impl.communication.connection.usb.UsbConnection;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import sim.drone.DroneSim;

/** Another component toggles the TCP link by broadcast; the app keeps the session in sync. */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {
    /**
     * A new simulator is made for each test with one parameter set, and its port is the TCP
     * target.
     */
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void pointTcpLinkAtStandIn() throws Exception {
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        app = BaseApp.getInstance();
        // Type 2 is the setting under which the server IP and port keys below are used.
        AppPrefs.getInstance().setConnectionParameterType(2);
        // BaseApp.buildConnectionParameter reads the server from these two keys (AppPrefs has no setter).
        AppPrefs.getInstance().prefs.edit()
                .putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
    }

    @After
    public void stop() throws Exception {
        app.disconnectFromDrone();
        fc.close();
        // A fresh bus drops whatever this test's objects subscribed.
        MockCloud.freshEventBus();
    }

    @Test
    public void broadcastConnectsOverTcpAndDisconnects() {
        Drone drone = app.getDrone();
        BaseApp.connectToDrone(app);
        assertTrue("connected after the FC's heartbeat", waitFor(drone::isConnected));
        // A data-stream request received by the simulator proves the app talks back over the link,
        // not merely that the socket opened.
        assertTrue("app asked the FC for its data streams",
                waitFor(() -> !fc.received(msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM).isEmpty()));

        BaseApp.disconnectFromDrone(app);
        // Both sides must agree: the drone reports down and the simulator no longer has a client.
        assertTrue(waitFor(() -> !drone.isConnected() && !fc.hasClient()));
    }

    @Test
    public void broadcastWithoutExtraTogglesAndSessionStartsAppService() {
        // Adds a listener whose callbacks do nothing; only its registration matters here.
        app.addApiListener(new BaseApp.ApiListener() {
            @Override public void onApiConnected() { }
            @Override public void onApiDisconnected() { }
        });
        // The intent has no extra, so it toggles the link, and with the drone down the toggle
        // connects.
        app.sendBroadcast(new Intent(BaseApp.ACTION_TOGGLE_DRONE_CONNECTION));
        assertTrue(waitFor(app.getDrone()::isConnected));
        // STATE_CONNECTED reaches BaseApp.onDroneEvent through the tower: the session service starts.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        // Takes the same service entry that the peek above found.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), service.getComponent().getClassName());

        // The identical intent now finds the drone connected and disconnects it.
        app.sendBroadcast(new Intent(BaseApp.ACTION_TOGGLE_DRONE_CONNECTION));
        assertTrue(waitFor(() -> !app.getDrone().isConnected()));
    }

    @Test
    public void usbAccessoryOpensOnceThePermissionDialogGrantsIt() throws Exception {
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = new UsbAccessory("maker", "model", "link", "1", null, "1");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        UsbConnection link = new UsbConnection(app, 57600);
        // Without permission the accessory cannot open. After the connecting thread ends, the
        // status must still be CONNECTING, waiting on the grant.
        link.connect(new Bundle());
        // The connecting thread is found by its name, and each join is bounded at 5 s so a stuck
        // thread cannot hang the test.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("MavLinkConnection-Connecting Thread")) t.join(5000);
        }
        assertEquals(MavLinkConnection.MAVLINK_CONNECTING, link.getConnectionStatus());

        shadowOf(usb).grantPermission(accessory);
        // Mimics the permission dialog's reply: the permission action, limited to this package,
        // carrying the accessory and granted=true. Only after this does the link reach CONNECTED.
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_ACCESSORY, accessory).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertTrue(waitFor(() -> link.getConnectionStatus() == MavLinkConnection.MAVLINK_CONNECTED));
        closeUsb(link);
    }

    @Test
    public void usbAccessoryWithPermissionOpensUnderTheReceiverRulesOfAndroid14() {
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = new UsbAccessory("maker", "model", "link", "1", null, "1");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        // Makes Robolectric enforce receiver export flags as Android 14 does, so a receiver the
        // link registers without a flag would fail here.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            UsbConnection link = new UsbConnection(app, 57600);
            link.connect(new Bundle());
            // With permission granted before connect, no broadcast is needed to open the
            // accessory.
            assertTrue(waitFor(() -> link.getConnectionStatus() == MavLinkConnection.MAVLINK_CONNECTED));
            closeUsb(link);
        } finally {
            // Cleared in finally so the property cannot leak into later tests in the same JVM.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** The link goes down first; closing the accessory's file then fails in this host (java.io is not opened to it). */
    private static void closeUsb(UsbConnection link) {
        try {
            link.disconnect();
        } catch (RuntimeException hostCannotCloseTheFile) {
            // When disconnect throws, the status must already be DISCONNECTED, which shows the
            // link went down before the file close failed.
            assertEquals(MavLinkConnection.MAVLINK_DISCONNECTED, link.getConnectionStatus());
        }
    }
}
