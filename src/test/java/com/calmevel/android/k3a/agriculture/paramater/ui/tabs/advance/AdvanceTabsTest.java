package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.ardupilotmega.msg_command_long;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import org.britevel.services.android.impl.communication.model.APiData;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sim.drone.DroneSim;

/**
 * G16 the cloud-fence switch of the Other tab (FC's CLOUD_FENCE_EN kept in Prefs, written back on save) and G18
 * the motor tab's reset (SYSID_SW_MREV written 0, read back 0, then the FC is rebooted).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceTabsTest {
    private DroneSim fc;
    private BaseApp app;
    private AppCompatActivity host;
    private final List<String> paramEvents = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("NO_FLY_ACTION", 1f);
        table.put("FENCE_TYPE", 3f);
        table.put("FENCE_ALT_MAX", 30f);
        table.put("FENCE_RADIUS", 300f);
        table.put("FENCE_ACTION", 2f);
        table.put("CLOUD_FENCE_EN", 1f);
        table.put("SYSID_SW_MREV", 1f);
        fc = new DroneSim(table);
        fc.fcVersion = 200101;
        fc.telemetry = true;
        app = BaseApp.getInstance();
        AppPrefs.getInstance().setConnectionParameterType(2);
        AppPrefs.getInstance().prefs.edit()
                .putString("pref_server_ip", "127.0.0.1").putInt("pref_server_port", fc.getPort()).commit();
        BaseApp.connectToDrone(app);
        assertTrue(waitFor(app.getDrone()::isConnected));
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        app.disconnectFromDrone();
        fc.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamResult(String event) {
        if (event.startsWith("0x")) {
            paramEvents.add(event);
        }
    }

    @Test
    public void cloudFenceSwitchFollowsTheFcAndIsWrittenBack() {
        assertTrue(waitFor(() -> APiData.getInstance().getFc_version() == 200101));
        assertFalse(AppPrefs.getInstance().isFenceEnable());
        OtherTabFragment tab = show(new OtherTabFragment());
        tab.requireView().findViewById(R.id.tvReadParams).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x10")));
        tab.getParameters(); // what the Advance page does on "0x10"
        CompoundButton remote = tab.requireView().findViewById(R.id.tbFenceRemote);
        assertTrue(remote.isChecked());
        assertTrue(AppPrefs.getInstance().isFenceEnable());

        remote.setChecked(false);
        tab.requireView().findViewById(R.id.tv_save_params).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x09")));
        assertEquals(0f, fc.getParam("CLOUD_FENCE_EN"), 0f);
        tab.getParameters();
        assertFalse(AppPrefs.getInstance().isFenceEnable());
    }

    @Test
    public void motorResetRebootsTheFc() {
        MotorFragment tab = show(new MotorFragment());
        tab.requireView().findViewById(R.id.tv_active).performClick();
        assertTrue(waitFor(() -> paramEvents.contains("0x09")));
        assertEquals(0f, fc.getParam("SYSID_SW_MREV"), 0f);
        tab.getParameters(); // what the Advance page does on "0x09"
        assertTrue(waitFor(() -> {
            for (MAVLinkMessage m : fc.received(msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG)) {
                if (((msg_command_long) m).command == 246 && ((msg_command_long) m).param1 == 1f) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(waitFor(() -> app.getString(R.string.restore_success).equals(MockCloud.lastToast())));
    }

    private <T extends Fragment> T show(T fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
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
