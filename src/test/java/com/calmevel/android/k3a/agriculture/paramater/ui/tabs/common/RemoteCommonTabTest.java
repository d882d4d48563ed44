package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static com.calmevel.android.k3a.MockCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.calmevel.android.k3a.FlightActivity;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.paramater.ui.RemoteFragment;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.view.SimpleColorSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import sim.drone.DroneSim;

/**
 * Opening the settings panel from the flight screen shows the Remote page, whose common tab reads the RC
 * failsafe from the FC and shows it. The flight screen's own read at connect (AVOID_ENABLE) runs first; an FC
 * that never answers a name keeps that name pending and so holds back every later batch's "0x10".
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommonTabTest {
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("AVOID_ENABLE", 0f);
        table.put("FS_THR_ENABLE", 4f);
        fc = new DroneSim(table);
        app = BaseApp.getInstance();
        MockCloud.connectFc(fc);
    }

    @After
    public void stop() throws Exception {
        app.disconnectFromDrone();
        fc.close();
    }

    @Test
    public void failsafeReadFromFcIsShown() {
        FlightActivity screen = Robolectric.buildActivity(FlightActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = screen.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        RemoteFragment remote = (RemoteFragment) panel.getChildFragmentManager().getFragments().get(0);
        Fragment tab = remote.getChildFragmentManager().getFragments().get(0);
        assertTrue(tab instanceof FragmentTabRemoteCommon);

        SimpleColorSpinner failsafe = tab.requireView().findViewById(R.id.sp_remote_p);
        assertTrue(waitFor(() -> failsafe.getSelectedItemPosition() == 2)); // FS_THR_ENABLE 4
        assertEquals(app.getString(R.string.params_read_success), com.calmevel.android.k3a.MockCloud.lastToast());
    }
}
