/*
 * Checks that the seed page's tare and weight-calibration buttons each send one seeder command
 * through the simulated FC, and that once the seeder's ack is recorded on the drone the page stops
 * resending. The test taps tare, waits out the page's guard between taps, then enters a total
 * weight in the dialog and confirms it. After each command assertAckEndsTheResends waits for the
 * ack, moves the looper clock past a resend interval and checks the count is still one. seeder
 * picks the matching commands out of what the simulator received.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragment;
import com.calmevel.android.k3a.agriculture.main.ui.SettingFragmentTest;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.drone.property.SeedState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sim.drone.DroneSim;

/** The seed tab's tare and weight calibration reach the seeder through the FC, and its ack ends the tab's resends. */
@RunWith(RobolectricTestRunner.class)
public class SeedTabFragmentTest {
    private DroneSim fc;

    @Before
    public void connect() throws Exception {
        fc = new DroneSim(new HashMap<>());
        MockCloud.connectFc(fc);
    }

    @After
    public void close() throws Exception {
        BaseApp.getInstance().disconnectFromDrone();
        fc.close();
    }

    @Test
    public void tareAndWeightCalibrationReachTheSeederWhoseAckEndsTheResends() {
        SettingFragment panel = SettingFragmentTest.openPanel();
        SettingFragmentTest.clickIcon(panel, 2);
        View page = SettingFragmentTest.visiblePage(panel).requireView();
        page.findViewById(R.id.img_seed_setting).performClick();
        // The page is built asynchronously, so its buttons are awaited before tapping.
        assertTrue(waitFor(() -> page.findViewById(R.id.tv_peel_cali) != null, 5000));

        page.findViewById(R.id.tv_peel_cali).performClick();
        assertTrue(waitFor(() -> seeder(4).size() == 1, 5000));
        // Tare carries -1 in param2, while weight calibration carries the entered weight, as
        // checked below.
        assertEquals(-1f, seeder(4).get(0).param2, 0f);
        assertAckEndsTheResends(0xF6, 4);

        // A false condition makes waitFor simply sleep for its whole timeout in real time.
        waitFor(() -> false, 1100); // past the tab's one-second guard between taps
        page.findViewById(R.id.tv_weight_cali).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_total_weight)).setText("25");
        dialog.findViewById(R.id.dialog_tv_k1).performClick();
        assertTrue(waitFor(() -> seeder(5).size() == 1, 5000));
        assertEquals(25f, seeder(5).get(0).param2, 0f);
        assertAckEndsTheResends(0xF7, 5);
    }

    /** Once the seeder's ack has reached the app, the tab's resend (every 2 s until then) no longer comes. */
    private void assertAckEndsTheResends(int ack, int command) {
        // Only the first ack byte is compared; casting to byte keeps values above 127 equal, since
        // 0xF6 is 246 as an int but -10 as a byte.
        assertTrue(waitFor(() -> {
            SeedState seed = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.SEED_DATA");
            return seed.getAck()[0] == (byte) ack;
        }, 5000));
        // Real-time pauses on both sides of the clock jump let messages already on the link
        // arrive.
        waitFor(() -> false, 300);
        // The resend timer runs on the looper's virtual clock; 2.5 s passes one 2 s interval, so a
        // resend would be due if the ack had not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitFor(() -> false, 500);
        // Exactly one means the first send and no resend.
        assertEquals(1, seeder(command).size());
    }

    /** The seeder commands (the FC's command 31010) with the given number that the FC received. */
    private List<msg_command_long> seeder(int command) {
        // Kept in the order fc.received gives; param1 is a float compared against the int command
        // number.
        List<msg_command_long> out = new ArrayList<>();
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            msg_command_long c = (msg_command_long) m;
            if (c.command == 31010 && c.param1 == command) {
                out.add(c);
            }
        }
        return out;
    }
}
