package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.BatteryManager;
import android.os.Looper;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import org.britevel.services.android.impl.communication.model.APiData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

/** The phone's battery level (shown on the flight screens) and the network state toasts. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {
    /**
     * Gives the network test a server to record the fetch made on network gain.
     */
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void batteryLevelIsKeptAsPercentOfScale() {
        BaseApp app = BaseApp.getInstance();
        // Level 45 on scale 50 gives 45 × 100 / 50 = 90, the value asserted below.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Idles the main looper so the broadcast is delivered before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90, APiData.getInstance().getPhonePower());
    }

    @Test
    public void networkGainAndLossAreToastedAndGainFetchesUndoneTasks() {
        UserInfo user = new UserInfo();
        user.setUserName("pilot1");
        // A logged-in user is stored before the network comes up.
        AppPrefs.getInstance().setLoginInfo(user);
        BaseApp app = BaseApp.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(7);
        // Every callback registered with the ConnectivityManager, the app's included, is called
        // directly on the test thread.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        assertEquals(app.getString(R.string.connect_internet), MockCloud.lastToast());
        // request gives the recorded call to that path, so a non-null result means the gain
        // triggered the fetch.
        assertTrue(cloud.request("/api/app/block/mission/list") != null);

        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // The same network object is reported lost to every callback.
            callback.onLost(network);
        }
        assertEquals(app.getString(R.string.error_no_internet), MockCloud.lastToast());
    }
}
