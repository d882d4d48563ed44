package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.calmevel.android.k3a.utils.TLogUtils;

import org.britevel.services.android.impl.communication.model.APiData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/**
 * Records kept of each flight over the FC stand-in: the bin work record written from take-off and
 * uploaded after landing, the flight's tlog uploaded on disarm and the smart battery's
 * cycle record sent on arming.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightRecordTest {
    private static final String FC_ID = "0120FC2F0020FC2F0120FC2F";
    private MockCloud cloud;
    private DroneSim fc;
    private BaseApp app;
    private ActivityController<SimpleActivity> screen;

    @Before
    public void connect() throws Exception {
        cloud = new MockCloud();
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        fc.telemetry = true;
        fc.latitude = 300000000;
        fc.longitude = 1200000000;
        fc.satellites = 15;
        app = BaseApp.getInstance();
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        // The flight screen is up (its start binds the app to the drone's events), then the FC links.
        screen = Robolectric.buildActivity(SimpleActivity.class).setup();
        MockCloud.connectFc(fc);
        assertTrue(MockCloud.waitFor(() -> FC_ID.equals(APiData.getInstance().getFcId())));
    }

    @After
    public void close() throws Exception {
        screen.pause().stop().destroy();
        app.disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void flightIsRecordedToABinFileUploadedAfterLanding() {
        fc.systemStatus = 4;
        sleep(2500);
        fc.systemStatus = 3;
        RecordedRequest upload = cloud.request("/api/workdata/upload");
        assertNotNull("bin record uploaded after landing", upload);
        byte[] body = upload.getBody().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("name=\"workdatafile\"; filename=\"" + FC_ID + "_"));
        // Frames of the record: FC device (1), a track point (23) at the drone's position, the end record (22).
        assertTrue(hasFrame(body, 1));
        int point = frame(body, 23);
        assertTrue("track point written in flight", point >= 0);
        ByteBuffer lngLat = ByteBuffer.wrap(body, point + 6, 8);
        assertEquals(1200000000, lngLat.getInt());
        assertEquals(300000000, lngLat.getInt());
        assertTrue(hasFrame(body, 22));
    }

    @Test
    public void flightTlogIsUploadedOnEachDisarm() {
        fc.armed = true;
        sleep(1500);
        fc.armed = false;
        RecordedRequest first = cloud.request("/api/fclog/up");
        assertNotNull("tlog uploaded on disarm", first);
        String firstName = logFileName(first);
        assertTrue(firstName, firstName.startsWith(FC_ID + "_"));
        // the part holds the flight's traffic: tlog records (8-byte time, then the packet), heartbeats among them
        byte[] body = first.getBody().clone().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"logfile\"")) + 4;
        int end = text.indexOf("\r\n--", start);
        byte[] log = java.util.Arrays.copyOfRange(body, start, end);
        assertTrue("tlog uploaded with its bytes", log.length > 8);
        assertEquals((byte) 0xFE, log[8]);
        assertTrue(hasFrame(log, 0));

        // The next flight logs to its own file, which its disarm uploads (uploadLog sends only a file that exists).
        sleep(1500);
        fc.armed = true;
        sleep(1500);
        File second = new File(TLogUtils.getLogPath());
        assertNotEquals(firstName, second.getName());
        assertTrue("second flight's tlog written", MockCloud.waitFor(second::exists));
        fc.armed = false;
    }

    @Test
    public void smartBatteryCycleIsRecordedOnArming() throws Exception {
        fc.sendSmartBattery(50000, 80, 37, new int[]{0x11, 0x22, 0x33, 0x44}, 3, 5, 7);
        sleep(300);
        fc.armed = true;
        RecordedRequest add = cloud.request("/drone/smartbattery/add");
        assertNotNull(add);
        String sn = "00000011000000220000003300000044";
        assertEquals("batteryid=" + sn + "&fcsn=" + FC_ID + "&departname=3&rechargetimes=37", add.getBody().readUtf8());
        RecordedRequest works = cloud.request("/drone/batteryworks/add");
        assertNotNull(works);
        assertEquals("batteryid=" + sn + "&fcsn=" + FC_ID + "&hardware=5&software=7&rechargetimes=37", works.getBody().readUtf8());
    }

    private String logFileName(RecordedRequest r) {
        String text = r.getBody().clone().readUtf8();
        int at = text.indexOf("name=\"logfile\"; filename=\"") + 26;
        return text.substring(at, text.indexOf('"', at));
    }

    /** Offset of the first MAVLink v1 frame with the given message id, or -1. */
    private static int frame(byte[] b, int msgid) {
        for (int i = 0; i + 8 <= b.length; i++) {
            int len = b[i + 1] & 0xff;
            if ((b[i] & 0xff) == 0xFE && i + 8 + len <= b.length && (b[i + 5] & 0xff) == msgid) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasFrame(byte[] b, int msgid) {
        return frame(b, msgid) >= 0;
    }

    private static void sleep(long ms) {
        long end = System.currentTimeMillis() + ms;
        MockCloud.waitFor(() -> System.currentTimeMillis() >= end);
    }
}
