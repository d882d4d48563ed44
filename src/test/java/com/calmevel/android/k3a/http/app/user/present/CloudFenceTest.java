/*
 * Checks that the fence query posts the saved firmware id to /ef/app/match on a MockWebServer. It
 * also checks that the answer is forwarded to a loopback flight controller as a polygon-fence
 * MAVLink message. Setup points `Global.serBackUp` at the server, connects the drone to a local
 * server socket and saves "FC0001" as the firmware. `queryFencePoints` then sends the request, and
 * `nextFence` idles the main looper while reading the controller's side until a fence packet
 * arrives. A refused answer is expected to produce a one-point fence at 0,0, and with the fence
 * disabled no request should be made.
 */
package com.calmevel.android.k3a.http.app.user.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_cloud_polygon_fence_t;
import com.MAVLink.Parser;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The cloud geofence (POST /ef/app/match) goes to the flight controller as a polygon fence. */
@RunWith(RobolectricTestRunner.class)
public class CloudFenceTest {
    /**
     * Started on a free loopback port in setUp and shut down in tearDown; each test queues its
     * answer before querying.
     */
    private final MockWebServer server = new MockWebServer();
    private ServerSocket fc;
    private Socket fcSide;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = server.url("").toString();
        // `url("")` ends with a slash, which is dropped here; the base is therefore stored without
        // a trailing separator.
        Global.serBackUp = url.substring(0, url.length() - 1);
        Global.isCreate = true;
        fc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        fc.setSoTimeout(5000);
        BaseApp.getInstance().getDrone().connect(ConnectionParameter.newTcpConnection("127.0.0.1",
                fc.getLocalPort(), null, null, null, 200L), BaseApp.getInstance());
        // The accepted socket is the controller's end, which `nextFence` reads from.
        fcSide = fc.accept();
        fcSide.setSoTimeout(5000);
        // This saved id is what the request sends, seen below as the body fcid=FC0001.
        AppPrefs.getInstance().saveFirmWare("FC0001");
    }

    @After
    public void tearDown() throws Exception {
        BaseApp.getInstance().getDrone().disconnect();
        fcSide.close();
        fc.close();
        server.shutdown();
    }

    @Test
    public void matchedFenceIsSentToFc() throws Exception {
        AppPrefs.getInstance().setFenceEnable(true);
        // The region is a square whose corners lie 10000 units apart in both latitude and
        // longitude.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"up\":30,\"down\":2,\"start\":1,\"end\":2,"
                + "\"region\":[{\"lat\":300000000,\"lng\":1200000000},{\"lat\":300000000,\"lng\":1200010000},"
                + "{\"lat\":300010000,\"lng\":1200010000},{\"lat\":300010000,\"lng\":1200000000}]}}"));
        BaseApp.getInstance().otherPresent.queryFencePoints();

        // Waits up to 5 s; on a timeout the request is null and the next line fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ef/app/match", request.getPath());
        assertEquals("fcid=FC0001", request.getBody().readUtf8());
        mavlink_set_cloud_polygon_fence_t fence = nextFence();
        assertNotNull(fence);
        // One fence vertex is expected for each of the four corners in the answer.
        assertEquals(4, fence.count);
        // The fence goes out a little larger than the field, around 30.00005 N, 120.00005 E.
        for (int i = 0; i < 4; i++) {
            // Each vertex is checked against the square's centre with a tolerance of 20000. A
            // corner at 300000000 lies 5000 from the centre at 300005000, so a vertex moved up to
            // 15000 further out still passes.
            assertEquals(300005000, fence.lat_lng[2 * i], 20000);
            assertEquals(1200005000, fence.lat_lng[2 * i + 1], 20000);
        }
    }

    @Test
    public void refusedOrEmptyMatchClearsFenceAndDisabledFenceAsksNothing() throws Exception {
        AppPrefs.getInstance().setFenceEnable(true);
        // Code 1 with null data stands for a refused match.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":null}"));
        BaseApp.getInstance().otherPresent.queryFencePoints();
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        mavlink_set_cloud_polygon_fence_t clear = nextFence();
        // The clear is a fence holding one point at 0,0.
        assertEquals(1, clear.count);
        assertEquals(0, clear.lat_lng[0]);
        assertEquals(0, clear.lat_lng[1]);

        AppPrefs.getInstance().setFenceEnable(false);
        BaseApp.getInstance().otherPresent.queryFencePoints();
        // The count is still 1, so the query made while the fence is disabled sent no request.
        assertEquals(1, server.getRequestCount());
    }

    /** Idles the main looper (where the answer is handled) until the FC side gets a fence. */
    private mavlink_set_cloud_polygon_fence_t nextFence() throws Exception {
        InputStream in = fcSide.getInputStream();
        // A short read timeout returns control to the loop, so the main looper is idled between
        // read attempts.
        fcSide.setSoTimeout(100);
        Parser parser = new Parser();
        // Wall-clock deadline of 5 s for the whole search.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // The HTTP answer is handled on the main looper, so the fence is written only after
            // the looper is idled.
            ShadowLooper.idleMainLooper();
            try {
                // When the stream ends, this inner loop stops and the outer loop goes on until the
                // deadline.
                for (int c = in.read(); c >= 0; c = in.read()) {
                    MAVLinkPacket packet = parser.mavlink_parse_char(c);
                    if (packet != null && packet.msgid == mavlink_set_cloud_polygon_fence_t.MAVLINK_MSG_ID_SET_CLOUD_POLYGON_FENCE) {
                        return new mavlink_set_cloud_polygon_fence_t(packet);
                    }
                }
            } catch (SocketTimeoutException notYet) {
            }
        }
        // Null after 5 s without a fence; `matchedFenceIsSentToFc` asserts against this.
        return null;
    }
}
