/*
 * Runs the work-record tab of the main screen against an OkHttp MockWebServer. The server's
 * dispatcher logs every request and answers three paths with fixed JSON; every other path gets
 * code 1. setUp points Global.serBackUp at the server and saves a pilot1 user. Waiting is done by
 * polling: waitForRequest scans the request log, waitForRow lays out the list until a row exists,
 * and idle runs a bounded batch of main-thread tasks.
 */
package com.calmevel.android.k3a.agriculture.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.view.MCustomUltimateRecyclerview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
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

/** The work-record tab of the main screen against a loopback cloud. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRecordTest {
    /**
     * One record, for pilot1 with droneid D77 and workid 555. The track request for it must carry
     * those two values.
     */
    private static final String RECORDS = "{\"code\":0,\"message\":\"ok\",\"data\":["
            + "{\"account\":\"pilot1\",\"area\":1500,\"droneid\":\"D77\",\"fcid\":\"F1\",\"longtime\":3725,"
            + "\"starttime\":1600000000,\"workid\":555,\"worktype\":\"x\"}]}";
    private static final String PATH = "{\"code\":0,\"data\":[{\"lat\":300000000,\"lng\":1200000000,\"flg\":1},"
            + "{\"lat\":300010000,\"lng\":1200010000,\"flg\":0}]}";
    private MockWebServer server;
    /**
     * Requests are added from the server's dispatch thread and read from the test thread. A
     * copy-on-write list lets waitForRequest iterate over it while new requests arrive.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests are logged before they are answered, so a test can find any request,
                // whatever its reply.
                requests.add(request);
                switch (request.getPath()) {
                    case "/api/app/workdata/list":
                        return new MockResponse().setBody(RECORDS);
                    case "/api/app/workdata/work":
                        return new MockResponse().setBody(PATH);
                    case "/api/workdata/upload":
                        // The upload reply names flight1.bin, the file the sync test later expects
                        // to be deleted.
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"filename\":\"flight1.bin\"}}");
                    default:
                        return new MockResponse().setBody("{\"code\":1}");
                }
            }
        });
        server.start();
        Global.serBackUp = server.url("").toString().replaceAll("/$", "");
        Global.isCreate = true;
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void selectingARecordRequestsItsTrackAndCountsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the tab listener directly with index 1 instead of clicking the bottom bar.
        main.onTabSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = null;
        // Keeps the view of the attached FragmentRecord. If none is attached, tab stays null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentRecord) {
                tab = fragment.requireView();
            }
        }
        RecyclerView list = ((MCustomUltimateRecyclerview) tab.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        View row = waitForRow(list);
        row.findViewById(R.id.ll_item_root).performClick();
        RecordedRequest work = waitForRequest("/api/app/workdata/work");
        // The track request is form-encoded and carries only the record's droneid and workid.
        assertEquals("droneid=D77&workid=555", work.getBody().readUtf8());
        idle();
        // idle lets the track reply reach the tab before tv_FlyTime is read.
        assertEquals("1", ((TextView) tab.findViewById(R.id.tv_FlyTime)).getText().toString());
    }

    @Test
    public void syncUploadsPendingBinFilesAndDeletesThoseTheServerNamed() throws Exception {
        // Puts a three-byte flight1.bin in iotKitBin under external storage. Sync must upload it
        // as the workdatafile part.
        File dir = new File(Environment.getExternalStorageDirectory(), "iotKitBin");
        dir.mkdirs();
        File bin = new File(dir, "flight1.bin");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write(new byte[] {1, 2, 3});
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabSelected(1);
        idle();
        main.findViewById(R.id.btnSync).performClick();
        RecordedRequest upload = waitForRequest("/api/workdata/upload");
        String body = upload.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"workdatafile\"; filename=\"flight1.bin\""));
        // The file is deleted only after the upload reply is handled. The test polls up to 100
        // rounds, each a 20 ms sleep plus 200 main-thread tasks.
        for (int i = 0; i < 100 && bin.exists(); i++) {
            idle();
        }
        assertFalse(bin.exists());
    }

    private RecordedRequest waitForRequest(String path) throws InterruptedException {
        // Checks every 20 ms for up to 250 rounds, about 5 s. Returns the first logged request
        // whose path matches exactly, query included, or fails naming the path.
        for (int i = 0; i < 250; i++) {
            for (RecordedRequest request : requests) {
                if (request.getPath().equals(path)) {
                    return request;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no request to " + path);
    }

    private static View waitForRow(RecyclerView list) throws InterruptedException {
        // Waits up to 150 rounds of 20 ms, running main-thread work each round, until the adapter
        // has items. A RecyclerView creates no child views until it is measured and laid out, so
        // it is then given an 800 by 2000 pixel box.
        for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // Returns the first child that contains ll_item_root, so children without that view are
        // passed over.
        for (int c = 0; c < list.getChildCount(); c++) {
            if (list.getChildAt(c).findViewById(R.id.ll_item_root) != null) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError("no record row");
    }

    /** Runs the main thread's next tasks, bounded: the screen keeps reposting work. */
    private static void idle() throws InterruptedException {
        // The sleep gives replies handled off the main thread time to post their results before
        // the tasks run.
        Thread.sleep(20);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
