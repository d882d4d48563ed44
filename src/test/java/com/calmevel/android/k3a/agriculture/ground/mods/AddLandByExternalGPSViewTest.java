/*
 * Opens the field screen and starts a new field in the external-receiver mapping mode. Positions
 * are fed through BaseApp.onBleReceiver as if the receiver had sent them. The single test checks
 * that a stale position is refused: the first border point is accepted while the position is
 * fresh. After more than three seconds of real time with no new position, choosing the reference
 * point gives only a retry toast.
 */
package com.calmevel.android.k3a.agriculture.ground.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.ground.GroundMod;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A field mapped by the external GPS receiver: each "add point" takes the receiver's last position. */
@RunWith(RobolectricTestRunner.class)
public class AddLandByExternalGPSViewTest {
    private ActivityController<SimpleActivity> controller;
    private BaseAddLandView mapping;

    /**
     * Chooses "new field", then the receiver entry of the mapping-method dialog tagged "ground".
     * Each idle lets the click's fragment work run before the next lookup.
     */
    @Before
    public void openMapping() {
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        controller = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 0)).setup();
        SimpleActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.getMod(GroundMod.class).findViewById(R.id.tv_new_ground).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment methods = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ground");
        assertNotNull(methods);
        methods.requireView().findViewById(R.id.scout_mode_rc_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mapping = activity.getMod(MappingMod.class).getCurrentView();
        // Guards the rest of the test against a different mapping view having been opened.
        assertTrue(mapping instanceof AddLandByExternalGPSView);
    }

    @After
    public void close() {
        // Runs the activity through pause, stop and destroy, then has MockCloud reset the event
        // bus for the next test.
        controller.pause().stop().destroy();
        MockCloud.freshEventBus();
    }

    @Test
    public void aReceiverThatStopsSendingGivesNoPoint() throws InterruptedException {
        // KitGpsPosData comes from getInstance, so these values stay in place until something
        // overwrites them.
        KitGpsPosData position = KitGpsPosData.getInstance();
        position.setLat(30.1234567);
        position.setLon(120.7654321);
        position.sethAcc(1f);
        position.setSatNum(12);
        // Hands the position to the app as a receiver message; the one-second idle lets its
        // handling reach the view.
        BaseApp.getInstance().onBleReceiver(position);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // choosing the border type places the first point
        ((RadioButton) mapping.findViewById(R.id.borderPointRB)).setChecked(true);
        assertEquals(1, mapping.mGroundItem.getBorderPoints().size());

        // nothing more comes from the receiver while the view keeps ticking (the age is taken on the
        // real clock): its last position is too old for the reference point
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ((RadioButton) mapping.findViewById(R.id.referencePointRB)).setChecked(true);
        // The refusal shows up only as this toast.
        assertEquals(mapping.getContext().getString(R.string.gps_fail_retry_later), MockCloud.lastToast());
    }
}
