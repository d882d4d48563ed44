/*
 * Runs the settings panel's About page against a DroneSim that holds firmware, rent and lock
 * parameters. The About sub-page must show them and read them again each time the page is shown
 * anew. The unlock switch must send the typed password in a COMMAND_LONG and switch itself off
 * when the FC refuses. readsOf counts the PARAM_REQUEST_READ messages the simulator has received
 * for one parameter name, so a higher count shows a new read.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.ParamsUtil;
import com.raltatix.services.android.lib.drone.property.Parameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import sim.drone.DroneSim;

/**
 * The settings panel's About sub-page reads the FC's firmware, rent state and rent due date each time
 * it is shown, and shows them; its unlock switch sends the FC's password, which the FC stand-in refuses (there
 * is no key).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTabFragmentTest {
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("AVOID_ENABLE", 0f); // asked by the flight screen
        table.put("FS_THR_ENABLE", 1f); // asked by the panel's first (remote) page
        // REG_ENABLE = 0 marks the FC as locked, so a click on the unlock switch asks for a
        // password.
        table.put("REG_ENABLE", 0f); // asked by the About page's first (general) tab
        table.put("FLIGHT_TIME", 0f);
        table.put("FWVERSION", 312f);
        table.put("RENT_ENABLE", 1f);
        // The sub-page shows this value as the rent due date text.
        table.put("RENT_DUE_DATE", 20270130f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
    }

    @After
    public void stop() throws Exception {
        app.disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    @Test
    public void firmwareAndRentFromTheFcEachTimeTheSubPageIsShown() {
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 3);
        Fragment about = SettingFragmentTest.visiblePage(panel);
        // The About page's visible tab holds aboutIv, which opens the sub-page.
        SettingFragmentTest.visiblePage(about).requireView().findViewById(R.id.aboutIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = SettingFragmentTest.visiblePage(about);
        assertTrue(tab instanceof AboutTabFragment);
        TextView date = tab.requireView().findViewById(R.id.tvRentDate);
        // The due date text appears once the read has come back, and only then are the other
        // fields checked.
        assertTrue(waitFor(() -> "20270130".contentEquals(date.getText())));
        // RENT_ENABLE = 1 shows as the open string.
        assertEquals(app.getString(R.string.open), ((TextView) tab.requireView().findViewById(R.id.tvRentState)).getText().toString());
        // Only the end of the firmware text is checked, because the text has a prefix before the
        // 312.
        assertTrue(((TextView) tab.requireView().findViewById(R.id.tvFirmwareCode)).getText().toString().endsWith("312"));

        // Back on the About page after another page, the sub-page asks the FC again.
        int firmwareReads = readsOf("FWVERSION");
        int rentReads = readsOf("RENT_ENABLE");
        // Icon 1 and then icon 3 leave the About page and show it again.
        SettingFragmentTest.clickIcon(panel, 1);
        SettingFragmentTest.clickIcon(panel, 3);
        assertTrue(waitFor(() -> readsOf("FWVERSION") > firmwareReads && readsOf("RENT_ENABLE") > rentReads));
    }

    @Test
    public void unlockPasswordReachesTheFcWhoseRefusalSwitchesTheUnlockOff() {
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 3);
        Fragment about = SettingFragmentTest.visiblePage(panel);
        // the page reads REG_ENABLE (0: locked), after which switching it on asks for the password
        assertTrue(waitFor(() -> {
            Parameters read = ParamsUtil.INSTANCE.getParameters(app.getDrone());
            return read != null && read.getParameter("REG_ENABLE") != null;
        }));
        ToggleButton unlock = about.requireView().findViewById(R.id.unlockTb);
        unlock.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(com.calmevel.android.k3aPlus.R.id.et_password)).setText("123456");
        ask.findViewById(R.id.dialog_tv_confirm).performClick();

        // The simulator refuses the password, and the app shows the excute_fail toast.
        assertTrue(waitFor(() -> app.getString(R.string.excute_fail).equals(MockCloud.lastToast())));
        assertFalse(unlock.isChecked());
        msg_command_long sent = null;
        // The last COMMAND_LONG with command 31011 is taken as the one that carried the password.
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            if (((msg_command_long) m).command == 31011) {
                sent = (msg_command_long) m;
            }
        }
        // The typed password 123456 arrives as a float in param2, and param1 is 0.
        assertEquals(123456f, sent.param2, 0f);
        assertEquals(0f, sent.param1, 0f);
    }

    private int readsOf(String name) {
        int n = 0;
        for (MAVLinkMessage m : fc.received(msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ)) {
            // param_id is a fixed-length byte array, so trim drops the padding characters (NULs
            // are at or below space) before the name is compared.
            if (new String(((msg_param_request_read) m).param_id).trim().equals(name)) {
                n++;
            }
        }
        return n;
    }
}
