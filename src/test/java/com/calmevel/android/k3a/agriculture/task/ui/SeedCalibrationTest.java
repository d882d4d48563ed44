package com.calmevel.android.k3a.agriculture.task.ui;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.calmevel.android.k3a.FlightActivity;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sim.drone.DroneSim;

/**
 * Seeder calibration from the spray popup. The app starts the FC's calibration, then steps the
 * opening 25 -> 50 -> 100 % as the FC reports each, reads the hopper weight at each step, and logs
 * the four weights when the k-factors (weight lost per step) rise.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedCalibrationTest {

    @Test
    public void calibrationStepsTheOpeningAndLogsTheWeights() throws Exception {
        Map<String, Float> params = new HashMap<>();
        params.put("SPRAY_MAUAL_PWM", 30f);
        DroneSim fc = new DroneSim(params);
        fc.telemetry = true;
        BaseApp app = BaseApp.getInstance();
        AppPrefs.instance = null; // this app's own preferences
        MockCloud.connectFc(fc);
        ActivityController<FlightActivity> controller = Robolectric.buildActivity(FlightActivity.class).setup();
        FlightActivity screen = controller.get();
        fc.sendSeedWeight(1000);

        screen.findViewById(R.id.llSpray).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        TextView calc = popup.getContentView().findViewById(R.id.btn_calc);
        shadowOf(Looper.getMainLooper()).idle(); // past the click debounce of llSpray
        calc.performClick();
        // the FC's calibration command (241), opening first zeroed, then 25 % asked for
        assertTrue(waitFor(() -> command(fc, 241) != null, 5000));
        assertEquals(1f, command(fc, 241).param2, 0f);
        assertTrue(waitFor(() -> opening(fc) == 25f, 5000));

        step(fc, calc, 25, 800, 50f, 20);
        step(fc, calc, 50, 600, 100f, 12);
        step(fc, calc, 100, 450, 100f, 0);
        // k = 200/20 < 200/10 < 150/5: success, and the four weights are logged
        assertTrue(waitFor(() -> screen.getString(R.string.flow_calibration).contentEquals(calc.getText()), 8000));
        assertFalse(Global.isCalcSeed);
        // the FC is told the calibration ended
        assertTrue(waitFor(() -> command(fc, 241).param2 == 2f, 5000));
        File[] logs = new File(Environment.getExternalStorageDirectory(), "Seed").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("1000,800,600,450"));

        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        controller.pause().stop().destroy();
        app.disconnectFromDrone();
        fc.close();
    }

    /** The FC reports the opening, the hopper then weighs the given amount, and the app asks for the next opening. */
    private static void step(DroneSim fc, TextView calc, int opening, int weight, float next, int seconds)
            throws Exception {
        fc.setSprayingPwm(opening);
        assertTrue(waitFor(() -> (opening + "%").contentEquals(calc.getText()), 5000));
        fc.sendSeedWeight(weight);
        if (seconds > 0) {
            assertTrue(waitFor(() -> opening(fc) == next, seconds * 1000L));
        }
    }

    private static msg_command_long command(DroneSim fc, int id) {
        msg_command_long found = null;
        for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
            if (((msg_command_long) m).command == id) {
                found = (msg_command_long) m;
            }
        }
        return found;
    }

    private static float opening(DroneSim fc) {
        List<MAVLinkMessage> sets = fc.received(msg_param_set.MAVLINK_MSG_ID_PARAM_SET);
        for (int i = sets.size() - 1; i >= 0; i--) {
            msg_param_set set = (msg_param_set) sets.get(i);
            if ("SPRAY_MAUAL_PWM".equals(set.getParam_Id())) {
                return set.param_value;
            }
        }
        return -1f;
    }
}
