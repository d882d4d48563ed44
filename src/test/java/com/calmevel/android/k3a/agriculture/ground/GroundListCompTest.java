/*
 * Tests GroundListComp's network calls against a MockWebServer whose dispatcher answers the
 * field-list path with two fields and every other path with a bare success. setUp points the app's
 * backup server URL at it and stores a logged-in user without a sign-in round trip. Tests open the
 * list, call the component's methods or tap rows, and read each request's form body with
 * nextRequest. Helpers alternate short real sleeps with idling the main looper so work posted back
 * from other threads gets run. One test removes the network to check that fields and tasks go to
 * the local database and no request reaches the server.
 */
package com.calmevel.android.k3a.agriculture.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.ReferencePoint;

import java.util.ArrayList;
import java.util.List;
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

/** The field list of the flight screen against a loopback cloud. */
@RunWith(RobolectricTestRunner.class)
public class GroundListCompTest {
    /**
     * Two fields: blockid 7 with status 0 and blockid 8 with status 1; the list is expected to
     * show only the first.
     */
    private static final String LIST = "{\"code\":0,\"message\":\"ok\",\"data\":["
            + "{\"blockid\":7,\"name\":\"North\",\"status\":0,\"area\":\"1200\"},"
            + "{\"blockid\":8,\"name\":\"Disabled\",\"status\":1,\"area\":\"10\"}]}";
    private MockWebServer server;
    private SimpleActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/app/block/list")) {
                    return new MockResponse().setBody(LIST);
                }
                // Add, share, status and delete requests all get this code-0 reply with no data.
                return new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}");
            }
        });
        server.start();
        // Server base URL with its trailing slash stripped, so request paths starting with a slash
        // join without doubling it.
        Global.serBackUp = server.url("").toString().replaceAll("/$", "");
        Global.isCreate = true;
        // A user is stored directly in prefs; requests then carry pilot1 as the username.
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listShowsActiveFieldsThenShareTakeDisableDeleteReachServer() throws Exception {
        GroundListComp comp = openList();
        assertEquals("/api/app/block/list", nextRequest("/api/app/block/list").getPath());
        waitFor(comp, 1);
        idle();
        // only the field whose status is 0
        assertEquals(1, rows(comp).size());
        GroundItem north = rows(comp).get(0);
        assertEquals("North", north.getName());

        // goRouteSetting selects the field that the following share and password calls act on, so
        // both carry blockid 7.
        comp.goRouteSetting(north);
        comp.shareBlock("4321");
        // Bodies are form-encoded in a fixed key order; share also sends the field's status.
        assertEquals("blockid=7&status=0&code=4321", nextRequest("/api/app/blockshare/add").getBody().readUtf8());
        comp.checkPassword("4321");
        assertEquals("blockid=7&code=4321", nextRequest("/api/app/blockshare/checkcode").getBody().readUtf8());

        // Row buttons post the same field: disable as status 1, delete with the id alone.
        clickInRow(comp, "North", R.id.btnDisable);
        assertEquals("blockid=7&status=1", nextRequest("/api/app/block/changestatus").getBody().readUtf8());
        clickInRow(comp, "North", R.id.btnDelete);
        assertEquals("blockid=7", nextRequest("/api/app/block/delete").getBody().readUtf8());
    }

    @Test
    public void savingAFieldOnlinePostsItAndPublishingATaskPostsTheMission() throws Exception {
        GroundListComp comp = openList();
        nextRequest("/api/app/block/list");
        waitFor(comp, 1);
        GroundItem field = square("Pond");
        comp.addBlock(field, false, 1000.0, 0);
        // A field added while online goes straight to the add endpoint, its border sent as
        // URL-encoded JSON in which "[{" becomes %5B%7B.
        String add = nextRequest("/api/app/block/add").getBody().readUtf8();
        assertTrue(add, add.startsWith("username=pilot1&name=Pond&"));
        assertTrue(add, add.contains("workarea=%5B%7B"));

        field.setBlockid(42);
        comp.goRouteSetting(field);
        comp.publishTask("rice", "Spray1", "bob", 0);
        String mission = nextRequest("/api/app/block/mission").getBody().readUtf8();
        idle();
        // With no cut-off lines and no reference point, the mission body carries an empty JSON
        // array and an empty referencepoint, with chooseindex and missiontype both 0.
        assertEquals("blockid=42&type=rice&missionname=Spray1&cutoffline=%5B%5D&account=bob&referencepoint=&chooseindex=0&missiontype=0", mission);
    }

    @Test
    public void savingAFieldForTheSecondPlaneTypePostsItsReferencePointAsJson() throws Exception {
        GroundListComp comp = openList();
        nextRequest("/api/app/block/list");
        waitFor(comp, 1);
        GroundItem field = square("Orchard");
        field.setReferencePoint(ReferencePoint.buildFromEdit(30.0005, 120.0005));
        // With 2 as the last argument the reference point is sent as JSON, so {"lat":30.0005
        // appears encoded as %7B%22lat%22%3A30.0005.
        comp.addBlock(field, false, 1000.0, 2);
        String add = nextRequest("/api/app/block/add").getBody().readUtf8();
        assertTrue(add, add.contains("&referencepoint=%7B%22lat%22%3A30.0005"));
    }

    @Test
    public void withoutNetworkAnUnfinishedFieldIsStoredOfflineAndListedFromTheDb() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the component take its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        // An unfinished field is left in prefs before the list opens. After opening, the offline
        // table holds it with an area above zero and the list shows it last.
        AppPrefs.getInstance().saveGroundInfo(square("Pond"));

        GroundListComp comp = openList();
        List<OfflineGroundData> saved = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals("Pond", saved.get(0).getGroundName());
        assertTrue(saved.get(0).getArea() > 0);
        waitFor(comp, 1);
        assertEquals("Pond", rows(comp).get(rows(comp).size() - 1).getName());

        // publishing without network keeps the task in the DB instead
        GroundItem stored = square("Dyke");
        stored.setBlockid(9);
        comp.goRouteSetting(stored);
        comp.publishTask("rice", "Spray1", "bob", 0);
        List<TaskItem> tasks = BuildApi.getDbAPI().getTaskItemDao().loadAll();
        assertEquals(1, tasks.size());
        assertEquals(9L, tasks.get(0).getBlockid());
        assertEquals("Spray1", tasks.get(0).getName());
        // Offline, not even the list request reaches the server.
        assertEquals(0, server.getRequestCount());
    }

    /**
     * A square 0.001° on a side, corners in order around it.
     */
    private GroundItem square(String name) {
        GroundItem item = new GroundItem();
        item.setName(name);
        List<BorderPoint> border = new ArrayList<>();
        border.add(BorderPoint.build(30.0000, 120.0000, 1));
        border.add(BorderPoint.build(30.0000, 120.0010, 1));
        border.add(BorderPoint.build(30.0010, 120.0010, 1));
        border.add(BorderPoint.build(30.0010, 120.0000, 1));
        item.setBorderPoints(border);
        return item;
    }

    /**
     * Returns the component without waiting for its adapter; callers follow with nextRequest and
     * waitFor.
     */
    private GroundListComp openList() {
        activity = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 0)).setup().get();
        activity.showFragment(0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return activity.getGroundListComp();
    }

    private static void clickInRow(GroundListComp comp, String name, int id) {
        // Forcing measure and layout at 800 by 2000 px binds the rows to search; a missing name
        // throws AssertionError.
        RecyclerView list = comp.listuv.mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_ground_name);
            if (title != null && name.contentEquals(title.getText())) {
                row.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Skips requests to other paths, up to 10, each awaited at most 5 s, and a timeout fails the
     * test. On a match the looper is idled so the main-thread work queued for that response runs
     * before the caller continues.
     */
    private RecordedRequest nextRequest(String path) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no request to " + path, request);
            if (request.getPath().equals(path)) {
                shadowOf(Looper.getMainLooper()).idle();
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * About 500 ms in 25 rounds of a 20 ms sleep followed by a main-looper idle, giving replies
     * time to post back.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<GroundItem> rows(GroundListComp comp) {
        // An empty list while the adapter is unset, so size checks never meet null.
        return comp.mAdapter == null ? new ArrayList<>() : comp.mAdapter.getObjects();
    }

    /**
     * Polls up to 100 rounds of 20 ms, about 2 s, and returns silently if the count is never
     * reached, leaving the callers' assertions to fail.
     */
    private static void waitFor(GroundListComp comp, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && rows(comp).size() < rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
