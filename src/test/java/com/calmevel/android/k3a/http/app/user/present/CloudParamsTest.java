/*
 * Robolectric test in which a mock cloud answers the app's parameter request with one write
 * (action 0) and one read (action 1), and a simulated flight controller holding RTL_ALT 1500 and
 * ANGLE_MAX 2500 is connected. It checks three things: the write lands on the controller, the read
 * goes out as a MAVLink read request, and both results come back in the reply call. setUp builds
 * the cloud, the simulator and the shared BaseApp. tearDown takes them down in the reverse of that
 * order.
 */
package com.calmevel.android.k3a.http.app.user.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.base.BaseApp;

import org.britevel.services.android.impl.communication.model.Global;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/** Parameters the cloud asks for after connecting are written to / read from the FC and the results sent back. */
@RunWith(RobolectricTestRunner.class)
public class CloudParamsTest {
    private MockCloud cloud;
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
        // LinkedHashMap keeps the names in the order put. The write is expected to change RTL_ALT
        // from 1500 to 2000, and the read is expected to report ANGLE_MAX as 2500.
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("RTL_ALT", 1500f);
        table.put("ANGLE_MAX", 2500f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // The app drops its drone connection before the simulator and the cloud are shut down.
        app.disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void cloudWriteAndReadReachFcAndAreAcknowledged() throws Exception {
        // The answer is queued before the controller connects, because the app asks for it during
        // session set-up. Action 0 carries a value to write; action 1 has an empty value and asks
        // for a read.
        cloud.answer("/control/app/get/params", "{\"code\":0,\"message\":\"ok\",\"data\":["
                + "{\"key\":\"RTL_ALT\",\"value\":\"2000\",\"action\":0},"
                + "{\"key\":\"ANGLE_MAX\",\"value\":\"\",\"action\":1}]}");
        Global.isMain = true;
        // As a screen does: the tower session that hands the drone's events to the app.
        app.addApiListener(new BaseApp.ApiListener() {
            @Override public void onApiConnected() { }
            @Override public void onApiDisconnected() { }
        });
        MockCloud.connectFc(fc);
        // The session set-up runs 6 s after the connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        // idleFor advanced the looper's clock by 7 s, one second past the 6 s delay, so the
        // delayed set-up has run and fetched the parameters.
        assertNotNull(cloud.request("/control/app/get/params"));
        assertTrue(MockCloud.waitFor(() -> fc.getParam("RTL_ALT") == 2000f));
        assertTrue(MockCloud.waitFor(() -> {
            // param_id is a fixed-size byte array padded with NULs, so matching "ANGLE_MAX\0"
            // requires the name to end there and not merely begin with ANGLE_MAX.
            for (MAVLinkMessage m : fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ)) {
                if (new String(((msg_param_request_read) m).param_id, java.nio.charset.StandardCharsets.US_ASCII).startsWith("ANGLE_MAX\0")) {
                    return true;
                }
            }
            return false;
        }));

        RecordedRequest reply = cloud.request("/control/app/reply/params");
        assertNotNull(reply);
        // The reply is a URL-encoded form. Everything after "data=" is parsed as the JSON array of
        // results, so data has to be the last field.
        String form = URLDecoder.decode(reply.getBody().readUtf8(), "UTF-8");
        JSONArray acks = new JSONArray(form.substring(form.indexOf("data=") + 5));
        // Keying the results by name makes the checks below independent of the order in which they
        // were sent.
        Map<String, JSONObject> byKey = new LinkedHashMap<>();
        for (int i = 0; i < acks.length(); i++) {
            byKey.put(acks.getJSONObject(i).getString("key"), acks.getJSONObject(i));
        }
        // The write keeps action 0 and reports its new value of 2000, while the read keeps action
        // 1 and reports the controller's 2500. A delta of 0.0 demands exact values.
        assertEquals(0, byKey.get("RTL_ALT").getInt("action"));
        assertEquals(2000.0, byKey.get("RTL_ALT").getDouble("value"), 0.0);
        assertEquals(1, byKey.get("ANGLE_MAX").getInt("action"));
        assertEquals(2500.0, byKey.get("ANGLE_MAX").getDouble("value"), 0.0);
    }
}
