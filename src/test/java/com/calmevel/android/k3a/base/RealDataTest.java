package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;

/**
 * With realtime data and voice on when the app started, each FC heartbeat posts the drone's
 * job data and speaks voltage, height and speed; with them off, neither.
 */
@RunWith(RobolectricTestRunner.class)
public class RealDataTest {
    /** The app as started after realtime data and voice (local TTS) were switched on in Settings: BaseApp reads them once at start. */
    public static class RealDataOnApp extends BaseApp {
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pref_real_data", true)
                    .putBoolean("pref_real_voice", true).putBoolean("pref_local_tts", true).commit();
            super.onCreate();
        }
    }

    private MockCloud cloud;
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void signInAndConnect() throws Exception {
        cloud = new MockCloud();
        cloud.signIn(1, 1);
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        app = BaseApp.getInstance();
        // The main screen is up (it readies the speaker), then the FC links.
        Robolectric.buildActivity(MainActivity.class).setup();
        MockCloud.connectFc(fc);
    }

    @After
    public void close() throws Exception {
        app.disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    @Config(application = RealDataOnApp.class)
    public void heartbeatPostsTheJobDataAndSpeaksIt() throws Exception {
        RecordedRequest post = cloud.request("/api/app/jobs/online/post");
        assertNotNull("realtime data posted on the FC's heartbeat", post);
        JSONObject data = new JSONObject(post.getBody().readUtf8());
        // The drone id is the FC id its SYS_STATUS masks make; landed: status 0, no track.
        assertEquals("0120FC2F0020FC2F0120FC2F", data.getString("droneid"));
        assertEquals("13800000000", data.getString("account"));
        assertEquals(0, data.getInt("status"));
        assertEquals("", data.getString("path"));
        assertTrue(MockCloud.waitFor(() -> spoken().startsWith("battery_voltage:")));
    }

    @Test
    public void nothingIsPostedOrSpokenWithBothOff() {
        assertTrue(MockCloud.waitFor(() -> cloud.asked("/api/app/user/login") && fc.hasClient()));
        MockCloud.waitFor(() -> cloud.asked("/api/app/jobs/online/post"));
        assertFalse(cloud.asked("/api/app/jobs/online/post"));
        assertEquals("", spoken());
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        String text = tts == null ? null : shadowOf(tts).getLastSpokenText();
        return text == null ? "" : text;
    }
}
