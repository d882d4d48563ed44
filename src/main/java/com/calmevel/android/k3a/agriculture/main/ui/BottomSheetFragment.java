/*
 * Bottom sheet that lists bonded Bluetooth devices and devices found by discovery, and saves the
 * tapped one in AppPrefs before calling BaseApp.connectToDrone. onCreateView binds the views, then
 * setupBluetooth registers discoveryReceiver and creates discoveredDevices. onResume fills the
 * list or, when Bluetooth is off, asks the system to turn it on. Found devices flow from the
 * receiver into discoveredDevices and then into BluetoothDeviceAdapter, which puts a text header
 * before each section. startScan and the receiver share isScanning and ignoreNextFinished, so a
 * scan restarted over a running one keeps its busy state.
 */
package com.calmevel.android.k3a.agriculture.main.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BottomSheetFragment extends BaseFullBottomSheetFragment {
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDeviceAdapter deviceAdapter;
    /**
     * Set from the result of startDiscovery and cleared when discovery ends; onResume restarts the
     * scan while it is still true, so a scan interrupted by pausing is resumed.
     */
    private boolean isScanning;

    /**
     * True while the finished broadcast of a discovery cancelled by startScan is still to arrive.
     */
    private boolean ignoreNextFinished;

    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;

    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;

    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;

    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    /**
     * Devices found in the current scan, with no bonded devices and no duplicates; created in
     * setupBluetooth only when null, so it keeps its contents if the view is created again.
     */
    private ArrayList<BluetoothDevice> discoveredDevices;

    /**
     * Receives Bluetooth discovery broadcasts: found devices and the end of discovery
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The custom "Ble" action is handled the same way as ACTION_FOUND; both are expected
            // to carry the device in EXTRA_DEVICE.
            if (BluetoothDevice.ACTION_FOUND.equals(action) || "android.bluetooth.device.action.Ble".equals(action)) {
                final BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because the paired section already shows them;
                // contains relies on BluetoothDevice equality, which compares addresses, so a
                // device reported twice is added once.
                if (foundDevice.getBondState() != BluetoothDevice.BOND_BONDED
                        && !discoveredDevices.contains(foundDevice)) {
                    discoveredDevices.add(foundDevice);
                    // The whole list is handed over each time, so the adapter rebuilds its found
                    // section, header included.
                    deviceAdapter.setNewDevices(discoveredDevices);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A finish caused by startScan cancelling the previous discovery would otherwise
                // reset the title and buttons while the new scan is still running.
                if (ignoreNextFinished) {
                    ignoreNextFinished = false;
                    return;
                }
                mDeviceListTitle.setText(getString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                mRefreshDeviceList.setVisibility(View.VISIBLE);
                isScanning = false;
            }
        }
    };

    /**
     * Create click listener to connect to Bluetooth device
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Header rows are Strings, so taps on them are ignored.
            Object item = adapterView.getItemAtPosition(i);
            if (!(item instanceof BluetoothDevice)) {
                return;
            }

            // Discovery keeps the adapter busy, so it is stopped before the connection starts.
            bluetoothAdapter.cancelDiscovery();

            final BluetoothDevice device = (BluetoothDevice) item;
            FragmentActivity context = getActivity();
            // Name and address are stored before BaseApp.connectToDrone is called with the
            // activity, and the sheet closes afterwards.
            AppPrefs.getInstance().setBluetoothDeviceName(device.getName());
            AppPrefs.getInstance().setBluetoothDeviceAddress(device.getAddress());
            BaseApp.connectToDrone(context);

            dismiss();
        }
    };

    /**
     * Shows the busy state, clears earlier results and starts a fresh discovery, cancelling a
     * running one first. ignoreNextFinished is set only when a cancel happened and the new start
     * succeeded: running scan plus successful start gives true, while a failed start leaves it
     * false, so the next finish broadcast still resets the UI.
     */
    private void startScan() {
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText("扫描设备中");

        boolean cancelled = bluetoothAdapter.isDiscovering();
        if (cancelled)
            bluetoothAdapter.cancelDiscovery();
        // Clearing does not refresh the adapter; the old rows stay on screen until the first
        // device of the new scan arrives.
        discoveredDevices.clear();

        isScanning = bluetoothAdapter.startDiscovery();
        ignoreNextFinished = cancelled && isScanning;
    }

    /**
     * Must run after the views are bound, since it uses btDevicesListView. getDefaultAdapter
     * returns null on hardware without Bluetooth; onResume and onDestroy check for that.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        deviceAdapter = new BluetoothDeviceAdapter(getActivity());
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);

        IntentFilter foundFilter = new IntentFilter();
        foundFilter.addAction(BluetoothDevice.ACTION_FOUND);
        foundFilter.addAction("android.bluetooth.device.action.Ble");
        foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on the activity, so onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(discoveryReceiver, foundFilter);

        if (discoveredDevices == null) {
            discoveredDevices = new ArrayList<>();
        }
        //处理触摸滑动事件
        btDevicesListView.setOnTouchListener((view, event) -> handleListTouch(view, event));
    }

    /**
     * When the list is at its top and cannot scroll up, the parent sheet may take the drag and
     * move; otherwise the list keeps the gesture for its own scrolling. Returning false lets the
     * ListView still handle the event, so taps and scrolling keep working.
     */
    private boolean handleListTouch(View view, MotionEvent event) {
        if (!btDevicesListView.canScrollVertically(-1)) {
            btDevicesListView.requestDisallowInterceptTouchEvent(false);
        } else {
            btDevicesListView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Code 111 is the request from onResume to turn Bluetooth on; result 0 is RESULT_CANCELED,
     * meaning the user refused, and the sheet is closed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                if (resultCode == 0)
                    this.dismiss();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.bt_scan_button)
    public void onClick(View view) {
        startScan();
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows two sections in one list: paired devices first, then found devices, each led by a
     * String header row. Items are Objects so that headers and BluetoothDevices can share the
     * lists, and getView tells them apart by type.
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {
        private final List<Object> pairedDevices = new ArrayList<>();
        private final List<Object> newDevices = new ArrayList<>();
        private final LayoutInflater inflater;

        public BluetoothDeviceAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pairedDevices.size() + newDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // Example: a header plus two paired devices gives size 3, so position 4 maps to
            // newDevices index 1, the first found device after its header.
            final int headerOffset1 = pairedDevices.size();

            if (position < headerOffset1) {
                return pairedDevices.get(position);
            }

            final int headerOffset2 = position - headerOffset1;
            return newDevices.get(headerOffset2);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final Object item = getItem(position);
            TextView textView;
            if (item instanceof String) {
                // A recycled view is reused only when its id matches the row kind, so header and
                // device layouts are never mixed.
                if (view != null && view.getId() == R.id.title_bluetooth_devices) {
                    textView = (TextView) view;
                } else {
                    textView = (TextView) inflater.inflate(R.layout.list_device_title, viewGroup, false);
                }

                textView.setText(item.toString());
            } else {
                if (view != null && view.getId() == R.id.bluetooth_device_info) {
                    textView = (TextView) view;
                } else {
                    textView = (TextView) inflater.inflate(R.layout.list_device_name, viewGroup, false);
                }

                BluetoothDevice bluetoothDevice = (BluetoothDevice) item;
                textView.setText(String.format(Locale.ENGLISH, "%s\n%s",
                        bluetoothDevice.getName(), bluetoothDevice.getAddress()));
            }
            return textView;
        }

        /**
         * The section always gets one header row: a no-devices text when the list is empty,
         * otherwise a section title before the devices. Example: 2 found devices give 3 rows.
         */
        public void setNewDevices(List<BluetoothDevice> foundDevices) {
            newDevices.clear();
            if (foundDevices.isEmpty()) {
                newDevices.add("没有找到设备");
            } else {
                newDevices.add("其他可用设备");
                newDevices.addAll(foundDevices);
            }
            notifyDataSetChanged();
        }

        /**
         * Same layout as setNewDevices, for the paired section.
         */
        public void setPairedDevices(Collection<BluetoothDevice> devices) {
            pairedDevices.clear();
            if (devices.isEmpty()) {
                pairedDevices.add("没有已配对设备");
            } else {
                pairedDevices.add("已配对的设备");
                pairedDevices.addAll(devices);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Peek height is a third of the window, e.g. 1920 px gives 640; 500 goes to the base class
        // as top offset. Binding must happen before setupBluetooth, which uses the bound list.
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        int windowHeight = DensityUtil.getWindowHeight(getActivity());
        setTopOffset(500);
        setPeekHeight(windowHeight / 3);
        ButterKnife.bind(this, view);
        setupBluetooth();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != bluetoothAdapter) {
            bluetoothAdapter.cancelDiscovery();
        }
        getActivity().unregisterReceiver(discoveryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        //蓝牙已开启时刷新设备列表，若正在扫描则重新扫描
        if (null != bluetoothAdapter && bluetoothAdapter.isEnabled()) {
            final Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            deviceAdapter.setPairedDevices(devices);

            // Found devices are restored only when there are some, so an empty result adds no
            // header row until a scan finds something.
            if (!discoveredDevices.isEmpty()) {
                deviceAdapter.setNewDevices(discoveredDevices);
            }

            if (isScanning) {
                startScan();
            }
        } else {
            // Bluetooth is off or missing: the system enable dialog is started with code 111, and
            // its answer comes back in onActivityResult.
            final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 111);
        }
    }
}
