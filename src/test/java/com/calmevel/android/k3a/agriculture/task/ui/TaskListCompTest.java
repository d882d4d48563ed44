/*
 * Opens SimpleActivity on its task fragment against a mock cloud and reads list rows by binding
 * the list's adapter directly. It checks what selecting, deleting and offline listing do to the
 * screen's GroundItem and to the requests the server receives. The package-visible helpers
 * openTasks, row and idle, and SQUARE, are shared with CorrectionGroundCompTest. Tests set up the
 * cloud answer or the local database before opening the screen, wait for rows with waitFor, and
 * call idle after a selecting click before reading the planned route.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.ground.Base2Mod;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPointUnit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmevel.android.k3a.map.geotransport.WayPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Listing tasks, selecting a task (its route is planned and drawn), deleting a task. */
@RunWith(RobolectricTestRunner.class)
public class TaskListCompTest {
    /** A 100 m square field south-west corner 30N 120E, 5 m spacing. */
    static final String SQUARE = "[[120.0,30.0],[120.001,30.0],[120.001,30.0009],[120.0,30.0009]]";
    /**
     * Two tasks: Rice1 is well formed, while Broken's work area is a list holding only an alt
     * field, which the list shows as an invalid task.
     */
    private static final String LIST = "{\"code\":0,\"message\":\"ok\",\"data\":["
            + "{\"workid\":11,\"blockid\":7,\"name\":\"Rice1\",\"area\":\"9600\",\"missiontype\":0,"
            + "\"workstatus\":0,\"ctime\":\"2024-05-01\",\"workarea\":\"" + SQUARE + "\",\"spacing\":\"5\","
            + "\"angle\":\"0\",\"workmargins\":\"0\",\"obstaclearea\":\"\",\"obstaclepoints\":\"\",\"cutoffline\":\"[]\"},"
            + "{\"workid\":12,\"blockid\":8,\"name\":\"Broken\",\"area\":\"1\",\"missiontype\":0,"
            + "\"workstatus\":0,\"workarea\":\"[{\\\"alt\\\":1}]\",\"obstaclearea\":\"\",\"obstaclepoints\":\"\"}]}";
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        // Every test starts from this answer; the delete test and the offline test answer the same
        // path again with other bodies.
        cloud = new MockCloud().answer("/api/app/block/mission/list", LIST);
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
        // The map provider is stored before the screen opens.
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void listShowsTasksAndPickingOnePlansAndDrawsItsRoute() {
        SimpleActivity screen = openTasks();
        TaskListComp comp = screen.getTaskListComp();
        // The list request is taken from the mock server to check its form body: page 1, offset
        // 15, status 0, keywords time, with point and miname empty.
        RecordedRequest list = cloud.request("/api/app/block/mission/list");
        assertEquals("page=1&offset=15&point=&status=0&keywords=time&miname=", list.getBody().readUtf8());
        assertTrue(MockCloud.waitFor(() -> row(comp, "Rice1") != null));
        // A valid task shows a computed area rather than 0㎡.
        assertTrue(!"0㎡".equals(text(row(comp, "Rice1"), R.id.tv_gound_area)));
        // a task whose work area holds altitudes is marked invalid and ignores clicks
        View broken = row(comp, "Broken");
        assertEquals(screen.getString(R.string.invalid_task), text(broken, R.id.tv_gound_area));
        broken.findViewById(R.id.ll_item_task).performClick();
        // The click on the invalid row leaves the selection null.
        assertEquals(null, comp.getSelectItem());

        row(comp, "Rice1").findViewById(R.id.ll_item_task).performClick();
        // idle gives route planning 2.5 s of looper time before the route is read.
        idle();
        assertEquals("Rice1", comp.getSelectItem().getName());
        GroundItem task = screen.getGroundItem();
        assertNotNull(task);
        // The four SQUARE corners become the border.
        assertEquals(4, task.getBorderPoints().size());
        List<WayPoint> route = task.getRoutePoints();
        // about 100 m across at 5 m spacing: some 20 passes, two points each
        assertTrue("route points " + route.size(), route.size() >= 30 && route.size() <= 50);
        for (WayPoint p : route) {
            // Each route point must stay inside the field's bounds widened by about 0.0001 degree.
            assertTrue(p.getWgsLatLng().getLatitude() >= 29.9999 && p.getWgsLatLng().getLatitude() <= 30.001);
            assertTrue(p.getWgsLatLng().getLongitude() >= 119.9999 && p.getWgsLatLng().getLongitude() <= 120.0011);
        }
        // The mission's total count equals the number of route points.
        assertEquals(route.size(), task.getMis_total_num());
        assertNotNull(screen.getMod(Base2Mod.class));
    }

    @Test
    public void swipeDeleteSendsTheWorkIdAndReloads() {
        SimpleActivity screen = openTasks();
        TaskListComp comp = screen.getTaskListComp();
        assertTrue(MockCloud.waitFor(() -> row(comp, "Rice1") != null));
        // the list the server gives after the delete no longer holds the task
        cloud.answer("/api/app/block/mission/list", "{\"code\":0,\"message\":\"ok\",\"data\":[]}");
        row(comp, "Rice1").findViewById(R.id.btnDelete).performClick();
        // The delete posts only the row's work id, 11 for Rice1.
        assertEquals("workid=11", cloud.request("/api/app/block/mission/delete").getBody().readUtf8());
        // The reload after the delete gets the empty list, so the row goes away.
        assertTrue(MockCloud.waitFor(() -> row(comp, "Rice1") == null));
    }

    @Test
    public void whenTheListFailsTheOfflineCopyIsListedAndItsRouteIsPlanned() {
        // a task published without network: its work area is the field's border as the app's Gson writes it
        List<BorderPoint> border = new ArrayList<>();
        // BorderPoint.build takes latitude first, then longitude; these are the same four corners
        // as SQUARE.
        border.add(BorderPoint.build(30.0, 120.0, 1));
        border.add(BorderPoint.build(30.0, 120.001, 1));
        border.add(BorderPoint.build(30.0009, 120.001, 1));
        border.add(BorderPoint.build(30.0009, 120.0, 1));
        // mapped from the drone's position (border type 1), with a small polygon obstacle inside
        for (BorderPoint p : border) {
            p.setType(1);
        }
        PolygonBarrierPoint obstacle = new PolygonBarrierPoint();
        obstacle.getPoly().add(PolygonBarrierPointUnit.buildFromEdit(30.0004, 120.0004));
        obstacle.getPoly().add(PolygonBarrierPointUnit.buildFromEdit(30.0004, 120.0005));
        obstacle.getPoly().add(PolygonBarrierPointUnit.buildFromEdit(30.0005, 120.0005));
        obstacle.getPoly().add(PolygonBarrierPointUnit.buildFromEdit(30.0005, 120.0004));
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        TaskItem offline = new TaskItem();
        offline.setWorkid(21L);
        offline.setBlockid(5);
        offline.setName("Dyke");
        offline.setType_task(1);
        offline.setArea("9600");
        offline.setCtime("2024-05-02");
        // The border and the obstacle are stored as JSON strings in the TaskItem, in the form the
        // app's own Gson produces.
        offline.setWorkarea(gson.toJson(border));
        offline.setObstaclearea(gson.toJson(Collections.singletonList(obstacle)));
        offline.setObstaclepoints("[]");
        offline.setSpacing("5");
        // The task is in the local database before the screen opens, so it is there when the list
        // falls back to it.
        BuildApi.getDbAPI().getTaskItemDao().insert(offline);
        // An unparsable answer makes the list request fail, which brings up the offline copy.
        cloud.answer("/api/app/block/mission/list", "not json");

        SimpleActivity screen = openTasks();
        TaskListComp comp = screen.getTaskListComp();
        assertTrue(MockCloud.waitFor(() -> row(comp, "Dyke") != null));
        // Offline rows carry the offline suffix after the name; row matches by prefix, so it still
        // finds Dyke.
        assertEquals("Dyke" + screen.getString(R.string.offline), text(row(comp, "Dyke"), R.id.tv_ground_name));
        row(comp, "Dyke").findViewById(R.id.ll_item_task).performClick();
        idle();
        List<WayPoint> route = screen.getGroundItem().getRoutePoints();
        // The route is planned from the stored border and obstacle and must have at least 30
        // points.
        assertTrue("route points " + route.size(), route.size() >= 30);
    }

    /**
     * Builds SimpleActivity with type 1, shows fragment 1, and lets 1 s of main-looper time pass
     * before returning.
     */
    static SimpleActivity openTasks() {
        SimpleActivity screen = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 1))
                .setup().get();
        screen.showFragment(1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return screen;
    }

    /** The row for the named task as the list's adapter binds it (rows fill the screen's height). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(TaskListComp comp, String name) {
        RecyclerView list = comp.getListUrv().mRecyclerView;
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each position is bound into a new holder from the adapter rather than read from laid-out
        // children, so the RecyclerView need not be measured or laid out.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tv_ground_name);
            // A prefix match also finds names that carry a suffix; the result is null when there
            // is no adapter or no row matches, which callers poll with waitFor.
            if (title != null && title.getText().toString().startsWith(name)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void idle() {
        // 25 steps of 100 ms give 2.5 s of looper time in all, so tasks posted with a delay during
        // earlier steps also run.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
