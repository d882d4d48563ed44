/*
 * Dialog that lists paired Bluetooth devices and devices found by a 5-second BLE scan. Tapping a
 * device saves its name and address to AppPrefs and asks the app's BleManager to connect. Scan
 * callbacks never touch the list directly: broadcastDevice sends each named device as an app-local
 * Ble broadcast, and deviceReceiver adds it to foundDevices and refreshes the adapter. The timed
 * stop sends Dis, which restores the idle header. onCreateDialog binds the views and calls
 * initBluetooth, which must run before onResume uses the adapter and the list.
 */
package com.calmevel.android.k3a.dialogs;

import android.app.Activity;
import android.app.Dialog;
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
import androidx.annotation.RequiresApi;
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

import org.britevel.services.android.impl.communication.connection.ble.BleManager;

public class BottomDialogBleFragment extends DialogFragment {

    // 发现设备的广播
    private static final String Ble = "android.bluetooth.device.action.Ble";
    // 扫描结束的广播
    private static final String Dis = "android.bluetooth.device.action.Dis";
    /**
     * Matched in onActivityResult to close the dialog when the user declines to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 111;

    @BindView(R.id.bt_scan_progress_bar)
    ProgressBar mDeviceListProgressBar;
    @BindView(R.id.bt_device_list_title)
    TextView mDeviceListTitle;
    @BindView(R.id.bt_scan_button)
    ImageButton mRefreshDeviceList;
    @BindView(R.id.bt_devices_list)
    ListView btDevicesListView;
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothDeviceAdapter deviceAdapter;
    /**
     * Created once in initBluetooth and kept across scans; startScan clears it and deviceReceiver
     * appends to it.
     */
    private ArrayList<BluetoothDevice> foundDevices;

    /**
     * Registered without a handler, so it runs on the main thread and can update views and the
     * list directly.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Ble.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because onResume already shows them in the paired
                // section.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) { // 如果这个设备不是已配对设备，则添加到列表，并显示
                    // BluetoothDevice equality compares addresses, so repeated results for one
                    // device add it only once.
                    if (!foundDevices.contains(device)) { // 防止重复添加
                        foundDevices.add(device);
                    }
                    // Called even when nothing new was added, which rebuilds the found-device
                    // section and its header.
                    deviceAdapter.setNewDevices(foundDevices);
                }
            } else if (Dis.equals(action)) {
                mDeviceListTitle.setText(BaseApp.getResString(R.string.select_device));
                mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                mRefreshDeviceList.setVisibility(View.VISIBLE);
                scanning = false; // 取消扫描时把扫描键的状态改为未扫描
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
            final Object item = parent.getItemAtPosition(position);
            // Header rows are Strings, so taps on them are ignored.
            if (!(item instanceof BluetoothDevice)) return;

            // Stops both discovery and whichever LE scan this API level uses before connecting.
            bluetoothAdapter.cancelDiscovery(); // 扫描是耗电的操作，得及时关闭
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (leScanner != null) leScanner.stopScan(scanCallback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
            final BluetoothDevice device = (BluetoothDevice) item;

            final FragmentActivity activity = getActivity();
            AppPrefs appPrefs = AppPrefs.getInstance();
            // The device is saved before the connection is opened.
            appPrefs.setBluetoothDeviceName(device.getName());
            appPrefs.setBluetoothDeviceAddress(device.getAddress());
            BleManager bleManager = BaseApp.getInstance().getBleManager();
            // Below API 18 no connection is attempted, but the device is still saved and the
            // dialog still closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bleManager.openConnection(activity, device.getAddress());
            }
            dismiss();
        }
    };

    /**
     * Uses the looper of the thread that creates the fragment and runs the 5-second scan stop
     * tasks.
     */
    private Handler handler = new Handler();
    /**
     * 作用：是否正在扫描
     */
    private boolean scanning;
    /**
     * Set by startScan on API 21 and later; stays null on older devices or when the adapter
     * returns no scanner.
     */
    private BluetoothLeScanner leScanner = null;
    /**
     * Only onScanResult does any work. Results arrive one by one because startScan sets a report
     * delay of 0, and scan failures are ignored.
     */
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
            BluetoothDevice bd = result.getDevice();
            broadcastDevice(bd);
        }
    };

    /**
     * 低版本蓝牙扫描回调
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> {
        // Drops rssi and the scan record; only the device is passed on.
        onLeScan(device, rssi, scanRecord);
    };

    /**
     * Run by the handler 5 seconds after startScan. The Dis broadcast is limited to this app's
     * package and is only sent while the fragment has an activity.
     */
    private void stopBleScan() {
        leScanner.stopScan(scanCallback);
        Intent stopIntent = new Intent(Dis);
        if (getActivity() != null) {
            stopIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(stopIntent);
        }

    }

    /**
     * Same as stopBleScan, but for the legacy LE scan used on API 18 to 20.
     */
    private void stopLegacyScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
        Intent stopIntent = new Intent(Dis);
        if (getActivity() != null) {
            stopIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(stopIntent);
        }

    }

    /**
     * Shows the scanning state and empties the found list, then starts a 5-second scan. API 21 and
     * later runs a low-latency scan filtered to one service UUID, API 18 to 20 runs the legacy LE
     * scan, and below 18 nothing is scanned.
     */
    private void startScan() {
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
        mDeviceListProgressBar.setVisibility(View.VISIBLE);
        mDeviceListTitle.setText(BaseApp.getResString(R.string.scan_device));
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery(); //如 果正在搜索，取消搜索
        }
        // Clearing and then setting the empty list shows the no-device header until results
        // arrive.
        foundDevices.clear();
        deviceAdapter.setNewDevices(foundDevices);
        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (api >= Build.VERSION_CODES.LOLLIPOP) {
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0L)
                        .build();
                List<ScanFilter> scanFilterList = new ArrayList<ScanFilter>();
                // Only devices advertising this service UUID are reported.
                ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")).build();
                scanFilterList.add(scanFilter);
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                // getBluetoothLeScanner returns null when Bluetooth is off; the idle header is
                // restored and no stop task is posted.
                if (leScanner == null) {
                    mDeviceListTitle.setText(BaseApp.getResString(R.string.select_device));
                    mDeviceListProgressBar.setVisibility(View.INVISIBLE);
                    mRefreshDeviceList.setVisibility(View.VISIBLE);
                    return;
                }
                // The stop task is posted before the scan starts, and each call posts its own
                // task.
                handler.postDelayed(() -> stopBleScan(), 5000);
                leScanner.startScan(scanFilterList, settings, scanCallback);
            } else {
                handler.postDelayed(() -> stopLegacyScan(), 5000);
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        }
    }

    private void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        broadcastDevice(device);
    }

    private void broadcastDevice(BluetoothDevice device) {
        // Devices without a name are never listed.
        if (device.getName() != null) {
            Intent intent = new Intent(Ble);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            // setPackage limits the broadcast to this app, and it is only sent while the fragment
            // has an activity.
            if (getActivity() != null) {
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Must run after the views are bound, since it sets btDevicesListView's adapter and click
     * listener.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final FragmentActivity activity = getActivity();
        deviceAdapter = new BluetoothDeviceAdapter(activity);
        btDevicesListView.setAdapter(deviceAdapter);
        btDevicesListView.setOnItemClickListener(itemClickListener);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Ble);
        filter.addAction(Dis);

        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(deviceReceiver, filter);
        // An existing list is kept, so found devices survive a dialog recreated by the same
        // fragment instance.
        if (foundDevices == null) {
            foundDevices = new ArrayList<BluetoothDevice>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // 用户拒绝开启蓝牙时关闭对话框
                if (resultCode == Activity.RESULT_CANCELED) {
                    dismiss();
                }
                break;
            // Other request codes go to the default handling.
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @OnClick({R.id.bt_scan_button})
    public void onClick(View v) {
        // Starts a new scan; startScan has already hidden the refresh button, and this hides it
        // again.
        startScan();
        mRefreshDeviceList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // A plain Dialog, not a bottom sheet, so the layout, title and background are set on it
        // directly.
        Dialog mBottomSheetDialog = new Dialog(activity);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 除去标题栏
        mBottomSheetDialog.setContentView(R.layout.fragment_bottom_sheet);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_background_white));
        // Views must be bound from the dialog's content before initBluetooth, which uses the list
        // view.
        ButterKnife.bind(this, mBottomSheetDialog);
        initBluetooth();
        return mBottomSheetDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        // Unregisters the receiver registered in initBluetooth; discovery is cancelled first when
        // an adapter exists.
        getActivity().unregisterReceiver(deviceReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If Bluetooth is off or unavailable, the system enable prompt is shown, and declining it
        // closes the dialog through onActivityResult.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            // Paired devices are reloaded on every resume, so newly bonded devices appear.
            deviceAdapter.setPairedDevices(pairedDevices);
            // On the first resume foundDevices is empty, so only the paired section shows until a
            // scan sets the found section.
            if (!foundDevices.isEmpty()) {
                deviceAdapter.setNewDevices(foundDevices);
            }
            if (scanning) {
                startScan();
            }
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT); // 打开蓝牙
        }
    }

    /**
     * Flattens two sections into one list, paired entries first and then newly found ones. Each
     * section starts with a String header followed by BluetoothDevice items.
     */
    public static class BluetoothDeviceAdapter extends ArrayAdapter<Object> {

        private final List<Object> pairedEntries = new ArrayList<Object>(); // 已配对设备项目
        private final List<Object> newEntries = new ArrayList<Object>(); // 新查询的设备项目
        private final LayoutInflater inflater;

        public BluetoothDeviceAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pairedEntries.size() + newEntries.size();
        }

        @Override
        public Object getItem(int position) {
            // For example, a header plus 2 paired devices gives pairedSize 3, so position 4 maps
            // to newEntries index 1, the first found device.
            final int pairedSize = pairedEntries.size();
            if (position < pairedSize) return pairedEntries.get(position);

            return newEntries.get(position - pairedSize);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object item = getItem(position);
//查找是否为title
            final TextView view;
            // Headers and devices use different layouts, so a recycled view is reused only when
            // its id matches the row type.
            if (item instanceof String) {
                if (convertView != null && convertView.getId() == R.id.title_bluetooth_devices)
                    view = (TextView) convertView;
                else
                    view = (TextView) inflater.inflate(R.layout.list_device_title, parent, false);

                view.setText(item.toString());
            } else {
                if (convertView != null && convertView.getId() == R.id.bluetooth_device_info)//查看是否是我们想要的item
                    view = (TextView) convertView;
                else
                    view = (TextView) inflater.inflate(R.layout.list_device_name, parent, false);

                final BluetoothDevice device = (BluetoothDevice) item;
                // Shows the name above the address.
                view.setText(device.getName() + "\n" + device.getAddress());
            }

            return view;
        }
        //添加蓝牙设备到new dvices视图中
        public void setNewDevices(List<BluetoothDevice> newDevices) {
            // The header text depends on whether the list is empty, so an empty list still yields
            // one header row.
            newEntries.clear();
            if (newDevices.isEmpty()) {
                newEntries.add(BaseApp.getResString(R.string.no_device));
            } else {
                newEntries.add(BaseApp.getResString(R.string.other_device));
                newEntries.addAll(newDevices);
            }

            notifyDataSetChanged();
        }
        //添加蓝牙设备到已配对视图中
        public void setPairedDevices(Collection<BluetoothDevice> pairedDevices) {
            pairedEntries.clear();
            if (pairedDevices.isEmpty()) {
                pairedEntries.add(BaseApp.getResString(R.string.no_device_pair));
            } else {
                pairedEntries.add(BaseApp.getResString(R.string.device_pair));
                pairedEntries.addAll(pairedDevices);
            }

            notifyDataSetChanged();
        }
    }
}
