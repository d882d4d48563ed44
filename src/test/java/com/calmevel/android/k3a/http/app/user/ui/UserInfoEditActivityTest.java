/*
 * Robolectric tests of the profile editor against a MockWebServer. setUp saves a logged-in user,
 * queues the profile reply, starts the screen and waits until the address field shows the reply's
 * value, so every test begins with a filled form. One test edits the nickname and expects both the
 * edit call and the saved user to carry it trimmed. The other expects a blank address and a badly
 * formed phone to be refused with a toast before any request.
 */
package com.calmevel.android.k3a.http.app.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

/** Editing the profile: the form is filled from the server, the edit is sent and kept in Prefs. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    private final MockWebServer server = new MockWebServer();
    private UserInfoEditActivity edit;

    @Before
    public void setUp() throws Exception {
        server.start();
        String url = server.url("/").toString();
        Global.serBackUp = url.substring(0, url.length() - 1);
        Global.isCreate = true;
        // Nulling the cached prefs makes the setLoginInfo below start from a fresh instance.
        AppPrefs.instance = null;
        UserInfo me = new UserInfo();
        me.setUserId(7);
        me.setNickname("Al");
        // The user is saved before the activity is built, because the screen loads the profile
        // while it starts.
        AppPrefs.getInstance().setLoginInfo(me);
        // Queued before the build for the same reason. sex 0 is expected to check the female
        // button.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"nickname\":\"Al\","
                + "\"phone\":\"5550100\",\"unitname\":\"Farm Co\",\"address\":\"1 Field Rd\",\"sex\":0}}"));
        edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        shadowOf(edit).clearNextStartedActivities(); // what the start itself opened
        RecordedRequest info = server.takeRequest(5, TimeUnit.SECONDS);
        // The request line requires a GET with no query string.
        assertEquals("GET /api/app/user/info HTTP/1.1", info.getRequestLine());
        // The form is filled only after the reply is handled on the main looper, so setUp waits
        // for the address to match.
        await(() -> text(R.id.etAddress).equals("1 Field Rd"));
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-arm
        server.shutdown();
    }

    @Test
    public void editedProfileIsSentAndSaved() throws Exception {
        assertEquals("Farm Co", text(R.id.et_company));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_female)).isChecked());
        ((EditText) edit.findViewById(R.id.etNickName)).setText(" Alice ");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        edit.findViewById(R.id.tv_confirm).performClick();

        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/app/user/edit", sent.getPath());
        // Fields go in this fixed order, with spaces percent-encoded as %20 and the nickname's
        // surrounding spaces trimmed.
        assertEquals("sex=0&nickname=Alice&phone=5550100&address=1%20Field%20Rd&unitname=Farm%20Co",
                sent.getBody().readUtf8());
        // After the edit reply, the saved user is expected to hold the new nickname and the phone
        // from the form.
        await(() -> "Alice".equals(AppPrefs.getInstance().getLoginInfo().getNickname()));
        assertEquals("5550100", AppPrefs.getInstance().getLoginInfo().getPhone());
    }

    @Test
    public void missingFieldOrBadPhoneIsRefusedBeforeSending() throws Exception {
        ((EditText) edit.findViewById(R.id.etAddress)).setText(" ");
        // An address that is only a space counts as missing.
        edit.findViewById(R.id.tv_confirm).performClick();
        assertEquals(edit.getString(R.string.info_address), lastToastText());

        ((EditText) edit.findViewById(R.id.etAddress)).setText("1 Field Rd");
        ((EditText) edit.findViewById(R.id.etPhone)).setText("55-01");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // debounced button
        edit.findViewById(R.id.tv_confirm).performClick();
        // "55-01" is refused as a contact phone. A request count of 1 is just the start-up profile
        // call.
        assertEquals(edit.getString(R.string.input_contract_phone_right), lastToastText());
        assertEquals(1, server.getRequestCount());
    }

    private String text(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 250 times at 20 ms, idling the looper, then asserts once more, so a condition
     * never met fails here.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the text from the custom toast view's title_tv, and throws if no toast was shown.
     */
    private static String lastToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
