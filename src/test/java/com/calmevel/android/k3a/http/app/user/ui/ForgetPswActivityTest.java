/*
 * Robolectric tests of the forgotten-password screen against a MockWebServer that stands in for
 * the backend. setUp points Global.serBackUp at the server, clears the cached AppPrefs, starts the
 * activity and picks the e-mail tab with an address typed in. Each test then queues JSON replies
 * in the order the screen makes its calls: an account check, a code sent by e-mail, then a reset
 * that opens the login screen. The helpers drive the main looper while polling, because part of
 * the work runs on it.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.google.android.material.tabs.TabLayout;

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

/** Resetting a forgotten password with an e-mailed code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPswActivityTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets a fresh server and an
     * empty reply queue.
     */
    private final MockWebServer server = new MockWebServer();
    private ForgetPswActivity forget;

    @Before
    public void setUp() throws Exception {
        server.start();
        String url = server.url("/").toString();
        // The server URL ends with "/", which is cut off so that paths such as /ffh5/check can be
        // appended to it.
        Global.serBackUp = url.substring(0, url.length() - 1);
        Global.isCreate = true;
        // Nulling the static instance makes AppPrefs.getInstance build a new one, so values saved
        // by an earlier test do not carry over.
        AppPrefs.instance = null;
        forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        shadowOf(forget).clearNextStartedActivities(); // what the start itself opened
        ((TabLayout) forget.findViewById(R.id.mTabLayout)).getTabAt(1).select(); // the e-mail tab
        ((EditText) forget.findViewById(R.id.mEtEmail)).setText("al@farm.test");
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
        server.shutdown();
    }

    @Test
    public void sendsCodeForKnownAccountThenResetsAndOpensLogin() throws Exception {
        // Replies are served in order. Code 4 on the account check means the account exists and
        // lets the code be sent; code 0 then answers the send itself.
        server.enqueue(new MockResponse().setBody("{\"code\":4,\"message\":\"exists\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"sent\"}"));
        forget.findViewById(R.id.mTvSendCode).performClick();
        RecordedRequest check = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ffh5/check", check.getPath());
        // Form bodies are URL-encoded, so "@" appears as %40. startsWith leaves any trailing
        // fields unchecked.
        assertTrue(check.getBody().readUtf8().startsWith("id=al%40farm.test&type=account&"));
        RecordedRequest captcha = awaitRequest();
        assertEquals("/ffh5/send_phone_email_captcha", captcha.getPath());
        String body = captcha.getBody().readUtf8();
        // model=0002 marks the password-reset send; the registration test expects 0001 for its
        // own.
        assertTrue(body, body.startsWith("type=email&val=al%40farm.test&") && body.contains("&model=0002&"));

        fill("5678", "abc123", "abc123");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        // Advancing the clock by 1 s lets the debounced reset button accept a click again after
        // the send-code click.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced buttons
        forget.findViewById(R.id.tv_register).performClick();
        RecordedRequest reset = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ffh5/user/retrievepw", reset.getPath());
        assertTrue(reset.getBody().readUtf8().startsWith("username=al%40farm.test&password=abc123&captcha=5678&"));
        // The login screen is expected only after the reset reply with code 0 has been handled.
        assertEquals(LoginActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
    }

    @Test
    public void unknownAccountOrMismatchedPasswordsStopWithAMessage() throws Exception {
        // Here code 0 means the account was not found, which is the opposite of registration. The
        // server's message is expected as the toast text.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"no such account\"}"));
        forget.findViewById(R.id.mTvSendCode).performClick();
        server.takeRequest(5, TimeUnit.SECONDS);
        // Polls up to 250 times at 20 ms each, about 5 s, idling the looper every round until some
        // toast exists.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("no such account", lastToastText());

        fill("5678", "abc123", "abc124");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        forget.findViewById(R.id.tv_register).performClick();
        // Unequal passwords are refused on the screen itself. The toast appears right after the
        // click, and the request count stays at the single account check.
        assertEquals(forget.getString(R.string.pwd_not_match), lastToastText());
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Types the e-mailed code, the new password and its repeat into the three fields.
     */
    private void fill(String code, String password, String again) {
        ((EditText) forget.findViewById(R.id.mEtPhoneNo)).setText(code);
        ((EditText) forget.findViewById(R.id.mEtSetPwd)).setText(password);
        ((EditText) forget.findViewById(R.id.mEtNewSetPwd)).setText(again);
    }

    /**
     * Each round idles the main looper so the task that sends the second call can run, then waits
     * 20 ms for a request. It gives up after 250 rounds, about 5 s.
     */
    private RecordedRequest awaitRequest() throws InterruptedException {
        for (int i = 0; i < 250; i++) { // the second call goes out from the main thread
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null) return r;
        }
        throw new AssertionError("no request");
    }

    /**
     * Idles the looper and polls the application's record of started activities. It fails after
     * 250 rounds of 20 ms.
     */
    private Intent awaitNextActivity() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /**
     * The toast uses a custom view, so its text is read from the title_tv child. If no toast was
     * shown, getLatestToast returns null and this throws.
     */
    private static String lastToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
