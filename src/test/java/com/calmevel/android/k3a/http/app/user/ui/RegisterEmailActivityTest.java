/*
 * Robolectric tests of the registration screen against a MockWebServer, with setUp matching the
 * password-reset test's. On the e-mail tab, a send-code click is expected to check the account and
 * then ask for a code with model 0001. A register click is then expected to sign up and open the
 * login screen, while the phone tab sends the code to the phone number instead. A check refused
 * with code 2 shows the server's message and sends nothing more. One test switches the language to
 * zh-Hans and follows the two links in the notice text.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.MultiLanguageService;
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

/** Registering by e-mail with a verification code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailActivityTest {
    /**
     * A fresh instance per test gives each test its own server and an empty reply queue.
     */
    private final MockWebServer server = new MockWebServer();
    private RegisterEmailActivity register;

    @Before
    public void setUp() throws Exception {
        server.start();
        String url = server.url("/").toString();
        // The trailing "/" is cut so that the app can append its paths to the base.
        Global.serBackUp = url.substring(0, url.length() - 1);
        Global.isCreate = true;
        // Nulling the static instance keeps saved values from leaking between tests.
        AppPrefs.instance = null;
        register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        shadowOf(register).clearNextStartedActivities(); // what the start itself opened
        ((TabLayout) register.findViewById(R.id.mTabLayout)).getTabAt(1).select(); // the e-mail tab
        ((EditText) register.findViewById(R.id.mEtEmail)).setText("al@farm.test");
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
        server.shutdown();
    }

    @Test
    public void sendsCodeThenRegistersAndOpensLogin() throws Exception {
        // For registration, code 0 on the account check lets the code be sent, whereas code 2 in
        // the last test stops it.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"sent\"}"));
        register.findViewById(R.id.mTvSendCode).performClick();
        RecordedRequest check = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ffh5/check", check.getPath());
        assertTrue(check.getBody().readUtf8().startsWith("id=al%40farm.test&type=account&"));
        // The code request is awaited by driving the looper, since it goes out only after the
        // check's reply is handled there.
        RecordedRequest captcha = awaitRequest();
        assertEquals("/ffh5/send_phone_email_captcha", captcha.getPath());
        String body = captcha.getBody().readUtf8();
        // model=0001 marks the registration send, unlike the 0002 of the password reset.
        assertTrue(body, body.startsWith("type=email&val=al%40farm.test&") && body.contains("&model=0001&"));

        ((EditText) register.findViewById(R.id.mEtPhoneNo)).setText("5678");
        ((EditText) register.findViewById(R.id.mEtSetPwd)).setText("abc123");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        // Advancing the clock by 1 s re-arms the debounced register button after the send-code
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced buttons
        register.findViewById(R.id.tv_register).performClick();
        RecordedRequest signup = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ffh5/user/signup", signup.getPath());
        // type=email follows the captcha, tying the sign-up to the chosen tab.
        assertTrue(signup.getBody().readUtf8().startsWith("username=al%40farm.test&password=abc123&captcha=5678&type=email&"));
        assertEquals(LoginActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
    }

    @Test
    public void phoneTabSendsTheCodeToThePhone() throws Exception {
        ((TabLayout) register.findViewById(R.id.mTabLayout)).getTabAt(0).select();
        ((EditText) register.findViewById(R.id.mEtPhone)).setText("13800000000");
        // Both replies are queued, but only the second request is checked. The account check is
        // taken first, so that awaitRequest returns the code request.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"sent\"}"));
        register.findViewById(R.id.mTvSendCode).performClick();
        server.takeRequest(5, TimeUnit.SECONDS);
        String body = awaitRequest().getBody().readUtf8();
        // val carries the phone number as typed, and type is phone rather than email.
        assertTrue(body, body.startsWith("type=phone&val=13800000000&"));
    }

    @Test
    public void chineseNoticeLinksThePrivacyPolicyAndTheUserAgreement() {
        // Changes the language on the shared app instance, so the activity built next shows its
        // notice in Chinese.
        MultiLanguageService.changeLanguage(BaseApp.getInstance(), "zh-Hans");
        RegisterEmailActivity zh = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        TextView notice = zh.findViewById(R.id.tvNotice);
        Spanned text = (Spanned) notice.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected: the first opens the privacy policy and the
        // second the user agreement, each passed as the url extra of the started activity.
        assertEquals(2, links.length);
        links[0].onClick(notice);
        assertEquals("file:android_asset/privacy_policy.html", shadowOf(zh).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(notice);
        assertEquals("file:android_asset/user_agreement.html", shadowOf(zh).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void refusedAccountCheckShowsServerMessageAndSendsNoCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":2,\"message\":\"already registered\"}"));
        register.findViewById(R.id.mTvSendCode).performClick();
        server.takeRequest(5, TimeUnit.SECONDS);
        // Polls for about 5 s, idling the looper each round until a toast exists.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("already registered", lastToastText());
        // A request count of 1 shows that no code request followed the refused check.
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Idles the looper so the main-thread task can send the call, then waits 20 ms for it, over at
     * most 250 rounds.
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
     * Polls the application's started activities while idling the looper, and fails after 250
     * rounds of 20 ms.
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
     * Reads the text from the custom toast view's title_tv, and throws if no toast was shown.
     */
    private static String lastToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
