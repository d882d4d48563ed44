/*
 * Starts MainActivity against MockCloud and checks what it does at start and on back presses: tab
 * switching through the bottom bar, the two-press exit, the factory-id lookup for stored firmware,
 * the upload of offline fields with the signed-in account, the undone-task request and the
 * voice-pack download. Most checks read requests the mock cloud recorded, or poll preferences and
 * the local database, because that work finishes off the main thread. shown() finds the single
 * visible top-level fragment and fails if two are visible.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.FragmentDevice;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.Permission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.RecordedRequest;
import sim.download.DownloadSim;

/** Tabs and double back, factory branding, sync of pending data on start, the voice pack downloaded on start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    private static Fragment shown(MainActivity main) {
        // Returns null while no fragment is both added and unhidden. The assertion turns two
        // visible tabs into a failure instead of returning the last one.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertTrue("only one tab shown", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchAndSecondBackWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MockCloud.waitFor(() -> shown(main) != null);
        Fragment connect = shown(main);
        assertTrue(connect instanceof FragmentConnect);

        BottomNavigationBar bar = main.findViewById(R.id.mBottomNavigationBar);
        // Tab index 2 is expected to show FragmentDevice. Going back to index 0 must show the same
        // connect instance, so switching hides and shows fragments rather than recreating them.
        bar.selectTab(2);
        assertTrue(MockCloud.waitFor(() -> shown(main) instanceof FragmentDevice));
        bar.selectTab(0);
        assertTrue(MockCloud.waitFor(() -> shown(main) == connect));

        // The first back press only shows the tip toast and leaves the activity running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_click_back_again_to_exist), MockCloud.lastToast());
        assertFalse(main.isFinishing());

        // The second back press asks the JVM to exit. This SecurityManager records the status and
        // throws from checkExit so the test process survives. checkPermission allows everything
        // else so Robolectric keeps working, and the previous manager is restored in finally
        // whatever the press throws.
        SecurityManager before = System.getSecurityManager();
        Integer[] exitStatus = new Integer[1];
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException expected) {
            // the app asked to end the process
        } finally {
            System.setSecurityManager(before);
        }
        // A null here would mean exit was never requested; status 0 and a finishing activity are
        // both required.
        assertEquals(Integer.valueOf(0), exitStatus[0]);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAsksFactoryIdForStoredFirmwareAndSavesIt() {
        // The firmware is stored before the activity starts, so the lookup made at start carries
        // it as droneid.
        AppPrefs.getInstance().saveFirmWare("0023FC01");
        // The reply is registered before setup, so the start-time request receives it. With code 0
        // its departid f12 is expected to end up as the stored factory.
        cloud.answer("/api/app/drone/getdepartid", "{\"code\":0,\"data\":{\"departid\":\"f12\"}}");
        Robolectric.buildActivity(MainActivity.class).setup();

        RecordedRequest request = cloud.request("/api/app/drone/getdepartid");
        assertEquals("0023FC01", request.getRequestUrl().queryParameter("droneid"));
        assertTrue(MockCloud.waitFor(() -> "f12".equals(AppPrefs.getInstance().getFactory())));
    }

    @Test
    public void refusedFactoryIdKeepsPreviousBranding() {
        AppPrefs.getInstance().saveFactory("f1");
        // The same reply with code 1 is expected to leave the previously saved f1 in place.
        cloud.answer("/api/app/drone/getdepartid", "{\"code\":1,\"data\":{\"departid\":\"f12\"}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(cloud.request("/api/app/drone/getdepartid"));
        // The condition never holds, so this only lets time pass, giving a late save the chance to
        // overwrite f1 before the check.
        MockCloud.waitFor(() -> false);
        assertEquals("f1", AppPrefs.getInstance().getFactory());
    }

    @Test
    public void startUploadsOfflineFieldsAndFetchesUndoneTasks() {
        // signIn supplies the account whose username the upload form is checked for.
        cloud.signIn(1, 1);
        OfflineGroundData field = new OfflineGroundData();
        field.setGroundName("north");
        field.setBorderPoints("[[30.1,120.1],[30.2,120.1],[30.2,120.2]]");
        field.setArea(3);
        // The row is inserted before start so the start-time sync finds it. deleteAll at the end
        // keeps it out of later tests.
        BuildApi.getDbAPI().getOfflineGroundDataDao().insert(field);

        Robolectric.buildActivity(MainActivity.class).setup();

        RecordedRequest add = cloud.request("/api/app/block/add");
        String form = add.getBody().readUtf8();
        assertTrue(form, form.contains("username=13800000000"));
        // The ampersands on both sides match the whole name field, not text inside another field.
        assertTrue(form, form.contains("&name=north&"));
        assertNotNull("undone tasks fetched on resume", cloud.request("/api/app/block/mission/list"));
        BuildApi.getDbAPI().getOfflineGroundDataDao().deleteAll();
    }

    @Test
    public void acceptedOfflineFieldLeavesTheLocalTable() {
        cloud.signIn(1, 1);
        OfflineGroundData field = new OfflineGroundData();
        field.setGroundName("south");
        field.setBorderPoints("[[30.1,120.1],[30.2,120.1],[30.2,120.2]]");
        BuildApi.getDbAPI().getOfflineGroundDataDao().insert(field);

        Robolectric.buildActivity(MainActivity.class).setup();

        assertNotNull(cloud.request("/api/app/block/add"));
        // Polls until the table is empty, which happens only if the app deletes the row after the
        // upload is answered.
        assertTrue(MockCloud.waitFor(() -> BuildApi.getDbAPI().getOfflineGroundDataDao().count() == 0));
    }

    @Test
    public void startDownloadsAndUnpacksTheRegionsVoicePack() throws Exception {
        // A one-entry zip is built in memory. Its entry keeps the en2 folder, so unpacking creates
        // en2/en_txt_sp/takeoff.spx under the tmp dir.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("en2/en_txt_sp/takeoff.spx"));
            out.write(new byte[]{1, 2, 3});
        }
        try (DownloadSim downloads = new DownloadSim()) {
            downloads.publishVoicePack("en2.zip", zip.toByteArray());
            downloads.pointAppHere();
            Robolectric.buildActivity(MainActivity.class).setup();
            File clip = new File(FileUtil.createTmpDir(BaseApp.context()), "en2/en_txt_sp/takeoff.spx");
            // The clip existing proves both download and unpack. The request line, the stored
            // success flag and the absence of the failure toast are checked next.
            assertTrue(MockCloud.waitFor(clip::exists));
            assertTrue(downloads.received().contains("GET /app/voice/en2.zip"));
            assertTrue(AppPrefs.getInstance().getVoiceInfo().isSuccess());
            assertNotEquals("download failed", MockCloud.lastToast());
        }
    }
}
