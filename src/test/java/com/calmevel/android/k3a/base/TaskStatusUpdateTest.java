/*
 * Tests how the app handles the task status a drone reports. A loopback server socket stands in
 * for the flight controller, and the app's drone connects to it over TCP. A daemon thread then
 * sends a heartbeat and a task status every 300 ms until tearDown clears `beating`. The first test
 * saves a mission and checks that the reported index, break flag and break point are merged into
 * it while its name is kept. The second test saves nothing first, then checks the getmission
 * request and the mission saved from the answer. `setUp` must run before `reportTask`, which
 * accepts on the listening socket.
 */
package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task status the drone reports (msg 225) keeps the saved mission's break point up to
 * date; a mission the app does not hold is fetched from the cloud and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskStatusUpdateTest {
    private MockCloud cloud;
    /**
     * Listening socket on loopback with a backlog of one; the single connection it accepts becomes
     * the drone link used by the sender thread.
     */
    private ServerSocket fc;
    private Socket link;
    /**
     * Volatile because the sender thread reads it in its loop while the test thread sets it false
     * in tearDown; without it the loop might never see the change.
     */
    private volatile boolean beating = true;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
        // Port 0 takes any free port, which `reportTask` reads back through `getLocalPort`.
        fc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // With this timeout, a connection that never comes makes `accept` throw after 5 s instead
        // of blocking the test forever.
        fc.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared first so the sender loop stops on its next pass; a write to the closed socket
        // would throw and end the thread through the empty catch anyway.
        beating = false;
        BaseApp.getInstance().getDrone().disconnect();
        if (link != null) {
            link.close();
        }
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void statusOfTheSavedMissionUpdatesItsBreakPoint() throws Exception {
        TaskItem saved = new TaskItem();
        saved.setWorkid(11L);
        saved.setName("Rice1");
        AppPrefs.getInstance().saveMissionInfo(saved);

        // Mission 11 matches the saved workid 11, so this status updates the saved record: break
        // flag 1, index 5, and a break point of lat 300000000 and lon 1200000000.
        reportTask(11, (byte) 1, (short) 5, 300000000, 1200000000);
        // Polls because the status is parsed on the connection's thread, not the test thread.
        assertTrue(MockCloud.waitFor(() -> AppPrefs.getInstance().getMissionInfo().getMis_nav_index() == 5));
        TaskItem info = AppPrefs.getInstance().getMissionInfo();
        assertEquals(1, info.getBreakflg());
        // The expected break point is the latitude and longitude joined by a comma:
        // "300000000,1200000000".
        assertEquals("300000000,1200000000", info.getMis_break_point());
        // The name comes only from the saved record, so keeping it shows the status was merged
        // into the mission rather than replacing it.
        assertEquals("Rice1", info.getName());
    }

    @Test
    public void statusOfAnUnknownMissionFetchesAndSavesIt() throws Exception {
        // Registered before any status is sent, so the fetch triggered by the unknown id 12 gets
        // this answer.
        cloud.answer("/api/app/block/mission/getmission",
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"workid\":12,\"name\":\"Dyke\",\"blockid\":8}}");
        reportTask(12, (byte) 0, (short) 0, 0, 0);
        // The request body carries the mission_id from the message, form-encoded as workid=12.
        assertEquals("workid=12", cloud.request("/api/app/block/mission/getmission").getBody().readUtf8());
        assertTrue(MockCloud.waitFor(() -> AppPrefs.getInstance().getMissionInfo() != null));
        assertEquals("Dyke", AppPrefs.getInstance().getMissionInfo().getName());
    }

    /** Connects the app to a loopback FC that sends heartbeats and the given task status. */
    private void reportTask(long missionId, byte breakFlag, short navIndex, int breakLat, int breakLon) throws Exception {
        Global.isMulti = false;
        // a screen's listener brings up the control tower, which hands drone events to BaseApp
        BaseApp.getInstance().addApiListener(new BaseApp.ApiListener() {
            // Both callbacks are empty; only the act of registering the listener matters here.
            @Override public void onApiConnected() { }
            @Override public void onApiDisconnected() { }
        });
        BaseApp.getInstance().getDrone().connect(ConnectionParameter.newTcpConnection("127.0.0.1",
                fc.getLocalPort(), null, null, null, 200L), BaseApp.getInstance());
        // Blocks until the app's connect reaches the socket, for at most the 5 s set in setUp.
        link = fc.accept();
        msg_task_status_t task = new msg_task_status_t();
        task.mission_id = missionId;
        task.mission_break_flag = breakFlag;
        task.mission_nav_index = navIndex;
        task.mission_break_lat = breakLat;
        task.mission_break_lon = breakLon;
        task.task_status = 5;
        // Sends a heartbeat and then the task status on each pass. The status therefore keeps
        // repeating beside a live heartbeat, and each packet takes the next sequence number.
        Thread sender = new Thread(() -> {
            try {
                OutputStream out = link.getOutputStream();
                int seq = 0;
                while (beating) {
                    msg_heartbeat hb = new msg_heartbeat();
                    hb.type = 2;
                    hb.autopilot = (byte) 201;
                    hb.system_status = 3;
                    send(out, hb, seq++);
                    send(out, task, seq++);
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                // link closed
            }
        });
        // A daemon thread cannot keep the JVM running if it is still blocked in a write when the
        // test ends.
        sender.setDaemon(true);
        sender.start();
    }

    private static void send(OutputStream out, MAVLinkMessage msg, int seq) throws Exception {
        MAVLinkPacket packet = msg.pack();
        packet.sysid = 1;
        packet.compid = 1;
        // The MAVLink sequence field is one byte, so the counter wraps: seq 257 is sent as 1.
        packet.seq = seq % 256;
        // Flushes so that each packet leaves at once rather than waiting in a buffer.
        out.write(packet.encodePacket());
        out.flush();
    }
}
