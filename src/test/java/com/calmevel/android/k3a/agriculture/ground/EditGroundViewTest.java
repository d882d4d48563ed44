/*
 * Signs a simulated cloud account in through LoginActivity, opens the field list on a
 * SimpleActivity and seeds one rectangular field, Pond. The tests then drive the edit flow: open
 * the row, tap edit, pick manual mapping in the "ground" dialog fragment, add a border corner and
 * save. Each test takes one branch of the save dialogs: overwrite, save as new, or overwrite with
 * a circular obstacle. Each checks the requests CloudSim received and the area the list then
 * shows. Asynchronous results are awaited with MockCloud.waitFor, and item and area read the
 * list's adapter by field name.
 */
package com.calmevel.android.k3a.agriculture.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.SimpleActivity;
import com.calmevel.android.k3a.agriculture.ground.mods.BaseAddLandView;
import com.calmevel.android.k3a.agriculture.ground.mods.MappingMod;
import com.calmevel.android.k3a.agriculture.ground.mods.EditGroundView;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.IMapUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sim.cloud.CloudSim;

/** A field opened from the list is edited in the mapping view, then overwritten or saved as a new field. */
@RunWith(RobolectricTestRunner.class)
public class EditGroundViewTest {
    /**
     * Account name used both to sign in and to read this account's fields back from CloudSim.
     */
    private static final String OWNER = "13800000001";
    private CloudSim cloud;
    private SimpleActivity activity;
    private GroundListComp list;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudSim();
        cloud.addAccount(OWNER, "secret1", 1, 1);
        cloud.pointAppHere();
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEtPhoneNo)).setText(OWNER);
        ((EditText) login.findViewById(R.id.mEtPassword)).setText("secret1");
        login.findViewById(R.id.tv_sign_in).performClick();
        // Sign-in finishes asynchronously, so setUp waits for the prefs to report a login before
        // opening the list.
        assertTrue(MockCloud.waitFor(() -> AppPrefs.getInstance().isLogin()));
        activity = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 0)).setup().get();
        activity.showFragment(0);
        // One second of looper time lets the fragment shown by showFragment attach before the list
        // is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        list = activity.getGroundListComp();
        assertTrue(MockCloud.waitFor(() -> list.isAdded() && list.mAdapter != null));
        // Pond spans 0.0009° of latitude (30.0 to 30.0009) and 0.001° of longitude (120.0 to
        // 120.001); 9600.0 is the area handed to addBlock with it.
        GroundItem pond = new GroundItem();
        pond.setName("Pond");
        List<BorderPoint> border = new ArrayList<>();
        border.add(BorderPoint.build(30.0, 120.0, 1));
        border.add(BorderPoint.build(30.0, 120.001, 1));
        border.add(BorderPoint.build(30.0009, 120.001, 1));
        border.add(BorderPoint.build(30.0009, 120.0, 1));
        pond.setBorderPoints(border);
        list.addBlock(pond, false, 9600.0, 0);
        assertTrue(MockCloud.waitFor(() -> item("Pond") != null));
    }

    @After
    public void tearDown() {
        // Clears the offline field table and resets the default exception handler and the AppPrefs
        // singleton, so the next test starts with no stored fields and fresh prefs.
        BuildApi.getDbAPI().getOfflineGroundDataDao().deleteAll();
        cloud.close();
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppPrefs.instance = null;
    }

    @Test
    public void overwriteSendsTheEditedBorderUnderTheSameField() {
        // Area as the list shows it before the edit, kept for comparison after saving.
        double before = area("Pond");
        BaseAddLandView editor = editWithOnePointMore("Pond");
        editor.findViewById(R.id.mTvSave).performClick();
        // save as new / overwrite: overwrite, then confirm it
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_comfirm_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm_ok).performClick();
        // the save waits half a second for the map to settle
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Overwrite goes through the edit endpoint and keeps the account at one field; the listed
        // area grows because the new corner lies outside the old rectangle.
        assertTrue(MockCloud.waitFor(() -> cloud.received().contains("POST /api/app/block/edit")));
        assertEquals(1, cloud.fieldsOf(OWNER).size());
        assertTrue(MockCloud.waitFor(() -> item("Pond") != null && area("Pond") > before));
    }

    @Test
    public void saveAsNewAsksANameAndAddsASecondField() {
        double before = area("Pond");
        BaseAddLandView editor = editWithOnePointMore("Pond");
        editor.findViewById(R.id.mTvSave).performClick();
        // The ok button of the first dialog takes the save-as-new branch, which opens a naming
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm_ok).performClick();
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_user_name)).setText("Li");
        ((EditText) named.findViewById(R.id.et_user_phone)).setText("13900000000");
        ((EditText) named.findViewById(R.id.et_block_name)).setText("Pond2");
        named.findViewById(R.id.dialog_tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // On failure the message lists every request the cloud received, showing which branch ran.
        assertTrue(cloud.received().toString(), MockCloud.waitFor(() -> cloud.fieldsOf(OWNER).containsKey("Pond2")));
        assertEquals(2, cloud.fieldsOf(OWNER).size());
        // Save as new never calls the edit endpoint, and the original Pond keeps its area within
        // 0.001.
        assertTrue(!cloud.received().contains("POST /api/app/block/edit"));
        assertTrue(MockCloud.waitFor(() -> item("Pond2") != null));
        assertTrue(area("Pond2") > before);
        assertEquals(before, area("Pond"), 0.001);
    }

    @Test
    public void aCircularObstacleTakesItsAreaOffTheFieldOnce() {
        BaseAddLandView editor = editWithOnePointMore("Pond");
        // The obstacle sits at the field's centre, midway between both pairs of sides (30.00045,
        // 120.0005), with radius 10.
        editor.addBarrierPoint(BarrierPoint.buildFromEdit(30.00045, 120.0005, 10f));
        List<LatLong> border = new ArrayList<>();
        for (BorderPoint p : editor.mGroundItem.getBorderPoints()) {
            border.add(p.getWgsLatLng());
        }
        // Expected area is the five-corner polygon less one circle, π·10² ≈ 314.16. Subtracting
        // the circle twice would land about 314 lower and miss the tolerance of 1.
        double expected = IMapUtils.computeArea(border) - Math.PI * 10 * 10;
        editor.findViewById(R.id.mTvSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_comfirm_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The wait's result is not asserted; the assertEquals after it reports the actual area if
        // it never converges.
        MockCloud.waitFor(() -> Math.abs(area("Pond") - expected) < 1);
        assertEquals(expected, area("Pond"), 1);
    }

    /** Opens the field, taps edit, picks manual mapping and adds a corner west of the field (after the north-west one). */
    private BaseAddLandView editWithOnePointMore(String name) {
        clickInRow(name, R.id.ll_item);
        activity.getMod(GroundMod.class).findViewById(R.id.tv_edit_ground).performClick();
        // The mapping-method dialog fragment is added under tag "ground" asynchronously, so it is
        // awaited before its view is used.
        assertTrue(MockCloud.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ground") != null));
        DialogFragment methods = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ground");
        methods.requireView().findViewById(R.id.scout_mode_drone).performClick();
        BaseAddLandView editor = activity.getMod(MappingMod.class).getCurrentView();
        assertTrue(editor instanceof EditGroundView);
        assertEquals(4, editor.mGroundItem.getBorderPoints().size());
        // The new corner, at latitude 30.00045 and longitude 119.9995, lies 0.0005° west of the
        // west edge at mid-height. The border grows from 4 to 5 points and the enclosed area grows
        // with it.
        editor.addBorderPoint(BorderPoint.build(30.00045, 119.9995, 1));
        assertEquals(5, editor.mGroundItem.getBorderPoints().size());
        return editor;
    }

    /**
     * First item whose name matches, or null while the adapter is unset or no item matches.
     */
    private GroundItem item(String name) {
        if (list.mAdapter != null) {
            for (GroundItem item : list.mAdapter.getObjects()) {
                if (name.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Parses the item's area string; a missing item throws NullPointerException and a non-numeric
     * area NumberFormatException.
     */
    private double area(String name) {
        return Double.parseDouble(item(name).getArea());
    }

    private void clickInRow(String name, int id) {
        // Measuring and laying out the RecyclerView at 800 by 2000 px makes it create and bind
        // child rows to search. Only rows placed in that height are checked, and no match throws
        // an AssertionError.
        RecyclerView rows = list.listuv.mRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_ground_name);
            if (title != null && name.contentEquals(title.getText())) {
                row.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
