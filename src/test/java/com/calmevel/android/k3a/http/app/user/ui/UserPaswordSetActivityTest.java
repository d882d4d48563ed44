/*
 * Tests the password-change screen against a local MockWebServer. A valid change is posted to the
 * modify-password endpoint, and on a code 0 reply the login screen is started with a success
 * toast. An empty old password or a refused new one gets a toast, and no request goes out. Setup
 * points the app's backup server address at the mock server and clears the AppPrefs instance
 * before the screen is built, so the screen talks only to this server.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password, then back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserPaswordSetActivityTest {
    /**
     * A new server for each test instance; it is started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private UserPaswordSetActivity set;

    @Before
    public void setUp() throws Exception {
        server.start();
        String url = server.url("/").toString();
        // The server URL ends in a slash, which is dropped here, so Global.serBackUp holds scheme,
        // host and port only.
        Global.serBackUp = url.substring(0, url.length() - 1);
        Global.isCreate = true;
        AppPrefs.instance = null;
        set = Robolectric.buildActivity(UserPaswordSetActivity.class).setup().get();
        shadowOf(set).clearNextStartedActivities(); // what the start itself opened
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
        server.shutdown();
    }

    @Test
    public void newPasswordIsSentThenLoginOpens() throws Exception {
        fill("old111", "new222", "new222");
        // The reply is queued before the click so the first request the screen makes receives it.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        set.findViewById(R.id.tv_commit).performClick();

        // Waits up to 5 seconds; on timeout this returns null and the next line fails.
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/app/user/modifypw", sent.getPath());
        // Fields are form-encoded in the order old, new and repeat.
        assertEquals("oldpwd=old111&newpwd=new222&newpwd2=new222", sent.getBody().readUtf8());
        Intent next = null;
        // Polls for at most 250 rounds of 20 ms, about 5 seconds. The real sleep gives the network
        // reply time to arrive, and idling runs whatever it posted to the main thread.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The login start is read from the application's started activities, not the screen's.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(set.getString(R.string.set_success), lastToastText());
    }

    @Test
    public void missingOldOrWeakPasswordIsRefusedBeforeSending() {
        fill("", "new222", "new222");
        set.findViewById(R.id.tv_commit).performClick();
        assertEquals(set.getString(R.string.please_input_orginal_pwd), lastToastText());

        // Six letters with no digits are refused by the strength rule even though both entries
        // match.
        fill("old111", "abcdef", "abcdef");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced button
        set.findViewById(R.id.tv_commit).performClick();
        assertEquals(set.getString(R.string.pwd_limit), lastToastText());
        // Neither refused attempt reached the server.
        assertEquals(0, server.getRequestCount());
    }

    private void fill(String old, String password, String again) {
        ((EditText) set.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) set.findViewById(R.id.et_cur_psw)).setText(password);
        ((EditText) set.findViewById(R.id.et_new_psw)).setText(again);
    }

    private static String lastToastText() {
        // The app's toast uses a custom view, and its text sits in title_tv; this throws if no
        // toast was shown.
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
