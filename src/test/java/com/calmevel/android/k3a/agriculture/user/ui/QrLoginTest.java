/*
 * Runs QR web sign-in against a CloudSim server the app is pointed at. setUp creates an account,
 * signs in through LoginActivity, follows the intent it starts into MainActivity, opens the scan
 * row on tab 3, and builds SimpleCaptureActivity from that intent. Each test gives the capture
 * activity one generated preview frame holding a QR code, then checks what the server recorded for
 * the token. tearDown closes the server, clears the default uncaught-exception handler and drops
 * the AppPrefs singleton so the login does not carry into other tests.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity;
import com.calmevel.android.k3a.http.app.user.ui.SimpleCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sim.cloud.CloudSim;

/** Signing a web page in by scanning its QR code from "My", against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private static final String NAME = "13800000001";
    private CloudSim cloud;
    private SimpleCaptureActivity capture;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudSim();
        cloud.addAccount(NAME, "secret1", 100, 1);
        // The app has to be pointed at the server before the login below, or its requests would go
        // elsewhere.
        cloud.pointAppHere();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEtPhoneNo)).setText(NAME);
        ((EditText) login.findViewById(R.id.mEtPassword)).setText("secret1");
        login.findViewById(R.id.tv_sign_in).performClick();
        // Sign-in finishes after the server answers, so isLogin is polled.
        assertTrue(MockCloud.waitFor(() -> AppPrefs.getInstance().isLogin()));

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity host = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ((BottomNavigationBar) host.findViewById(R.id.mBottomNavigationBar)).selectTab(3); // "My"
        assertTrue(MockCloud.waitFor(() -> host.findViewById(R.id.llQord) != null));
        // Clears what startup opened, so the next started activity is the one from the scan row.
        shadowOf(host).clearNextStartedActivities();
        host.findViewById(R.id.llQord).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleCaptureActivity.class.getName(), scan.getComponent().getClassName());
        capture = Robolectric.buildActivity(SimpleCaptureActivity.class, scan).setup().get();
    }

    @After
    public void tearDown() {
        cloud.close();
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppPrefs.instance = null;
    }

    @Test
    public void scannedTokenIsTakenThenSignsTheWebPageIn() throws Exception {
        // The token comes from the server, so the server can later report which account used it.
        String token = cloud.webLoginToken();
        showToCamera(token);
        assertTrue(MockCloud.waitFor(capture::isFinishing)); // after the cloud's answer to the start
        // The server must have tied the scanned token to the account signed in during setUp.
        assertEquals(NAME, cloud.webLoginAccount(token));
    }

    @Test
    public void tokenTheCloudDoesNotKnowIsRefused() throws Exception {
        showToCamera("not-a-token");
        // An unknown token must end in the scan-failed toast and a finished activity, with exactly
        // one loginqrcode request, so it is not sent again.
        assertTrue(MockCloud.waitFor(() -> capture.getString(R.string.scan_code_failed).equals(MockCloud.lastToast())));
        assertTrue(capture.isFinishing());
        assertEquals(1, cloud.received().stream().filter(r -> r.contains("/loginqrcode")).count());
    }

    /** One preview frame (its luminance plane) of the camera looking at a QR code of the text. */
    private void showToCamera(String text) throws Exception {
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Set QR modules become dark (0) and the rest light (255), so a decoder reading
                // luminance sees the code.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        capture.onPreviewFrame(frame, camera);
    }
}
