/*
 * Drives the plane-detail screen, opened with a Plane extra and a type, through binding an FC,
 * swapping the plane's drone id and handing the plane to another owner. Each case signs in with a
 * group, opens the screen through open, taps an action through click and confirms the dialog
 * through fill, then compares the exact form body the cloud got. Group 3 is refused the plane swap
 * with a toast and no request; group 2 may swap, after which the screen finishes. The owner swap
 * first rejects an empty password and keeps its dialog open, then posts and finishes with
 * RESULT_OK.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.modle.entity.Plane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

/** Binding an FC to a plane, swapping the plane (groups 1 and 2 only), swapping its owner. */
@RunWith(RobolectricTestRunner.class)
public class PlaneDetailActivityTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    /**
     * The id and uuid set here reappear in the form bodies asserted below; the tests use type 1
     * for binding and swapping and 0 for the owner swap.
     */
    private static PlaneDetailActivity open(int type) {
        Plane plane = new Plane();
        plane.setDroneid("OLD1");
        plane.setDroneuuid(42);
        plane.setDronename("P1");
        Intent intent = new Intent().putExtra("plane_detail", plane).putExtra("type", type);
        return Robolectric.buildActivity(PlaneDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the latest dialog, so it must follow the tap that opened it; the dialog is returned so
     * a caller can check it stayed open.
     */
    private static Dialog fill(int newIdField, String newId, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(newIdField)).setText(newId);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        return dialog;
    }

    /** The three actions use ButterKnife's debounced click, which takes new clicks again once the main thread idles. */
    private static void click(PlaneDetailActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Without this idle the debounce would swallow the next tap on the same screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsFcAndOthersThanGroupsOneAndTwoMayNotSwapThePlane() {
        cloud.signIn(3, 1);
        PlaneDetailActivity bind = open(1);
        click(bind, R.id.tvSwitchFc);
        assertEquals(bind.getString(R.string.plane_tip), MockCloud.lastToast());
        // The refusal must happen locally, before any request goes out.
        assertFalse(cloud.asked("/api/app/drone/updatefc"));

        click(bind, R.id.bind_fc);
        fill(R.id.et_new_drone_host, "FC9", "pw");
        // The bind dialog takes the new FC id in the same field the owner dialog uses for the new
        // owner.
        assertEquals("droneid=OLD1&fcid=FC9&password=pw", cloud.request("/drone/binding/fc").getBody().readUtf8());
        assertTrue(MockCloud.waitFor(() -> bind.getString(R.string.bind_plane_success).equals(MockCloud.lastToast())));
    }

    @Test
    public void groupTwoSwapsPlaneAndOwner() {
        cloud.signIn(2, 1);
        PlaneDetailActivity swap = open(1);
        click(swap, R.id.tvSwitchFc);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The swap dialog comes prefilled with the plane's current drone id.
        assertEquals("OLD1", ((EditText) dialog.findViewById(R.id.et_old_drone_id)).getText().toString());
        fill(R.id.et_new_drone_id, "NEW2", "pw");
        assertEquals("droneuuid=42&droneid=OLD1&password=pw&updatedroneid=NEW2",
                cloud.request("/api/app/drone/updatefc").getBody().readUtf8());
        // The screen closes only after the cloud's reply, so this is polled.
        assertTrue(MockCloud.waitFor(swap::isFinishing));

        PlaneDetailActivity host = open(0);
        click(host, R.id.tvSwitchHost);
        Dialog owner = fill(R.id.et_new_drone_host, "pilot2", "");
        // With an empty password the app shows this toast; the body asserted afterwards comes from
        // the retry.
        assertEquals(host.getString(R.string.input_account_psw), MockCloud.lastToast());
        assertTrue(owner.isShowing());
        fill(R.id.et_new_drone_host, "pilot2", "pw");
        assertEquals("droneuuid=42&updusername=pilot2&password=pw",
                cloud.request("/api/app/drone/updateuser").getBody().readUtf8());
        assertTrue(MockCloud.waitFor(host::isFinishing));
        // A successful owner swap hands RESULT_OK back to the caller.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(host).getResultCode());
    }
}
