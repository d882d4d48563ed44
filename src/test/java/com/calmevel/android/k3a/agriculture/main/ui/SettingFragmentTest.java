package com.calmevel.android.k3a.agriculture.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.IxbeNex.Messages.ardupilotmega.msg_request_data_stream;
import com.calmevel.android.k3a.FlightActivity;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.paramater.ui.AboutFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.AdvanceFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.ExtralFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.ParamsFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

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
import java.util.function.BooleanSupplier;

import sim.drone.DroneSim;

/**
 * G1 (settings panel opened from the flight screen's iv_settings, pages switched from its icon strip with the
 * stream rate each page asks for) and the L10 password gate in front of the Advance page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("FS_THR_ENABLE", 4f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        AppPrefs.getInstance().setConnectionParameterType(2);
        AppPrefs.getInstance().prefs.edit()
                .putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        BaseApp.connectToDrone(app);
        assertTrue(waitFor(app.getDrone()::isConnected));
    }

    @After
    public void stop() throws Exception {
        app.disconnectFromDrone();
        fc.close();
    }

    @Test
    public void panelSwitchesPagesWithTheirStreams() {
        SettingFragment panel = openPanel();
        assertTrue(visiblePage(panel) instanceof RemoteFragment);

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
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        AppPrefs.getInstance().setMainType("top"); // the About page's UI layout choice, read at start
        app.mainType = AppPrefs.getInstance().getMainType();
        SettingFragment panel = openPanel();
        assertEquals(5, ((RecyclerView) panel.requireView().findViewById(R.id.recy_setting)).getAdapter().getItemCount());

        answerPassword(panel, "1234");
        assertTrue(visiblePage(panel) instanceof RemoteFragment);
        answerPassword(panel, "8888");
        assertTrue(visiblePage(panel) instanceof AdvanceFragment);
    }

    private void answerPassword(SettingFragment panel, String password) {
        clickIcon(panel, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingFragment openPanel() {
        FlightActivity screen = Robolectric.buildActivity(FlightActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingFragment panel = (SettingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        assertNotNull(panel);
        return panel;
    }

    private static void clickIcon(SettingFragment panel, int position) {
        RecyclerView strip = panel.requireView().findViewById(R.id.recy_setting);
        strip.scrollToPosition(position);
        strip.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 100, 100);
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment visiblePage(SettingFragment panel) {
        Fragment shown = null;
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /** start_stop of the last REQUEST_DATA_STREAM the FC got for a stream, -1 if none. */
    private int lastStream(int streamId) {
        List<com.IxbeNex.Messages.MAVLinkMessage> got = fc.received(msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM);
        for (int i = got.size() - 1; i >= 0; i--) {
            msg_request_data_stream m = (msg_request_data_stream) got.get(i);
            if (m.req_stream_id == streamId) {
                return m.start_stop;
            }
        }
        return -1;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
