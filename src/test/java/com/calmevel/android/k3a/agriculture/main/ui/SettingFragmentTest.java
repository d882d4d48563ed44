/*
 * Opens the settings panel on FlightActivity while the app is linked to a simulated flight
 * controller, and drives it by clicking icons in the panel's RecyclerView strip. Each test reads
 * which page is shown through visiblePage. It checks what reached the controller through the
 * simulator's record of received MAVLink messages (stream requests, parameter reads) or its
 * parameter table. Tests that need the Advance page switch developer settings on and set mainType
 * to "top" before opening the panel. Every helper idles the main looper after a click, so fragment
 * transactions and posted work have run before any assertion.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.calmevel.android.k3a.FlightActivity;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.paramater.ui.AboutFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.AdvanceFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.ExtralFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.ParamsFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance.VBaseParamsFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.AvoidTabFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.ExtralBaseFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.RadarTabFragment;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import org.britevel.services.android.impl.communication.model.APiData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sim.drone.DroneSim;

/**
 * The settings panel (opened from the flight screen's iv_settings, pages switched from its icon strip with the
 * stream rate each page asks for, the back control from a sub-page to its page's grid), the password gate
 * in front of the Advance page and the read button on a gain tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        // Both avoidance parameters start at 0, so the avoid test can watch them go to 1 and back.
        table.put("FS_THR_ENABLE", 4f);
        table.put("AVOID_ENABLE", 0f);
        table.put("WPNAV_OA_ENABLE", 0f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        // Each test starts linked. The gain-tab test drops this link itself and reconnects later.
        MockCloud.connectFc(fc);
    }

    @After
    public void stop() throws Exception {
        // The app disconnects while the simulator is still open, and a fresh event bus is set up
        // afterwards.
        app.disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    @Test
    public void panelSwitchesPagesWithTheirStreams() {
        SettingFragment panel = openPanel();
        assertTrue(visiblePage(panel) instanceof RemoteFragment);

        // Strip position 2 is the extra-devices page and position 1 the params page.
        clickIcon(panel, 2);
        assertTrue(visiblePage(panel) instanceof ExtralFragment);
        // The extra-devices page turns on the extended-status stream (14), the params page turns it off.
        assertTrue(waitFor(() -> lastStream(14) == 1));
        clickIcon(panel, 1);
        assertTrue(visiblePage(panel) instanceof ParamsFragment);
        assertTrue(waitFor(() -> lastStream(14) == 0));
        // Without developer options the fourth icon is About.
        clickIcon(panel, 3);
        assertTrue(visiblePage(panel) instanceof AboutFragment);
    }

    @Test
    public void advancePageNeedsThePassword() {
        // With development settings on, the strip grows to 5 icons, which the count below checks.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        AppPrefs.getInstance().setMainType("top"); // the About page's UI layout choice, read at start
        app.mainType = AppPrefs.getInstance().getMainType();
        SettingFragment panel = openPanel();
        assertEquals(5, ((RecyclerView) panel.requireView().findViewById(R.id.recy_setting)).getAdapter().getItemCount());

        // "1234" leaves the panel on RemoteFragment while "8888" opens AdvanceFragment.
        // answerPassword taps icon 3 each time, so a new dialog is answered on each try.
        answerPassword(panel, "1234");
        assertTrue(visiblePage(panel) instanceof RemoteFragment);
        answerPassword(panel, "8888");
        assertTrue(visiblePage(panel) instanceof AdvanceFragment);
    }

    @Test
    public void backTakesAPageFromItsSubPageToItsGrid() {
        SettingFragment panel = openPanel();
        clickIcon(panel, 2);
        Fragment extra = visiblePage(panel);
        View back = panel.requireView().findViewById(R.id.iv_setting_back);
        // On a page's grid the back control starts hidden.
        assertEquals(View.GONE, back.getVisibility());
        click(extra.requireView().findViewById(R.id.img_radar_setting));
        assertTrue(visiblePage(extra) instanceof RadarTabFragment);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Another page hides the control; coming back to the open sub-page shows it again.
        clickIcon(panel, 1);
        assertEquals(View.GONE, back.getVisibility());
        // Coming back shows the control again because RadarTabFragment is still the extra page's
        // shown child.
        clickIcon(panel, 2);
        assertEquals(View.VISIBLE, back.getVisibility());

        // Back returns the extra page to its ExtralBaseFragment grid and hides the control. The
        // grid can then still open another sub-page.
        click(back);
        assertTrue(visiblePage(extra) instanceof ExtralBaseFragment);
        assertEquals(View.GONE, back.getVisibility());
        click(extra.requireView().findViewById(R.id.img_avoid_setting));
        assertTrue(visiblePage(extra) instanceof AvoidTabFragment);
    }

    @Test
    public void gainTabReadsOnItsReadButton() {
        // The test waits until the drone reports disconnected, so the gain tab opens without a
        // link.
        app.disconnectFromDrone();
        assertTrue(waitFor(() -> !app.getDrone().isConnected()));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        AppPrefs.getInstance().setMainType("top");
        app.mainType = AppPrefs.getInstance().getMainType();
        SettingFragment panel = openPanel();
        answerPassword(panel, "8888");
        click(panel.requireView().findViewById(R.id.img_v_base));
        // visiblePage is applied twice: first the panel's shown page, then that page's shown
        // child.
        Fragment gains = visiblePage(visiblePage(panel));
        assertTrue(gains instanceof VBaseParamsFragment);
        // Opened without a link, the tab offers its read button.
        View read = gains.requireView().findViewById(R.id.tvReadParams);
        assertEquals(View.VISIBLE, read.getVisibility());

        // The link is restored before the click. Exactly one read of GAIN_BASIC_R_PI must reach
        // the controller, and the button must then hide.
        MockCloud.connectFc(fc);
        click(read);
        assertTrue(waitFor(() -> readsOf("GAIN_BASIC_R_PI") == 1));
        assertEquals(View.GONE, read.getVisibility());
    }

    @Test
    public void avoidSwitchedOffAgainTurnsTheFcAvoidanceOff() {
        // The version and telemetry are set on the simulator. The test waits until APiData reports
        // 200205, so the panel opens with the app already holding that version.
        fc.fcVersion = 200205;
        fc.telemetry = true;
        assertTrue(waitFor(() -> APiData.getInstance().getFc_version() == 200205));
        SettingFragment panel = openPanel();
        clickIcon(panel, 2);
        Fragment extra = visiblePage(panel);
        click(extra.requireView().findViewById(R.id.img_avoid_setting));
        Fragment avoid = visiblePage(extra);
        assertTrue(avoid instanceof AvoidTabFragment);
        CompoundButton onOff = avoid.requireView().findViewById(R.id.tbAvoid);

        onOff.setChecked(true);
        click(avoid.requireView().findViewById(R.id.tv_save_params));
        // Saving with the switch on must set both AVOID_ENABLE and WPNAV_OA_ENABLE to 1.
        assertTrue(waitFor(() -> fc.getParam("AVOID_ENABLE") == 1f && fc.getParam("WPNAV_OA_ENABLE") == 1f));
        // The 500 ms pause lets writes from the first save finish before the switch changes.
        waitFor(() -> false, 500);

        onOff.setChecked(false);
        click(avoid.requireView().findViewById(R.id.tv_save_params));
        assertTrue(waitFor(() -> fc.getParam("AVOID_ENABLE") == 0f));
        // After AVOID_ENABLE reaches 0, a second pause gives the save time to finish.
        // WPNAV_OA_ENABLE, which the first save set to 1, must be 0 as well.
        waitFor(() -> false, 500);
        assertEquals(0f, fc.getParam("WPNAV_OA_ENABLE"), 0f);
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs the fragment transactions and posted work the click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the Advance icon (developer mode) and answers its password dialog. */
    public static void answerPassword(SettingFragment panel, String password) {
        clickIcon(panel, 3);
        // The newest AlertDialog is taken as the password prompt. Its shadow's view is the
        // EditText that receives the password.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SettingFragment openPanel() {
        FlightActivity screen = Robolectric.buildActivity(FlightActivity.class).setup().get();
        // The looper is idled so work posted during setup has run before iv_settings is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is looked up in mFrameLayout only after the click has been idled through.
        SettingFragment panel = (SettingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        assertNotNull(panel);
        return panel;
    }

    public static void clickIcon(SettingFragment panel, int position) {
        RecyclerView strip = panel.requireView().findViewById(R.id.recy_setting);
        // Scrolling and then a forced 100 by 100 measure and layout bind the holder for the
        // position. Without that pass, findViewHolderForAdapterPosition can return null.
        strip.scrollToPosition(position);
        strip.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 100, 100);
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one shown child of a page or of the panel. */
    public static Fragment visiblePage(Fragment host) {
        // Returns null if no child is both added and unhidden. The assertion fails if more than
        // one child is visible.
        Fragment shown = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /** start_stop of the last REQUEST_DATA_STREAM the FC got for a stream, -1 if none. */
    private int lastStream(int streamId) {
        List<com.MAVLink.Messages.MAVLinkMessage> got = fc.received(msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM);
        // The scan runs from the newest message back, so the latest request for the stream wins.
        // The result is -1 when none matches.
        for (int i = got.size() - 1; i >= 0; i--) {
            msg_request_data_stream m = (msg_request_data_stream) got.get(i);
            if (m.req_stream_id == streamId) {
                return m.start_stop;
            }
        }
        return -1;
    }

    /** Read requests the FC got for a parameter. */
    private int readsOf(String name) {
        int n = 0;
        for (com.MAVLink.Messages.MAVLinkMessage m : fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ)) {
            // param_id is a fixed-size byte array. trim() strips trailing NUL padding because it
            // drops every character at or below U+0020.
            if (new String(((msg_param_request_read) m).param_id).trim().equals(name)) {
                n++;
            }
        }
        return n;
    }
}
