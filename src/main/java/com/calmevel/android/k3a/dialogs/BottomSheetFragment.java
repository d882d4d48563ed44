/*
 * Shows a bottom sheet that lists paired and newly discovered Bluetooth devices and stores the one
 * the user picks. Creating the view binds the widgets and runs initBluetooth, which attaches the
 * list adapter and registers a receiver for discovery broadcasts. onResume fills the paired
 * section, or asks for Bluetooth to be enabled if it is off. The scan button starts discovery, and
 * the receiver adds found devices and restores the idle title when the scan ends. A tap on a
 * device row saves its name and address, notifies the app and dismisses the sheet.
 */
package com.calmevel.android.k3a.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class BottomSheetFragment extends BaseSheetFragment {

    TextView mDeviceListTitle;

    ProgressBar mDeviceListProgressBar;

    ImageButton mRefreshDeviceList;

    ListView btDevicesListView;

    /**
     * True while a scan started by startDiscovery is running. onResume reads it to restart an
     * interrupted scan.
     */
    private boolean discovering;

    private BluetoothAdapter bluetoothAdapter;
    private DeviceListAdapter deviceAdapter;
    /**
     * Devices found in the current scan, kept across view recreation so onResume can show them
     * again. The null check in initBluetooth keeps an existing list instead of replacing it.
     */
    private ArrayList<BluetoothDevice> discoveredDevices;

    /**
     * Receives broadcasts only between registration in initBluetooth and unregistration in
     * onDestroy.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Append found device to list only when it is not already paired.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED
                        && !discoveredDevices.contains(device)) {
                    // The contains check stops a device that is reported more than once during a
                    // scan from being listed twice. Bonded devices are skipped because the paired
                    // section already shows them.
                    discoveredDevices.add(device);
                    // Update Devices list items
                    deviceAdapter.setOtherDevices(discoveredDevices);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Change title label text
                mDeviceListTitle.setText(getString(R.string.select_device));
                // Hide progress bar
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                // Show Scan Button
                mRefreshDeviceList.setVisibility(View.VISIBLE);
                // Update discovering flag
                discovering = false;
            }
        }
    };

    /**
     * Handles taps on device rows. Taps on header rows do nothing.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            final Object item = parent.getItemAtPosition(position);
            // Header rows are the String labels that DeviceListAdapter inserts, so only
            // BluetoothDevice items go on to be selected.
            if (!(item instanceof BluetoothDevice)) {
                // Ignore header rows.
                return;
            }

            // Stops any running scan before the device is stored and the app is told about it.
            bluetoothAdapter.cancelDiscovery();

            final BluetoothDevice device = (BluetoothDevice) item;

            FragmentActivity activity = getActivity();

            AppPrefs prefs = AppPrefs.getInstance();
            prefs.setBluetoothName(device.getName());
            prefs.setBluetoothAddress(device.getAddress());

            // Runs only after both preferences are written, so the app can read the new name and
            // address.
            BaseApp.onDeviceSelected(activity);
            dismissSheet();
        }
    };

    /**
     * Must run after the view fields are bound, because it uses btDevicesListView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        final FragmentActivity activity = getActivity();

        deviceAdapter = new DeviceListAdapter(activity);

        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);

        // Register the BroadcastReceiver to get discovered devices
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        getActivity().registerReceiver(discoveryReceiver, filter);

        if (discoveredDevices == null) {
            discoveredDevices = new ArrayList<>();
        }

        // When the list is already at its top, the parent is allowed to take the gesture, such as
        // dragging the sheet. Otherwise the list keeps it for its own scrolling. Returning false
        // lets the list handle the event as usual.
        btDevicesListView.setOnTouchListener((v, event) -> {
            if (!btDevicesListView.canScrollVertically(-1)) {
                btDevicesListView.requestDisallowInterceptTouchEvent(false);
            } else {
                btDevicesListView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });
    }

    /**
     * Bound to the scan button by the view binding class.
     */
    public void onClick(View v) {
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
        // Start discovering bluetooth devices
        startDiscovery();
    }

    /**
     * Switches the header to the scanning state, cancels any running scan, empties the found list
     * and starts a new scan.
     */
    private void startDiscovery() {
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);

        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // Only the backing list is cleared here. The adapter keeps showing the old devices until
        // the receiver reports a new one.
        discoveredDevices.clear();
        discovering = bluetoothAdapter.startDiscovery();
        // startDiscovery returns false when the scan cannot begin, so the idle title, hidden
        // spinner and visible scan button are restored at once.
        if (!discovering) {
            mDeviceListTitle.setText(getString(R.string.select_device));
            mDeviceListProgressBar.setVisibility(View.INVISIBLE);
            mRefreshDeviceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one flat list made of two sections, paired devices then other devices. Each section
     * starts with a String header row.
     */
    public static class DeviceListAdapter extends ArrayAdapter<Object> {
        private final List<Object> pairedItems = new ArrayList<>();
        private final List<Object> otherItems = new ArrayList<>();
        private final LayoutInflater inflater;

        public DeviceListAdapter(Context context) {
            super(context, 0);

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * An empty collection gives a section holding only the no-device label, so the section is
         * never empty.
         */
        public void setPairedDevices(Collection<BluetoothDevice> items) {
            pairedItems.clear();
            if (items.isEmpty()) {
                pairedItems.add(BaseApp.getResString(R.string.no_device_pair));
            } else {
                pairedItems.add(BaseApp.getResString(R.string.device_pair));
                pairedItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void setOtherDevices(List<BluetoothDevice> items) {
            otherItems.clear();
            if (items.isEmpty()) {
                otherItems.add(BaseApp.getResString(R.string.no_device));
            } else {
                otherItems.add(BaseApp.getResString(R.string.other_device));
                otherItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pairedItems.size() + otherItems.size();
        }

        /**
         * Maps a flat position onto the two sections. Example: a paired header plus two devices
         * gives pairedCount 3, so position 4 becomes 1 in otherItems, which is the first found
         * device after its header.
         */
        @Override
        public Object getItem(int position) {
            final int pairedCount = pairedItems.size();

            List<Object> selectedList = pairedItems;
            if (position >= pairedCount) {
                position -= pairedCount;
                selectedList = otherItems;
            }

            return selectedList.get(position);
        }

        /**
         * A recycled view is reused only if its id matches the row type. Otherwise a header row
         * could be given a device layout, or the other way round.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object item = getItem(position);

            final TextView layout;
            final String value;
            if (item instanceof String) {
                layout = (convertView != null && convertView.getId() == R.id.title_bluetooth_devices)
                        ? (TextView) convertView
                        : (TextView) inflater.inflate(R.layout.list_device_title, parent, false);

                value = item.toString();
            } else {
                layout = (convertView != null && convertView.getId() == R.id.bluetooth_device_info)
                        ? (TextView) convertView
                        : (TextView) inflater.inflate(R.layout.list_device_name, parent, false);

                final BluetoothDevice btDevice = (BluetoothDevice) item;
                // Device rows show the name above the address.
                value = btDevice.getName() + "\n" + btDevice.getAddress();
            }

            layout.setText(value);
            return layout;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code used for the enable-Bluetooth prompt in onResume. If the user
        // declines, the sheet closes.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_CANCELED) {
                dismissSheet();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        // Setting dialog width to 1/3 of the screen size
        int width = DensityUtils.getScreenWidth(getActivity());
        // The sheet width is a third of the screen width. For example, 1080 px gives 360 px.
        setShowDuration(500);
        setFixedWidth(width / 3);

        // Binding fills the view fields that initBluetooth uses, so it must happen first.
        ButterKnife.bind(this, view);
        initBluetooth();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final BluetoothAdapter adapter = bluetoothAdapter;
        if (adapter != null) adapter.cancelDiscovery();

        // deviceAdapter is set only inside initBluetooth, just before the receiver is registered,
        // so this check skips unregistering a receiver that was never registered.
        if (deviceAdapter != null) getActivity().unregisterReceiver(discoveryReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();

        BluetoothAdapter ble = bluetoothAdapter;
        if (ble != null && ble.isEnabled()) {
            final Set<BluetoothDevice> pairedDevices = ble.getBondedDevices();

            // Show all paired Devices
            deviceAdapter.setPairedDevices(pairedDevices);
            // Found devices are shown again only if the list has any. Otherwise the other-devices
            // section keeps its current rows.
            if (!discoveredDevices.isEmpty()) { // Show all discovered Devices
                deviceAdapter.setOtherDevices(discoveredDevices);
            }
            // Start discovery if already discovering
            if (discovering) {
                startDiscovery();
            }
        } else {
            // Ask the user to enable Bluetooth
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 111);
        }
    }
}
