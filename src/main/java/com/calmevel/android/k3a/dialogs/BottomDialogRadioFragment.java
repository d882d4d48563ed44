/*
 * Shows a dialog that lists paired Bluetooth devices and, after a tap on the scan button, nearby
 * unpaired BLE devices for the radio station link. onCreateDialog inflates the layout and binds
 * the list to a shared device adapter. onResume refreshes the paired section, or asks the system
 * to turn Bluetooth on. startScan clears the found list, starts an LE scan and schedules stopScan
 * after SCAN_PERIOD. Each scan result adds a new named, unpaired device to the adapter. Choosing a
 * device stops the scan, passes its address to the listener and closes the dialog. onDestroy stops
 * any scan that is still running.
 */
package com.calmevel.android.k3a.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;

import java.util.ArrayList;

import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener;

/**
 * Dialog listing paired and scanned BLE devices for the radio station link. Picking one hands its
 * address to the IBlueAddressListener, which opens the connection.
 */
public class BottomDialogRadioFragment extends DialogFragment {

    /**
     * This request code is matched in onActivityResult to recognise the answer to the
     * enable-Bluetooth prompt.
     */
    private static final int REQUEST_ENABLE_BT = 112;
    /** A scan runs this long before it stops by itself. */
    private static final long SCAN_PERIOD = 5000;

    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;
    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;
    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;
    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    private IBlueAddressListener blueAddressListener;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    private BottomDialogBleFragment.BluetoothDeviceAdapter deviceAdapter;
    /**
     * The list is cleared at the start of each scan. Because BluetoothDevice equality compares
     * addresses, the contains check keeps each device once even though the scanner reports it many
     * times.
     */
    private final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, and it runs
     * the delayed stop of the scan.
     */
    private final Handler handler = new Handler();

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Unnamed and paired devices are not listed here; paired ones have their own section.
            if (device.getName() == null || device.getBondState() == BluetoothDevice.BOND_BONDED) {
                return;
            }
            if (!foundDevices.contains(device)) {
                foundDevices.add(device);
                deviceAdapter.setNewDevices(foundDevices);
            }
        }
    };

    /**
     * A single Runnable instance is kept so that stopScan can cancel exactly the pending timeout
     * with removeCallbacks.
     */
    private final Runnable stopScanTask = this::stopScan;

    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        Object item = parent.getItemAtPosition(position);
        // Section headers are Strings in the same list.
        if (!(item instanceof BluetoothDevice)) return;
        // The scan is stopped before the address is reported, so the scanner is no longer running
        // while the listener opens the connection.
        stopScan();
        if (blueAddressListener != null) {
            blueAddressListener.onGetAddress(((BluetoothDevice) item).getAddress());
        }
        dismiss();
    };

    public void setBlueAddressListener(IBlueAddressListener listener) {
        this.blueAddressListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bottom_sheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_background_white));
        // Binding must come after setContentView, because the annotated views are looked up inside
        // the dialog's content.
        ButterKnife.bind(this, dialog);
        // This is null on hardware without Bluetooth. Every later use checks it first.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceAdapter = new BottomDialogBleFragment.BluetoothDeviceAdapter(activity);
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // The paired list is reloaded on every resume. Devices already found are shown again,
            // so returning to the dialog does not empty the scanned section.
            deviceAdapter.setPairedDevices(bluetoothAdapter.getBondedDevices());
            deviceAdapter.setNewDevices(foundDevices);
        } else {
            // When the user returns from this system prompt, the fragment resumes again and the
            // branch above fills in the paired devices.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            // Refusing to enable Bluetooth closes the dialog. On acceptance nothing is done here,
            // because onResume does the listing.
            if (resultCode == Activity.RESULT_CANCELED) {
                dismiss();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.bt_scan_button})
    public void onClick(View v) {
        startScan();
    }

    private void startScan() {
        // The method returns quietly when Bluetooth is absent or off, so the button does nothing
        // until it is enabled.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));
        foundDevices.clear();
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (leScanner != null) {
            // The timeout is posted before the scan starts. For example, with SCAN_PERIOD 5000 the
            // scan stops on its own five seconds later unless a device is picked first.
            handler.postDelayed(stopScanTask, SCAN_PERIOD);
            leScanner.startScan(scanCallback);
        } else {
            // With no LE scanner, stopScan puts the title, progress bar and button back into their
            // idle state.
            stopScan();
        }
    }

    private void stopScan() {
        // Calling this several times is harmless. It cancels the pending timeout, and it stops and
        // drops the scanner only while one is held.
        handler.removeCallbacks(stopScanTask);
        if (leScanner != null) {
            leScanner.stopScan(scanCallback);
            leScanner = null;
        }
        // The views are checked because stopScan also runs from onDestroy, and the views may not
        // have been bound by then.
        if (mDeviceListTitle != null) {
            mDeviceListTitle.setText(BaseApp.getResString(R.string.select_device));
            mDeviceListProgressBar.setVisibility(View.INVISIBLE);
            mRefreshDeviceList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here keeps the scan callback from adding devices to the adapter after the
        // fragment is gone.
        stopScan();
    }
}
