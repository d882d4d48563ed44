/*
 * Drives the drone list on the tool screen against a mocked cloud, simulated FCs and a simulated
 * relay. droneList opens the list, makes its pull-to-refresh finish at once, and waits until two
 * rows are laid out. The three tests then tap rows and check several things: the mark slots stored
 * in AppPrefs, the links the relay made, the row chosen in the flight screen's multi view, and the
 * share request sent to the cloud. tearDown disconnects, unlinks both relay clients, closes every
 * simulator that was created, and sets Global.isMulti back to true.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.FlightActivity;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.crypt.ShadowCryptUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;
import sim.drone.DroneSim;
import sim.relay.RelaySim;

/**
 * On the drone list: mark online drones in multi mode and link them through the relay, pick the
 * current drone in the multi view, and share an online drone in single mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DroneFragmentTest {
    /**
     * Two drones: FC001 with status 1 and FC002 with status 0. The test that checks sharing
     * replaces FC002 with ONE.
     */
    private static final String PLANES = "{\"code\":0,\"message\":\"ok\",\"data\":["
            + "{\"fcid\":\"FC001\",\"dronename\":\"one\",\"imei\":\"IMEI1\",\"status\":1},"
            + "{\"fcid\":\"FC002\",\"dronename\":\"two\",\"imei\":\"IMEI2\",\"status\":0}]}";
    /**
     * ONE and TWO serve as fcids in the cloud's answers and as the relay's client keys.
     */
    private static final String ONE = "0120FC2F0020FC2F01000001";
    private static final String TWO = "0120FC2F0020FC2F01000002";
    private MockCloud cloud;
    private DroneSim fc;
    private RelaySim relay;
    /**
     * The two drones the relay connects to; they are created only by the relay test, which is why
     * tearDown closes them only when relay is set.
     */
    private final DroneSim[] far = new DroneSim[2];

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
        cloud.answer("/get/drone/online", PLANES);
    }

    @After
    public void tearDown() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        if (fc != null) {
            fc.close();
        }
        if (relay != null) {
            // Both relay clients are removed from the app's client manager before the relay
            // closes.
            BaseApp.getInstance().getClientManager().removeClient(ONE);
            BaseApp.getInstance().getClientManager().removeClient(TWO);
            relay.close();
            far[0].close();
            far[1].close();
        }
        cloud.shutdown();
        Global.isMulti = true;
    }

    /**
     * Opens a new ToolActivity on its drone tool and returns the list once it shows exactly two
     * rows.
     */
    private RecyclerView droneList() {
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        tools.findViewById(R.id.tv_tool_drone).performClick();
        // The list's pull-to-refresh animates its header with a Scroller, which never ends while the
        // test's clock stands still: once the list is there (before its first refresh runs), let
        // the header move at once.
        PtrFrameLayout ptr = null;
        // Runs one main-looper task at a time, up to 100, until a visible PtrFrameLayout appears,
        // so its durations are set before its first refresh animates.
        for (int i = 0; i < 100 && ptr == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ptr = find(tools.getWindow().getDecorView(), PtrFrameLayout.class);
        }
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        RecyclerView[] list = new RecyclerView[1];
        // The mocked cloud answers asynchronously, so the list is searched again on each poll
        // until it exists and layOut gives two children.
        assertTrue(MockCloud.waitFor(() -> {
            list[0] = find(tools.getWindow().getDecorView(), RecyclerView.class);
            return list[0] != null && layOut(list[0]) == 2;
        }));
        return list[0];
    }

    /** The screen's generated layout gives the list little room: lay it out large enough for both rows. */
    private static int layOut(RecyclerView list) {
        // Exact specs of 1000 × 2000 px force the RecyclerView to bind as many rows as fit, so
        // getChildCount reports the rows that are actually bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount();
    }

    /**
     * Depth-first search that returns the first view of the type that is shown; hidden views of
     * that type are skipped and their children are searched instead.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * row is a child index in the laid-out list, so callers lay out the list again after any
     * change before reading it.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void markTakesSlotsOnlyWithTheDroneLinked() throws Exception {
        Global.isMulti = true;
        RecyclerView list = droneList();
        // No FC is connected yet, so marking a row has no effect and the stored multi-drone map
        // stays empty.
        list.getChildAt(0).findViewById(R.id.btn_mark).performClick();
        assertEquals("", AppPrefs.getInstance().getMultiSn());

        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        // Connection type 2, with a server address on the local host and the simulator's port,
        // makes connectToDrone reach the DroneSim.
        AppPrefs.getInstance().setConnectionParameterType(2);
        AppPrefs.getInstance().prefs.edit()
                .putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        BaseApp.connectToDrone(BaseApp.getInstance());
        assertTrue(MockCloud.waitFor(() -> BaseApp.getInstance().getDrone().isConnected()));

        // Rows are marked in the order row 1 (FC002), then row 0 (FC001). Each later mark takes
        // the next slot, so FC002 is stored as 0 and shown as "1", and FC001 is stored as 1 and
        // shown as "2".
        list.getChildAt(1).findViewById(R.id.btn_mark).performClick();
        // Each mark rebinds the list, so it is laid out again before the next getChildAt; the
        // result is not checked.
        MockCloud.waitFor(() -> layOut(list) == 2);
        list.getChildAt(0).findViewById(R.id.btn_mark).performClick();
        MockCloud.waitFor(() -> layOut(list) == 2);
        String mark = list.getContext().getString(R.string.mark_number);
        assertEquals("2" + mark, text(list, 0, R.id.tv_mark));
        assertEquals("1" + mark, text(list, 1, R.id.tv_mark));
        assertTrue(AppPrefs.getInstance().getMultiSn(), AppPrefs.getInstance().getMultiSn().contains("\"FC002\":0"));
        assertTrue(AppPrefs.getInstance().getMultiSn().contains("\"FC001\":1"));
        // The test expects the drone marked last, FC001, to be the current fcid afterwards.
        assertEquals("FC001", Global.fcid);
    }

    @Test
    @Config(shadows = ShadowCryptUtils.class)
    public void markedDronesGoLiveThroughTheRelayAndTheMultiViewPicksOne() throws Exception {
        Global.isMulti = true;
        relay = new RelaySim();
        relay.pointAppHere();
        for (int i = 0; i < 2; i++) {
            far[i] = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
            far[i].telemetry = true;
            // The altitudes are 1200 cm and 2400 cm, which the multi view shows as "12.0m" and
            // "24.0m"; the values differ so the two rows can be told apart.
            far[i].altitudeCm = 1200 * (i + 1);
            // far[0] answers for ONE and far[1] for TWO through the relay.
            relay.attach(i == 0 ? ONE : TWO, far[i].getPort());
        }
        cloud.answer("/get/drone/online", "{\"code\":0,\"message\":\"ok\",\"data\":["
                + "{\"fcid\":\"" + ONE + "\",\"dronename\":\"one\",\"dronenum\":\"A1\",\"status\":1},"
                + "{\"fcid\":\"" + TWO + "\",\"dronename\":\"two\",\"dronenum\":\"A2\",\"status\":1}]}");
        // The remote controller's link, which takes the marks.
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        AppPrefs.getInstance().setConnectionParameterType(2);
        AppPrefs.getInstance().prefs.edit()
                .putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        BaseApp.connectToDrone(BaseApp.getInstance());
        assertTrue(MockCloud.waitFor(() -> BaseApp.getInstance().getDrone().isConnected()));

        RecyclerView list = droneList();
        // Each row is marked and then connected: row 0 takes slot 0 and row 1 takes slot 1, which
        // the assertion on TWO checks.
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.btn_mark).performClick();
            MockCloud.waitFor(() -> layOut(list) == 2);
            list.getChildAt(row).findViewById(R.id.tv_download).performClick();
            // the list takes one connect tap a second
            Thread.sleep(1100);
        }
        assertTrue(AppPrefs.getInstance().getMultiSn().contains("\"" + TWO + "\":1"));
        // Both marked drones must be linked through the relay, in any order.
        assertTrue(MockCloud.waitFor(() -> relay.linked().containsAll(Arrays.asList(ONE, TWO))));

        FlightActivity screen = Robolectric.buildActivity(FlightActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.multiView).findViewById(R.id.recy);
        // The test waits until both rows show different altitudes, which means telemetry from both
        // remote drones has arrived.
        assertTrue(MockCloud.waitFor(() -> layOut(rows) == 2 && !text(rows, 0, R.id.tv_alt_value).equals(text(rows, 1, R.id.tv_alt_value))));
        // Rows are not in a fixed order, so TWO's row is found by its dronenum A2; its drone,
        // far[1], must show 24.0m.
        int second = "A2".equals(text(rows, 0, R.id.tvName)) ? 0 : 1;
        assertEquals("24.0m", text(rows, second, R.id.tv_alt_value));
        assertEquals("12.0m", text(rows, 1 - second, R.id.tv_alt_value));
        // Tapping a row in the multi view makes that drone current.
        rows.getChildAt(second).performClick();
        assertEquals(TWO, Global.fcid);
    }

    @Test
    public void shareCancelsASharedDroneAndAsksANameForAnother() throws Exception {
        // The FC linked last (its SYS_STATUS masks make ONE) is no longer connected: its row offers to connect.
        fc = new DroneSim(Collections.singletonMap("FWVERSION", 230101f));
        fc.sensorsHealth = 0x01000001;
        MockCloud.connectFc(fc);
        // The test waits until the app has taken the FC's id from its status, before
        // disconnecting.
        assertTrue(MockCloud.waitFor(() -> ONE.equals(APiData.getInstance().getFcId())));
        BaseApp.getInstance().disconnectFromDrone();
        // The list now holds FC001 (status 1) in row 0 and ONE (status 0) in row 1, and ONE is no
        // longer connected.
        cloud.answer("/get/drone/online", PLANES.replace("FC002", ONE));
        RecyclerView list = droneList();
        assertEquals(list.getContext().getString(R.string.menu_connect), text(list, 1, R.id.tv_download));
        assertEquals(BaseApp.getResString(R.string.share_cancel), text(list, 0, R.id.tv_share));
        cloud.answer("/parts/share", "{\"code\":0,\"message\":\"ok\"}");
        // Row 0 offers to cancel its share; the tap posts the cancel for its IMEI.
        list.getChildAt(0).findViewById(R.id.tv_share).performClick();

        RecordedRequest asked = cloud.request("/parts/share");
        String body = URLDecoder.decode(asked.getBody().readUtf8(), "UTF-8");
        // The test expects the form body to carry FC001's IMEI, tp=2, oprt=2 and an empty
        // username.
        assertEquals("sn=IMEI1&tp=2&oprt=2&username=", body);
        assertTrue(MockCloud.waitFor(() -> BaseApp.getResString(R.string.share_t2).equals(MockCloud.lastToast())));
    }
}
