/*
 * Runs field workflows against a CloudSim holding two accounts, each test signing in through
 * LoginActivity and opening the field list on a new SimpleActivity. Fields are created either
 * through the mapping view or with addField, which hands a ready GroundItem to the list. Rows are
 * then tapped after a forced RecyclerView layout. Results are checked on both sides: the names in
 * the list's adapter, and what CloudSim records per account, its received requests and its tasks
 * per field. Signing in again and reopening the list switches the session to the second account
 * within one test.
 */
package com.calmevel.android.k3a.agriculture.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.britevel.services.android.impl.communication.model.APiData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sim.cloud.CloudSim;

/**
 * Field work against the cloud stand-in, driven from the flight screen's field list and its
 * buttons: save then list, disable/delete, share and take by password, publish a task.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldCloudTest {
    /**
     * Two accounts, so sharing can move a field from one to the other.
     */
    private static final String OWNER = "13800000001";
    private static final String OTHER = "13800000002";
    private CloudSim cloud;
    private SimpleActivity activity;

    @Before
    public void setUp() throws Exception {
        // Both accounts exist before the app is pointed at the cloud; signing in is left to each
        // test.
        cloud = new CloudSim();
        cloud.addAccount(OWNER, "secret1", 1, 1);
        cloud.addAccount(OTHER, "secret2", 1, 1);
        cloud.pointAppHere();
        AppPrefs.getInstance().setMapProviderName("GOOGLE_MAP");
    }

    @After
    public void tearDown() {
        cloud.close();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // AppPrefs is reset so the login from this test does not carry into the next.
        AppPrefs.instance = null;
    }

    @Test
    public void fieldSavedFromMappingIsListedAndLeavesTheListWhenDisabledOrDeleted() {
        signIn(OWNER, "secret1");
        GroundListComp list = openList();
        activity.getMod(GroundMod.class).findViewById(R.id.tv_new_ground).performClick();
        // The wait's result is not asserted; if the "ground" fragment never appears, the test
        // fails with a NullPointerException at requireView.
        MockCloud.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ground") != null);
        DialogFragment methods = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ground");
        methods.requireView().findViewById(R.id.scout_mode_drone).performClick();
        // The mapping view is taken from MappingMod before the naming dialog is filled in.
        BaseAddLandView mapping = activity.getMod(MappingMod.class).getCurrentView();
        // the name asked when mapping starts
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_user_name)).setText("Li");
        ((EditText) named.findViewById(R.id.et_user_phone)).setText("13900000000");
        ((EditText) named.findViewById(R.id.et_block_name)).setText("Pond");
        named.findViewById(R.id.dialog_tv_confirm).performClick();
        // the points a tap on the map places
        for (double[] p : new double[][]{{30.0, 120.0}, {30.0, 120.001}, {30.001, 120.001}, {30.001, 120.0}}) {
            // Corners go in order around a square 0.001° on a side.
            mapping.addBorderPoint(BorderPoint.build(p[0], p[1], 1));
        }
        mapping.findViewById(R.id.mTvSave).performClick();
        assertTrue(MockCloud.waitFor(() -> names(list).contains("Pond")));
        // CloudSim maps each field name to its status; a freshly saved field has status 0.
        assertEquals(Collections.singletonMap("Pond", 0), cloud.fieldsOf(OWNER));

        // Disabling removes the row from the list but leaves the field on the cloud with status 1.
        clickInRow(list, "Pond", R.id.btnDisable);
        assertTrue(MockCloud.waitFor(() -> !names(list).contains("Pond")));
        assertEquals(Integer.valueOf(1), cloud.fieldsOf(OWNER).get("Pond"));

        addField(list, "Dyke");
        // Deleting removes the field from the cloud as well as from the list.
        clickInRow(list, "Dyke", R.id.btnDelete);
        assertTrue(MockCloud.waitFor(() -> !cloud.fieldsOf(OWNER).containsKey("Dyke")));
        assertTrue(MockCloud.waitFor(() -> !names(list).contains("Dyke")));
    }

    @Test
    public void sharedFieldIsTakenOnlyWithItsPassword() throws Exception {
        signIn(OWNER, "secret1");
        GroundListComp list = openList();
        addField(list, "Pond");
        clickInRow(list, "Pond", R.id.ll_item);
        activity.getMod(GroundMod.class).findViewById(R.id.tv_share_ground).performClick();
        // The owner's share is awaited by its request to the share endpoint, without asserting
        // that it arrived.
        enterPassword("4321");
        MockCloud.waitFor(() -> cloud.received().contains("POST /api/app/blockshare/add"));

        // The second sign-in switches the stored login, and signIn waits for this account's name
        // specifically.
        signIn(OTHER, "secret2");
        // The reported position (30.0005, 120.0005) lies inside the shared field, so sorting by
        // location can bring the owner's field into this account's list.
        APiData.getInstance().setLatLong(new LatLongAlt(30.0005, 120.0005, 0));
        list = openList();
        activity.findViewById(R.id.sortByLocationTV).performClick();
        // An effectively final alias, since list is reassigned and a lambda cannot capture it.
        GroundListComp shared = list;
        assertTrue(cloud.received() + " " + names(shared), MockCloud.waitFor(() -> names(shared).contains("Pond")));
        clickInRow(list, "Pond", R.id.ll_item);
        GroundMod mod = activity.getMod(GroundMod.class);
        mod.findViewById(R.id.tv_save_ground).performClick();
        // A wrong password shows the fail toast and gives the other account no fields.
        enterPassword("1111");
        assertTrue(MockCloud.waitFor(() -> activity.getString(R.string.share_block_fail).equals(MockCloud.lastToast())));
        assertTrue(cloud.fieldsOf(OTHER).isEmpty());

        Thread.sleep(600);
        mod.findViewById(R.id.tv_save_ground).performClick();
        enterPassword("4321");
        assertTrue(cloud.received().toString(), MockCloud.waitFor(() -> cloud.fieldsOf(OTHER).containsKey("Pond")));
        // Taking the field leaves the owner's copy in place with status 0.
        assertEquals(Integer.valueOf(0), cloud.fieldsOf(OWNER).get("Pond"));
    }

    @Test
    public void taskPublishedForASelectedFieldIsKeptForIt() {
        signIn(OWNER, "secret1");
        GroundListComp list = openList();
        addField(list, "Pond");
        clickInRow(list, "Pond", R.id.ll_item);
        // The block id is read right after selecting the row, so tasksOf later looks up the same
        // field.
        long blockid = list.getCurGroundItem().getBlockid();
        activity.getMod(GroundMod.class).findViewById(R.id.tv_task_call).performClick();
        Dialog task = ShadowDialog.getLatestDialog();
        // The task dialog starts with the field's name as the task name.
        assertEquals("Pond", ((TextView) task.findViewById(R.id.et_task_name)).getText().toString());
        ((EditText) task.findViewById(R.id.et_task_user)).setText(OTHER);
        task.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(MockCloud.waitFor(() -> cloud.tasksOf(blockid).contains("Pond")));
        // A successful publish closes the dialog.
        assertFalse(task.isShowing());
    }

    /**
     * Builds a new login screen on each call and waits until the stored login names this account,
     * so a second call does not pass on the previous account's session.
     */
    private void signIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEtPhoneNo)).setText(name);
        ((EditText) login.findViewById(R.id.mEtPassword)).setText(password);
        login.findViewById(R.id.tv_sign_in).performClick();
        assertTrue("signed in", MockCloud.waitFor(() -> AppPrefs.getInstance().getLoginInfo() != null
                && name.equals(AppPrefs.getInstance().getLoginInfo().getUserName())));
    }

    /**
     * Each call builds a new SimpleActivity and stores it in activity, so later getMod and
     * findViewById calls reach the newest screen. The wait for the adapter is not asserted, so the
     * returned list may still lack one.
     */
    private GroundListComp openList() {
        activity = Robolectric.buildActivity(SimpleActivity.class, new Intent().putExtra("type", 0)).setup().get();
        activity.showFragment(0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        GroundListComp list = activity.getGroundListComp();
        MockCloud.waitFor(() -> list.isAdded() && list.mAdapter != null);
        return list;
    }

    /** A field saved the way the mapping view's save hands it to the list. */
    private static void addField(GroundListComp list, String name) {
        // Three corners form a right triangle with 0.001° legs, and 5000.0 is the area passed with
        // it to addBlock. The call returns only after the name is listed.
        GroundItem item = new GroundItem();
        item.setName(name);
        List<BorderPoint> border = new ArrayList<>();
        border.add(BorderPoint.build(30.0, 120.0, 1));
        border.add(BorderPoint.build(30.0, 120.001, 1));
        border.add(BorderPoint.build(30.001, 120.001, 1));
        item.setBorderPoints(border);
        list.addBlock(item, false, 5000.0, 0);
        assertTrue(MockCloud.waitFor(() -> names(list).contains(name)));
    }

    private static void enterPassword(String password) {
        // Fills and confirms whichever dialog opened last, so it must follow the tap that opens
        // the password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
    }

    private static List<String> names(GroundListComp list) {
        // Empty while the adapter is unset, so waits on names keep polling instead of throwing.
        List<String> names = new ArrayList<>();
        if (list.mAdapter != null) {
            for (GroundItem item : list.mAdapter.getObjects()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    private static void clickInRow(GroundListComp list, String name, int id) {
        RecyclerView rows = list.listuv.mRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_ground_name);
            if (title != null && name.contentEquals(title.getText())) {
                // Besides finding the row, this also fails if the row lacks the requested control.
                View control = row.findViewById(id);
                assertNotNull(control);
                control.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
