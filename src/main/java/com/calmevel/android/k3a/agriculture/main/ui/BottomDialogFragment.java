/*
 * Dialog for choosing a Bluetooth device. One ListView shows bonded devices and devices found by
 * discovery, and each section is headed by a String row. onCreateDialog builds the dialog, binds
 * its views and calls initBluetooth, which creates the list adapter and registers
 * discoveryReceiver on the activity; onDestroy cancels discovery and unregisters it. onResume
 * either asks the user to enable Bluetooth or fills the bonded section, re-shows found devices and
 * restarts a running scan. startScan and discoveryReceiver share newDevices, discovering and
 * ignoreNextFinished. Tapping a device stores its name and address in AppPrefs, calls
 * BaseApp.connectToDrone and dismisses.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class BottomDialogFragment extends DialogFragment {

    /**
     * Request code for the bluetooth enable prompt.
     */
    private static final int REQUEST_ENABLE_BT = 111;

    /**
     * Holds two sections, bonded first and then discovered, each starting with a String header or
     * placeholder row, so every item is either a String or a BluetoothDevice.
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {
        private final List<Object> pairedDevices = new ArrayList<>();
        private final List<Object> newDeviceItems = new ArrayList<>();

        private final LayoutInflater inflater;

        public BluetoothDeviceAdapter(Context context) {
            // Resource id 0 is never used because getView inflates its own layouts.
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pairedDevices.size() + newDeviceItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Example: a bonded list [header, A, B] has size 3, so position 2 returns B and
            // position 3 returns index 0 of the discovered list, its header.
            final int pairedOffset = pairedDevices.size();
            if (position < pairedOffset)
                return pairedDevices.get(position);

            return newDeviceItems.get(position - pairedOffset);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object device = getItem(position);

            final TextView textView;
            if (device instanceof String) {
                // A recycled row is reused only if its id matches this item kind's layout; both
                // layouts need a TextView root, since the row is cast directly.
                if (convertView == null || convertView.getId() != R.id.title_bluetooth_devices)
                    convertView = inflater.inflate(R.layout.list_device_title, parent, false);
                textView = (TextView) convertView;
                textView.setText(device.toString());
            } else {
                if (convertView == null || convertView.getId() != R.id.bluetooth_device_info)
                    convertView = inflater.inflate(R.layout.list_device_name, parent, false);
                textView = (TextView) convertView;

                final BluetoothDevice btDevice = (BluetoothDevice) device;
                textView.setText(btDevice.getName() + "\n" + btDevice.getAddress());
            }

            return convertView;
        }

        /**
         * An empty list gives one placeholder row and no header. A non-empty one gives a header
         * followed by the devices, added into this adapter's own list, so later changes to the
         * passed list show only after another call.
         */
        public void setNewDevices(List<BluetoothDevice> devices) {
            newDeviceItems.clear();
            if (devices.isEmpty()) {
                newDeviceItems.add("没有找到设备");
            } else {
                newDeviceItems.add("其他可用设备");
                newDeviceItems.addAll(devices);
            }
            notifyDataSetChanged();
        }

        public void setPairedDevices(Collection<BluetoothDevice> devices) {
            pairedDevices.clear();
            if (devices.isEmpty())
                pairedDevices.add("没有已配对设备");
            else {
                pairedDevices.add("已配对的设备");
                pairedDevices.addAll(devices);
            }
            notifyDataSetChanged();
        }
    }

    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;

    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;

    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;

    /**
     * Array adapter for the bluetooth devices list.
     */
    private BluetoothDeviceAdapter deviceAdapter;

    /**
     * Listener that detects when a bluetooth device is selected
     * from the devices list.
     */
    private final AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final Object item = parent.getItemAtPosition(position);
            // Header and placeholder rows are Strings and return here, so only device rows react.
            if (!(item instanceof BluetoothDevice))
                return;

            bluetoothAdapter.cancelDiscovery();

            final BluetoothDevice device = (BluetoothDevice) item;
            final FragmentActivity activity = getActivity();
            AppPrefs appPrefs = AppPrefs.getInstance();
            appPrefs.setBluetoothDeviceName(device.getName());
            appPrefs.setBluetoothDeviceAddress(device.getAddress());
            BaseApp.connectToDrone(activity);
            dismiss();
        }
    };

    /**
     * Receiver for catching bluetooth devices discovery events.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED && !newDevices.contains(device)) {
                    newDevices.add(device);
                    // Passes the whole list each time, rebuilding the discovered section.
                    deviceAdapter.setNewDevices(newDevices);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Swallows the finished broadcast of the scan that startScan cancelled, which
                // arrives after the new scan began; otherwise the UI would show the new scan as
                // done.
                if (ignoreNextFinished) {
                    ignoreNextFinished = false;
                    return;
                }
                mDeviceListTitle.setText("选择要连接的设备");
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                mRefreshDeviceList.setVisibility(View.VISIBLE);
                // Cleared so onResume does not restart a scan that already ended.
                discovering = false;
            }
        }
    };

    @OnClick(R.id.bt_scan_button)
    public void onClick(View v) {
        startScan();
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
    }

    /**
     * Device bluetooth adapter.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Flag indicating if the bluetooth devices is currently in discovery.
     */
    private boolean discovering;

    /**
     * True while the finished broadcast of a discovery cancelled by startScan is still to arrive.
     */
    private boolean ignoreNextFinished;

    /**
     * Tracks newly discovered devices.
     */
    private ArrayList<BluetoothDevice> newDevices;

    public BottomDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Binds from the dialog's views, so it must follow setContentView and come before
        // initBluetooth, which uses btDevicesListView.
        ButterKnife.bind(this, dialog);
        initBluetooth();
        return dialog;
    }

    /**
     * Initialize bluetooth controls.
     */
    private void initBluetooth() {
        // Null on hardware without Bluetooth; onResume treats that like a disabled adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        FragmentActivity activity = (getActivity());
        deviceAdapter = new BluetoothDeviceAdapter(activity);
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(deviceClickListener);

        final IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on the activity, so onDestroy must unregister it there.
        getActivity().registerReceiver(discoveryReceiver, discoveryFilter);

        // Keeps an existing list if this runs again on the same instance.
        if (newDevices == null)
            newDevices = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Declining the enable prompt closes the dialog; on approval, onResume runs after
                // this result and fills the list.
                if (resultCode == Activity.RESULT_CANCELED) {
                    this.dismiss();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        getActivity().unregisterReceiver(discoveryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            //Prompt user to turn on Bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            deviceAdapter.setPairedDevices(devices);

            // Restores devices found before the fragment paused.
            if (!newDevices.isEmpty())
                deviceAdapter.setNewDevices(newDevices);

            // A scan still marked as running is restarted, which first clears its found devices.
            if (discovering) {
                startScan();
            }
        }
    }

    /**
     * Scan for bluetooth devices.
     */
    private void startScan() {
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText("扫描设备中");

        // Records whether a scan was running before it is cancelled.
        boolean cancelled = bluetoothAdapter.isDiscovering();
        if (cancelled)
            bluetoothAdapter.cancelDiscovery();

        newDevices.clear();
        discovering = bluetoothAdapter.startDiscovery();
        // Example: during a scan, tapping refresh gives cancelled true and startDiscovery true.
        // The flag is set, the next finished broadcast (from the cancelled scan) is ignored, and
        // the one after it ends the new scan. If startDiscovery fails, the flag stays false.
        ignoreNextFinished = cancelled && discovering;
    }
}
