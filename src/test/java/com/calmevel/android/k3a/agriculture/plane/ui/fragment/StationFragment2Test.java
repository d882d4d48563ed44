package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.BaseApp;

import java.util.Arrays;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * I6: the Bluetooth base station's position and version replies, arriving in BLE-sized pieces,
 * are put together and shown on the station screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StationFragment2Test {

    @Test
    public void positionAndVersionRepliesInPiecesAreShown() {
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        tools.findViewById(R.id.tv_tool_station).performClick();
        ShadowLooper.idleMainLooper();

        receiveInPieces("AT+JYPOS?\r\r\n+JYPOS: 2,1,30.123456789,120.987654321,15.5,6.25\r\n");
        receiveInPieces("AT+JYVER?\r\r\n+JYVER: V1.2.3A,build 7\r\n");
        ShadowLooper.idleMainLooper();

        assertEquals("Latitude:30.123456789", text(tools, R.id.tvLat));
        assertEquals("Longitude:120.987654321", text(tools, R.id.tvLon));
        assertTrue(text(tools, R.id.tvAlt).endsWith(":15.50000"));
        assertTrue(text(tools, R.id.tvAlt2).endsWith(":6.25"));
        assertTrue(text(tools, R.id.tvFix).endsWith(": V1.2.3"));
        // Radio station data holds off the network RTK connection (I1 gate).
        assertTrue(Global.isRadio);
    }

    private static void receiveInPieces(String reply) {
        byte[] bytes = reply.getBytes();
        for (int i = 0; i < bytes.length; i += 20) {
            BaseApp.getInstance().onBleReceiver(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    private static String text(ToolActivity tools, int id) {
        return ((TextView) tools.findViewById(id)).getText().toString();
    }
}
