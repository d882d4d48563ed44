/*
 * The first test stores a user, builds QrCodeActivity, reads the bitmap back from its ImageView
 * and decodes it with ZXing, so it checks the encoded text rather than the pixels. The second test
 * opens the card from Settings and checks that the code, name and avatar sit inside card_view. It
 * then long-presses the card and picks save in the dialog, expecting one image in DCIM/Camera with
 * the card's exact size.
 */
package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** My QR card: the code carries the upload link of the signed-in user; a long press saves the card (from Settings). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    @Test
    public void cardShowsQrOfUserUploadLinkAndName() throws Exception {
        UserInfo me = new UserInfo();
        me.setUserId(42);
        me.setNickname("Al");
        AppPrefs.getInstance().setLoginInfo(me);

        QrCodeActivity card = Robolectric.buildActivity(QrCodeActivity.class).setup().get();

        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        int w = qr.getWidth();
        int h = qr.getHeight();
        // getPixels with stride w fills the array row by row as ARGB ints, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // The decoded link must carry the stored user id 42 and datatype=2 on top of
        // Global.serBackUp.
        assertEquals(Global.serBackUp + "/kbox/payinfo/upload?userid=42&datatype=2", text);
        assertEquals("Al", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void longPressSavesTheCardWithItsCodeAsAnImage() {
        // Storage is reported as mounted so the save path treats external storage as writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false if DCIM already exists or cannot be made, and the assertion fails
        // in both cases.
        assertTrue(camera.getParentFile().mkdirs());
        AppPrefs.getInstance().setLoginInfo(new UserInfo());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without this, the next started activity could come from settings startup instead of the
        // QR row.
        shadowOf(settings).clearNextStartedActivities(); // what the start itself opened
        settings.findViewById(R.id.llQrCode).performClick();
        QrCodeActivity card = Robolectric.buildActivity(QrCodeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View cardView = card.findViewById(R.id.card_view);
        assertTrue(isInside(card.findViewById(R.id.img_qr), cardView));
        assertTrue(isInside(card.findViewById(R.id.tvName), cardView));
        assertTrue(isInside(card.findViewById(R.id.ivAvatar), cardView));

        cardView.performLongClick();
        item(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(R.string.save)).performClick();
        File[] saved = camera.listFiles();
        // Exactly one file means the save wrote once into the camera folder.
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // An image the size of card_view shows the whole card was drawn, not only the QR image.
        assertEquals(cardView.getWidth(), image.getWidth());
        assertEquals(cardView.getHeight(), image.getHeight());
    }

    /**
     * Walks up the parent chain from the view itself; the loop stops when a parent is not a View,
     * such as at the top of the hierarchy.
     */
    private static boolean isInside(View view, View parent) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) return true;
        }
        return false;
    }

    /**
     * Same depth-first label search as in the avatar test: the first TextView whose text equals
     * the string, or null.
     */
    private static View item(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
