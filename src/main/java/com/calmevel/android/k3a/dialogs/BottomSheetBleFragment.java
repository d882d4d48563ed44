/*
 * Shows a bottom sheet listing Bluetooth devices, with bonded devices on top and BLE scan results
 * below, and connects to whichever device the user taps. Scan callbacks never update the list
 * themselves. Each callback sends a package-local BLE broadcast, and discoveryReceiver adds that
 * device to scannedDevices and refreshes deviceAdapter. A timer stops each scan after 5 seconds
 * and sends the Dis broadcast, which returns the header to its idle state. onCreateView binds the
 * views and runs initDeviceList; this must happen before onResume, which uses the adapter and
 * bluetoothAdapter that initDeviceList sets up.
 */
package com.calmevel.android.k3a.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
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
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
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
import java.util.Set;

import org.britevel.services.android.impl.communication.connection.ble.BleManager;

/**
 * setTopOffset and setPeekHeight come from BaseFullBottomSheetFragment and size the sheet in
 * onCreateView.
 */
public class BottomSheetBleFragment extends BaseFullBottomSheetFragment {
    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;

    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;

    private BluetoothDeviceAdapter deviceAdapter;

    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;

    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;

    /**
     * Devices found by the current scan, each added at most once. startScan clears it, and
     * onResume replays it into the adapter.
     */
    private ArrayList<BluetoothDevice> scannedDevices;

    /**
     * Set in initDeviceList. It is null on hardware without Bluetooth, and onResume treats that
     * case like a disabled adapter.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * When true, onResume starts a scan again. The Dis broadcast clears it at the end of a scan.
     */
    private boolean scanRequested;

    /**
     * Registered without a Handler, so onReceive runs on the main thread and can touch the views
     * directly.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BLE.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because setPairedDevices already lists them in the
                // upper section. BluetoothDevice equality compares addresses, so repeated reports
                // of one device add it only once.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!scannedDevices.contains(device))
                        scannedDevices.add(device);

                    // The whole list is passed each time, and setNewDevices rebuilds the lower
                    // section from it; for example, three found devices give one header plus three
                    // rows.
                    deviceAdapter.setNewDevices(scannedDevices);
                }
            } else if(Dis.equals(action)) {
                mDeviceListTitle.setText(getString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                mRefreshDeviceList.setVisibility(View.VISIBLE);
                scanRequested = false;
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final Object item = parent.getItemAtPosition(position);
            // Section headers are Strings in the adapter, so tapping a header does nothing.
            if (!(item instanceof BluetoothDevice))
                return;

            // The scan is stopped with the API that matches the Android version: the LE scanner
            // from 5.0, the startLeScan callback from 4.3, and classic discovery below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (leScanner != null) {
                    leScanner.stopScan(scanCallback);
                }
            } else {
                bluetoothAdapter.cancelDiscovery();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }

            BluetoothDevice target = (BluetoothDevice) item;
            FragmentActivity activity = getActivity();
            AppPrefs appPrefs = AppPrefs.getInstance();
            // The chosen device is saved in AppPrefs first, then BleManager connects by address.
            // The connection is only attempted from API 18, where BLE exists.
            appPrefs.setBluetoothDeviceName(target.getName());
            appPrefs.setBluetoothDeviceAddress(target.getAddress());
            BleManager bleManager = BaseApp.getInstance().getBleManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bleManager.openConnection(activity, target.getAddress());
            }
            dismiss();
        }
    };
    /**
     * Action strings for the two in-app broadcasts: Dis marks the end of a scan, and BLE carries
     * one found device in EXTRA_DEVICE.
     */
    private static final String Dis	= "android.bluetooth.device.action.Dis";
    private static final String BLE	= "android.bluetooth.device.action.Ble";

    /**
     * Flattens two sections into one list: pairedItems, then newItems. Each section is a String
     * header followed by BluetoothDevice rows. With 2 paired entries and 3 new ones, getItem(1) is
     * pairedItems[1] and getItem(4) is newItems[2].
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {
        private final List<Object> pairedItems = new ArrayList<>();

        private final List<Object> newItems = new ArrayList<>();

        private final LayoutInflater inflater;

        public BluetoothDeviceAdapter(Context activity) {
            super(activity, 0);
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pairedItems.size() + newItems.size();
        }

        @Override
        public Object getItem(int index) {
            int pairedCount = pairedItems.size();
            if (index < pairedCount)
                return pairedItems.get(index);

            return newItems.get(index - pairedCount);
        }

        /**
         * The layout is chosen by item type. A recycled view is reused only when its id matches
         * that layout's root id, so a header view is never filled with device text, and a device
         * row is never filled with header text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object item = getItem(position);

            final TextView view;
            if (item instanceof String) {
                if (convertView == null || convertView.getId() != R.id.title_bluetooth_devices)
                    view = (TextView) inflater.inflate(R.layout.list_device_title, parent, false);
                else
                    view = (TextView) convertView;

                view.setText(item.toString());
            } else {
                if (convertView == null || convertView.getId() != R.id.bluetooth_device_info)
                    view = (TextView) inflater.inflate(R.layout.list_device_name, parent, false);
                else
                    view = (TextView) convertView;

                final BluetoothDevice device = (BluetoothDevice) item;
                view.setText(device.getName() + "\n" + device.getAddress());
            }

            return view;
        }

        /**
         * Always puts exactly one header first: no_device when the list is empty, other_device
         * otherwise. An empty scan therefore leaves only the no_device row.
         */
        public void setNewDevices(List<BluetoothDevice> newDevices) {
            newItems.clear();
            if (newDevices.isEmpty()) {
                newItems.add(BaseApp.getResString(R.string.no_device));
            } else {
                newItems.add(BaseApp.getResString(R.string.other_device));
                newItems.addAll(newDevices);
            }

            notifyDataSetChanged();
        }

        /**
         * Follows the same header rule for the bonded section, and accepts the Set returned by
         * getBondedDevices.
         */
        public void setPairedDevices(Collection<BluetoothDevice> newDevices) {
            pairedItems.clear();
            if (newDevices.isEmpty()) {
                pairedItems.add(BaseApp.getResString(R.string.no_device_pair));
            } else {
                pairedItems.add(BaseApp.getResString(R.string.device_pair));
                pairedItems.addAll(newDevices);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the ListView still scrolls and handles
     * clicks. Only the parent's permission to intercept changes.
     */
    private boolean onDeviceListTouch(View v, MotionEvent event) {
        if (!btDevicesListView.canScrollVertically(-1)) {
            btDevicesListView.requestDisallowInterceptTouchEvent(false);
        }
        else {
            btDevicesListView.requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }

    /**
     * Bound to the looper of the thread that creates the fragment; the delayed stop tasks in
     * startScan run there.
     */
    private Handler handler = new Handler();

    /**
     * Set by startScan from API 21 onward. It stays null if the adapter returns no scanner, which
     * is why itemClickListener checks it before stopping.
     */
    private BluetoothLeScanner leScanner = null;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice btDevice = result.getDevice();
            broadcastDevice(btDevice);
        }
    };

    /**
     * Puts the header into its scanning state, empties scannedDevices and starts a BLE scan that a
     * posted task stops after 5000 ms. Below API 18 no scan is started.
     */
    private void startScan() {
        mRefreshDeviceList.setVisibility(View.INVISIBLE); //隐藏刷新按钮
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));
        // Classic discovery is cancelled first so it does not run alongside the BLE scan.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        scannedDevices.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上方法
                // Low-latency mode with no report delay delivers each advertisement as it is seen.
                // The filter passes only devices that advertise the given service UUID.
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0).build();
                List<ScanFilter> filters = new ArrayList<>();
                filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")).build());
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                // getBluetoothLeScanner returns null when Bluetooth is off. In that case the
                // header goes back to its idle state and no stop task is posted.
                if (leScanner == null) {
                    mDeviceListTitle.setText(getString(R.string.select_device));
                    mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                    mRefreshDeviceList.setVisibility(View.VISIBLE);
                    return;
                }
                // The stop is posted before the scan starts, so every started scan is stopped 5
                // seconds later, and that stop also sends Dis.
                handler.postDelayed(() -> stopScanLollipop(),5000);
                leScanner.startScan(filters,settings,scanCallback);
            } else {
                handler.postDelayed(this::stopScanLegacy,5000);
                bluetoothAdapter.startLeScan(leScanCallback);

            }
        }
    }

    /**
     * Stops the API 21 scan and sends Dis to this app's package only. If the fragment is detached
     * by then, the scan still stops but no broadcast is sent.
     */
    private void stopScanLollipop() {
        leScanner.stopScan(scanCallback);
        Intent intent = new Intent(Dis);
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }

    }
    private void stopScanLegacy() {
        bluetoothAdapter.stopLeScan(leScanCallback);
        Intent intent = new Intent(Dis);
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Devices with no name are dropped here and never reach the list. setPackage keeps the
     * broadcast within this app, which matches the not-exported receiver.
     */
    private void broadcastDevice(BluetoothDevice device) {
        if (device.getName()!=null) {
            Intent intent = new Intent(BLE);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            if (getActivity() != null) {
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback leScanCallback = this::onLeScanResult;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onLeScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        broadcastDevice(device);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initDeviceList() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        deviceAdapter = new BluetoothDeviceAdapter(getActivity());
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BLE);
        filter.addAction(Dis);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(discoveryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(discoveryReceiver, filter);
        // The null check keeps the existing list if the view is created again while this fragment
        // instance lives on.
        if (scannedDevices == null)
            scannedDevices = new ArrayList<>();

        // Lets the parent intercept touches only while the list is scrolled to the top.
        btDevicesListView.setOnTouchListener(
                (v, event) -> onDeviceListTouch(v,event));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 111 is the request code used in onResume to ask for Bluetooth to be enabled. A
            // result of RESULT_CANCELED means the user refused, so the sheet closes.
            case 111:
                if (resultCode == Activity.RESULT_CANCELED) {
                    dismiss();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The peek height is a third of the window height; for example, a window height of 1920
        // gives 640.
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        int windowHeight = DensityUtil.getWindowHeight(getActivity());
        setTopOffset(500);
        setPeekHeight(windowHeight / 3);
        ButterKnife.bind(this, view);
        initDeviceList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        // Unregisters the receiver that initDeviceList registered, so it gets no further
        // broadcasts.
        getActivity().unregisterReceiver(discoveryReceiver);
    }

    /**
     * If Bluetooth is missing or off, this asks the user to enable it with request code 111. After
     * that activity returns, onResume runs again and takes the else branch once Bluetooth is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 111);
        } else {
            final Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            deviceAdapter.setPairedDevices(pairedDevices);
            // Skipping an empty list leaves the new-device section without even a header until a
            // scan finds a device or earlier results are restored.
            if (!scannedDevices.isEmpty())
                deviceAdapter.setNewDevices(scannedDevices);

            if (scanRequested)
                startScan();
        }
    }

    /**
     * Called by the view binding's click listener on the refresh button, and starts a new 5-second
     * scan.
     */
    @OnClick(R.id.bt_scan_button)
    public void onClick(View v) {
        startScan();
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
    }
}
