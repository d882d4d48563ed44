/*
 * Imports a KML file end to end: the file is opened with the app's launcher, then parsed from the
 * KML tool, which posts one /api/app/block/add request per ring or line. A MockWebServer stands in
 * for the backend, and each test enqueues one answer per expected request. The tests check the
 * request bodies, the tool's result text and whether the file remains: a success deletes the file
 * and a failed upload keeps it.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.calmevel.android.k3a.AppStart;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A KML file opened with the app is imported from the tool screen, one field per ring or line. */
@RunWith(RobolectricTestRunner.class)
public class KmlFragmentTest {
    /**
     * One Polygon whose five-point ring repeats its first point at the end, and one LineString of
     * two points with altitudes 5 and 6.
     */
    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml><Document>\n"
            + "<Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>"
            + "120.0,30.0,0 120.001,30.0,0 120.001,30.001,0 120.0,30.001,0 120.0,30.0,0"
            + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>\n"
            + "<Placemark><LineString><coordinates>120.002,30.002,5 120.003,30.002,6</coordinates></LineString></Placemark>\n"
            + "</Document></kml>\n";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The trailing slash is dropped so the app's paths, which start with "/", join to give
        // "/api/app/block/add".
        Global.serBackUp = server.url("").toString().replaceAll("/$", "");
        Global.isCreate = true;
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        // The signed-in user's name is sent as the username field of each block.
        AppPrefs.getInstance().setLoginInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void ringAndLineBecomeTwoFieldsAndTheFileIsDeleted() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        File kml = temp.newFile("farm.kml");
        try (FileWriter out = new FileWriter(kml)) {
            out.write(KML);
        }
        ToolActivity tools = parse(kml);

        // Requests arrive in any order, so each one is checked by what it contains and not by when
        // it arrived.
        RecordedRequest ring = server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest line = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(line);
        assertEquals("/api/app/block/add", ring.getPath());
        assertEquals("/api/app/block/add", line.getPath());
        // the line is the one that keeps altitudes
        String ringBody = ring.getBody().readUtf8();
        String lineBody = line.getBody().readUtf8();
        // Only the line's body has an altitude of 5.0, so if the first request holds it, the two
        // bodies are swapped.
        if (Uri.decode(ringBody).contains("\"atg\":5.0")) {
            String swap = ringBody;
            ringBody = lineBody;
            lineBody = swap;
        }
        assertTrue(ringBody, ringBody.startsWith("username=pilot1&name=farm.kml"));
        // the ring's closing point is dropped: four border points; the line keeps its altitude
        assertEquals(4, count(Uri.decode(ringBody), "\"lat\""));
        // The first point is sent as longitude,latitude, with the comma URL-encoded as %2C.
        assertTrue(ringBody, ringBody.contains("fristpoint=120.0%2C30.0"));
        assertEquals(2, count(Uri.decode(lineBody), "\"lat\""));
        assertTrue(lineBody, Uri.decode(lineBody).contains("\"atg\":5.0"));

        TextView content = tools.findViewById(R.id.tv_content_kml);
        // Polls for up to 100 × 20 ms, idling the main looper each time, until the result text is
        // set by the upload callback.
        for (int i = 0; i < 100 && content.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tools.getString(R.string.kml_success, "farm.kml", 0), content.getText().toString());
        // After every upload succeeds, the imported file is deleted.
        assertFalse(kml.exists());
    }

    @Test
    public void tuplesOnSeparateLinesAreAllRead() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        File kml = temp.newFile("lines.kml");
        try (FileWriter out = new FileWriter(kml)) {
            // Each tuple sits on its own line with a leading tab, so the parser must split on any
            // whitespace and not only on spaces.
            out.write("<kml><Document><Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>\n"
                    + "\t120.0,30.0,0\n\t120.001,30.0,0\n\t120.001,30.001,0\n\t120.0,30.001,0\n\t120.0,30.0,0\n"
                    + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>\n");
        }
        parse(kml);

        RecordedRequest ring = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(ring);
        assertEquals(4, count(Uri.decode(ring.getBody().readUtf8()), "\"lat\""));
    }

    @Test
    public void aFailedUploadKeepsTheFileAndIsNotReportedAsSuccess() throws Exception {
        // The one request gets an HTTP 500, so the tool must report add_block_fail and keep the
        // file.
        server.enqueue(new MockResponse().setResponseCode(500));
        File kml = temp.newFile("lost.kml");
        try (FileWriter out = new FileWriter(kml)) {
            out.write("<kml><Document><Placemark><LineString><coordinates>120.002,30.002,5 120.003,30.002,6"
                    + "</coordinates></LineString></Placemark></Document></kml>\n");
        }
        ToolActivity tools = parse(kml);

        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        TextView content = tools.findViewById(R.id.tv_content_kml);
        for (int i = 0; i < 100 && content.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tools.getString(R.string.add_block_fail), content.getText().toString());
        assertTrue(kml.exists());
    }

    /** Opens the file from a file manager (the launcher keeps the path), then parses it in the KML tool. */
    private static ToolActivity parse(File kml) {
        Robolectric.buildActivity(AppStart.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(kml))).setup();
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        tools.findViewById(R.id.tv_tool_kml).performClick();
        // Idling lets the KML tool's fragment attach before its parse button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tools.findViewById(R.id.parse_kml).performClick();
        return tools;
    }

    /**
     * Counts occurrences by searching again from one past each match, so overlapping occurrences
     * count too.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
