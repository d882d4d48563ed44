/*
 * Connects a simulated flight controller at a fixed position and waits until the app's GPS
 * attribute reflects it. Only then does it open a new field in the FC-position mapping mode. Each
 * test moves or configures the simulator and checks what the view records. Each add gives a border
 * point at the reported position, a moving drone gives no point, and a circular obstacle and a
 * reference point land at the drone.
 */
package com.calmevel.android.k3a.agriculture.ground.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.maps.providers.DPMapProvider;
import com.raltatix.services.android.lib.drone.property.Gps;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sim.drone.DroneSim;

/**
 * A field mapped by the drone's position (new field, mapping dialog, FC position view: each
 * "add point" takes the position the FC reports) and the point types placed there: a circular
 * obstacle and a reference point; a moving drone gives no point.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLandByFccViewTest {
    private DroneSim fc;
    private BaseApp app;
    private ActivityController<SimpleActivity> controller;
    private BaseAddLandView mapping;

    @Before
    public void connectAndMap() throws Exception {
        // The simulator starts with no parameters. Coordinates are degrees times 1e7, so 301234567
        // and 1207654321 mean 30.1234567 and 120.7654321.
        fc = new DroneSim(new HashMap<>());
        fc.latitude = 301234567;
        fc.longitude = 1207654321;
        fc.telemetry = true;
        app = BaseApp.getInstance();
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        MockCloud.connectFc(fc);
        // The mapping view takes the app's current GPS attribute. The activity is therefore built
        // only once that attribute shows a latitude above 30, meaning the simulator's position has
        // arrived.
        assertTrue(MockCloud.waitFor(() -> {
            Gps gps = app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            return gps != null && gps.getPosition() != null && gps.getPosition().getLatitude() > 30;
        }));
        controller = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 0)).setup();
        SimpleActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.getMod(GroundMod.class).findViewById(R.id.tv_new_ground).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment methods = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ground");
        assertNotNull(methods);
        // The rtk entry of the mapping-method dialog must lead to AddLandByFccView, as asserted
        // below.
        methods.requireView().findViewById(R.id.scout_mode_rtk_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mapping = activity.getMod(MappingMod.class).getCurrentView();
        assertTrue(mapping instanceof AddLandByFccView);
    }

    @After
    public void close() throws Exception {
        // Tears down in order: the activity first, then the drone link, then the simulator, and
        // finally the event bus via MockCloud.
        controller.pause().stop().destroy();
        app.disconnectFromDrone();
        fc.close();
        MockCloud.freshEventBus();
    }

    @Test
    public void eachAddPointTakesTheDronesPosition() {
        GroundItem field = mapping.mGroundItem;
        // A field started in this mapping mode carries type 4.
        assertEquals(4, field.getType());
        // choosing the border type places the first point
        ((RadioButton) mapping.findViewById(R.id.borderPointRB)).setChecked(true);
        // Moves the drone 0.001 degrees north, from 301234567 to 301244567. The test waits until
        // the app sees more than 30.1244, so the added point is taken at the new position.
        fc.latitude = 301244567;
        assertTrue(MockCloud.waitFor(() -> position()[0] > 30.1244));
        mapping.findViewById(R.id.addPointTV).performClick();
        assertEquals(2, field.getBorderPoints().size());
        assertEquals(30.1234567, field.getBorderPoints().get(0).getWgsLatLng().getLatitude(), 1e-7);
        assertEquals(120.7654321, field.getBorderPoints().get(0).getWgsLatLng().getLongitude(), 1e-7);
        assertEquals(30.1244567, field.getBorderPoints().get(1).getWgsLatLng().getLatitude(), 1e-7);
    }

    @Test
    public void movingDroneGivesNoPoint() {
        // Sets a ground speed of 350 cm/s; the wait makes sure the app's speed attribute reads
        // above 1 before the border type is chosen.
        fc.groundSpeedCm = 350;
        assertTrue(MockCloud.waitFor(() -> app.getDrone().<com.raltatix.services.android.lib.drone.property.Speed>getAttribute(
                "com.raltatix.services.android.lib.attribute.SPEED").getGroundSpeed() > 1));
        ((RadioButton) mapping.findViewById(R.id.borderPointRB)).setChecked(true);
        mapping.findViewById(R.id.addPointTV).performClick();
        // While the drone moves, neither choosing the border type nor adding gives a point; the
        // dot_speed toast is the only trace.
        assertEquals(0, mapping.mGroundItem.getBorderPoints().size());
        assertEquals(mapping.getContext().getString(R.string.dot_speed), MockCloud.lastToast());
    }

    @Test
    public void circularObstacleAndReferencePointAreTakenAtTheDrone() {
        // the barrier type asks circle or polygon first
        ((RadioButton) mapping.findViewById(R.id.barrierPointRB)).setChecked(true);
        // Picks circle in the circle-or-polygon dialog, so the next add places one circular
        // barrier at the drone with a positive radius.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ll_circle_barrier_point).performClick();
        mapping.findViewById(R.id.addPointTV).performClick();
        GroundItem field = mapping.mGroundItem;
        assertEquals(1, field.getBarrierPoints().size());
        assertEquals(30.1234567, field.getBarrierPoints().get(0).getWgsLatLng().getLatitude(), 1e-7);
        assertTrue(field.getBarrierPoints().get(0).getRadius() > 0);

        ((RadioButton) mapping.findViewById(R.id.referencePointRB)).setChecked(true);
        // The reference point is placed only after this confirm; the idle lets that work finish
        // before the field is read.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_tv_confirm_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(field.getReferencePoint());
        assertEquals(120.7654321, field.getReferencePoint().getWgsLatLng().getLongitude(), 1e-7);
    }

    /**
     * Returns the app's GPS position as [latitude, longitude]. It assumes the attribute and
     * position exist, which the wait in setUp ensures.
     */
    private double[] position() {
        Gps gps = app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        return new double[]{gps.getPosition().getLatitude(), gps.getPosition().getLongitude()};
    }
}
