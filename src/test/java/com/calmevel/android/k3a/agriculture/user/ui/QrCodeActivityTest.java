package com.calmevel.android.k3a.agriculture.user.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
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

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A17 my QR card: the code carries the upload link of the signed-in user. */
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
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(Global.serBackUp + "/kbox/payinfo/upload?userid=42&datatype=2", text);
        assertEquals("Al", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
    }
}
