/*
 * Robolectric tests of the login screen against a MockWebServer. An online login is expected to
 * post the typed account and password, save the returned user and a password value other than the
 * plain MD5, and open the main screen. Later logins while the server is down or refusing get in
 * only for the saved account with a matching password. An unreachable server also sets
 * Global.isOffline and stores a user with idStatus 1, and the last test follows the password-reset
 * and repair links.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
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

/**
 * Logging in, with the offline rule (the last user whose saved password matches gets in); the
 * screen's links to the password reset and the repair page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final MockWebServer server = new MockWebServer();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server.start();
        String url = server.url("/").toString();
        Global.serBackUp = url.substring(0, url.length() - 1);
        Global.isCreate = true;
        AppPrefs.instance = null;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clearNextStartedActivities(); // what the start itself opened
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
        server.shutdown();
    }

    @Test
    public void loginSavesUserAndSaltedPasswordThenOpensMain() throws Exception {
        // The data object is the user the screen is expected to save; userId 7 and the user name
        // are checked below.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":"
                + "{\"userId\":7,\"userName\":\"al@farm.test\",\"nickname\":\"Al\",\"idStatus\":1,\"groupid\":100}}"));
        signIn("al@farm.test", "abc123");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/api/app/user/login", request.getPath());
        // The password is sent exactly as typed, and only the stored copy is transformed.
        assertEquals("username=al%40farm.test&password=abc123", request.getBody().readUtf8());
        Intent next = awaitNextActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserInfo saved = AppPrefs.getInstance().getLoginInfo();
        assertEquals(7, saved.getUserId());
        assertEquals("al@farm.test", AppPrefs.getInstance().getUserName());
        // The saved password is not the plain MD5 hex of "abc123".
        assertNotEquals(md5("abc123"), AppPrefs.getInstance().getPassword());

        // the saved password lets the same user in when the server can't be reached, another one
        // does not (the refusal toast is left to the refusal test: the same text is dropped for 2 s)
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new screen starts the offline attempts from an empty form, and the activities its
        // start-up opened are cleared, as in setUp.
        shadowOf(login).clearNextStartedActivities();
        // With the server shut down, the next two logins cannot reach it and are judged against
        // the saved user and password.
        server.shutdown();
        signIn("al@farm.test", "wrong1");
        awaitToast();
        // A wrong password produces a toast and leaves the screen open, with no activity started.
        assertNull(shadowOf(login).getNextStartedActivity());
        // Advancing the clock by 1 s lets the debounced sign-in button accept a click again.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced button
        signIn("al@farm.test", "abc123");
        assertEquals(MainActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
    }

    @Test
    public void refusalShowsErrorAndLetsOnlyTheLastUserWithMatchingPasswordIn() throws Exception {
        // Seeds the saved user with the plain MD5 hex of "abc123". The server then refuses both
        // logins with code 3.
        AppPrefs.getInstance().setUserName("al@farm.test");
        AppPrefs.getInstance().setPassword(md5("abc123"));
        server.enqueue(new MockResponse().setBody("{\"code\":3,\"message\":\"bad\"}"));
        signIn("al@farm.test", "wrong1");
        server.takeRequest(5, TimeUnit.SECONDS);
        awaitToast();
        // The toast shows the app's own login-failed string, not the server's "bad" message.
        assertEquals(login.getString(R.string.user_login_fail), lastToastText());
        assertNull(shadowOf(login).getNextStartedActivity());

        server.enqueue(new MockResponse().setBody("{\"code\":3,\"message\":\"bad\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced button
        signIn("al@farm.test", "abc123");
        server.takeRequest(5, TimeUnit.SECONDS);
        // Even though the server refused with code 3, the password that matches the saved one
        // opens the main screen.
        assertEquals(MainActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerStoresCertifiedStubAndLetsTheLastUserIn() throws Exception {
        AppPrefs.getInstance().setUserName("al@farm.test");
        AppPrefs.getInstance().setPassword(md5("abc123"));
        // Cleared first, so that the assertion below shows this login set the flag.
        Global.isOffline = false;
        server.shutdown();
        signIn("al@farm.test", "abc123");

        assertEquals(MainActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
        assertTrue(Global.isOffline);
        // The user stored for the offline login has idStatus 1, the same value the online reply
        // carried.
        assertEquals(1, AppPrefs.getInstance().getLoginInfo().getIdStatus());
    }

    @Test
    public void forgotPasswordAndRepairLinksOpenTheirScreens() {
        login.findViewById(R.id.tv_forget_psw).performClick();
        assertEquals(ForgetPswActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_repair).performClick();
        Intent repair = shadowOf(login).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), repair.getComponent().getClassName());
        // The repair page opens in UserPageActivity, with the server base plus the repair path
        // passed as the url extra.
        assertEquals(Global.serBackUp + "/ffh5/repair/upload", repair.getStringExtra("url"));
    }

    /**
     * Types both fields and clicks sign-in. Callers advance the clock between calls because the
     * button is debounced.
     */
    private void signIn(String account, String password) {
        ((EditText) login.findViewById(R.id.mEtPhoneNo)).setText(account);
        ((EditText) login.findViewById(R.id.mEtPassword)).setText(password);
        login.findViewById(R.id.tv_sign_in).performClick();
    }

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
     * Waits up to about 5 s for any toast without failing on timeout, leaving that to the next
     * assertion. Because getLatestToast keeps the last toast shown, a toast from earlier in the
     * same test would end the wait at once.
     */
    private void awaitToast() throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String lastToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }

    /**
     * "%032x" pads the hex with leading zeros to 32 digits, which a hash beginning with zero bytes
     * would otherwise lack. The signum of 1 keeps the number non-negative.
     */
    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, hash));
    }
}
