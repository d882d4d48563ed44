/*
 * Tests FragmentMy on MainActivity's fourth tab against a MockCloud server. setUp stores a
 * signed-in user, answers the review-status call, switches tabs, and waits until the fragment
 * fills the framelayout; it then keeps the fragment and clears the intents started during startup.
 * The tests check that the status reply is shown and saved into the stored user, that the feedback
 * and report rows start UserPageActivity with URLs built on Global.serBackUp, and that the
 * AccountActivity form posts its values as multipart fields. Helpers read one field of a multipart
 * body and find the URL a page's WebView loaded.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "My" tab: account level and certification, account upgrade, its web pages. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyTest {
    /**
     * The groupid of 100 and idStatus of 1 are the values later expected in the saved user.
     */
    private static final String STATUS = "{\"code\":0,\"message\":\"ok\",\"data\":{\"groupid\":100,\"idStatus\":1}}";
    private MockCloud cloud;
    private MainActivity host;
    private FragmentMy my;

    @Before
    public void setUp() throws Exception {
        // answer returns the server itself, so creating it and registering the reply fit in one
        // expression.
        cloud = new MockCloud().answer("/api/app/user/idstatus", STATUS);
        UserInfo me = new UserInfo();
        me.setUserName("al@farm.test");
        me.setNickname("Al");
        AppPrefs.getInstance().setLoginInfo(me);
        // A signed-in user's start opens the main screen; "My" is its last tab.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) host.findViewById(R.id.mBottomNavigationBar)).selectTab(3);
        // The fragment transaction may be committed later, so the test polls; reading the fragment
        // at once could give null.
        assertTrue(MockCloud.waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof FragmentMy));
        my = (FragmentMy) host.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        shadowOf(host).clearNextStartedActivities(); // what the start itself opened
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void reviewStatusShowsLevelAndCertificationAndIsSaved() throws Exception {
        // A recorded request shows the fragment asked for its status on load.
        assertNotNull(cloud.request("/api/app/user/idstatus"));
        TextView certification = my.getLlCertification().findViewById(R.id.tvAccountUpdate);
        // The certification label changes only after the reply is handled, so it is polled.
        assertTrue(MockCloud.waitFor(() -> certification.getText().toString().equals(host.getString(R.string.certification))));
        // With groupid 100 in the reply, the level label must read as the common-person string.
        assertEquals(host.getString(R.string.common_person), my.getTvLevel().getText().toString());
        assertEquals("Al", my.getTvName().getText().toString());
        UserInfo saved = AppPrefs.getInstance().getLoginInfo();
        assertEquals(100, saved.getGroupid());
        assertEquals(1, saved.getIdStatus());
    }

    @Test
    public void feedbackAndReportRowsOpenTheirWebPages() {
        host.findViewById(R.id.llFedBack).performClick();
        Intent feedback = shadowOf(host).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), feedback.getComponent().getClassName());
        // Building the page from the started intent checks the URL its WebView actually loaded,
        // not just the extra.
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, feedback).setup().get();
        assertEquals(Global.serBackUp + "/ffh5/user/feedback", loadedUrl(page));

        host.findViewById(R.id.llReport).performClick();
        // The report URL ends with the stored user name as its account parameter; only the intent
        // extra is checked here.
        assertEquals(Global.serBackUp + "/ffh5/works/daily?account=al@farm.test",
                shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void accountUpgradeSendsGroupOrganisationAndUserNameAsTheirParts() throws Exception {
        // The click waits until the status reply has put groupid 100 into the stored user, so the
        // account screen starts from that state.
        assertTrue(MockCloud.waitFor(() -> AppPrefs.getInstance().getLoginInfo().getGroupid() == 100));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.findViewById(R.id.llAccount).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        // The certificate tap starts another activity, and the test answers it with an image from
        // the app's own resources, so no device album is needed.
        account.findViewById(R.id.iv_certificate).performClick(); // the album answers with a picture
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("android.resource://" + account.getPackageName() + "/" + R.drawable.bp)));
        // With the drone-host option chosen, the form must send "3" as its groupid part.
        account.findViewById(R.id.rb_drone_host).performClick();
        ((EditText) account.findViewById(R.id.et_depart_name)).setText("Green Farms");
        ((EditText) account.findViewById(R.id.et_user_name)).setText("Al Li");
        account.findViewById(R.id.btn_submit).performClick();

        // The body is read as text and split by the part helper below.
        String body = cloud.request("/api/app/user/group").getBody().readUtf8();
        assertEquals("3", part(body, "groupid"));
        assertEquals("Green Farms", part(body, "departname"));
        assertEquals("Al Li", part(body, "username"));
    }

    /** The value of a multipart form field. */
    private static String part(String body, String name) {
        int head = body.indexOf("name=\"" + name + "\"");
        int from = body.indexOf("\r\n\r\n", head) + 4;
        return body.substring(from, body.indexOf("\r\n--", from));
    }

    /**
     * Robolectric's WebView shadow records the last URL passed to load, which is what this
     * returns.
     */
    private static String loadedUrl(UserPageActivity page) {
        WebView web = findWebView(page.getWindow().getDecorView());
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Depth-first search for the first WebView under the view, or null if none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
