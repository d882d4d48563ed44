package com.calmevel.android.k3a.rtk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.IxbeNex.Messages.MAVLinkPacket;
import com.IxbeNex.Messages.ardupilotmega.msg_data128;
import com.IxbeNex.Parser;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.UserNtrip;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * I2 (own NTRIP caster, set on the tool screen) and the NTRIP side of I1: TcpConnection asks a
 * caster on loopback for its mount point, answers the "ICY 200 OK" with the drone's GGA and hands
 * the RTCM it then gets to the flight controller in DATA128 (type 2) packets.
 */
@RunWith(RobolectricTestRunner.class)
public class NtripCasterTest {
    private static final String GGA = "$GPGGA,092750.000,5321.6802,N,00630.3372,W,1,8,1.03,61.7,M,55.2,M,,*76";

    @Test
    public void ownCasterGetsRequestAndGgaAndRtcmReachesFc() throws Exception {
        ServerSocket caster = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ServerSocket fc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        caster.setSoTimeout(5000);
        fc.setSoTimeout(5000);

        // I2: ToolActivity -> NTRIP entry -> fill the caster fields -> set.
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        tools.findViewById(R.id.tv_tool_ntrip).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) tools.findViewById(R.id.et_host)).setText("127.0.0.1");
        ((EditText) tools.findViewById(R.id.et_port)).setText(String.valueOf(caster.getLocalPort()));
        ((EditText) tools.findViewById(R.id.et_account)).setText("farmer");
        ((EditText) tools.findViewById(R.id.et_password)).setText("secret");
        ((EditText) tools.findViewById(R.id.et_mount)).setText("NEAR01");
        ((RadioButton) tools.findViewById(R.id.cbNtrip)).setChecked(true);
        tools.findViewById(R.id.btnSetNtrip).performClick();
        UserNtrip saved = AppPrefs.getInstance().getNtrip();
        assertEquals("127.0.0.1", saved.getHost());
        assertEquals(caster.getLocalPort(), saved.getPort());
        assertEquals(3, saved.getTypeBase());

        // The drone's link to its flight controller (MAVLink over TCP on loopback).
        org.britevel.services.android.impl.communication.connection.TcpConnection link =
                new org.britevel.services.android.impl.communication.connection.TcpConnection(
                        BaseApp.context(), "127.0.0.1", fc.getLocalPort());
        APiData.getInstance().setMavlinkConnection(link);
        APiData.getInstance().setGga(GGA);
        Global.isDotNet = true;
        link.connect(new Bundle());
        Socket fcSide = fc.accept();

        TcpConnection ntrip = new TcpConnection(saved, new RtkState(new Handler(Looper.getMainLooper())));
        ntrip.start();
        Socket casterSide = caster.accept();
        casterSide.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(casterSide.getInputStream()));
        List<String> request = new ArrayList<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            request.add(line);
        }
        assertEquals("GET /NEAR01 HTTP/1.1", request.get(0));
        assertTrue(request.contains("Authorization: Basic ZmFybWVyOnNlY3JldA=="));
        // The app's own RTK account headers go only to its own caster.
        assertFalse(request.toString().contains("RTKID"));

        OutputStream out = casterSide.getOutputStream();
        out.write("ICY 200 OK\r\n\r\n".getBytes());
        out.flush();
        assertEquals(GGA, in.readLine());

        byte[] rtcm = new byte[300];
        for (int i = 0; i < rtcm.length; i++) {
            rtcm[i] = (byte) (0xD3 ^ i);
        }
        out.write(rtcm);
        out.flush();

        byte[] atFc = readData128(fcSide.getInputStream(), rtcm.length);
        assertArrayEquals(rtcm, atFc);
        assertTrue(Global.isRTCM);

        ntrip.close();
        link.disconnect();
        casterSide.close();
        fcSide.close();
        caster.close();
        fc.close();
    }

    @Test
    public void casterRefusalGetsNoGgaAndIsNotTakenForRtcm() throws Exception {
        ServerSocket caster = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        caster.setSoTimeout(5000);
        UserNtrip user = new UserNtrip();
        user.setHost("127.0.0.1");
        user.setPort(caster.getLocalPort());
        user.setAccount("farmer");
        user.setPsw("wrong");
        user.setMount("NEAR01");
        APiData.getInstance().setGga(GGA);
        Global.isRTCM = false;

        TcpConnection ntrip = new TcpConnection(user, new RtkState(new Handler(Looper.getMainLooper())));
        ntrip.start();
        Socket casterSide = caster.accept();
        casterSide.setSoTimeout(1500);
        BufferedReader in = new BufferedReader(new InputStreamReader(casterSide.getInputStream()));
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
        }
        casterSide.getOutputStream().write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes());
        casterSide.getOutputStream().flush();
        try {
            fail("GGA sent after a refusal: " + in.readLine());
        } catch (SocketTimeoutException expected) {
        }
        assertFalse(Global.isRTCM);

        ntrip.close();
        casterSide.close();
        caster.close();
    }

    /** Reads DATA128 packets from the FC's side of the link until n payload bytes have come. */
    private static byte[] readData128(InputStream fcIn, int n) throws Exception {
        Parser parser = new Parser();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (got.size() < n && System.nanoTime() < end) {
            int c = fcIn.read();
            if (c < 0) break;
            MAVLinkPacket packet = parser.mavlink_parse_char(c);
            if (packet != null && packet.msgid == msg_data128.MAVLINK_MSG_ID_DATA128) {
                msg_data128 msg = new msg_data128(packet);
                assertEquals(2, msg.type);
                got.write(msg.data, 0, msg.len & 0xFF);
            }
        }
        return got.toByteArray();
    }
}
