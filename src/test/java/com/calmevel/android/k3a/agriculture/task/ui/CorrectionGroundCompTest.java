/*
 * Opens the task list through TaskListCompTest's helpers with one square 100 m task, selects it,
 * and checks two panels of the task screen against the planned route held in the screen's
 * GroundItem. The wheel test presses the steering wheel at its right and then its left edge and
 * compares the route's first longitude before and after each step. The margin test raises the work
 * margin ten times and uses metresInside to measure how far the replanned route keeps from the
 * field's edges. Both tests read Base2Mod and its panels only after the row is clicked and idle
 * has run.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.ground.Base2Mod;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The offset panel of a selected task shifts its route with the steering wheel. The work margin
 * panel plans the route again inside the new margin, and leads on to the zone margin panel.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionGroundCompTest {
    /**
     * Same task as TaskListCompTest's Rice1: SQUARE work area, 5 m spacing, angle 0, work margin 0
     * and no obstacles.
     */
    private static final String LIST = "{\"code\":0,\"message\":\"ok\",\"data\":["
            + "{\"workid\":11,\"blockid\":7,\"name\":\"Rice1\",\"area\":\"9600\",\"missiontype\":0,"
            + "\"workstatus\":0,\"ctime\":\"2024-05-01\",\"workarea\":\"" + TaskListCompTest.SQUARE + "\",\"spacing\":\"5\","
            + "\"angle\":\"0\",\"workmargins\":\"0\",\"obstaclearea\":\"\",\"obstaclepoints\":\"\",\"cutoffline\":\"[]\"}]}";
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud().answer("/api/app/block/mission/list", LIST);
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
        // The map provider is stored before the screen opens, as in TaskListCompTest.
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void wheelShiftsTheRouteEastAndWestAgain() {
        SimpleActivity screen = TaskListCompTest.openTasks();
        TaskListComp comp = screen.getTaskListComp();
        // Rows exist only after the list answer is bound, hence the wait.
        assertTrue(MockCloud.waitFor(() -> TaskListCompTest.row(comp, "Rice1") != null));
        TaskListCompTest.row(comp, "Rice1").findViewById(R.id.ll_item_task).performClick();
        TaskListCompTest.idle();
        Base2Mod task = screen.getMod(Base2Mod.class);
        GroundItem item = screen.getGroundItem();
        // Longitude of the first route point before any offset, the base for the east-step check.
        double lon = item.getRoutePoints().get(0).getWgsLatLng().getLongitude();

        task.findViewById(R.id.tv_correction).performClick();
        CorrectionGroundComp panel = task.correctionGroundComp;
        assertEquals(View.VISIBLE, panel.getVisibility());
        View wheel = panel.findViewById(R.id.steering_wheel);
        // The wheel needs a measured size for its touch regions: at 200x200, (190,100) lies at the
        // right edge of the middle row and (10,100) at the left edge.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        press(wheel, 190, 100);
        // One press is one step of 0.1 m on the x axis, with east positive.
        assertEquals(0.1f, item.getXaxis(), 1e-6);
        assertEquals(screen.getString(R.string.east_offset),
                ((TextView) panel.findViewById(R.id.tv_direction_h)).getText().toString());
        double moved = screen.getGroundItem().getRoutePoints().get(0).getWgsLatLng().getLongitude();
        // 0.1 m east at 30N is about 1.04e-6 degrees
        assertEquals(1.04e-6, moved - lon, 0.2e-6);

        // one step west brings it back
        press(wheel, 10, 100);
        assertEquals(0f, item.getXaxis(), 1e-6);
        // Back at 0, the first point must return to within 1e-9 degrees of where it started, about
        // 0.1 mm at this latitude.
        assertEquals(lon, screen.getGroundItem().getRoutePoints().get(0).getWgsLatLng().getLongitude(), 1e-9);
        // Confirm hides the offset panel.
        panel.findViewById(R.id.tv_confirm).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void workMarginPlusPlansTheRouteInsideTheMarginAndConfirmOpensTheZoneMargin() {
        SimpleActivity screen = TaskListCompTest.openTasks();
        TaskListComp comp = screen.getTaskListComp();
        assertTrue(MockCloud.waitFor(() -> TaskListCompTest.row(comp, "Rice1") != null));
        TaskListCompTest.row(comp, "Rice1").findViewById(R.id.ll_item_task).performClick();
        TaskListCompTest.idle();
        Base2Mod task = screen.getMod(Base2Mod.class);
        GroundItem item = screen.getGroundItem();
        // With margin 0 the closest route point lies on the field edge, within 5 cm.
        assertEquals(0, metresInside(item), 0.05);

        // Selecting the task shows the work margin panel straight away, without pressing any
        // button.
        WorkMarginComp panel = task.workMarginComp;
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Ten clicks give "1.0", so each click adds 0.1 m, and the replanned route keeps about 1 m
        // from the nearest edge.
        for (int i = 0; i < 10; i++) {
            panel.findViewById(R.id.iv_plus).performClick();
        }
        assertEquals("1.0", item.getWorkmargins());
        assertEquals(1, metresInside(item), 0.1);

        // Confirm hides the work margin panel and shows the zone margin panel in its place.
        panel.findViewById(R.id.tv_confirm).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, task.zoneMarginComp.getVisibility());
    }

    /** How far the route keeps inside the square field at its closest point, in metres. */
    private static double metresInside(GroundItem item) {
        // Starts at MAX_VALUE, so an empty route returns MAX_VALUE; a point outside the square
        // gives a negative result.
        double inside = Double.MAX_VALUE;
        for (com.calmevel.android.k3a.map.geotransport.WayPoint p : item.getRoutePoints()) {
            double lat = p.getWgsLatLng().getLatitude();
            double lon = p.getWgsLatLng().getLongitude();
            // Distances to the south (30.0) and north (30.0009) edges at 111195 m per degree of
            // latitude, so the field is 0.0009 x 111195 ≈ 100.1 m tall.
            inside = Math.min(inside, Math.min(lat - 30.0, 30.0009 - lat) * 111195);
            // Distances to the west (120.0) and east (120.001) edges, with longitude shrunk by cos
            // 30°: 0.001 x 111195 x 0.866 ≈ 96.3 m wide.
            inside = Math.min(inside, Math.min(lon - 120.0, 120.001 - lon) * 111195 * Math.cos(Math.toRadians(30)));
        }
        return inside;
    }

    /** One short press on the wheel at (x, y): one step in that region. */
    private static void press(View wheel, float x, float y) {
        // Down and up share one timestamp, so the wheel sees a press of no duration; idling after
        // each event runs whatever the wheel posts in response.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
