/*
 * Tests the avatar change from MainActivity's "My" tab with Robolectric and a MockCloud HTTP
 * server. A tap on the avatar opens a sheet, and its album item must start a pick intent. The test
 * answers that intent with a small JPEG, which must lead to a crop intent, and the cropped bitmap
 * it returns must be posted as a multipart upload. setUp registers the review-status answer the
 * tab fetches, and the test adds the upload answer before the activity starts. The last check
 * polls until the path from the upload reply is in the stored login info.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A12: avatar from the album, cropped to 160x160, uploaded, and the server's path kept. */
@RunWith(RobolectricTestRunner.class)
public class AvatarChangeTest {
    /**
     * A new server is made for each test and shut in tearDown, so answers and recorded requests
     * never carry over between tests.
     */
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
        // Registered before any activity starts because the "My" tab asks for the review status as
        // it loads.
        cloud.answer("/api/app/user/idstatus", "{\"code\":0,\"message\":\"ok\",\"data\":{\"groupid\":100,\"idStatus\":1}}");
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    @Test
    public void albumPickIsCroppedUploadedAndTheServerPathSaved() throws Exception {
        // The reply's avatar path is the value that must end up in the stored user at the end of
        // the test.
        cloud.answer("/user/avatar", "{\"code\":0,\"message\":\"ok\",\"avatar\":\"/upload/a7.jpg\"}");
        UserInfo me = new UserInfo();
        me.setUserName("al@farm.test");
        // The stored user is what the app reads as the current login, and its avatar field is
        // where the upload result is checked.
        AppPrefs.getInstance().setLoginInfo(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) host.findViewById(R.id.mBottomNavigationBar)).selectTab(3); // "My"
        // Switching tabs may finish later, so the test polls until the avatar view exists instead
        // of looking it up at once.
        assertTrue(MockCloud.waitFor(() -> host.findViewById(R.id.ivAvatar) != null));

        host.findViewById(R.id.ivAvatar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet item is found by its visible label, so it works whatever view type or id the
        // sheet gives its rows.
        item(sheet.getWindow().getDecorView(), host.getString(R.string.pictures)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A real 8x8 JPEG in the cache dir gives the crop step a readable file, and its URI is
        // what the crop intent must carry.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK with the file URI to the pick request must make the activity start
        // the crop request next.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop is asked for 160 pixels wide, which the 160x160 bitmap returned below matches.
        assertEquals(160, crop.intent.getIntExtra("outputX", 0));

        // The crop result carries its bitmap in the "data" extra, which the activity must turn
        // into the upload.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        RecordedRequest upload = cloud.request("/user/avatar");
        assertNotNull(upload);
        // The body is read as text so the multipart part names can be checked without parsing it.
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"file\""));
        assertTrue(body.contains("name=\"dataWidth\""));
        // The reply is handled after the request returns, so the stored avatar is polled rather
        // than read once.
        assertTrue(MockCloud.waitFor(() -> "/upload/a7.jpg".equals(AppPrefs.getInstance().getLoginInfo().getUserAvatar())));
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the label;
     * contentEquals also matches styled text, and null comes back when nothing matches.
     */
    private static View item(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = item(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
