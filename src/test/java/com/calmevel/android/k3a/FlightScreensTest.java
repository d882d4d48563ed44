/*
 * Builds the flight, work and simple screens under Robolectric and reads which map fragment each
 * one hosts. It also connects the app's drone over TCP to a local ServerSocket on the
 * flight-controller side and parses the MAVLink bytes that arrive there. The map provider is a
 * stored preference, so it has to be set before a screen is built. In the AB test the connection
 * is accepted before the screen opens, and each read uses a fresh parser until a COMMAND_LONG
 * arrives.
 */
package com.calmevel.android.k3a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Parser;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.maps.providers.baidu_map.AMapFragment;
import com.calmevel.android.k3a.maps.providers.osmdroid.GoogleTileFragment;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The flight/work screens open with their map, the map the provider setting names, and the A and B
 * points of an AB line go to the flight controller as command 241.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightScreensTest {

    @Test
    public void flightScreensOpenWithTheMapOfTheChosenProvider() {
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        assertTrue(mapOf(FlightActivity.class) instanceof GoogleTileFragment);
        assertTrue(mapOf(WorkActivity.class) instanceof GoogleTileFragment);
        assertTrue(mapOf(SimpleActivity.class) instanceof GoogleTileFragment);
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.AMAP_MAP.name());
        assertTrue(mapOf(SimpleActivity.class) instanceof AMapFragment);
    }

    @Test
    public void abPointsAreSentToFc() throws Exception {
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        // Port 0 lets the system pick a free port. The backlog is 1 and the socket is bound to
        // loopback only, and accept waits at most 5 seconds.
        ServerSocket fc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        fc.setSoTimeout(5000);
        Global.isMulti = false;
        BaseApp.getInstance().getDrone().connect(ConnectionParameter.newTcpConnection("127.0.0.1",
                fc.getLocalPort(), null, null, null, 200L), BaseApp.getInstance());
        Socket fcSide = fc.accept();
        // Reads time out after 3 seconds, so nextCommand throws instead of hanging when no command
        // comes.
        fcSide.setSoTimeout(3000);
        Activity screen = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.controlUnionView).findViewById(R.id.ivAb_a_point).performClick();
        msg_command_long a = nextCommand(fcSide.getInputStream());
        assertEquals(241, a.command);
        assertEquals(0f, a.param2, 0f);
        screen.findViewById(R.id.controlUnionView).findViewById(R.id.ivAb_b_point).performClick();
        msg_command_long b = nextCommand(fcSide.getInputStream());
        assertEquals(241, b.command);
        assertEquals(1f, b.param2, 0f);
        assertEquals(20f, b.param1, 0f);

        // The drone is disconnected before the sockets close.
        BaseApp.getInstance().getDrone().disconnect();
        fcSide.close();
        fc.close();
    }

    /**
     * The provider's map is a child of FlightMapFragment in map_fragment_container. Idling the
     * main looper first lets the posted fragment work finish.
     */
    private static Fragment mapOf(Class<? extends FragmentActivity> screen) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        FlightMapFragment map = (FlightMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mapContainer);
        return map.getChildFragmentManager().findFragmentById(R.id.map_fragment_container);
    }

    /**
     * Heartbeats and any other messages are skipped. If the stream ends, read returns -1, the loop
     * stops, and a SocketTimeoutException is thrown.
     */
    private static msg_command_long nextCommand(InputStream in) throws Exception {
        Parser parser = new Parser();
        for (int c = in.read(); c >= 0; c = in.read()) {
            MAVLinkPacket packet = parser.mavlink_parse_char(c);
            if (packet != null && packet.msgid == msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG) {
                return new msg_command_long(packet);
            }
        }
        throw new SocketTimeoutException("no command");
    }
}
