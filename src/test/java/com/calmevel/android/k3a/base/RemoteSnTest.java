/*
 * Checks the main screen's remote-control serial lookup against MockCloud, where the serial sent
 * is the device id from GetDeviceId. For remote type 10 the cloud answers code 0 with that serial
 * marked code 1. The request must then carry type "5", the serial and oprt=3, the prefs must come
 * to hold the serial, and the RC gate must open. For remote type 9 with a refusing answer, nothing
 * is stored, and pressing connect shows the not-bound text followed by the serial.
 */
package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.utils.DataUtils;
import com.raltatix.android.client.utils.GetDeviceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * For remote types 9/10 the RC's serial number is the device id; the connect tab asks the
 * cloud whether it is bound and keeps a bound one, which opens the RC gate.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSnTest {
    private MockCloud cloud;
    private AppPrefs prefs;
    /**
     * Read once per test; both tests compare against it.
     */
    private String sn;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
        prefs = AppPrefs.getInstance();
        sn = GetDeviceId.getDeviceId(BaseApp.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void connectTabAsksTheDeviceIdAndKeepsTheBoundRc() throws Exception {
        prefs.setRemoteType(10);
        // Registered before the screen starts, since the screen asks the cloud during setup.
        cloud.answer("/parts/get/info", "{\"code\":0,\"message\":\"ok\",\"data\":[{\"sn\":\"" + sn + "\",\"code\":1}]}");
        // The gate starts closed, so opening it below is caused by the bound answer.
        assertFalse(DataUtils.INSTANCE.isRcEnable());

        Robolectric.buildActivity(MainActivity.class).setup();
        RecordedRequest asked = cloud.request("/parts/get/info");
        // The body is form-encoded; decoding exposes the JSON in args.
        String body = java.net.URLDecoder.decode(asked.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("args=[{\"type\":\"5\",\"sn\":\"" + sn + "\"}]"));
        assertTrue(body, body.contains("oprt=3"));

        // The serial is stored after the reply is handled on another path, so the test polls.
        assertTrue(MockCloud.waitFor(() -> prefs.getRemoteSn() != null));
        assertEquals(sn, prefs.getRemoteSn().getSn());
        assertTrue(DataUtils.INSTANCE.isRcEnable());
    }

    @Test
    public void refusedRcStaysUnboundAndConnectShowsNotBound() throws Exception {
        prefs.setRemoteType(9);
        cloud.signIn(2, 1);
        cloud.answer("/parts/get/info", "{\"code\":1,\"message\":\"not bound\"}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the request, allows 300 ms for the reply, then idles the main looper so its
        // handling is done before checking that nothing was stored.
        assertTrue(MockCloud.waitFor(() -> cloud.asked("/parts/get/info")));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getRemoteSn());

        // With no bound RC, connect opens a dialog instead of linking.
        main.findViewById(R.id.btnConnect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.remote_not_bind) + sn,
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
