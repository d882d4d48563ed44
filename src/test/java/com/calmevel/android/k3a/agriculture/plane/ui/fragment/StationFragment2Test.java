/*
 * Robolectric tests for the station page of the tool screen. Raw base-station replies are pushed
 * into the app's BLE receive path in pieces of at most 20 bytes. The tests then check the page's
 * text fields, its toolbar items and the firmware page it opens. station() opens the page on a new
 * tool activity, and menu() fires a toolbar item on each attached StationFragment2. Both of them
 * run the main looper afterwards, so queued UI work is done before the assertions.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.BoxUploadActivity2;
import com.calmevel.android.k3a.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.dialogs.BottomDialogRadioFragment;

import java.util.Arrays;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Bluetooth base station's position and version replies, arriving in BLE-sized pieces,
 * are put together and shown on the station screen; its toolbar saves and shows the reference point.
 * The toolbar's update opens the base-station firmware page, whose connect asks for the station.
 */
@RunWith(RobolectricTestRunner.class)
public class StationFragment2Test {

    /**
     * The replies include the echoed command and its \r\r\n. The version field ends at "V1.2.3",
     * so the trailing "A" of the sent version is not at its end.
     */
    @Test
    public void positionAndVersionRepliesInPiecesAreShown() {
        ToolActivity tools = station();

        // This reply is 62 bytes, so it arrives as pieces of 20, 20, 20 and 2. The longitude is
        // cut into "120" and ".987654321", so the page can only show it whole if it joins the
        // pieces.
        receiveInPieces("AT+JYPOS?\r\r\n+JYPOS: 2,1,30.123456789,120.987654321,15.5,6.25\r\n");
        receiveInPieces("AT+JYVER?\r\r\n+JYVER: V1.2.3A,build 7\r\n");
        ShadowLooper.idleMainLooper();

        assertEquals("Latitude:30.123456789", text(tools, R.id.tvLat));
        assertEquals("Longitude:120.987654321", text(tools, R.id.tvLon));
        // The altitude 15.5 is shown padded to five decimals, while the second height 6.25 is
        // shown as sent.
        assertTrue(text(tools, R.id.tvAlt).endsWith(":15.50000"));
        assertTrue(text(tools, R.id.tvAlt2).endsWith(":6.25"));
        assertTrue(text(tools, R.id.tvFix).endsWith(": V1.2.3"));
        // Radio station data holds off the network RTK connection.
        assertTrue(Global.isRadio);
    }

    /**
     * After a position reply, the add item asks for a name and saves the trimmed name with the
     * point. The reference panel stays hidden until the show item fills it from the saved point.
     */
    @Test
    public void toolbarSavesTheStationPositionAndShowsIt() {
        ToolActivity tools = station();
        receiveInPieces("AT+JYPOS?\r\r\n+JYPOS: 2,1,30.123456789,120.987654321,15.5,6.25\r\n");
        ShadowLooper.idleMainLooper();

        menu(tools, R.id.toolbar_add);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(" Field A ");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Field A", AppPrefs.getInstance().getStationPoint().getName());
        assertEquals(View.INVISIBLE, tools.findViewById(R.id.re_bp_4).getVisibility());

        menu(tools, R.id.toolbar_show);
        assertEquals(View.VISIBLE, tools.findViewById(R.id.re_bp_4).getVisibility());
        assertEquals("Field A", text(tools, R.id.tvReference_point));
        assertEquals("30.123456789", text(tools, R.id.et_lat));
        assertEquals("6.25", text(tools, R.id.et_alt2));
    }

    /**
     * The update item starts BoxUploadActivity2. With no station linked, its update button changes
     * nothing visible, and connect opens a BottomDialogRadioFragment tagged "fragment".
     */
    @Test
    public void firmwarePageFromTheToolbarAsksForTheStationOnConnect() {
        ToolActivity tools = station();
        menu(tools, R.id.toolbar_update);
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(BoxUploadActivity2.class.getName(), next.getComponent().getClassName());
        BoxUploadActivity2 firmware = Robolectric.buildActivity(BoxUploadActivity2.class, next).setup().get();

        // Without a link, update does nothing; connect opens the station picker.
        firmware.findViewById(R.id.btnUpdate).performClick();
        firmware.findViewById(R.id.btnConnect).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(firmware.getSupportFragmentManager().findFragmentByTag("fragment") instanceof BottomDialogRadioFragment);
        // The connect label is unchanged, because only the picker opened and no station was
        // chosen.
        assertEquals(firmware.getString(R.string.connect), text(firmware, R.id.btnConnect));
    }

    private static ToolActivity station() {
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        tools.findViewById(R.id.tv_tool_station).performClick();
        ShadowLooper.idleMainLooper();
        return tools;
    }

    /**
     * Fires the item through the toolbar menu of every attached StationFragment2, then runs the
     * main looper so the dialogs and panel changes it posts are in place.
     */
    private static void menu(ToolActivity tools, int item) {
        for (Fragment f : tools.getSupportFragmentManager().getFragments()) {
            if (f instanceof StationFragment2) {
                ((Toolbar) f.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Splits the bytes of the default charset into 20-byte pieces in order. The last piece is
     * shorter when the length is not a multiple of 20.
     */
    private static void receiveInPieces(String reply) {
        byte[] bytes = reply.getBytes();
        for (int i = 0; i < bytes.length; i += 20) {
            BaseApp.getInstance().onBleReceiver(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
