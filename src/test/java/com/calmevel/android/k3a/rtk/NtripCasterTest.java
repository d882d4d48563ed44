package com.calmevel.android.k3a.rtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.UserNtrip;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sim.cloud.CloudSim;
import sim.drone.DroneSim;
import sim.rtk.NtripCasterSim;
import sim.rtk.RtkServerSim;

/**
 * An own NTRIP caster, set on the tool screen, and the drone's RTK module on network
 * corrections: once the drone's RTK module reports a position, the app dials the saved caster, or
 * with the default source the caster the RTK account server hands it an account for; the caster
 * gets the drone's GGA and its RTCM reaches the flight controller in DATA128 (type 2) packets.
 */
@RunWith(RobolectricTestRunner.class)
public class NtripCasterTest {
    private static final String GGA = "$GPGGA,092750.000,5321.6802,N,00630.3372,W,1,8,1.03,61.7,M,55.2,M,,*76";
    private static final String MODULE = "RTK0042";
    /** One caster (the default mount and a user's own) and one RTK account server for the class: BuildApi keeps the RTK service it first built. */
    private static NtripCasterSim caster;
    private static RtkServerSim rtk;
    private DroneSim fc;

    @Before
    public void standIns() throws Exception {
        if (caster == null) {
            caster = new NtripCasterSim(Global.rtkCasterMount, "NEAR01");
            rtk = new RtkServerSim(caster);
        }
        caster.pointAppHere();
        rtk.pointAppHere();
        // The module flag and the GGA are statics: a new app starts without them.
        Global.isRTCM = false;
        Global.is906B = false;
        APiData.getInstance().setGga(null);
    }

    @After
    public void close() throws Exception {
        if (fc != null) {
            // The lost link closes the RTK connection (STATE_DISCONNECTED).
            BaseApp.getInstance().disconnectFromDrone();
            assertTrue(MockCloud.waitFor(() -> caster.streaming() == 0));
            fc.close();
        }
        MockCloud.freshEventBus();
    }

    @Test
    public void savedCasterGetsTheDronesGgaAndItsRtcmReachesTheFc() throws Exception {
        caster.allow("farmer", "secret");
        ToolActivity tools = ntripScreen();
        ((EditText) tools.findViewById(R.id.et_host)).setText("127.0.0.1");
        ((EditText) tools.findViewById(R.id.et_port)).setText(String.valueOf(caster.getPort()));
        ((EditText) tools.findViewById(R.id.et_account)).setText("farmer");
        ((EditText) tools.findViewById(R.id.et_password)).setText("secret");
        ((EditText) tools.findViewById(R.id.et_mount)).setText("NEAR01");
        ((RadioButton) tools.findViewById(R.id.cbNtrip)).setChecked(true);
        tools.findViewById(R.id.btnSetNtrip).performClick();
        assertEquals(3, AppPrefs.getInstance().getNtrip().getTypeBase());

        int asked = caster.requests().size();
        rtkDroneReports();
        List<String> request = caster.requests().get(asked);
        assertEquals("GET /NEAR01 HTTP/1.1", request.get(0));
        assertTrue(request.contains("Authorization: Basic ZmFybWVyOnNlY3JldA=="));
        // The app's own RTK account headers go only to its own caster, and no account is asked for.
        assertFalse(request.toString().contains("RTKID"));
        assertNull(rtk.accountOf(MODULE));
        rtcmReachesFc();
    }

    @Test
    public void defaultSourceGetsAnAccountForTheModuleAndTheDefaultCaster() throws Exception {
        rtk.addAccount("acct01", "pw01");
        ToolActivity tools = ntripScreen();
        ((RadioButton) tools.findViewById(R.id.cbDefault)).setChecked(true);
        tools.findViewById(R.id.btnSetNtrip).performClick();

        int asked = caster.requests().size();
        rtkDroneReports();
        assertEquals("acct01", rtk.accountOf(MODULE));
        // The outcome log goes to the RTK log host (HttpUtils) with its JSON intact.
        assertTrue(MockCloud.waitFor(() -> rtk.received().stream().anyMatch(r -> r.startsWith("/rtk/log?")
                && CloudSim.form(r.substring(9)).get("v").contains("\"reason\":\"connSvrSucc\""))));
        List<String> request = caster.requests().get(asked);
        assertEquals("GET /" + Global.rtkCasterMount + " HTTP/1.1", request.get(0));
        assertTrue(request.contains("Authorization: Basic YWNjdDAxOnB3MDE="));
        assertTrue(request.toString().contains("RTKID: "));
        rtcmReachesFc();
        // The source choice is reported for the module once (chooseLink).
        assertEquals("ntrip", rtk.linkOf(MODULE));
        assertTrue(MockCloud.waitFor(() -> !AppPrefs.getInstance().getNtrip().isRequest()));
    }

    private static ToolActivity ntripScreen() {
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        tools.findViewById(R.id.tv_tool_ntrip).performClick();
        ShadowLooper.idleMainLooper();
        return tools;
    }

    /** The drone links up; its RTK module (906B) reports its serial and a position; the caster gets its GGA. */
    private void rtkDroneReports() throws Exception {
        fc = new DroneSim(new HashMap<>());
        MockCloud.connectFc(fc);
        fc.latitude = 533613367;
        fc.longitude = 65056200;
        fc.satellites = 12;
        fc.sendRtkPosition(3, 12, fc.latitude, fc.longitude);
        fc.sendGpsState(3);
        fc.sendRtkModule(36, MODULE);
        int got = caster.ggas().size();
        // The app tries at most every 5 s: wait up to two rounds.
        assertTrue(MockCloud.waitFor(() -> caster.ggas().size() > got) || MockCloud.waitFor(() -> caster.ggas().size() > got));
        String gga = caster.ggas().get(got);
        assertTrue(gga, gga.contains(",5321.680202,N,00630.337200,E,"));
    }

    /** The caster's RTCM (a station message for the GGA's position) reaches the FC unchanged. */
    private void rtcmReachesFc() {
        assertTrue(MockCloud.waitFor(() -> fc.rtcm().length >= 25));
        byte[] atFc = fc.rtcm();
        assertEquals((byte) 0xD3, atFc[0]);
        assertTrue(indexOf(caster.sent(), Arrays.copyOf(atFc, 25)) >= 0);
        assertTrue(Global.isRTCM);
    }

    private static int indexOf(byte[] all, byte[] part) {
        for (int i = 0; i + part.length <= all.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(all, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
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
}
