package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** G11: the RTK tab's activate button sends the module's SN to the cloud (/parts/active) and reports success. */
@RunWith(RobolectricTestRunner.class)
public class JRTKTabFragmentTest {

    @Test
    public void activateSendsTheSnToTheCloud() throws Exception {
        MockCloud cloud = new MockCloud();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JRTKTabFragment tab = new JRTKTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        tab.setLastRtk("RTK0042"); // the SN the tab takes from the FC's RTK status
        tab.requireView().findViewById(R.id.tvRtkActive).performClick();
        RecordedRequest request = cloud.request("/parts/active");
        assertNotNull(request);
        assertEquals("oprt=1&sns=RTK0042&type=1", request.getBody().readUtf8());
        assertTrue(MockCloud.waitFor(() -> BaseApp.getResString(R.string.active_success).equals(MockCloud.lastToast())));
        cloud.shutdown();
    }
}
