/*
 * Tests the Bluetooth connect flow end to end under Robolectric. It fakes an enabled adapter with
 * one bonded device and signs a certified account in through the mock cloud. It then opens the
 * main screen, picks Bluetooth in the device-type dialog and taps the device in the bottom sheet's
 * list. Finally it checks that the address is saved and that the drone's connection parameter
 * names it. Dialogs appear asynchronously, so a helper polls the fragment manager by tag until
 * each one exists.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calmevel.android.k3a.MockCloud;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The connect button of a certified account lists the bonded Bluetooth devices; a tap connects to it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPickTest {
    private MockCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockCloud();
    }

    @After
    public void tearDown() throws Exception {
        // Drops the drone link the test opened before the mock server it talks to shuts down.
        BaseApp.getInstance().disconnectFromDrone();
        cloud.shutdown();
    }

    @Test
    public void bondedDeviceTapSavesItsAddressAndConnectsOverBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice fcRadio = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(fcRadio).setName("FC radio");
        // The picker lists bonded devices, so this one device is all it can show.
        shadowOf(adapter).setBondedDevices(Collections.singleton(fcRadio));
        cloud.signIn(100, 1); // the server says the account is certified

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MockCloud.waitFor(() -> main.findViewById(R.id.btnConnect) != null);
        main.findViewById(R.id.btnConnect).performClick();
        AlertDialog types = (AlertDialog) dialog(main, "deviceDialog").getDialog();
        ListView typeList = types.getListView();
        // Position 1 of the type list is the Bluetooth entry; positive then confirms that choice.
        typeList.performItemClick(typeList.getChildAt(1), 1, typeList.getItemIdAtPosition(1)); // Bluetooth
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        BottomSheetFragment sheet = (BottomSheetFragment) dialog(main, "fragment");
        ListView devices = sheet.requireView().findViewById(R.id.bt_devices_list);
        // The bonded device is expected at position 1, not 0.
        assertEquals(fcRadio, devices.getItemAtPosition(1));
        devices.performItemClick(null, 1, 1);

        assertEquals("00:11:22:33:44:55", AppPrefs.getInstance().getBluetoothDeviceAddress());
        // Connecting runs asynchronously, so the test polls until the drone's connection parameter
        // carries the chosen address.
        assertTrue(MockCloud.waitFor(() -> {
            ConnectionParameter link = BaseApp.getInstance().getDrone().getConnectionParameter();
            return link != null && link.toString().contains("00:11:22:33:44:55");
        }));
    }

    private static DialogFragment dialog(MainActivity main, String tag) {
        // One-element array lets the lambda hand back the fragment it found, since captured locals
        // must be effectively final.
        DialogFragment[] found = new DialogFragment[1];
        // The tag is the failure message, so a dialog that never appears is named.
        assertTrue(tag, MockCloud.waitFor(() ->
                (found[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null));
        return found[0];
    }
}
