/*
 * Serves as the process-wide Android application object and the hub for the drone link. onCreate
 * starts the image, web, update, crash and language libraries, copies stored settings into fields,
 * and builds the single Drone and ControlTower pair, the task and other presenters, and the BLE,
 * radio, TTS and RTK helpers. It then opens any serial or sensor remote-controller link. After
 * start-up the class mostly reacts to callbacks: drone events in onDroneEvent, BLE dot and radio
 * station callbacks, and tower and link status. These feed presenters, log files, spoken prompts,
 * EventBus posts and local broadcasts. Connection requests travel as a broadcast that
 * statusReceiver turns into connectToDrone or disconnectFromDrone, and shared state lives in the
 * static instance and prefs, in apiData and in the Global flags.
 */
package com.calmevel.android.k3a.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.zalvavel.station.chuanyun.SensorDevice;
import com.zalvavel.station.chuanyun.entity.Calibrate;
import com.zalvavel.station.chuanyun.entity.PairResponse;
import com.zalvavel.station.chuanyun.entity.Sbus;
import com.zalvavel.station.chuanyun.entity.Status;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.multi.utils.ClientManager;
import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl;
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.ITaskView;
import com.calmevel.android.k3a.http.modle.entity.AhData;
import com.calmevel.android.k3a.http.modle.entity.BData;
import com.calmevel.android.k3a.http.modle.entity.IotData;
import com.calmevel.android.k3a.http.modle.entity.RtkBean;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.modle.entity.UserNtrip;
import com.calmevel.android.k3a.maps.proxy.mission.MissionProxy;
import com.calmevel.android.k3a.rtk.RtkState;
import com.calmevel.android.k3a.tts.BDSpeaker;
import com.calmevel.android.k3a.tts.TTSNotificationProvider;
import com.calmevel.android.k3a.tupdate.TUpdate;
import com.calmevel.android.k3a.utils.CrashHandler;
import com.calmevel.android.k3a.utils.DataUtils;
import com.calmevel.android.k3a.utils.DateUtil;
import com.calmevel.android.k3a.utils.FileUtil;
import com.calmevel.android.k3a.utils.ImageUtils;
import com.calmevel.android.k3a.utils.MultiLanguageService;
import com.calmevel.android.k3a.http.util.NetworkUtils;
import com.calmevel.android.k3a.utils.SoundManager;
import com.calmevel.android.k3a.utils.StringUtil;
import com.calmevel.android.k3a.utils.TLogUtils;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.raltatix.android.client.ControlTower;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.android.client.interfaces.DroneListener;
import com.raltatix.android.client.interfaces.LinkListener;
import com.raltatix.android.client.interfaces.TowerListener;
import com.raltatix.android.client.utils.FileUtils;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.android.client.utils.LogToFileTree;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;
import com.raltatix.services.android.lib.util.CommonUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;
import com.galbedex.fpvlibrary.serial.SerialPortConnection;
import com.tencent.smtt.sdk.QbSdk;
import com.rallenor.fflibrary.FFJNI;
import com.rallenor.fflibrary.listeners.FFListener;
import com.rallenor.fflibrary.listeners.FFListenerManager;
import com.rallenor.medialibrary.MediaHelper;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.connection.ble.BleManager;
import org.britevel.services.android.impl.communication.connection.ble.DataReceiverListener;
import org.britevel.services.android.impl.communication.connection.station.BleManager2;
import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.DataApi;
import org.britevel.services.android.impl.utils.Utils;
import org.britevel.services.android.impl.utils.file.IO.ExceptionWriter;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * One object receives every listener interface: drone, tower, link, task view, BLE dot receiver
 * and radio receiver. Each of them shares the same fields and the main-thread handler.
 */
public class BaseApp extends MultiDexApplication implements DroneListener, TowerListener,
        LinkListener, ITaskView, DataReceiverListener, RadioReceiverListener {

    /**
     * Set to this at the start of onCreate. context() reads it through instance, so it is null
     * until onCreate has run.
     */
    @SuppressLint("StaticFieldLeak")
    protected Application application;

    /**
     * Created while the application object is constructed on the main thread, so every post lands
     * on the main looper. It is handed to ClientManager, RtkState, both BLE managers and the
     * control tower, and it times the deferred disconnect and session setup.
     */
    public final Handler handler = new Handler();

    /**
     * Filled in onCreate from GetDeviceId. requestSn uses it as the controller serial for remote
     * types 9 and 10.
     */
    public String deviceId;

    /**
     * Clients of the control tower. The tower is torn down by scheduleDisconnect only when this
     * list is empty and the drone is not connected.
     */
    private final List<ApiListener> apiListeners = new ArrayList<>();

    private ControlTower controlTower;
    private Drone drone;

    /**
     * The handler that was installed before initCrashLogging replaced it. handleUncaughtException
     * hands every crash on to it after saving the trace.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Default value only; onCreate overwrites it with the stored main type.
     */
    public String mainType = "right";
    /**
     * Number of GPS serial requests sent since the last disconnect or heartbeat timeout.
     * requestGpsSn stops once it passes 5, and the value is also passed to openManager.
     */
    private int rssiRequestCount;
    /**
     * Status from the previous TASK_STATUS_UPDATE, kept so that a change away from 5 can be
     * spotted.
     */
    private byte lastTaskStatus;
    /**
     * Wall-clock ms of the last GPS serial request, used to allow at most one request per second.
     */
    private long lastRssiTime;
    private TaskPresenterImpl taskPresenter;
    /**
     * Limits updateOffineRoute calls to one per second.
     */
    private long lastTaskUpdateTime;
    /**
     * Start of the current flight in ms, set when STATE_ARMING_LAND reports a take-off.
     * writeTaskRecord passes it on in seconds.
     */
    private long flightStartTime;
    /**
     * bData and iotData are loaded only when their flag is set, so they can stay null. Every use
     * of them below is guarded by the matching flag.
     */
    private boolean bdEnabled;
    private boolean iotEnabled;
    private BData bData;
    private IotData iotData;


    /**
     * Action of the connect/disconnect toggle. statusReceiver listens for it, and the static
     * connectToDrone and disconnectFromDrone send it.
     */
    public static final String ACTION_TOGGLE_DRONE_CONNECTION = "com.raltatix.services.android.ACTION_TOGGLE_DRONE_CONNECTION";
    private boolean realDataEnabled;
    /**
     * Boolean extra of the toggle: true connects and false disconnects. When it is absent, the
     * receiver flips the current drone state.
     */
    public static final String EXTRA_ESTABLISH_CONNECTION = "extra_establish_connection";
    /**
     * Assigned in onCreate. The static helpers context(), getInstance(), toast and getRes*
     * dereference it, so none of them may run before onCreate.
     */
    public static BaseApp instance;
    private boolean noWarnEnabled;
    /**
     * Static so that static helpers and getPrefs can reach it; assigned in onCreate before
     * loadSettings reads it.
     */
    private static AppPrefs prefs;
    private APiData apiData;
    private AhData ahData;
    private boolean realVoiceEnabled;
    private SoundManager soundManager;
    private LogToFileTree logToFileTree;

    /**
     * Bin file of the current flight, created at take-off. It is null when creation failed, and
     * then no bin timers are started.
     */
    private String binFilePath;
    private ClientManager clientManager;
    private BleManager bleManager;
    private DataUtils dataUtils;
    public RtkState rtkState;
    private TTSNotificationProvider ttsServer;

    /**
     * Computed once in onCreate. Later language switches do not change it until the process starts
     * again.
     */
    private boolean zhLanguage;//是否中文版

    private MissionProxy missionProxy;

    /**
     * Created by openConnect only for remote types 9 and 10. Otherwise it stays null, and
     * closeSerial and sendH12Data(boolean) skip it.
     */
    public SensorDevice sensorDevice;
    /**
     * Opened by openConnect only for remote type 8. closeSerial sets it back to null after a
     * successful close so that openConnect can build a new one.
     */
    private SerialPortConnection serialConnection;

    /**
     * Read once in initServices. When it is not blank, every normal heartbeat sends remote data
     * tagged with it.
     */
    private String remoteId;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * One station listener at a time: setStationListener replaces the previous one, and every
     * radio callback checks it for null.
     */
    private StationListener stationListener;

    public OtherPresentImpl otherPresent;

    private BleManager2 bleManager2;

    /**
     * Copies stored preferences into fields and Global flags. It is called only from onCreate, so
     * preference changes made later are not seen by these fields.
     */
    private void loadSettings() {
        UnitUtils.init();
        realDataEnabled = prefs.getRealData();
        noWarnEnabled = prefs.getNoWarn();
        realVoiceEnabled = prefs.getRealVoice();
        bdEnabled = prefs.getBDState();
        iotEnabled = prefs.getIOTState();
        if (bdEnabled) {
            bData = prefs.getBDInfo();
        }
        if (iotEnabled) {
            iotData = prefs.getIOTInfo();
        }
        ahData = prefs.getAhInfo();
        Global.isMulti = prefs.isMultiEnable();
        Global.isLocalTts = prefs.isLocalTts();
    }

    /**
     * Throttled and capped: a call within 1000 ms of the last send does nothing and is not
     * counted. With the counter reset to 0, requests go out while it reads 0 to 5, which gives six
     * sends before the guard stops them.
     */
    private void requestGpsSn() {
        if (rssiRequestCount > 5) {
            return;
        }
        if (System.currentTimeMillis() - lastRssiTime > 1000) {
            VehicleApi.getApi(drone).getGpsSn();
            // Each GPS serial request is followed by the same fixed remote-mode command.
            sendRemoteModeCommand();
            rssiRequestCount++;
            lastRssiTime = System.currentTimeMillis();
        }
    }

    /**
     * Chains crash handling. The new handler writes the stack trace through ExceptionWriter and
     * then passes the crash to the handler that was in place before.
     */
    private void initCrashLogging() {
        Context con = application.getApplicationContext();

        final Thread.UncaughtExceptionHandler exceptionHander =
                (t, e) -> handleUncaughtException(con, t, e);

        // The old handler must be captured before the new one is set. Captured afterwards, it
        // would be the new handler itself, and forwarding would call itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHander);

        createFileStartLogging();
    }

    /**
     * From Android 8.0 network changes arrive through this callback. Older versions get
     * CONNECTIVITY_ACTION in statusReceiver instead, which does the same work.
     */
    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager cm =
                    (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Built with the builder's default capabilities; onAvailable and onLost fire for the
            // network the system matches to it.
            NetworkRequest networkRequest =
                    new NetworkRequest.Builder().build();
            ConnectivityManager.NetworkCallback callback =
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(@NonNull Network network) {
                            super.onAvailable(network);
                            UserInfo tempNcuAccountBean = AppPrefs.getInstance().getLoginInfo();
                            // Unfinished tasks are fetched again only outside multi-drone mode and
                            // only when a login is stored. The toast below is shown in every case.
                            if (!Global.isMulti) {
                                if (tempNcuAccountBean != null) {
                                    if (taskPresenter != null) {
                                        taskPresenter.getAllUndoTask();
                                    }
                                }
                            }
                            BaseApp.toast(R.string.connect_internet);
                        }

                        @Override
                        public void onLost(@NonNull Network network) {
                            super.onLost(network);
                            BaseApp.toast(R.string.error_no_internet);

                        }
                    };
            cm.requestNetwork(networkRequest, callback);
        }
    }

    /**
     * Connects indirectly: the broadcast reaches statusReceiver, which calls the instance method
     * connectToDrone on the main thread.
     */
    public static void connectToDrone(Context context) {
        context.sendBroadcast(new Intent(ACTION_TOGGLE_DRONE_CONNECTION).putExtra(EXTRA_ESTABLISH_CONNECTION, true));
    }

    /**
     * A device sheet stored the picked device's name and address: connect to it.
     */
    public static void onDeviceSelected(Context context) {
        // Only sends the connect broadcast. The chosen address is read later from prefs by
        // buildConnectionParameter for connection types 3, 6 and 9.
        connectToDrone(context);
    }

    /**
     * Runs on the thread that crashed. The trace is saved first, then the previous default handler
     * decides what happens to the process.
     */
    private void handleUncaughtException(Context con, Thread t, Throwable e) {
        new ExceptionWriter(con).saveStackTraceToSD(e);
        defaultExceptionHandler.uncaughtException(t, e);
    }

    /**
     * Synchronized on the class. Requires onCreate to have set instance; before that, the
     * dereference fails with a NullPointerException.
     */
    public synchronized static Application context() {
        return instance.application;
    }


    /**
     * Sends a fixed hex command string through the vehicle API. The same string is the last of the
     * commands in requestRSSI.
     */
    private void sendRemoteModeCommand() {
        VehicleApi.getApi(drone).swichRemoteMode("556601010000004001b496");
    }

    /**
     * Counterpart of connectToDrone(Context): the false extra makes statusReceiver call the
     * instance disconnectFromDrone.
     */
    public static void disconnectFromDrone(Context context) {
        context.sendBroadcast(new Intent(ACTION_TOGGLE_DRONE_CONNECTION).putExtra(EXTRA_ESTABLISH_CONNECTION, false));
    }

    /**
     * Scans the running processes for this pid. It returns null when the context is null or no
     * entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


    /**
     * Maps the stored connection type to a ConnectionParameter; every branch passes the same tlog
     * URI and the same 200L value. Types 5 and 8 and any other unlisted value log an error and
     * return null, and connectToDrone then does nothing.
     */
    private ConnectionParameter buildConnectionParameter() {
        final int connectionType = prefs.getConnectionParameterType();

        // Computed before the switch, so it is built even for types that end up returning null.
        Uri mavLinkUri = TLogUtils.getTLogLoggingUri(application.getApplicationContext(), connectionType, System.currentTimeMillis());
        switch (connectionType) {
            // Types 0 and 4 share one USB connection at DataApi.BAUDRATE.
            case 0:
            case 4:
                return ConnectionParameter.newUsbConnection(DataApi.BAUDRATE, mavLinkUri, 200L);
            case 1:
                // Type 1 connects over UDP to the local loopback host.
                return ConnectionParameter.newHUdpConnection("127.0.0.1", mavLinkUri, 200L);
            case 2:
                // Type 2 reads apiData, which onCreate assigns only after setupDrone. Host and
                // port come from prefs, and the ids come from Global.fcid and apiData.getIme().
                String droneId = apiData.getIme();
                return ConnectionParameter.newTcpConnection(prefs.getTcpServerIp(), prefs.getTcpServerPort(),
                        Global.fcid, droneId, mavLinkUri, 200L);
            case 3:
                // Types 3 and 9 both use Bluetooth with the same stored address but differ in the
                // first argument, 1 versus 2. Type 6 uses BLE with that address.
                return ConnectionParameter.newBluetoothConnection(1, prefs.getBluetoothDeviceAddress(), mavLinkUri, 200L);
            case 6:
                return ConnectionParameter.newBleConnection(prefs.getBluetoothDeviceAddress(), mavLinkUri, 200L);
            case 7:
                // Type 7 picks the UART variant from the remote type. Remote type 1 gives the MK
                // connection with 2, 9 gives UART 3, 10 gives UART 4, and any other value gives
                // UART 1; for example, remote type 10 yields newUartConnection(4, ...).
                int remoteType = AppPrefs.getInstance().getRemoteType();
                if (remoteType == 1) {
                    return ConnectionParameter.newUartMKConnection(2, mavLinkUri, 200L);
                } else {
                    if (remoteType == 9) {
                        return ConnectionParameter.newUartConnection(3, mavLinkUri, 200L);
                    } else if (remoteType == 10) {
                        return ConnectionParameter.newUartConnection(4, mavLinkUri, 200L);
                    } else {
                        return ConnectionParameter.newUartConnection(1, mavLinkUri, 200L);
                    }
                }
            case 9:
                return ConnectionParameter.newBluetoothConnection(2, prefs.getBluetoothDeviceAddress(), mavLinkUri, 200L);
            default:
                Timber.e("Unrecognized connection type:%d ", connectionType);
                return null;
        }
    }

    /**
     * Writes the task and its end record to the bin file. endTime is in seconds: phone time by
     * default, the drone's UTC time divided by 1000 when that exceeds the fixed threshold, and
     * phone time again whenever Global.isPhoneTime is set.
     */
    private void writeTaskRecord(boolean needBD) {
        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        long recordTime = droneStatus.getUtc_time();
        long endTime = System.currentTimeMillis() / 1000;//任务结束时间
        // utc_time is used only above this fixed millisecond threshold. A zero or small value from
        // the drone leaves phone time in place.
        if (recordTime > 1646372215387L) {
            endTime = recordTime / 1000;
        }
        if (Global.isPhoneTime) {
            endTime = System.currentTimeMillis() / 1000;
        }
        taskPresenter.saveTaskToBin(apiData, drone, needBD);
        // The start time is stored in ms, so it is divided by 1000 to match endTime.
        taskPresenter.writeEndRecordToBin(drone, flightStartTime / 1000, endTime, needBD);
    }


    //=================== 视频采集 =======================
    FFListener ffListener = new FFListener() {
        // Listener for the video library's capture results, registered in onCreate only for remote
        // types 9 and 10. A successful snapshot or recording is copied into the album on its own
        // new thread, so the callback thread does not wait for file copying. The file is named
        // after the current millisecond time.
        @Override
        public void onShotFrame(String picPath, boolean success, int captureType) {
            if (success) {
                new Thread(() -> {
                    ImageUtils.save2Album(picPath, "jiyi/picture", System.currentTimeMillis() + ".jpg", false);
                }).start();
            }
        }

        @Override
        public void onDowngradeToSwDecode(int i) {

        }

        @Override
        public void onSpsPps(byte[] sps, byte[] pps, int i) {

        }

        @Override
        public void onRecordVideo(String videoPath, boolean success, int captureType) {
            if (success) {
                new Thread(() -> {
                    ImageUtils.save2Album(videoPath, "jiyi/video", System.currentTimeMillis() + ".mp4", true);
                }).start();

            }
        }
    };

    /**
     * Order matters. application and instance are set before anything reaches context() or
     * getInstance(). prefs is loaded before loadSettings reads it, and crash logging starts before
     * most of start-up. The presenters are created before the network callback, which calls
     * taskPresenter, is registered.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // setupDrone and initCrashLogging read this field, so it must be assigned first.
        application = this;

        Fresco.initialize(this);
        Context con = application.getApplicationContext();
        // Set here, before any static helper such as toast or context() can be reached from the
        // calls below.
        instance = this;
        prefs = AppPrefs.getInstance();
        localBroadcastManager = LocalBroadcastManager.getInstance(con);
        soundManager = new SoundManager(con);
        initCrashLogging();
        setupDrone();
        loadSettings();
        initApp();
        // Needed by buildConnectionParameter, by both receivers and by almost every drone event
        // branch.
        apiData = APiData.getInstance();
        taskPresenter = new TaskPresenterImpl(BaseApp.this);
        taskPresenter.init();
        otherPresent = new OtherPresentImpl(this);
        registerNetworkCallback();
        initServices();
        MultiLanguageService.INSTANCE.init(this);
        mainType = AppPrefs.getInstance().getMainType();
        zhLanguage = isZH();
        // Uses BaseApp.context(), which works because instance was set earlier in onCreate.
        deviceId = GetDeviceId.getDeviceId(BaseApp.context());//获取设备唯一码
        // Opens the serial or sensor link only while DataUtils reports RC as not enabled.
        // openConnect itself acts only for remote types 8, 9 and 10.
        if (!DataUtils.INSTANCE.isRcEnable()) {
            openConnect();
        }
        int remoteType = AppPrefs.getInstance().getRemoteType();
        // Video decoding and the capture listener are set up only for remote types 9 and 10, the
        // same types that use SensorDevice.
        if (remoteType == 9 || remoteType == 10) {
            MediaHelper.init(this);
            FFJNI.init();
            FFJNI.setHwDecode(true);
            FFListenerManager.addListener(this, ffListener);
        }
    }

    /**
     * Builds the helpers that share the main handler. BleManager reports dot events back through
     * the DataReceiverListener methods, and BleManager2 reports radio events through the
     * RadioReceiverListener methods.
     */
    private void initServices() {
        clientManager = new ClientManager(handler);
        dataUtils = DataUtils.INSTANCE;
        bleManager = new BleManager();
        bleManager.setBleListener(this, handler);
        rtkState = new RtkState(handler);
        ttsServer = new TTSNotificationProvider(this);
        ttsServer.init();
        bleManager2 = BleManager2.INSTANCE;
        bleManager2.setBlueListener(this, handler);
        remoteId = AppPrefs.getInstance().getRemoteId();
        CrashHandler.getInstance().init(this);

    }

    /**
     * Runs 6000 ms after STATE_CONNECTED through the handler. It queries rent, drone parameters
     * and fence points, then adds a "sensor" logging path built from the fc id, fc type and
     * current time in seconds. Finally it adds the drone to the MAVLink connection;
     * STATE_DISCONNECTED later removes the "sensor" path.
     */
    private void setupDroneSession() {
        otherPresent.getRent();
        taskPresenter.queryDroneParams(getDrone());
        otherPresent.queryFencePoints();
        //开启飞行记录
        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String tid = apiData.getFcId();
        int fc_type = droneStatus.getFc_type();
        Uri mavLinkUri2 = TLogUtils.getTLogLogging2(application.getApplicationContext(), tid, fc_type, System.currentTimeMillis() / 1000L);
        apiData.getMavLinkConnection().addLoggingPath("sensor", mavLinkUri2);
        // 添加无人机到链接
        apiData.getMavLinkConnection().addDevice(drone);
    }

    /**
     * Sends the event as a local broadcast, copying the extras when present, so only receivers
     * inside this process get it.
     */
    private void broadcastEvent(String event, Bundle bundle) {
        Intent intent = new Intent(event);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        localBroadcastManager.sendBroadcast(intent);
    }


    /**
     * Unregisters the drone from the tower before disconnecting the tower. It is posted by
     * scheduleDisconnect and cancelled by addApiListener and by STATE_CONNECTED.
     */
    private final Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            Timber.d("Starting control tower disconnect process...");
            controlTower.unregisterDrone(drone);
            controlTower.disconnect();
            // Also drops any other queued copy of this task, so two scheduleDisconnect calls do
            // not tear down twice.
            handler.removeCallbacks(this);
        }
    };

    /**
     * Waits one second instead of disconnecting at once. A listener added in that window, or a
     * drone that connects, cancels the teardown.
     */
    private void scheduleDisconnect() {
        if (apiListeners.isEmpty() && !drone.isConnected()) {
            handler.postDelayed(disconnectTask, 1000L);
        }
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public static AppPrefs getPrefs() {
        return prefs;
    }

    /**
     * Returns the same static prefs object as getPrefs.
     */
    public AppPrefs getPerferences() {
        return prefs;
    }

    /**
     * Starts the update module and the web engine pre-initialisation; the init callback only logs
     * the view result.
     */
    public void initApp() {
        TUpdate.init(this);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Timber.d(" onViewInitFinished is ,%b", isX5);
            }
        };
        QbSdk.initX5Environment(this, cb);


        // From Android 9, WebView data directories must differ between processes of one app. Every
        // process other than the main package process therefore gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

    }

    /**
     * Creates the Drone, the ControlTower and the MissionProxy around that drone, then registers
     * statusReceiver once for the toggle, battery and, on old versions, connectivity actions.
     */
    private void setupDrone() {
        Context context = application.getApplicationContext();

        controlTower = new ControlTower(context);
        drone = new Drone(context);
        missionProxy = new MissionProxy(this, drone);


        // Register the broadcast receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TOGGLE_DRONE_CONNECTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // CONNECTIVITY_ACTION is added only below Android 8.0. Newer versions use the callback
        // from registerNetworkCallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        // From Android 13 the receiver is registered as not exported, so the toggle action is
        // accepted only from this app; system battery broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(statusReceiver, filter);
        }
    }

    /**
     * Runs on the main thread and dispatches three actions: connection toggle, battery level and,
     * on old versions, connectivity. The result of each action goes to the drone, to apiData, or
     * to a toast and a task fetch.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_TOGGLE_DRONE_CONNECTION:
                        // Without the extra, the default is the opposite of the current drone
                        // state, so an extra-less broadcast toggles the connection.
                        final boolean connect = intent.getBooleanExtra(EXTRA_ESTABLISH_CONNECTION, !drone.isConnected());
                        if (connect) {
                            connectToDrone();
                        } else {
                            disconnectFromDrone();
                        }
                        break;
                    case Intent.ACTION_BATTERY_CHANGED:
                        final Bundle extras = intent.getExtras();
                        if (extras == null) {
                            break;
                        }
                        // Converts level to percent by multiplying before dividing, so integer
                        // division does not round to 0. For example, level 45 with scale 50 gives
                        // 45 * 100 / 50 = 90.
                        final int battPercentage = extras.getInt(BatteryManager.EXTRA_LEVEL) * 100
                                / extras.getInt(BatteryManager.EXTRA_SCALE);
                        apiData.setPhonePower(battPercentage);
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        // This action is only registered below Android 8.0, so the repeated check
                        // keeps the branch to those versions.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                                BaseApp.toast(R.string.error_no_internet);
                            } else {

                                if (!Global.isMulti) {
                                    UserInfo tempNcuAccountBean = AppPrefs.getInstance().getLoginInfo();
                                    if (tempNcuAccountBean != null) {
                                        if (taskPresenter != null) {
                                            taskPresenter.getAllUndoTask();
                                        }
                                    }
                                }

                                BaseApp.toast(R.string.connect_internet);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments, so this TTS
        // shutdown does not run on real devices.
        super.onTerminate();
        ttsServer.onTerminate();
    }


    /**
     * Does nothing while logToFileTree is null; otherwise it starts file logging with the
     * application context.
     */
    public void createFileStartLogging() {
        if (logToFileTree != null)
            logToFileTree.createFileStartLogging(application.getApplicationContext());
    }

    @Override
    public void addRxSubscription(Disposable rxSubscribe) {

    }

    /**
     * Presenter messages use the long custom toast, including its 2-second duplicate filter.
     */
    @Override
    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void loadNoDaraSuccess(String requestType) {

    }

    /**
     * A TaskItem is saved as mission info whatever the request type. Request type -2 carries the
     * remote serial result: null clears the stored value; otherwise only the first RtkBean is read
     * and stored when its code is 1. Every other type and payload is ignored.
     */
    @Override
    public void loadSuccess(final Object taskItem, int requestType) {
        if (taskItem instanceof TaskItem) {
            TaskItem item = (TaskItem) taskItem;
            prefs.saveMissionInfo(item);
        } else if (requestType == -2) {
            // The unchecked cast assumes callers send a List of RtkBean with request type -2.
            if (taskItem == null) {
                prefs.saveRemoteSn(null);
            } else {
                List<RtkBean> list = (List<RtkBean>) taskItem;
                RtkBean bean = list.get(0);
                if (bean.getCode() == 1) {
                    prefs.saveRemoteSn(bean);
                }
            }
        }
    }

    @Override
    public void loadError(String error) {

    }

    /**
     * Calls every registered listener in list order; onTowerConnected triggers it.
     */
    private void notifyApiConnected() {
        if (apiListeners.isEmpty()) {
            return;
        }

        for (ApiListener listener : apiListeners) {
            listener.onApiConnected();
        }
    }

    private void notifyApiDisconnected() {
        if (apiListeners.isEmpty()) {
            return;
        }

        for (ApiListener listener : apiListeners) {
            listener.onApiDisconnected();
        }
    }

    /**
     * Ignored when DataApi.isGpsType is set or the listener is null. A pending disconnect is
     * cancelled first. If the tower is already up, the listener is told at once; otherwise a tower
     * connection is started and onTowerConnected later notifies every listener in the list.
     * Nothing stops the same listener from being stored twice.
     */
    public void addApiListener(ApiListener listener) {
        if (DataApi.isGpsType) {
            return;
        }
        if (listener == null) {
            return;
        }

        handler.removeCallbacks(disconnectTask);
        boolean isConnected = controlTower.isTowerConnected();
        if (isConnected) {
            listener.onApiConnected();
        }

        if (!isConnected) {
            try {
                // An IllegalStateException from connect is swallowed, and the listener is still
                // added below.
                controlTower.connect(this);
            } catch (IllegalStateException e) {
                //ignore
            }
        }
        apiListeners.add(listener);

    }

    /**
     * Removes the first matching entry and tells that listener of the disconnect when the tower is
     * up. A teardown is then scheduled even when the listener was null.
     */
    public void removeApiListener(ApiListener listener) {
        if (DataApi.isGpsType) {
            return;
        }
        if (listener != null) {
            apiListeners.remove(listener);

            if (controlTower.isTowerConnected()) {
                listener.onApiDisconnected();
            }
        }

        scheduleDisconnect();
    }

    /**
     * Stops the file-logging thread when a file tree exists; otherwise nothing happens.
     */
    public void closeLogFile() {
        if (logToFileTree != null) {
            logToFileTree.stopLoggingThread();
        }
    }

    /**
     * String toasts default to long duration, no icon and font size 55; toastLong gives the same
     * result as this method.
     */
    public static void toast(String message) {
        toast(message, Toast.LENGTH_LONG, 0, 55);
    }

    public static void toastShort(String message) {
        toast(message, Toast.LENGTH_SHORT, 0, 55);
    }

    public static void toastLong(String message) {
        toast(message, Toast.LENGTH_LONG, 0, 55);
    }

    /**
     * State of the duplicate filter, shared by every toast overload: the text and time of the last
     * toast actually shown.
     */
    private static long lastToastTime = 0;
    private static String lastToastText = "";

    /**
     * Builds a custom toast from view_toast. Null or empty text is ignored, and the same text,
     * compared ignoring case, within 2000 ms of the last shown toast is dropped. For example,
     * "Saved" at t=0 shows, "saved" at t=1500 is dropped, and "Saved" at t=2100 shows again.
     */
    public static void toast(String message, int duration, int resIcon, int fontSize) {
        if (message == null || message.equalsIgnoreCase("")) return;
        long currTime = System.currentTimeMillis();
        if (message.equalsIgnoreCase(lastToastText) && Math.abs(currTime - lastToastTime) <= 2000) {
            //重复文本的吐司，过滤掉
            return;
        }

        Application con = BaseApp.context();
        if (con == null) return;

        LayoutInflater inflater = LayoutInflater.from(con);
        View toastLayout = inflater.inflate(R.layout.view_toast, null);

        TextView nameTxt = toastLayout.findViewById(R.id.title_tv);
        nameTxt.setText(message);

        // Zero means no icon, so the icon view keeps the visibility set in the layout.
        if (resIcon != 0) {
            ImageView iconImg = toastLayout.findViewById(R.id.icon_iv);
            iconImg.setImageResource(resIcon);
            toastLayout.findViewById(R.id.icon_iv).setVisibility(View.VISIBLE);
        }

        Toast toast = new Toast(con);
        toast.setView(toastLayout);
        toast.setDuration(duration);
        toast.show();

        // Updated only after a toast is shown, so dropped duplicates do not extend the window. A
        // text repeated every 1500 ms therefore shows at 0, 3000, 6000 and so on.
        lastToastText = message;
        lastToastTime = System.currentTimeMillis();
    }

    /**
     * Resource-id overloads resolve the text through context() and then go through the String
     * overload, so the same duplicate filter applies.
     */
    public static void toast(int msgId) {
        toast(msgId, Toast.LENGTH_LONG, 0);
    }

    public static void toastShort(int msgId) {
        toast(msgId, Toast.LENGTH_SHORT, 0);
    }

    public static void toastShort(int msgId, Object... params) {
        toast(msgId, Toast.LENGTH_SHORT, 0, 55, params);
    }

    public static void toastLong(int msgId) {
        toast(msgId, Toast.LENGTH_LONG, 0);
    }

    public static void toast(int msgId, int resIcon) {
        toast(msgId, Toast.LENGTH_LONG, resIcon);
    }

    public static void toast(String message, int resIcon) {
        toast(message, Toast.LENGTH_LONG, resIcon, 55);
    }

    public static void toast(int msgId, int duration, int resIcon) {
        toast(msgId, duration, resIcon, 55);
    }

    public static void toast(int msgId, int duration, int resIcon, int fontSize) {
        Application con = context();
        if (con != null) toast(con.getString(msgId), duration, resIcon, fontSize);
    }

    /**
     * getString formats the resource with params, so the filter compares the formatted text;
     * different params give different texts.
     */
    public static void toast(int msgId, int duration, int resIcon, int fontSize, Object... params) {
        Application con = context();
        if (con != null) toast(con.getString(msgId, params), duration, resIcon, fontSize);
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    /**
     * False until initServices has created the client manager. After that it asks the manager
     * about Global.fcid.
     */
    public boolean isMultiConnected() {
        if (clientManager == null)
            return false;
        return clientManager.isConnected(Global.fcid);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BleManager2 getBleManager2() {
        return bleManager2;
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    public TTSNotificationProvider getTtsServer() {
        return ttsServer;
    }

    /**
     * These resource helpers go through getInstance(), so they need onCreate to have run.
     */
    public static Integer getResInteger(int id) {
        return getInstance().getResources().getInteger(id);
    }

    public static Boolean getResBoolean(int id) {
        return getInstance().getResources().getBoolean(id);
    }

    public static String getResString(int id) {
        return getInstance().getResources().getString(id);
    }

    /**
     * Central dispatcher for drone events. Unmatched events fall to the default branch, which both
     * broadcasts locally and posts on EventBus. Some cases use only one of those channels, so a
     * listener must subscribe on the channel its event actually uses.
     */
    @Override
    public void onDroneEvent(String event, Bundle extras) {
        switch (event) {
            // In GPS-type mode only the EventBus post happens. Otherwise the app speaks, cancels
            // the pending tower teardown, starts AppService, resets data, and sends the RSSI
            // commands, which sleep 40 ms in total on this thread. The session setup is deferred
            // by 6000 ms.
            case "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED":
                EventBus.getDefault().post(event);
                if (!DataApi.isGpsType) {
                    BDSpeaker.getInstance().push(getResString(R.string.speak_connected), 3);
                    // Remove any pending tasks to disconnect the control tower since a drone is connected
                    handler.removeCallbacks(disconnectTask);
                    application.startService(new Intent(application.getApplicationContext(), AppService.class));
                    dataUtils.initData(0, drone, taskPresenter);
                    //检测电台数传模块状态
                    requestRSSI(0);
                    handler.postDelayed(() -> setupDroneSession(), 6000);
                }
                break;
            case "com.raltatix.services.android.lib.attribute.event.STATE_ARMING":
                broadcastEvent(event, extras);
                // Reads the armed flag from the STATE attribute after the local broadcast has
                // already been sent.
                boolean isArmed = ((State) drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")).isArmed();
                // On disarm, the "package" log path is closed. The finished log is uploaded when
                // TLogUtils reports a path, and manager, fence and voltage data are refreshed.
                if (!isArmed) {
                    Global.isArmed = false;
                    apiData.getMavLinkConnection().removeLoggingPath("package");
                    String tid = TLogUtils.getLogPath();
                    if (tid != null) {
                        taskPresenter.uploadLog(tid);
                    }
                    TLogUtils.getLogPath2();
                    otherPresent.droneManager();
                    otherPresent.queryFencePoints();
                    taskPresenter.updateSmartVoltage();
                    BDSpeaker.getInstance().push(getResString(R.string.speak_disarmed), 3);
                } else {
                    // On arm, a new "package" log path is built from the fc id, fc version and
                    // current ms time. The manager is then opened with the current network state
                    // and the flag true.
                    Global.isPsw = true;
                    int fc_version = apiData.getFc_version();
                    String fcId = apiData.getFcId();
                    Uri mavLinkUri = TLogUtils.getTLogLogging(application.getApplicationContext(), fcId,
                            fc_version, System.currentTimeMillis());
                    apiData.getMavLinkConnection().addLoggingPath("package", mavLinkUri);
                    taskPresenter.updateSmartVoltage();
                    BDSpeaker.getInstance().push(getResString(R.string.speak_armed), 3);
                    writeLogAlways("解锁");
                    taskPresenter.openManager(drone, apiData, NetworkUtils.isNetworkAvailable(BaseApp.this), prefs, rssiRequestCount, true);
                }
                break;
            case "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED":
                // When fly_flag is 4, the task record is written with the BD flag before the TCP
                // link closes. The GPS serial counter is reset so that up to six requests can be
                // sent after the next connection.
                boolean isTask = apiData.getFly_flag() == 4;
                if (isTask) {
                    writeTaskRecord(true);
                }
                taskPresenter.closeTcpConnection();
                scheduleDisconnect();
                rssiRequestCount = 0;
                Intent intent = new Intent(event);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                EventBus.getDefault().post(event);
                dataUtils.initData(0, drone, taskPresenter);
                // Removes the "sensor" path that setupDroneSession added.
                apiData.getMavLinkConnection().removeLoggingPath("sensor");//关闭飞行记录
                break;

            // The message id is compared with string resource ids. Every message is first passed
            // to the preference-gated writeLog. The warn151 to warn156 group only reopens the
            // device and writes the unconditional log, and it is the only branch that is not
            // rebroadcast.
            case "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE":
                int msgId = extras.getInt("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_ID");
                int level = extras.getInt("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_LEVEL");
                String message = extras.getString("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE");
                writeLog(message);
                if (msgId == R.string.warn151 || msgId == R.string.warn152 || msgId == R.string.warn153 || msgId == R.string.warn154 ||
                        msgId == R.string.warn155 || msgId == R.string.warn156) {
                    taskPresenter.deviceOpen(drone);
                    writeLogAlways(message);
                } else if (msgId == R.string.warn157) {
                    requestRSSI(1);
                    requestGpsSn();
                    broadcastEvent(event, extras);
                    writeLogAlways(message);
                } else if (msgId == R.string.warn57) {
                    otherPresent.droneManager();
                    broadcastEvent(event, extras);
                } else if (msgId == R.string.warn120) {//上报保护事件
                    otherPresent.uploadProtect();
                    broadcastEvent(event, extras);
                } else if (msgId == R.string.warn121) {//上报坏电机事件
                    otherPresent.uploadMotor(message);
                    broadcastEvent(event, extras);
                } else if (msgId == R.string.warn43) {
                    apiData.setGga(null);
                    broadcastEvent(event, extras);
                } else {
                    // Only severe messages are uploaded. For example, level 4 is only broadcast,
                    // while level 5 is also uploaded with the resolved resource text and the raw
                    // message.
                    if (level >= 5) {
                        otherPresent.uploadWarn(getResString(msgId), message);
                    }
                    broadcastEvent(event, extras);
                }
                break;
            // Reported to EventBus subscribers as STATE_CONNECTED without running any of the
            // connection steps above.
            case "com.raltatix.services.android.lib.attribute.DOT_GPS":
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED");
                break;
            case "com.raltatix.services.android.lib.attribute.DOT_TIMEOUT":
                resetDotState();
                break;
            // The dot is auto-connected only while no radio station is supplying data;
            // onBleReceiver(byte[]) sets Global.isRadio. The EventBus post happens in both cases.
            case "com.raltatix.services.android.lib.attribute.event.DOT_DATA":
                if (!Global.isRadio) {
                    taskPresenter.autoConnectDot(rtkState, NetworkUtils.isNetworkAvailable(BaseApp.this));
                }
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_DATA");
                break;
            // Unlike STATE_DISCONNECTED, the TCP link is closed and GGA is cleared only when no
            // task is running. During a task, only the record is written.
            case "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT":
                boolean isTaskHeart = apiData.getFly_flag() == 4;
                if (isTaskHeart) {
                    writeTaskRecord(true);
                } else {
                    taskPresenter.closeTcpConnection();
                    apiData.setGga(null);
                }
                rssiRequestCount = 0;
                EventBus.getDefault().post(event);
                broadcastEvent(event, extras);
                dataUtils.initData(0, drone, taskPresenter);
                break;
            case "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED":
                dataUtils.receivedGgaData(drone, apiData, zhLanguage);
                broadcastEvent(event, extras);
                EventBus.getDefault().post(event);
                break;
            // Work done on every normal heartbeat. RTK auto-connect needs a network and no radio
            // station. Manager, voice, real data and the no-fly acknowledgement run every time.
            // Each optional upload sits in its own try, so one failing upload does not stop the
            // others or the GPS serial request.
            case "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL":
                if (NetworkUtils.isNetworkAvailable(BaseApp.this)) {
                    if (!Global.isRadio) {
                        taskPresenter.autoConnectRtk(drone, rtkState);
                    }
                }
                taskPresenter.openManager(drone, apiData, NetworkUtils.isNetworkAvailable(BaseApp.this), prefs, rssiRequestCount, false);
                taskPresenter.speakRealVoice(realVoiceEnabled, zhLanguage);
                try {
                    taskPresenter.uploadRealData(realDataEnabled, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                taskPresenter.ackNoFly(noWarnEnabled);
                if (ahData != null) {
                    otherPresent.jobReal(apiData, drone, ahData);
                }
                if (bdEnabled) {
                    try {
                        otherPresent.sendLocationMessage(drone, bData);
                        otherPresent.dealTrackData(drone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (iotEnabled) {
                    try {
                        otherPresent.reportPoint(drone, iotData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isNotTrimBlank(remoteId)) {
                    taskPresenter.sendUSRemoteData(drone, apiData, remoteId, "Agri");
                }
                requestGpsSn();
                broadcastEvent(event, extras);
                EventBus.getDefault().post(event);
                break;
            // Status and mission id are copied into apiData on every update, while the offline
            // route is updated at most once a second.
            case "com.raltatix.services.android.lib.attribute.event.TASK_STATUS_UPDATE":
                TaskStatus taskStatus = (TaskStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
                byte status = taskStatus.getTask_status();
                apiData.setTaskstatus(status);
                apiData.setMissionId(taskStatus.getMission_id());
                if (System.currentTimeMillis() - lastTaskUpdateTime > 1000) {
                    lastTaskUpdateTime = System.currentTimeMillis();
                    dataUtils.updateOffineRoute(taskStatus, taskPresenter);
                }
                // Resets data with mode 1 only on a change from 5 to 0 or 6. For example, 5 then 0
                // resets, but 3 then 0, or 0 then 0, does not.
                if (status == 0 || status == 6) {
                    if (lastTaskStatus == 5) {
                        dataUtils.initData(1, drone, taskPresenter);
                    }
                }
                lastTaskStatus = status;
                EventBus.getDefault().post(event);
                break;
            case "com.raltatix.services.android.lib.attribute.event.STATE_ARMING_LAND":
                EventBus.getDefault().post(event);
                // isArmed2 true ends the flight: bin record, saved task, stopped timers, final
                // uploads and a parameter refresh. False starts a flight.
                boolean isLand = ((State) drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")).isArmed2();
                if (isLand) {
                    writeTaskRecord(false);
                    taskPresenter.savetask(binFilePath);
                    taskPresenter.stopBinTimer();
                    taskPresenter.stopBinRtkTimer();
                    try {
                        taskPresenter.uploadRealData(realDataEnabled, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bdEnabled) {
                        try {
                            otherPresent.sendtrackMessage(bData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (iotEnabled) {
                        try {
                            otherPresent.reportHistoryPoint(drone, iotData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    taskPresenter.queryDroneParams(getDrone());
                } else {
                    // The flight start uses the drone's UTC ms above the fixed threshold,
                    // otherwise phone time, and phone time always when Global.isPhoneTime is set.
                    DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    long recordTime = droneStatus.getUtc_time();
                    long record = System.currentTimeMillis();
                    if (recordTime > 1646372215387L) {
                        record = recordTime;
                    }
                    if (Global.isPhoneTime) {
                        record = System.currentTimeMillis();
                    }
                    flightStartTime = record;
                    apiData.setStartTime(record);
                    // The landing branch later saves the task to this path. When the path is null,
                    // no device record is written and no timers start.
                    binFilePath = FileUtil.createBinFile(application, drone, flightStartTime);
                    if (binFilePath != null) {
                        taskPresenter.writeDeviceToBin(drone);
                        taskPresenter.startBinTimer();
                        // The RTK bin timer runs only when the drone reports an RTK status above 0
                        // at take-off.
                        if (droneStatus.getRtk_status() > 0) {
                            taskPresenter.startBinRtkTimer();
                        }
                    }
                    if (ahData != null) {
                        otherPresent.jobOn(apiData, ahData);
                    }
                }
                // Set after both landing and take-off.
                Global.isQueryTask = true;
                break;
            case "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING":
                EventBus.getDefault().post(event);
                break;
            default:
                broadcastEvent(event, extras);
                EventBus.getDefault().post(event);
                break;
        }
    }

    /**
     * Type 0 adds a leading command, and type 1 sends only the last two. Each command except the
     * last is followed by a 20 ms sleep on the caller's thread, so type 0 blocks for 40 ms and
     * type 1 for 20 ms.
     */
    public void requestRSSI(int type) {
        if (type == 0) {
            VehicleApi.getApi(drone).swichRemoteMode("FE0910FFBE0000");
            SystemClock.sleep(20);
        }
        VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AB4025201DD");
        SystemClock.sleep(20);
        VehicleApi.getApi(drone).swichRemoteMode("556601010000004001b496");
    }

    /**
     * Shared by DOT_TIMEOUT, BLE disconnect and BLE timeout. It closes the TCP link, clears GGA
     * and the dot serial, and posts STATE_DISCONNECTED on EventBus so subscribers treat the dot as
     * gone.
     */
    private void resetDotState() {
        taskPresenter.closeTcpConnection();
        apiData.setGga(null);
        KitGpsPosData.getInstance().setSn(null);
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
    }

    @Override
    public void onDroneServiceInterrupted(String errorMsg) {
        Timber.d("Drone service interrupted: %s", errorMsg);
        // Unregisters the drone but leaves the tower connected and the API listeners in place.
        controlTower.unregisterDrone(drone);
        if (!TextUtils.isEmpty(errorMsg))
            Timber.e(errorMsg);
    }

    @Override
    public void onTowerConnected() {
        Timber.d("Connecting to the control tower.");
        // Unregisters before registering so the drone listener is set up again each time the tower
        // connects; the drone is bound to the main handler.
        drone.unregisterDroneListener(this);
        controlTower.registerDrone(drone, handler);
        drone.registerDroneListener(this);
        notifyApiConnected();
    }

    @Override
    public void onTowerDisconnected() {
        Timber.d("Disconnection from the control tower.");
        notifyApiDisconnected();
    }

    /**
     * Only the FAILED status acts. It posts STATE_DISCONNECTED on EventBus and shows a plain
     * platform toast, which bypasses the duplicate filter of the custom toasts. The text reads
     * "null" when no error message came with the status.
     */
    @Override
    public void onLinkStateUpdated(@NonNull LinkConnectionStatus connectionStatus) {
        Timber.e("connectionStatus=%s", connectionStatus.getStatusCode());
        if ("FAILED".equals(connectionStatus.getStatusCode())) {
            Bundle extras = connectionStatus.getExtras();
            String msg = null;
            if (extras != null) {
                msg = extras.getString("extra_error_message");
            }
            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
            Toast.makeText(application.getApplicationContext(), "Connection failed: " + msg,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取当前的地区
     */
    public String getRegion() {
        // In "system" mode the device locale's country is returned as is and may be empty.
        // Otherwise the stored tag maps to a region code, and any tag not listed, such as "en" or
        // "fr", gives "EN".
        String current = MultiLanguageService.INSTANCE.getCurrent(this);

        String rs = "EN";//默认英文
        boolean isSystem = current.equals("system");
        if (isSystem) {
            String country;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = application.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = application.getResources().getConfiguration().locale.getCountry();
            }
            return country;
        } else {

            switch (current) {
                case "zh-Hans":
                    rs = "CN";//大陆
                    break;
                case "zh-Hant":
                    rs = "TW";
                    break;
                case "es":
                    rs = "ES";
                    break;
                case "ja":
                    rs = "JP";
                    break;
                case "ko":
                    rs = "KR";
                    break;
                case "pt":
                    rs = "PT";
                    break;
                case "ru-rRU":
                    rs = "RU";
                    break;
                case "th":
                    rs = "TH";
                    break;
                case "tr":
                    rs = "TR";
                    break;
            }
        }
        return rs;
    }

    /**
     * 判断当前的语言是否为中文
     */
    public boolean isGcjEnabled() {
        // Reads the stored flag from preferences; language detection is done by isZH and isTH.
        return prefs.isGcjEnabled();
    }

    public boolean isZH() {
        String current = MultiLanguageService.INSTANCE.getCurrent(this);
        boolean isSystem = current.equals("system");
        if (isSystem) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String language = application.getResources().getConfiguration().getLocales().get(0).getLanguage();
                // endsWith("zh") accepts any locale whose language is Chinese. In system mode,
                // traditional Chinese locales also return true, while the stored selection
                // "zh-Hant" returns false.
                return language.endsWith("zh");
            } else {
                String language = application.getResources().getConfiguration().locale.getLanguage();
                return language.endsWith("zh");
            }
        } else {
            return current.equals("zh-Hans");
        }
    }

    public boolean isTH() {
        String current = MultiLanguageService.INSTANCE.getCurrent(this);
        boolean isSystem = current.equals("system");
        if (isSystem) {
            // Reads Configuration.locale on every version, unlike isZH, which uses the locale list
            // from Android 7.0 on.
            String language = application.getResources().getConfiguration().locale.getLanguage();
            return language.endsWith("th");
        } else {
            return current.equals("th");
        }
    }

    @Override
    public void onBleChannel() {
        Timber.d("onBleChannel");
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_CHANNEL");
    }

    @Override
    public void onBleConnected() {
        // The spoken prompt is posted to the main handler after the EventBus post.
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED");

        Timber.d("onBleConnected");
        handler.post(this::speakDotConnected);
    }

    private void speakDotConnected() {
        BDSpeaker.getInstance().push(getString(R.string.dot_info_4), 3);
    }

    @Override
    public void onBleConnecting() {
        Timber.d("onBleConnecting");
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING");
        // Speaks on the calling thread, unlike the connected and disconnected prompts, which go
        // through the handler.
        BDSpeaker.getInstance().push(getString(R.string.dot_info_5), 3);
    }

    @Override
    public void onBleDisConnected() {
        resetDotState();
        Timber.d("onBleDisConnected");
        handler.post(this::speakDotDisconnected);
    }

    private void speakDotDisconnected() {
        BDSpeaker.getInstance().push(getString(R.string.dot_info_3), 3);
    }

    @Override
    public void onBleReceiver(KitGpsPosData position) {
        // The position object is not passed on; subscribers get only the DOT_DATA string.
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_DATA");
    }

    @Override
    public void onBleTimeOut() {
        resetDotState();
        BDSpeaker.getInstance().push(getString(R.string.dot_info_6), 3);
    }

    @Override
    public void onReceiverSn(String sn) {
        Timber.d("onReceiverSn");
    }

    @Override
    public void onGGAOk(String gga) {
        // Reached when BLE reports valid GGA. Unlike the DOT_DATA drone event, this path
        // auto-connects without checking Global.isRadio.
        taskPresenter.autoConnectDot(rtkState, NetworkUtils.isNetworkAvailable(this));
    }

    public MissionProxy getMissionProxy() {
        return missionProxy;
    }

    public Drone getDrone() {
        // Falls back to a new, unstored Drone when the field is null, so callers never get null.
        return drone != null ? drone : new Drone(application);
    }

    //连接飞机

    /**
     * Connect to the Drone
     */
    public void connectToDrone() {
        ConnectionParameter connParams = buildConnectionParameter();
        // Validate final parameters
        if (connParams == null) {
            // A null parameter means an unsupported type, and buildConnectionParameter has already
            // logged it.
            return;
        }
        boolean isConnected = drone.isConnected();
        // If already connected to drone with different params then we disconnect first
        if (!connParams.equals(drone.getConnectionParameter()) && isConnected) {
            Timber.d("Drone disconnection before reconnect attempt with different parameters.");
            drone.disconnect();
            isConnected = false;
            // If already connected with the same connection parameters then we do nothing
        }
        // If not connected then we connect
        if (!isConnected) {
            Timber.d("Connecting to drone using parameter %s", connParams);
            drone.connect(connParams, this);
        }
    }

    public void disconnectFromDrone() {
        if (drone.isConnected()) {
            Timber.d("Disconnecting from drone.");
            drone.disconnect();
        }
    }

    /**
     * Both closes are independent. If closeConnection throws, serialConnection stays set and
     * openConnect will not build a new one. The sensor device is taken offline only when its link
     * is alive.
     */
    public void closeSerial() {
        if (serialConnection != null) {
            try {
                serialConnection.closeConnection();
                serialConnection = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (sensorDevice != null) {
            boolean isOpen = sensorDevice.isConnectionAlive();
            if (isOpen) {
                sensorDevice.offLine();
            }
        }


    }

    public void openConnect() {
        int remoteType = AppPrefs.getInstance().getRemoteType();
        // Remote type 8 builds and opens the H12 serial port once; it is skipped while a
        // connection object exists.
        if (serialConnection == null && remoteType == 8) {
            serialConnection = SerialPortConnection.newBuilder("/dev/ttyHS0", 115200).build();//连接H12串口设备
            serialConnection.setDelegate(new SerialPortConnection.Delegate() {
                @Override
                public void connect() {

                }

                @SuppressLint("DefaultLocale")
                @Override
                public void received(byte[] buffer, int len) {
                    // Accepts only 30-byte frames whose bytes 0, 1, 15 and 16 hold 102, 101, 180
                    // and 12. The last byte is then compared with the BCC over the first len - 1
                    // bytes.
                    if (len != 30) {
                        return;
                    }
                    int gps = buffer[0] & 255;
                    int msgId = buffer[1] & 255;
                    int gps2 = buffer[15] & 255;
                    int messageSize = buffer[16] & 255;

                    if (gps != 102 || msgId != 101 || gps2 != 180 || messageSize != 12) {
                        return;
                    }
                    String cByteToHexString = CommonUtils.INSTANCE.byteArraytoHex(buffer, len);
                    int checkSumService = DataUtils.INSTANCE.getBCC(buffer, len - 1);
                    int checkSumDef = buffer[len - 1];
                    if (checkSumService != checkSumDef) {
                        return;
                    }
                    // The hex string has two characters per byte, so characters 34 to 57 are bytes
                    // 17 to 28. These are the 12 payload bytes announced by byte 16.
                    String sn = cByteToHexString.substring(34, 58);
                    apiData.setRcSn(sn);
                    RtkBean rtkBean = AppPrefs.getInstance().getRemoteSn();
                    if (rtkBean != null) {
                        // The device status is queried only when the serial differs from the
                        // stored one or none is stored.
                        if (!Objects.equals(rtkBean.getSn(), sn)) {
                            taskPresenter.queryDeviceStatus(sn, "5", 3, null, false);
                        }
                    } else {
                        taskPresenter.queryDeviceStatus(sn, "5", 3, null, false);
                    }
                }
            });
            try {
                serialConnection.openConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Types 9 and 10 attach a listener with empty callbacks on every call. The device is then
        // brought online only when not already alive: type 9 over a serial path in mode 2, type 10
        // over the network in mode 1.
        if (remoteType == 9 || remoteType == 10) {
            sensorDevice = SensorDevice.getInstance(BaseApp.this);
            SensorDevice.SensorDeviceListener sensorDeviceListener = new SensorDevice.SensorDeviceListener() {
                @Override
                public void onCalibrate(Calibrate calibrate) {
                }

                @Override
                public void onSbus(Sbus sbus) {
                }

                @Override
                public void onStatus(Status status) {
                }

                @Override
                public void onPairResponse(PairResponse pairResponse) {
                }
            };
            sensorDevice.addListener(sensorDeviceListener);
            boolean isOpen = sensorDevice.isConnectionAlive();
            if (!isOpen) {
                if (remoteType == 9) {
                    SensorDevice.setDevicePath("/dev/ttyS6");
                    SensorDevice.setBaudRate("115200");
                    sensorDevice.onLine(2);
                } else {
                    SensorDevice.setIp("192.168.144.100");
                    SensorDevice.setPort(1235);
                    sensorDevice.onLine(1);
                }
            }
        }
    }

    /**
     * Public no-argument constructor, needed because the platform creates the application object
     * reflectively.
     */
    public BaseApp() {
    }

    public void sendH12Data(String data) {
        // Sends hex text as bytes over the H12 serial port. It is dropped silently unless the
        // remote type is 8 and a connection object exists.
        if (AppPrefs.getInstance().getRemoteType() != 8) {
            return;
        }
        if (serialConnection == null) {
            return;
        }

        byte[] sendData = Utils.hexString2Bytes(data);
        serialConnection.sendData(sendData);
    }

    private void sendHexHandshake() {
        if (serialConnection == null) {
            return;
        }
        String data = "66656E6779696E676469616E7A693AB4025201DD";
        byte[] sendData = Utils.hexString2Bytes(data);
        serialConnection.sendData(sendData);
        // The same fixed frame goes out twice, 30 ms apart. requestSn runs this on a new thread,
        // so the sleep does not block its caller.
        SystemClock.sleep(30);
        serialConnection.sendData(sendData);
    }

    public void requestSn() {
        int type = AppPrefs.getInstance().getRemoteType();
        // Types 9 and 10 use deviceId as the controller serial and query its status, unless
        // DataUtils reports RC as enabled. Every other type sends the serial handshake, which does
        // nothing without an open serial connection.
        if (type == 9 || type == 10) {
            if (DataUtils.INSTANCE.isRcEnable()) {
                return;
            }
            String sn = deviceId;
            apiData.setRcSn(sn);
            taskPresenter.queryDeviceStatus(sn, "5", 3, null, false);
        } else {
            new Thread(this::sendHexHandshake).start();
        }
    }


    public void sendH12Data(boolean isAuto) {
        if (sensorDevice != null) {
            // One SBUS frame with action 1 and ch_jp_am 1 for auto or 0 otherwise. It does nothing
            // until openConnect has created sensorDevice.
            Sbus sbus = new Sbus();
            sbus.action = 1;
            if (isAuto) {
                sbus.ch_jp_am = 1;
            } else {
                sbus.ch_jp_am = 0;
            }
            sensorDevice.writeSbus(sbus);
        }
    }

    public void writeLog(String msg) {
        // Only writeLog checks the log preference. writeStationLog, writeLogAlways and writeStation2Log always write.
        if (prefs.isLogEnable()) {
            // Appends msg with CRLF to a .log file in a per-day folder under the external storage
            // root. The write happens only when createPath reports the folder as created or
            // already present.
            String cardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            Date date = new Date(System.currentTimeMillis());
            FileUtils fileUtils = FileUtils.INSTANCE;
            if (fileUtils.createPath(1, cardDir + "/飞防/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.SUCCESS
                    || fileUtils.createPath(1, cardDir + "/飞防/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.EXITS) {
                fileUtils.WriteTXt(cardDir + "/飞防/" + DateUtil.gpsToTimeDay(date) + "/" + DateUtil.gpsToTime(date) + ".log", msg + "\r\n");
            }
        }
    }

    /**
     * Same scheme as writeLog but under the station folder, with .txt files.
     */
    public void writeStationLog(String msg) {
        String cardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        Date date = new Date(System.currentTimeMillis());
        FileUtils fileUtils = FileUtils.INSTANCE;
        if (fileUtils.createPath(1, cardDir + "/jiyi/station/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.SUCCESS
                || fileUtils.createPath(1, cardDir + "/jiyi/station/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.EXITS) {
            fileUtils.WriteTXt(cardDir + "/jiyi/station/" + DateUtil.gpsToTimeDay(date) + "/" + DateUtil.gpsToTime(date) + ".txt", msg + "\r\n");
        }
    }

    /**
     * Same scheme as writeLog under a second folder, used for events such as arming and key
     * warnings.
     */
    public void writeLogAlways(String msg) {
        String cardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        Date date = new Date(System.currentTimeMillis());
        FileUtils fileUtils = FileUtils.INSTANCE;
        if (fileUtils.createPath(1, cardDir + "/飞防2/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.SUCCESS
                || fileUtils.createPath(1, cardDir + "/飞防2/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.EXITS) {
            fileUtils.WriteTXt(cardDir + "/飞防2/" + DateUtil.gpsToTimeDay(date) + "/" + DateUtil.gpsToTime(date) + ".log", msg + "\r\n");
        }
    }

    /**
     * Same scheme as writeStationLog under the station2 folder.
     */
    public void writeStation2Log(String msg) {
        String cardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        Date date = new Date(System.currentTimeMillis());
        FileUtils fileUtils = FileUtils.INSTANCE;
        if (fileUtils.createPath(1, cardDir + "/jiyi/station2/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.SUCCESS
                || fileUtils.createPath(1, cardDir + "/jiyi/station2/" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.EXITS) {
            fileUtils.WriteTXt(cardDir + "/jiyi/station2/" + DateUtil.gpsToTimeDay(date) + "/" + DateUtil.gpsToTime(date) + ".txt", msg + "\r\n");
        }
    }

    @Override
    public void onBleReceiver(byte[] data) {
        // Radio station data sets Global.isRadio, so DOT_DATA and HEART_NORMAL skip network RTK.
        // The bytes are forwarded to the flight link as GGA and RTCM when a link exists, and then
        // to the station listener.
        Global.isRadio = true;
        AndroidMavLinkConnection mavLinkConnection = apiData.getMavLinkConnection();
        if (mavLinkConnection != null) {
            mavLinkConnection.sendBleGGA(data);
            DataUtils.INSTANCE.sendRTCM(mavLinkConnection, data);
        }
        if (stationListener != null) {
            stationListener.onBleReceiver(data);
        }
    }

    @Override
    public void onRadioConnected() {
        if (stationListener != null) {
            stationListener.onStationConnected();
        }
        // Closes the TCP link after the station listener has been told.
        taskPresenter.closeTcpConnection();
    }

    @Override
    public void onRadioConnecting() {
        if (stationListener != null) {
            stationListener.onStationConnecting();
        }
    }

    @Override
    public void onRadioDisConnected() {
        if (stationListener != null) {
            stationListener.onStationDisConnected();
        }
    }

    @Override
    public void onRadioTimeOut() {
        if (stationListener != null) {
            stationListener.onStationTimeOut();
        }
        // Only a timeout clears Global.isRadio; a plain radio disconnect leaves it set.
        Global.isRadio = false;
    }

    /**
     * Replaces any previous listener; removeStationListener clears it.
     */
    public void setStationListener(StationListener stationListener) {
        this.stationListener = stationListener;
    }

    public void removeStationListener() {
        this.stationListener = null;
    }

    /**
     * Passes the link type and NTRIP details straight to otherPresent.
     */
    public void chooseLink(String type, UserNtrip otherInfo) {
        otherPresent.updateLink(type, otherInfo);
    }

    /**
     * Told about control tower connection changes. See addApiListener for when the first
     * onApiConnected arrives.
     */
    public interface ApiListener {
        void onApiConnected();

        void onApiDisconnected();
    }

    /**
     * Receives the radio station events and raw station bytes forwarded by the
     * RadioReceiverListener methods and onBleReceiver(byte[]).
     */
    public interface StationListener {
        void onStationConnected();

        void onStationConnecting();

        void onStationDisConnected();

        void onStationTimeOut();

        void onBleReceiver(byte[] data);
    }
}
