/*
 * Runs the task screen (intent type 1) against a mock cloud that lists one task and a simulator at
 * 30N 120E, and checks the MAVLink traffic the simulator records. Most tests pick the task from
 * the wheel's task list, which plans its route. They then drive the send button, the start slider,
 * the route panel, the range bar or the back-point view. The app and simulator exchange messages
 * on their own threads, while Robolectric's main looper advances only when idled. waitFor and
 * settle therefore idle the looper and sleep real time in step.
 */
package com.calmevel.android.k3a.agriculture.ground.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.ground.Base2Mod;
import com.calmevel.android.k3a.agriculture.ground.mods.BaseAddLandView;
import com.calmevel.android.k3a.agriculture.ground.mods.HelpMod;
import com.calmevel.android.k3a.agriculture.task.ui.TaskListComp;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.map.geotransport.WayPoint;
import com.calmevel.android.k3a.view.progressbar.UploadRoutePointProgressBar;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3a.view.simple.ConfigView;
import com.calmevel.android.k3a.view.StandardRouteRangeBar;
import com.calmevel.android.k3a.view.simple.SpinnerView;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sim.drone.DroneSim;

/**
 * The route panel sends the task parameters to the FC, and the selected task's route is uploaded. Once
 * the route is on the FC, the slide-to-start dialog starts the mission; the FC's ack opens the panel, whose
 * confirm sends the parameters and then the route. Only the part of the route picked on the range bar is
 * sent. The back point placed in the mapping view the task opens reaches the FC once, and the FC's ack
 * closes the view.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSettingsFragmentTest {
    /**
     * The single task has a workarea listed as [longitude, latitude] pairs of a roughly 100 m
     * square, with spacing 5, angle 0, margin 0, and no obstacles or cut-off line. The tests
     * expect the app to plan it into more than ten points.
     */
    private static final String LIST = "{\"code\":0,\"message\":\"ok\",\"data\":["
            + "{\"workid\":11,\"blockid\":7,\"name\":\"Rice1\",\"area\":\"9600\",\"missiontype\":0,"
            + "\"workstatus\":0,\"ctime\":\"2024-05-01\","
            + "\"workarea\":\"[[120.0,30.0],[120.001,30.0],[120.001,30.0009],[120.0,30.0009]]\",\"spacing\":\"5\","
            + "\"angle\":\"0\",\"workmargins\":\"0\",\"obstaclearea\":\"\",\"obstaclepoints\":\"\",\"cutoffline\":\"[]\"}]}";
    private MockCloud cloud;
    private DroneSim fc;
    private ActivityController<SimpleActivity> controller;
    private SimpleActivity screen;

    @Before
    public void open() throws Exception {
        // Setup order: cloud answer, login and map provider first. The simulator follows at
        // 300000000 and 1200000000 (30.0 and 120.0 in degrees times 1e7) with telemetry on, then
        // the link, and the activity only once the link is up.
        cloud = new MockCloud().answer("/api/app/block/mission/list", LIST);
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
        Map<String, Float> params = new HashMap<>();
        params.put("FWVERSION", 230101f);
        fc = new DroneSim(params);
        fc.latitude = 300000000;
        fc.longitude = 1200000000;
        fc.fcVersion = 230101;
        fc.telemetry = true;
        // These flags are static and shared by every test; clearing them keeps a split or help
        // mode from one test out of the next.
        Global.isSplitRoute = false;
        Global.isHelpMode = false;
        MockCloud.connectFc(fc);
        // Extra type 1 opens the task screen with the control wheel.
        controller = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 1)).setup();
        screen = controller.get();
        // the task status of the FC has arrived
        settle(1500);
    }

    @After
    public void close() throws Exception {
        // Tears down in order: the activity lifecycle first, then the link, the simulator and the
        // cloud.
        controller.pause().stop().destroy();
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
        cloud.shutdown();
    }

    @Test
    public void panelSendsTaskParamsAndTheTaskRouteIsUploadedToTheFc() throws Exception {
        // The control wheel holds both the task-list button and the route-panel button.
        View wheel = screen.findViewById(R.id.controlUnionView);
        wheel.findViewById(R.id.taskListIv).performClick();
        TaskListComp tasks = screen.getTaskListComp();
        assertTrue(waitFor(() -> row(tasks, "Rice1") != null));
        // Selecting the row loads the task and plans its route; one second of settling lets that
        // finish before the route is read.
        row(tasks, "Rice1").findViewById(R.id.ll_item_task).performClick();
        settle(1000);
        List<WayPoint> route = screen.getGroundItem().getRoutePoints();
        assertTrue(route.size() > 10);

        // the route panel (AB task settings) from the wheel
        wheel.findViewById(R.id.multiIv).performClick();
        assertTrue(waitFor(() -> screen.getRouteComp().getView() != null && screen.getRouteComp().isVisible()));
        View panel = screen.getRouteComp().requireView();
        // AB settings: line spacing 4.5 and speed 6 are typed into the panel's ConfigView edits
        // before confirm.
        setValue(panel, R.id.re_ab_space, "4.5");
        setValue(panel, R.id.cgSpeed, "6");
        panel.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> !fc.received(mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM).isEmpty()));
        mavlink_set_task_param_t sent = (mavlink_set_task_param_t)
                fc.received(mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM).get(0);
        // param_type 1 marks AB settings. Spacing and speed reach the FC times 100, so 4.5 becomes
        // 450 and 6 becomes 600.
        assertEquals(1, sent.param_type);
        assertEquals(450, sent.line_distance);
        assertEquals(600f, sent.task_speed, 0.5f);
        // the FC's acknowledgement closes the panel
        assertTrue(waitFor(() -> screen.getRouteComp().isHidden()));

        // The progress bar's static instance is set as soon as send is clicked, and cleared when
        // the FC acknowledges the whole mission.
        screen.getMod(Base2Mod.class).findViewById(R.id.tv_send_point).performClick();
        assertNotNull(UploadRoutePointProgressBar.instance);
        assertTrue(waitFor(() -> fc.missionItems().size() == route.size()));
        List<MAVLinkMessage> items = fc.missionItems();
        // Every item keeps the route's order: seq equals the index, and x and y are the waypoint's
        // latitude and longitude times 1e7.
        for (int i = 0; i < route.size(); i++) {
            msg_mission_item_int item = (msg_mission_item_int) items.get(i);
            assertEquals(i, item.seq);
            assertEquals(route.get(i).getWgsLatLng().getLatitude(), item.x / 1e7, 1e-6);
            assertEquals(route.get(i).getWgsLatLng().getLongitude(), item.y / 1e7, 1e-6);
        }
        // the FC's acknowledgement of the whole mission closes the upload progress bar
        assertTrue(waitFor(() -> UploadRoutePointProgressBar.instance == null));
    }

    @Test
    public void slideToStartOnceTheRouteIsOnTheFcStartsTheMissionWhoseAckOpensThePanel() throws Exception {
        // The planned route is kept to compare with the second upload below.
        List<WayPoint> route = selectTask();

        // the route goes to the FC; once it is there, the slide-to-start dialog starts the mission
        screen.getMod(Base2Mod.class).findViewById(R.id.tv_send_point).performClick();
        // The dialog tagged "start" appears only once the route is on the FC; moving its slider to
        // the maximum sends the start.
        assertTrue(waitFor(() -> startDialog() != null));
        SeekBar slide = startDialog().getDialog().findViewById(R.id.seekBar);
        slide.setProgress(slide.getMax());
        // Exactly one command 300 is expected. last(300) then reads it: param7 must equal the
        // altitude stored in AppPrefs, and param1 must be zero.
        assertTrue(waitFor(() -> commands(300) == 1));
        msg_command_long start = last(300);
        assertEquals(AppPrefs.getInstance().getAlt(), start.param7, 1e-4f);
        assertEquals(0f, start.param1, 0f);

        // the FC's ack opens the route panel for this task (not AB)
        assertTrue(waitFor(() -> screen.getRouteComp().getView() != null && screen.getRouteComp().isVisible()));
        // Started from the slider, the panel opens with task settings, not AB.
        assertFalse(screen.getRouteComp().isAB());
        View panel = screen.getRouteComp().requireView();
        ((SpinnerView) panel.findViewById(R.id.rePumpMode)).getSpinner().setSelection(1, false);
        // Gives the spinner's selection of index 1 time to reach the panel before the values are
        // typed.
        settle(200);
        setValue(panel, R.id.re_mu, "30");
        setValue(panel, R.id.cgSpeed, "5");
        panel.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> !fc.received(mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM).isEmpty()));
        mavlink_set_task_param_t sent = (mavlink_set_task_param_t)
                fc.received(mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM).get(0);
        // param_type 0 is the task form, and spraying_mode 1 follows spinner index 1.
        // spraying_unit is 30 passed through convertHecTareToMu(30, false), and speed 5 arrives as
        // 500.
        assertEquals(0, sent.param_type);
        assertEquals(1, sent.spraying_mode);
        assertEquals((float) UnitUtils.convertHecTareToMu(30, false), sent.spraying_unit, 1e-4f);
        assertEquals(500f, sent.task_speed, 0.5f);

        // the FC's ack of the parameters sends the task's route again, and its mission ack closes the progress bar
        assertTrue(waitFor(() -> fc.received(msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT).size() == 2
                && fc.missionItems().size() == route.size()));
        // Two MISSION_COUNT messages mean the first upload plus the resend after the parameter
        // ack; the second item again matches the route.
        assertEquals(route.get(1).getWgsLatLng().getLatitude(),
                ((msg_mission_item_int) fc.missionItems().get(1)).x / 1e7, 1e-6);
        assertTrue(waitFor(() -> UploadRoutePointProgressBar.instance == null));
    }

    @Test
    public void taskParamsTheFcRefusesKeepThePanelOpenAndSendNoRoute() throws Exception {
        selectTask();
        screen.getMod(Base2Mod.class).findViewById(R.id.tv_send_point).performClick();
        assertTrue(waitFor(() -> startDialog() != null));
        SeekBar slide = startDialog().getDialog().findViewById(R.id.seekBar);
        slide.setProgress(slide.getMax());
        assertTrue(waitFor(() -> screen.getRouteComp().getView() != null && screen.getRouteComp().isVisible()));
        int taskParams = mavlink_set_task_param_t.MAVLINK_MSG_ID_SET_TASK_PARAM;
        // Holding the simulator's monitor, the test clicks confirm and feeds a refusal straight
        // into the app's drone, so the app sees it before any reply the simulator makes.
        synchronized (fc) { // the FC's refusal comes before its own answers
            screen.getRouteComp().requireView().findViewById(R.id.tvConfirm).performClick();
            settle(500);
            // The refusal is an ack whose command field carries the SET_TASK_PARAM message id,
            // with result 4.
            msg_command_ack refusal = new msg_command_ack();
            refusal.command = (short) taskParams;
            refusal.result = 4;
            BaseApp.getInstance().getDrone().onReceivePacket(refusal.pack());
            settle(500);
        }
        settle(1000);
        // After the refusal the panel stays up, and the only MISSION_COUNT is the first upload, so
        // no route was resent.
        assertTrue(screen.getRouteComp().isVisible());
        assertEquals(1, fc.received(msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT).size());
    }

    @Test
    public void startInBreakpointModeUploadsTheRouteToResume() throws Exception {
        selectTask();
        screen.getMod(Base2Mod.class).findViewById(R.id.tv_send_point).performClick();
        assertTrue(waitFor(() -> startDialog() != null));
        // Breakpoint mode is switched on before sliding; the start ack must then produce a second
        // upload.
        screen.getMapFeature().setStartBack(true);
        SeekBar slide = startDialog().getDialog().findViewById(R.id.seekBar);
        slide.setProgress(slide.getMax());
        // the FC's ack of the start sends the route to resume from the break point
        assertTrue(waitFor(() -> fc.received(msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT).size() == 2));
    }

    @Test
    public void onlyThePartPickedOnTheRangeBarIsSent() throws Exception {
        List<WayPoint> route = selectTask();
        Base2Mod task = screen.getMod(Base2Mod.class);
        // Opens the range bar; pickThirdToSixthPoint moves its thumbs and completes the pick,
        // which hides the range list.
        task.findViewById(R.id.tv_split_route).performClick();
        pickThirdToSixthPoint(task);
        assertEquals(View.GONE, task.recy_range.getVisibility());

        task.findViewById(R.id.tv_send_point).performClick();
        // Waits for four items, then settles so that any extra item would still arrive. Indices 2
        // to 5 inclusive, the 3rd to 6th points, must be exactly what was sent.
        assertTrue(waitFor(() -> fc.missionItems().size() == 4));
        settle(500);
        List<MAVLinkMessage> items = fc.missionItems();
        assertEquals(4, items.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(route.get(2 + i).getWgsLatLng().getLatitude(), ((msg_mission_item_int) items.get(i)).x / 1e7, 1e-6);
            assertEquals(route.get(2 + i).getWgsLatLng().getLongitude(), ((msg_mission_item_int) items.get(i)).y / 1e7, 1e-6);
        }
    }

    @Test
    public void aPartPickedOnTheOldRouteIsNotCutFromTheRoutePlannedAgain() throws Exception {
        selectTask();
        Base2Mod task = screen.getMod(Base2Mod.class);
        task.findViewById(R.id.tv_split_route).performClick();
        pickThirdToSixthPoint(task);

        // a wider work margin plans the route again; the range bar shows all of the new route
        for (int i = 0; i < 10; i++) {
            // Ten taps on plus widen the work margin and replan the route; the earlier pick must
            // not be applied to the new route.
            task.workMarginComp.findViewById(R.id.iv_plus).performClick();
        }
        List<WayPoint> route = screen.getGroundItem().getRoutePoints();
        assertTrue(route.size() > 6);

        task.findViewById(R.id.tv_send_point).performClick();
        // The whole replanned route is sent, compared point by point by latitude.
        assertTrue(waitFor(() -> fc.missionItems().size() == route.size()));
        List<MAVLinkMessage> items = fc.missionItems();
        for (int i = 0; i < route.size(); i++) {
            assertEquals(route.get(i).getWgsLatLng().getLatitude(), ((msg_mission_item_int) items.get(i)).x / 1e7, 1e-6);
        }
    }

    @Test
    public void backPointPlacedFromTheTaskIsSentToTheFc() throws Exception {
        selectTask();
        // The back-help button opens HelpMod's mapping view, which offers a back-point option.
        screen.getMod(Base2Mod.class).findViewById(R.id.tv_back_help).performClick();
        BaseAddLandView view = screen.getMod(HelpMod.class).getCurrentView();
        RadioButton back = view.findViewById(R.id.backPointRB);
        assertTrue(back.isShown());
        // Clicking the option places the back point on the map feature, and that point is compared
        // with what the FC receives.
        back.performClick();
        LatLong point = screen.getMapFeature().getBackPoint();
        assertNotNull(point);
        // the view's own confirm (the point editor inside it has one of the same id)
        confirmOf(view, view).performClick();
        int relay = mavlink_rtl_relay_point_t.MAVLINK_MSG_ID_RTL_RELAY_POINT;
        // the FC's ack closes the mapping view, and the point is not sent again
        assertTrue(waitFor(() -> screen.getMod(HelpMod.class) == null));
        // Waits 1.5 s after the close so that a second send would show up; exactly one relay
        // message is required.
        settle(1500);
        assertEquals(1, fc.received(relay).size());
        mavlink_rtl_relay_point_t sent = (mavlink_rtl_relay_point_t) fc.received(relay).get(0);
        assertEquals(1, sent.count);
        // The sent values are the point's degrees times 1e7, truncated by the int cast; for
        // example, 30.00012345 gives 300001234.
        assertEquals((int) (point.getLatitude() * 1e7), sent.latitude[0]);
        assertEquals((int) (point.getLongitude() * 1e7), sent.longitude[0]);
    }

    /** Picks the task from the task list of the wheel and returns its planned route. */
    /** On the range bar, the start thumb to the 3rd point and the end thumb to the 6th, then done. */
    private void pickThirdToSixthPoint(Base2Mod task) {
        // The bar must be visible. It is then measured, laid out and drawn once at 600 by 120 px,
        // because the touches below are placed by the cell rectangles cellX reads from it.
        StandardRouteRangeBar bar = task.sb_range;
        assertTrue(bar.isShown());
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 120);
        bar.draw(new Canvas(Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888)));
        // Indices are zero-based: the start thumb goes to 2 (3rd point) and the end thumb to 5
        // (6th). iv_split_complete then applies the pick.
        drag(bar, bar.startIndex, 2);
        drag(bar, bar.endIndex, 5);
        task.findViewById(R.id.iv_split_complete).performClick();
    }

    /**
     * Opens the wheel's task list, picks the task and returns the route planned after one second
     * of settling.
     */
    private List<WayPoint> selectTask() throws InterruptedException {
        screen.findViewById(R.id.controlUnionView).findViewById(R.id.taskListIv).performClick();
        TaskListComp tasks = screen.getTaskListComp();
        assertTrue(waitFor(() -> row(tasks, "Rice1") != null));
        row(tasks, "Rice1").findViewById(R.id.ll_item_task).performClick();
        settle(1000);
        return screen.getGroundItem().getRoutePoints();
    }

    /**
     * Null until the start dialog has been added under the tag "start".
     */
    private DialogFragment startDialog() {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("start");
    }

    /** A finger on the thumb at one point of the route, moved to another. */
    private static void drag(StandardRouteRangeBar bar, int from, int to) {
        // Presses on the thumb's cell, moves to the target cell 50 ms later and lifts 50 ms after
        // that, all at half the bar's height.
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cellX(bar, from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, cellX(bar, to), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, cellX(bar, to), y, 0));
    }

    /**
     * drawLineRectF takes an index relative to thumbStart; the center of its rectangle gives the
     * touch x.
     */
    private static float cellX(StandardRouteRangeBar bar, int index) {
        return bar.drawLineRectF(index - bar.thumbStart, null).centerX();
    }

    /**
     * Counts the recorded COMMAND_LONG messages whose command equals the given number.
     */
    private int commands(int command) {
        int n = 0;
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            if (((msg_command_long) m).command == command) {
                n++;
            }
        }
        return n;
    }

    /** The last COMMAND_LONG with this command (the app sends others beside it). */
    private msg_command_long last(int command) {
        // Keeps overwriting the match, so the last one is returned, or null when there is none.
        msg_command_long found = null;
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            if (((msg_command_long) m).command == command) {
                found = (msg_command_long) m;
            }
        }
        return found;
    }

    /**
     * Searches depth-first, in child order, for the first view with id mTvConfirm. It skips the
     * getMRoutePointAdjustmentView2 subtree, which holds a confirm with the same id, and returns
     * null when none is found.
     */
    private static View confirmOf(BaseAddLandView owner, View v) {
        if (v == owner.getMRoutePointAdjustmentView2()) {
            return null;
        }
        if (v.getId() == R.id.mTvConfirm) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = confirmOf(owner, ((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets only the text of the ConfigView's edit field; nothing is sent until confirm is clicked.
     */
    private static void setValue(View panel, int id, String value) {
        EditText edit = ((ConfigView) panel.findViewById(id)).getValueEdit();
        edit.setText(value);
    }

    /**
     * Creates and binds a holder for every adapter position instead of reading laid-out children,
     * so a row is found even if the list was never laid out. Names match by prefix; returns null
     * when the adapter is absent or no row matches.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(TaskListComp comp, String name) {
        RecyclerView list = comp.getListUrv().mRecyclerView;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tv_ground_name);
            if (title != null && title.getText().toString().startsWith(name)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (up to 8 s). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        // Allows 8000 ms of real time. Each round advances the looper clock 50 ms, checks the
        // condition, then sleeps 50 ms so both clocks keep pace. Returns false on interrupt or
        // time-out.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the FC's telemetry and the main looper (clock moving with real time) run for the given time. */
    private static void settle(long ms) throws InterruptedException {
        // Steps 100 ms of looper time and 100 ms of sleep per round. A value not divisible by 100
        // rounds up; for example, 250 gives three rounds.
        for (long t = 0; t < ms; t += 100) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
