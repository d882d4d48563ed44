package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.paramater.ui.AboutFragment;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sim.drone.DroneSim;

/** G19 (L5): the About page's about tab shows the FC's firmware, rent state and rent due date. */
@RunWith(RobolectricTestRunner.class)
public class AboutTabFragmentTest {
    private DroneSim fc;
    private BaseApp app;

    @Before
    public void connect() throws Exception {
        Map<String, Float> table = new LinkedHashMap<>();
        table.put("REG_ENABLE", 0f); // asked by the page's first (general) tab
        table.put("FLIGHT_TIME", 0f);
        table.put("FWVERSION", 312f);
        table.put("RENT_ENABLE", 1f);
        table.put("RENT_DUE_DATE", 20270130f);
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
    public void rentStateAndDueDateFromTheFc() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AboutFragment about = new AboutFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        about.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.aboutIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        for (Fragment f : about.getChildFragmentManager().getFragments()) {
            if (f instanceof AboutTabFragment && !f.isHidden()) {
                tab = f;
            }
        }
        assertTrue(tab != null);
        TextView date = tab.requireView().findViewById(R.id.tvRentDate);
        assertTrue(waitFor(() -> "20270130".contentEquals(date.getText())));
        assertEquals(app.getString(R.string.open), ((TextView) tab.requireView().findViewById(R.id.tvRentState)).getText().toString());
        assertTrue(((TextView) tab.requireView().findViewById(R.id.tvFirmwareCode)).getText().toString().endsWith("312"));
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
