/*
 * Loads, edits and deletes field tasks on the server, falling back on local database copies when
 * offline, and does the flight-side work around them. That work covers binary work records written
 * from two timers and direct calls under one lock, live position, track and job reports to several
 * remote services, and RTK correction connections. It also drives the obstacle-radar colours and
 * beeps, and sends no-fly zones, fences, rent and arming parameters, part activation and Remote ID
 * to the flight controller. Network calls run on the io scheduler, answer on the main thread and
 * hand each subscription to the view through addRxSubscription. Create it with a view and call
 * init before remote-parameter events are expected.
 */
package com.calmevel.android.k3a.http.app.user.present;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.View;
import com.MAVLink.Messages.ardupilotmega.msg_open_drone_base_id;
import com.MAVLink.Messages.ardupilotmega.msg_open_drone_system;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.gen.TaskItemDao;
import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.ITaskView;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.Constants;
import com.calmevel.android.k3a.http.modle.entity.FileData;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.IotData;
import com.calmevel.android.k3a.http.modle.entity.ParamData;
import com.calmevel.android.k3a.http.modle.entity.QianAccount;
import com.calmevel.android.k3a.http.modle.entity.Region;
import com.calmevel.android.k3a.http.modle.entity.RtkBean;
import com.calmevel.android.k3a.http.modle.entity.SmartBattery;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.TrackBean;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.modle.entity.UserNtrip;
import com.calmevel.android.k3a.rtk.RtkState;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.http.util.JsonUtil;
import com.calmevel.android.k3a.http.util.NetworkUtils;
import com.calmevel.android.k3a.http.util.StringUtil;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.IMapUtils;
import com.calmevel.android.k3a.map.geotransport.MercatorProjection;
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment;
import com.calmevel.android.k3a.rtk.TcpConnection;
import com.calmevel.android.k3a.tts.BDSpeaker;
import com.calmevel.android.k3a.tupdate.util.Utils;
import com.calmevel.android.k3a.utils.CommonUtil;
import com.calmevel.android.k3a.utils.DataUtils;
import com.calmevel.android.k3a.utils.FileUtil;
import com.calmevel.android.k3a.utils.SoundManager;
import com.calmevel.android.k3a.utils.StringUtils;
import com.calmevel.android.k3a.utils.TimeUtil;
import com.calmevel.android.k3a.view.RadarView;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.android.client.utils.HttpUtils;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Gps;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.Pump;
import com.raltatix.services.android.lib.drone.property.Radar;
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.drone.property.Speed;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.iot.message.msg_device_1;
import com.raltatix.services.android.lib.iot.message.msg_fly_point_23;
import com.raltatix.services.android.lib.iot.message.msg_rtk_status_27;
import com.raltatix.services.android.lib.iot.message.msg_user_info_21;
import com.raltatix.services.android.lib.iot.message.msg_work_info_22;
import com.raltatix.services.android.lib.iot.message.msg_work_status_24;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.util.CommonUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.communication.model.RtkLogInfo;
import org.britevel.services.android.impl.core.drone.variables.ParamsRemote;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TaskPresenterImpl extends BasePresenterImpl<ITaskView> {
    /**
     * Guards the shared work-record bin file. The 1 s and 200 ms timer threads and the callers of
     * the save and write methods all append records under it, so encoded packets never interleave.
     * savetask also takes it while it builds the upload request.
     */
    private final Object binFileLock = new Object();
    /**
     * Time of the last work-status record written by dealBinFile. Position records go out on every
     * tick, but a status record goes out only when more than 10 000 ms have passed since this
     * value.
     */
    private long lastUpdateTime;
    /**
     * Timer and task behind startBinTimer; both null means the 1 s recorder is stopped.
     * stopBinTimer resets both, so a later start creates a fresh pair.
     */
    private Timer cmdTimer = null;
    private TimerTask cmdTask = null;
    /**
     * Timer and task of the 200 ms RTK-status recorder, paired and reset the same way as the 1 s
     * recorder.
     */
    private Timer cmdRtkTimer = null;
    private TimerTask cmdRtkTask = null;
    /**
     * Distance bands shared by the radar colouring and beeps: up to MIN_DIS is near, above it up
     * to MAX_DIS is middle, and beyond MAX_DIS is far. ackNoFly also uses MIN_DIS as the shrink
     * distance for the no-fly polygon.
     */
    private static final int MIN_DIS = 10;
    private static final int MAX_DIS = 15;
    /**
     * Time of the last sample taken by dealTrackData, which samples at most once every 3000 ms.
     */
    private long endTrackTime;
    /**
     * Points uploaded by uploadRealData: pumpPath gets a point only while the spraying flag is 1,
     * and path gets every point with a GPS fix of 2 or more. Both keep growing for the whole
     * flight and are emptied only on the ground or on a final save, so each upload carries the
     * full flight so far.
     */
    private List<LatLong> pumpPath = new ArrayList<>();
    private List<LatLong> path = new ArrayList<>();
    /**
     * Time of the last uploadRealData post, used for its 5 s spacing.
     */
    private long pointEndTime;
    /**
     * Reusable list that ackNoFly fills with four (0,0) points and sends to take the no-fly zone
     * off the flight controller.
     */
    private ArrayList<LatLong> latLongs_now_send = new ArrayList<>();
    /**
     * Whether a no-fly zone may still be on the flight controller. ackNoFly sends the clearing
     * points only while it is true. A failed clear sets it false through commandListener, and
     * sending a real polygon sets it true again.
     */
    private boolean isOpen = true;
    /**
     * True after ackNoFly sent a real polygon, false after it sent the clearing points;
     * commandListener reads it to tell which of the two a failure belongs to.
     */
    private boolean sendNull;
    /**
     * Times of the last throttled beeps. The first two serve commandListener error codes 2 and 3,
     * the third the multi-direction radar and the backward single radar, the fourth the forward
     * single radar.
     */
    private long warn_last_1st;
    private long warn_last_2st;
    private long warn_last_3st;
    private long warn_last_4st;
    /**
     * Listener given to every sendNoFlyZone call. Success and timeout are ignored. Errors turn
     * into beeps according to their code, and a failure of a clearing send marks the zone as no
     * longer open.
     */
    private AbstractCommandListener commandListener = new AbstractCommandListener() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(int i) {
            // Only a failed clear changes isOpen. After that, ackNoFly stops resending the four
            // zero points until a polygon is sent again.
            if (!sendNull) {
                isOpen = false;
            }
            // Code 2 after a real polygon plays the long beep at most once per 2000 ms, so
            // repeated errors for one upload do not stack sounds.
            if (i == 2 && sendNull && System.currentTimeMillis() - warn_last_1st > 2000) {
                warn_last_1st = System.currentTimeMillis();
                if (soundManager != null) {
                    soundManager.play(R.raw.tomato_beap_1000);
                }
            }
            // Code 3 beeps whatever was sent, spaced at least 7000 ms apart through its own
            // timestamp.
            if (i == 3 && System.currentTimeMillis() - warn_last_2st > 7000) {
                warn_last_2st = System.currentTimeMillis();
                if (soundManager != null) {
                    soundManager.play(R.raw.tomato_beap_1000);
                }
            }
            // Code 1 plays the short sound on every call, with no spacing.
            if (i == 1) {
                if (soundManager != null) {
                    soundManager.play(R.raw.tomato_beap_100);
                }
            }
        }

        @Override
        public void onTimeout() {

        }
    };
    /**
     * Scratch array for the four multi-direction radar distances in metres, overwritten on each
     * dealAvoidRadar call and handed to the radar view.
     */
    private float[] arr = new float[4];
    /**
     * Colour level per radar slot, rebuilt on each dealAvoidRadar call: 1 far, 2 middle, 3 near.
     * Slots 1 to 4 hold the multi-direction readings, slot 9 the forward single radar and slot 10
     * the backward one.
     */
    private SparseIntArray dataRadar = new SparseIntArray();
    /**
     * Track samples gathered by dealTrackData every 3 s while flying. sendtrackMessage sends them
     * as one batch and empties the list once the request ends, whether it succeeded or failed.
     */
    private List<TrackBean> trackBeanList = new ArrayList<>();
    /**
     * Parameter objects built once in the view constructor and reused. getRent sets values on the
     * two rent parameters and droneManager on ARM_ALLOW, before each write to the flight
     * controller.
     */
    private Parameter parameterRENT_ENABLE;
    private Parameter parameterRENT_DUE_DATE;
    /**
     * Lists refilled by queryDroneParams from the server: params_send holds the write entries
     * (action 0 with a value), parameterList the read entries (action 1), parameterListAll both.
     * onEvent matches remote results against parameterListAll for the 0x13 reply.
     */
    private List<Parameter> params_send = new ArrayList<>();
    private Parameter parameterARM_ALLOW;
    private List<Parameter> parameterList = new ArrayList<>();
    private List<Parameter> parameterListAll = new ArrayList<>();
    private SoundManager soundManager;
    /**
     * The single RTK correction TCP connection, started by the RTK server reply or by a saved
     * caster and dropped by closeTcpConnection.
     */
    private TcpConnection connection;
    /**
     * RTK state holder passed to each new TcpConnection. It comes from the last autoConnectDot or
     * autoConnectRtk call, so one of those must run before a connection is opened.
     */
    private RtkState rtkState;
    /**
     * Spacing timestamps: 5 s between drone-RTK reconnects, 2 s between RTK id requests and 5 s
     * between handset-RTK reconnects.
     */
    private long connect_rtk_start_time;
    private long connect_dot_start_sn_time;
    private long connect_dot_start_time;
    /**
     * Fix type seen by the previous autoConnectDot call. 0 means there was none yet, and then no
     * transition is logged.
     */
    private int last_fix;
    /**
     * Map that narrowFence draws on and writeFenceData clears. It is set by setMap and may stay
     * null, in which case only the flight controller gets the fence.
     */
    private FlightMapFragment mapFragment;
    /**
     * Spacing timestamps, both 3000 ms: locationEndTime2 for reportPoint (also reset by
     * reportHistoryPoint) and locationEndTime for sendLocationMessage.
     */
    private long locationEndTime2;
    private long locationEndTime;
    /**
     * openManager keeps the flight-controller id it last queried for and the time of that query;
     * lastDeviceOpenTime spaces deviceOpen calls 5 s apart.
     */
    private String managerFcid;
    private long lastManagerTime;
    private long lastDeviceOpenTime;

    /**
     * Builds an instance without attaching a view or fetching the sound manager; the rent and arm
     * parameters stay null.
     */
    public TaskPresenterImpl() {
    }

    /**
     * Attaches the view before anything else, then fetches the shared sound manager and creates
     * the three named flight-controller parameters that the rent and management answers later
     * fill.
     */
    public TaskPresenterImpl(ITaskView view) {
        attachView(view);
        soundManager = BaseApp.getInstance().getSoundManager();
        parameterRENT_ENABLE = new Parameter("RENT_ENABLE");
        parameterRENT_DUE_DATE = new Parameter("RENT_DUE_DATE");
        parameterARM_ALLOW = new Parameter("ARM_ALLOW");
    }

    /**
     * Registers with EventBus so that onEvent receives ParamsRemote on the main thread. Call it
     * once after construction, because EventBus rejects a second registration of the same object.
     */
    public void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Loads one page of server tasks filtered by the given arguments. The page number is passed
     * back through loadSuccess, so the view can tell a first page from a following one.
     */
    public void getAllTask(final int page, int size, String order, int curType, String search, String miname) {
        if (mView == null) return;
        BuildApi.getAPIService().getAllTasks(page, size, search, curType, order, miname).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<List<TaskItem>>>() {
            @Override
            public void onError(Throwable throwable) {
                // A network failure still calls loadSuccess with null data, so the view can end
                // its loading state for that page.
                mView.loadSuccess(null, page);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<List<TaskItem>> taskItemApiBaseResult) {
                int code = taskItemApiBaseResult.code;
                List<TaskItem> data = taskItemApiBaseResult.data;
                String message = taskItemApiBaseResult.getMessage();
                // Code 0 with data loads the page, and code 0 without data shows the server
                // message instead. A non-zero code shows the message if there is one and still
                // loads any data sent with it.
                if (code == 0) {
                    if (data != null) {
                        mView.loadSuccess(data, page);
                    } else {
                        mView.showToast(message);
                    }
                } else {
                    if (message != null) {
                        mView.showToast(message);
                    }
                    if (data != null) {
                        mView.loadSuccess(data, page);
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Deletes a task. Without network it deletes the local copy by key and reports success at
     * once, before the view check. With network it asks the server and reports the outcome.
     */
    public void removeTask(long workid) {
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            deleteOffineBlock(workid);
            BaseApp.toastShort(R.string.delete_success);
            return;
        }
        if (mView == null) return;
        BuildApi.getAPIService().removeTask(workid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onError(Throwable throwable) {
                mView.showToast(BaseApp.context().getString(R.string.net_fail));
                mView.loadError(throwable.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult taskItemApiBaseResult) {
                String message = taskItemApiBaseResult.getMessage();
                int code = taskItemApiBaseResult.getCode();
                if (message != null) {
                    // The toast appears only when the server sent a message. Outside Chinese, the
                    // message text is swapped for a local success or failure string chosen by the
                    // code.
                    if (!mBaseApp.isZH()) {
                        if (code == 0) {
                            message = mBaseApp.getString(R.string.delete_task_success);
                        } else {
                            message = mBaseApp.getString(R.string.delete_task_fail);
                        }
                    }
                    mView.showToast(message);
                }
                // Success is signalled to the view with the tag "0009".
                if (code == 0) {
                    mView.loadNoDaraSuccess("0009");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sets the server status of a task and ignores the answer. Only a network failure is shown, as
     * a toast plus loadError.
     */
    public void updateTaskStatus(long workId, int workStatus) {
        if (mView == null) return;
        BuildApi.getAPIService().updateTaskStatus(workId, workStatus).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onError(Throwable throwable) {
                mView.showToast(BaseApp.context().getString(R.string.net_fail));
                mView.loadError(throwable.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult commonResponse) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Saves a task's route settings from a ground item. Without network the local copy is updated
     * with status 1 through updateOffineTask; otherwise the same fields go to the server. Both
     * paths signal "0010" to the view on success, so the view handles them alike.
     */
    public void updateTask(GroundItem item) {
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            updateOffineTask(item, 1);
            return;
        }
        if (mView == null) return;
        // The ground item's start and end indexes go out as the server's begin and end point, the
        // same mapping updateOffineTask uses for the local row.
        boolean Ismove = item.isIsmove();
        String microdatum = item.getDrone_pos();
        float xaxis = item.getXaxis();
        float yaxis = item.getYaxis();
        int beginpoint = item.getStartIndex();
        int endpoint = item.getEndIndex();
        String offset = item.getWorkmargins();
        String angle = item.getAngle();
        String contract = item.getContract();
        String spacing = item.getSpacing();
        int startline = item.getStartline();
        String barriermargins = item.getBarriermargins();
        int startpoint = item.getStartpoint();
        long workid = item.getWorkId();
        long blockid = item.getBlockid();
        String mis_break_point = item.getMis_break_point();
        int mis_nav_index = item.getMis_nav_index();
        int breakflg = item.getMis_task_flag();
        int misTotalNum = item.getMis_total_num();
        BuildApi.getAPIService().updateTask(workid, blockid, spacing, angle, offset, contract, startpoint, barriermargins, startline, mis_break_point, mis_nav_index, breakflg, misTotalNum, xaxis, yaxis, beginpoint, endpoint, Ismove, microdatum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onError(Throwable throwable) {
                mView.showToast(BaseApp.context().getString(R.string.net_fail));
                mView.loadError(throwable.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                int code = apiBaseResult.code;
                if (code == 0) {
                    mView.loadNoDaraSuccess("0010");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Pushes a locally kept task back to the server with the same field list as the ground-item
     * overload, but silently. There is no offline branch, and both the answer and errors are
     * ignored. saveOffineTask uses it to sync tasks edited offline.
     */
    public void updateTask(TaskItem item) {
        if (mView == null) return;
        boolean ismove = item.getIsmove();
        String drone_pos = item.getDrone_pos();
        int xpoint = item.getBeginpoint();
        int ypoint = item.getEndpoint();
        float xaxis = item.getXaxis();
        float yaxis = item.getYaxis();
        String offset = item.getWorkmargins();
        String angle = item.getAngle();
        String contract = item.getContract();
        String spacing = item.getSpacing();
        int startline = item.getStartline();
        String barriermargins = item.getBarriermargins();
        int startpoint = item.getStartpoint();
        long workid = item.getWorkid();
        long blockid = item.getBlockid();
        String mis_break_point = item.getMis_break_point();
        int mis_nav_index = item.getMis_nav_index();
        int breakflg = item.getBreakflg();
        int misTotalNum = item.getMisTotalNum();
        BuildApi.getAPIService().updateTask(workid, blockid, spacing, angle, offset, contract, startpoint, barriermargins, startline, mis_break_point, mis_nav_index, breakflg, misTotalNum, xaxis, yaxis, xpoint, ypoint, ismove, drone_pos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult commonResponse) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches one task and hands it to the view with the tag 3. A workid of 0 is never requested,
     * and a failure or non-zero code gives the view nothing.
     */
    public void findTaskById(long workid) {
        if (mView == null) return;
        if (workid == 0) return;
        BuildApi.getAPIService().getTaskById(workid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<TaskItem>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<TaskItem> taskItemApiBaseResult) {
                int code = taskItemApiBaseResult.code;
                if (code == 0) {
                    TaskItem taskItem = taskItemApiBaseResult.getData();
                    mView.loadSuccess(taskItem, 3);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports an arm or disarm action to the validation service with the user id, the drone
     * firmware id as deviceID and the current time; the reply is ignored.
     */
    public void validateArmed(final int armed) {
        UserInfo info = AppPrefs.getInstance().getLoginInfo();
        Drone drone = BaseApp.getInstance().getDrone();
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        // The drone status is read before this check, so the drone attribute must be available
        // even when no user is logged in.
        if (info == null) return;
        String userid = info.getCustomuserid();
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
            object.put("deviceID", firemware);
            object.put("action", armed);
            object.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        BuildApi.getHaiFeiAPIService().validateArmed(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult taskItemApiBaseResult) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Appends a msg_user_info_21 record with block id, account, crop and spray settings. With
     * isUseApiData, spray volume and line space come from the APiData singleton; otherwise they
     * come from the drone's task status. Block id and crop always come from the apiData argument.
     */
    public void saveTaskToBin(APiData apiData, Drone drone, boolean isUseApiData) {
        synchronized (binFileLock) {
            float vol = 0; //喷洒量
            byte line_space = 0; //行距
            if (isUseApiData) {
                APiData data = APiData.getInstance();
                vol = data.getSpraying_unit();
                line_space = data.getLine_space();
            } else {
                TaskStatus taskStatus = ((TaskStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS"));
                vol = taskStatus.getSpraying_unit();
                line_space = taskStatus.getLine_space();
            }
            UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
            // A missing login, user name or block id is written as "0", so the record never
            // carries null text.
            String accountName = "0";
            if (userInfo != null) {
                accountName = userInfo.getUserName();
                if (accountName == null) {
                    accountName = "0";
                }
            }
            String blockId = apiData.getBlockId();
            if (blockId == null) {
                blockId = "0";
            }
            byte cropName = apiData.getCrop_name();
            msg_user_info_21 userInfo_21 = new msg_user_info_21();
            userInfo_21.setBlockId(blockId);
            userInfo_21.setUserInfo(accountName);
            userInfo_21.setSpray_crop(cropName);
            // The volume is stored in tenths, so 1.5 becomes 15. A signed byte holds at most 127,
            // so only volumes up to 12.7 keep their value.
            byte newUnit = (byte) (vol * 10);
            userInfo_21.setSpray_unit(newUnit);
            userInfo_21.setSpray_space(line_space);
            byte[] target = userInfo_21.pack().encodePacket();
            FileUtil.writeToBinFile(target);
        }
    }

    /**
     * Fills the crop code and block id that saveTaskToBin writes. The crop name is compared with
     * the current language's resource strings, so a name stored in another language, an unknown
     * name or a missing one all give 8.
     */
    public void saveApiData(APiData apiData, GroundItem groundItem) {
        byte crop_name = 8;
        if (groundItem != null) {
            String crop = groundItem.getCrop();
            if (crop != null) {
                if (crop.equals(BaseApp.getResString(R.string.rice))) {
                    crop_name = 0;
                } else if (crop.equals(BaseApp.getResString(R.string.wheat))) {
                    crop_name = 1;
                } else if (crop.equals(BaseApp.getResString(R.string.cotton))) {
                    crop_name = 2;
                } else if (crop.equals(BaseApp.getResString(R.string.sugar))) {
                    crop_name = 3;
                } else if (crop.equals(BaseApp.getResString(R.string.fruit))) {
                    crop_name = 4;
                } else if (crop.equals(BaseApp.getResString(R.string.corn))) {
                    crop_name = 5;
                } else if (crop.equals(BaseApp.getResString(R.string.tea))) {
                    crop_name = 6;
                } else if (crop.equals(BaseApp.getResString(R.string.rapeseed))) {
                    crop_name = 7;
                }
            }
            apiData.setBlockId("" + groundItem.getBlockid());
            apiData.setCrop_name(crop_name);
        } else {
            // Without a ground item the block id is "0" and the crop stays 8.
            apiData.setBlockId("0");
            apiData.setCrop_name(crop_name);
        }
    }

    /**
     * Appends up to three msg_device_1 records under the lock, in this order: the flight
     * controller, the IoT module, and the RTK module when the drone reports an RTK status above 0.
     */
    public void writeDeviceToBin(Drone drone) {
        synchronized (binFileLock) {
            DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));
            SmartStatus smartStatus = (SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
            APiData data = APiData.getInstance();
            int iot_version = data.getIot_version();
            int fcType = droneStatus.getFc_type();
            byte major = 0, minor = 0, bug_fix = 0;
            // Versions come as decimal numbers and are split into three two-digit parts only when
            // the number has exactly six digits. For example, 120305 gives 12, 3 and 5, while
            // 10203 has five digits and leaves all three at 0.
            String fw = "" + droneStatus.getFc_version();
            if (fw.length() == 6) {
                String major_t = fw.substring(0, 2);
                String minor_t = fw.substring(2, 4);
                String bug_fix_t = fw.substring(4, 6);
                major = Byte.parseByte(major_t);
                minor = Byte.parseByte(minor_t);
                bug_fix = Byte.parseByte(bug_fix_t);
            }
            int sn_id_1 = droneStatus.getSn_1();
            int sn_id_2 = droneStatus.getSn_2();
            int sn_id_3 = droneStatus.getSn_3();


            msg_device_1 fcDeviceMsg = new msg_device_1();
            fcDeviceMsg.setDeviceName("FC");
            fcDeviceMsg.setMAVLINK_MSG_ID_DEVICE(1);
            fcDeviceMsg.setSn_id_1(sn_id_1);
            fcDeviceMsg.setSn_id_2(sn_id_2);
            fcDeviceMsg.setSn_id_3(sn_id_3);
            // Each listed flight-controller type maps to a one-byte device type; any other type
            // leaves the message's default.
            if (fcType == 306) {
                fcDeviceMsg.setDevice_type((byte) 1);
            } else if (fcType == 307) {
                fcDeviceMsg.setDevice_type((byte) 2);
            } else if (fcType == 1) {
                fcDeviceMsg.setDevice_type((byte) 5);
            } else if (fcType == 917554) {
                fcDeviceMsg.setDevice_type((byte) 7);
            } else if (fcType == 917555) {
                fcDeviceMsg.setDevice_type((byte) 3);
            }
            fcDeviceMsg.setSoft_version_1(major);
            fcDeviceMsg.setSoft_version_2(minor);
            fcDeviceMsg.setSoft_version_3(bug_fix);
            byte[] target2 = fcDeviceMsg.pack().encodePacket();

            FileUtil.writeToBinFile(target2);

            byte major1 = 0, minor1 = 0, bug_fix1 = 0;
            String iotFw = "" + iot_version;
            if (iotFw.length() == 6) {
                String major_t = iotFw.substring(0, 2);
                String minor_t = iotFw.substring(2, 4);
                String bug_fix_t = iotFw.substring(4, 6);
                major1 = Byte.parseByte(major_t);
                minor1 = Byte.parseByte(minor_t);
                bug_fix1 = Byte.parseByte(bug_fix_t);
            }
            msg_device_1 iotDeviceMsg = new msg_device_1();
            iotDeviceMsg.setDeviceName("IOT");
            iotDeviceMsg.setMAVLINK_MSG_ID_DEVICE(2);
            iotDeviceMsg.setSoft_version_1(major1);
            iotDeviceMsg.setSoft_version_2(minor1);
            iotDeviceMsg.setSoft_version_3(bug_fix1);
            byte[] target3 = iotDeviceMsg.pack().encodePacket();

            FileUtil.writeToBinFile(target3);

            DroneStatus droneStatus_gps = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            int fixType = droneStatus_gps.getRtk_status();
            // The RTK record is written only when the RTK status is above 0; a status of 0 leaves
            // it out.
            if (fixType > 0) {
                byte[] rtkSn = smartStatus.getRtk_sn();
                byte[] rtkVersion = smartStatus.getCompile_time();
                msg_device_1 rtkDeviceMsg = new msg_device_1();
                rtkDeviceMsg.setDeviceName("RTK");
                rtkDeviceMsg.setMAVLINK_MSG_ID_DEVICE(4);
                if (rtkSn != null)
                    rtkDeviceMsg.setRtk_sn(rtkSn);
                rtkDeviceMsg.setRtk_mode(data.getRtk_data_mode());
                if (rtkVersion != null) {
                    // The version layout depends on the module flag. isF9p takes the first compile
                    // byte (when there is more than one), is906B takes the last three bytes in
                    // reverse order, and any other module uses text of the form type/part/part.
                    if (Global.isF9p) {
                        if (rtkVersion.length > 1) {
                            rtkDeviceMsg.setSoft_version_1(rtkVersion[0]);
                            rtkDeviceMsg.setDevice_version((byte) 1);
                        }
                    } else if (Global.is906B) {
                        // With bytes [a, b, c, d] this gives version 1 = d, version 2 = c and
                        // version 3 = b. Shorter arrays leave the versions at 0 but still set
                        // device version 2.
                        if (rtkVersion.length >= 3) {
                            int length = rtkVersion.length;
                            rtkDeviceMsg.setSoft_version_1(rtkVersion[length - 1]);
                            rtkDeviceMsg.setSoft_version_2(rtkVersion[length - 2]);
                            rtkDeviceMsg.setSoft_version_3(rtkVersion[length - 3]);
                        }
                        rtkDeviceMsg.setDevice_version((byte) 2);
                    } else {
                        // For text such as "xx12/p/34z", version 1 is 12 (the type after its first
                        // two characters) and version 3 is 34 (the first two characters of the
                        // last part). Version 2 comes from CommonUtil.dealMonth on the middle
                        // part. Any parse failure is swallowed, leaving those fields at 0.
                        String dr = new String(rtkVersion);
                        if (StringUtil.isNotTrimBlank(dr))
                            if (dr.contains("/")) {
                                String[] split = dr.split("/");
                                if (split.length == 3) {
                                    try {
                                        String type = split[0];
                                        String version_1 = split[1];
                                        String version_2 = split[2];
                                        String substring0 = type.substring(2);
                                        String substring1 = version_2.substring(0, 2);
                                        byte softVersion1 = (byte) Integer.parseInt(substring0);
                                        byte softVersion2 = CommonUtil.dealMonth(version_1);
                                        byte softVersion3 = (byte) Integer.parseInt(substring1);
                                        rtkDeviceMsg.setSoft_version_3(softVersion3);
                                        rtkDeviceMsg.setSoft_version_1(softVersion1);
                                        rtkDeviceMsg.setSoft_version_2(softVersion2);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        rtkDeviceMsg.setDevice_version((byte) 0);
                    }
                }
                byte[] target = rtkDeviceMsg.pack().encodePacket();
                FileUtil.writeToBinFile(target);
            }
        }
    }

    /**
     * Appends the msg_work_info_22 end record with sprayed area, dose, elapsed time and app
     * version. As in saveTaskToBin, isUseApiData picks the APiData totals instead of the drone's
     * live status and pump.
     */
    public void writeEndRecordToBin(Drone drone, long startTime, long endTime, boolean isUseApiData) {
        synchronized (binFileLock) {
            short aream = 0;
            float sprayer_vol = 0;
            if (isUseApiData) {
                APiData data = APiData.getInstance();
                aream = (short) data.getTotalArea();
                sprayer_vol = data.getSprayDosage();
            } else {
                DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));
                Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
                aream = (short) droneStatus.getAream();
                sprayer_vol = pump.getSprayer_vol();
            }
            // Dose is scaled by 1000 and cut to a whole number, so 2.5 becomes 2500. The short
            // keeps values only up to 32767.
            sprayer_vol = (short) (sprayer_vol * 1000);
            // Elapsed time is endTime minus startTime in the callers' unit, narrowed to 16 bits
            // before it is stored.
            int time = (int) (endTime - startTime);
            time = (short) time;
            msg_work_info_22 endRecord = new msg_work_info_22();
            endRecord.setSpray_area(aream);
            endRecord.setSpray_dose((short) sprayer_vol);
            endRecord.setSpray_time((short) time);
            byte apkVersion = 0;
            // A missing package version leaves the app version byte at 0 instead of aborting the
            // record.
            try {
                apkVersion = (byte) Utils.getApkVersion(BaseApp.context());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            endRecord.setApp_version(apkVersion);

            byte[] endRecordBytes = endRecord.pack().encodePacket();
            FileUtil.writeToBinFile(endRecordBytes);
        }
    }


    /**
     * Uploads the bin file at path as the multipart part "workdatafile" and deletes it after a
     * code-0 answer, so the same record is not sent twice. A failure keeps the file for a later
     * try.
     */
    public void savetask(String path) {
        if (mView == null || path == null) return;
        // The lock covers only building the request and subscribing. The upload itself runs later
        // on the io scheduler, after the lock is released.
        synchronized (binFileLock) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(path);
            RequestBody formBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("workdatafile", file.getName(), formBody);
            List<MultipartBody.Part> parts = builder.build().parts();

            BuildApi.getAPIService().uploadBinRecord(parts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<FileData>>() {
                @Override
                public void onError(Throwable throwable) {
                    BaseApp.toast(R.string.net_fail);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    mView.addRxSubscription(disposable);
                }

                @Override
                public void onNext(ApiBaseResult<FileData>
                                           taskItemApiBaseResult) {
                    String message = taskItemApiBaseResult.getMessage();
                    int code = taskItemApiBaseResult.getCode();
                    if (message != null) {
                        if (!mBaseApp.isZH()) {
                            if (code == 0) {
                                message = mBaseApp.getString(R.string.upload_record_success);
                            } else {
                                message = mBaseApp.getString(R.string.upload_record_fail);
                            }
                        }
                        mView.showToast(message);
                    }
                    if (code == 0) {
                        deleteBinFile(path);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Removes the uploaded record file if it is still there; the result of delete is not checked.
     */
    private void deleteBinFile(String path) {
        File binFile = new File(path);
        if (binFile.exists()) {
            binFile.delete();
        }
    }


    /**
     * Timer body of the 200 ms RTK recorder. While flying, and while the smart status reports an
     * id_2 of 40, it appends one msg_rtk_status_27 with fix state, differential age, horizontal
     * accuracy, satellite count and period.
     */
    private void dealBinRtkFile(Drone drone) {
        if (drone == null) return;
        State droneState = (State) drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        SmartStatus status = (SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        if (droneState.isFlying() && status.getId_2() == 40) {
            byte satNum = status.getRtk_sat();
            short diff_age = (short) status.getDiff_age();//差分龄期
            byte locate_state = status.getRtk_status();
            // The horizontal accuracy text must be a whole number for Short.parseShort. It is
            // stored times 100, so "2" becomes 200.
            short sacc = Short.parseShort(status.getSacc());//水平精度
            byte rtk_period = status.getRtk_period();
            msg_rtk_status_27 msg_rtk_status_27 = new msg_rtk_status_27();
            msg_rtk_status_27.setLoc_state(locate_state);
            msg_rtk_status_27.setDiff(diff_age);//差分龄期
            msg_rtk_status_27.setSacc((short) (sacc * 100));//水平精度
            msg_rtk_status_27.setSat_num(satNum);
            msg_rtk_status_27.setRtk_period(rtk_period);
            byte[] bytes = msg_rtk_status_27.pack().encodePacket();
            synchronized (binFileLock) {
                FileUtil.writeToBinFile(bytes);
            }
        }
    }

    /**
     * Timer body of the 1 s recorder. While flying, it appends a position record on every tick and
     * a work-status record (flow, speed, height, area, flight mode) at most every 10 s.
     */
    private void dealBinFile(Drone drone) {
        if (drone == null) return;
        byte spray_flow, speed, alt;
        int lat, lng;
        double alt_m;
        short spray_area;
        byte fly_mode;
        State droneState = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (droneState.isFlying()) {
            Pump pump_data = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
            DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));
            Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
            byte terrain_enable = ((TaskStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS")).getTerrain_enable();
            Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");

            float radarState = radar.getRadarState();
            float radarDis = radar.getRadarDis();
            // Height source: radar state 0 uses the altitude. State 1 uses the radar distance when
            // terrain following is on (0 when the radar reads 0) and the altitude when it is off.
            // Any other state writes 0. The chosen metres are stored in tenths, so 3.2 m becomes
            // 32.
            if (radarState == 0) {
                alt_m = altitude.getAltitude();
                alt = (byte) (alt_m * 10);
            } else if (radarState == 1) {
                if (terrain_enable == 1) {
                    if (radarDis != 0) {
                        alt = (byte) (radarDis * 10);
                    } else {
                        alt = (byte) 0;
                    }
                } else {
                    alt_m = altitude.getAltitude();
                    alt = (byte) (alt_m * 10);
                }
            } else {
                alt = (byte) 0;
            }
            Speed speedAtt = ((Speed) drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED"));
            double groundSpeed = speedAtt.getGroundSpeed();
            // Ground speed and spray flow are also stored in tenths, so 5.5 m/s becomes 55.
            speed = (byte) (groundSpeed * 10);
            lat = droneStatus.getLatitude();
            lng = droneStatus.getLongitude();
            byte spraying_flag = droneStatus.getSpraying_flag();
            float sprayer_vel = pump_data.getSprayer_vel();
            spray_flow = (byte) (sprayer_vel * 10);
            spray_area = (short) droneStatus.getAream();
            fly_mode = (byte) droneState.getFlightMode();
            msg_work_status_24 msg_fly_data = new msg_work_status_24();
            msg_fly_data.setSpray_flow(spray_flow);//喷洒量
            msg_fly_data.setSpeed(speed);//速度
            msg_fly_data.setAlt(alt);//高度
            msg_fly_data.setSpray_area(spray_area);//作业面积
            msg_fly_data.setFly_mode(fly_mode);
            //经纬度
            msg_fly_point_23 msg_point_data = new msg_fly_point_23();
            msg_point_data.setLat(lat);
            msg_point_data.setLng(lng);
            msg_point_data.setSpray_flag(spraying_flag);

            // Both packets are encoded before the lock is taken, so the critical section holds
            // only the file writes.
            byte[] bytes1 = msg_point_data.pack().encodePacket();
            byte[] bytes = msg_fly_data.pack().encodePacket();
            synchronized (binFileLock) {
                FileUtil.writeToBinFile(bytes1);
                // The status record is gated by lastUpdateTime inside the lock, so only one thread
                // at a time can pass the 10 s check.
                if (System.currentTimeMillis() - lastUpdateTime > 10000L) {
                    lastUpdateTime = System.currentTimeMillis();
                    FileUtil.writeToBinFile(bytes);
                }
            }
        }
    }

    /**
     * Starts the 1 s recorder only when neither timer nor task exists, so repeated calls keep one
     * timer. The task first runs after 14 ms and then every 1000 ms on the timer's own thread, not
     * the main thread.
     */
    public void startBinTimer() {
        if (cmdTimer == null && cmdTask == null) {
            cmdTimer = new Timer();
            cmdTask = new TimerTask() {
                @Override
                public void run() {
                    dealBinFile(BaseApp.getInstance().getDrone());
                }
            };
            cmdTimer.schedule(cmdTask, 14, 1000L);
        }
    }

    /**
     * Cancels timer and task and clears both fields. Calling it when already stopped does nothing,
     * and startBinTimer can then start afresh.
     */
    public void stopBinTimer() {
        if (cmdTimer != null) {
            cmdTimer.cancel();
            cmdTimer = null;
        }
        if (cmdTask != null) {
            cmdTask.cancel();
            cmdTask = null;
        }
    }

    /**
     * Same start rule as startBinTimer, for the RTK recorder with a 200 ms period.
     */
    public void startBinRtkTimer() {
        if (cmdRtkTimer == null && cmdRtkTask == null) {
            cmdRtkTimer = new Timer();
            cmdRtkTask = new TimerTask() {
                @Override
                public void run() {
                    dealBinRtkFile(BaseApp.getInstance().getDrone());
                }
            };
            cmdRtkTimer.schedule(cmdRtkTask, 14, 200L);
        }
    }

    /**
     * Stops the RTK recorder and clears both fields so it can be started again.
     */
    public void stopBinRtkTimer() {
        if (cmdRtkTimer != null) {
            cmdRtkTimer.cancel();
            cmdRtkTimer = null;
        }
        if (cmdRtkTask != null) {
            cmdRtkTask.cancel();
            cmdRtkTask = null;
        }
    }

    /**
     * Speaks voltage, height and ground speed, in Chinese or English text, when isSpeak is set and
     * the drone is connected.
     */
    public void speakRealVoice(boolean isSpeak, boolean isZh) {
        if (isSpeak) {//语音播报
            Drone drone = BaseApp.getInstance().getDrone();
            if (!drone.isConnected()) return;
            Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
            DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));

            double speedValue = speed.getGroundSpeed();
            double volt = droneStatus.getVolt();
            Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
            Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
            float radarState = radar.getRadarState();
            float radarDis = radar.getRadarDis();
            // Height is the altitude for radar state 0, the radar distance for state 1 when it is
            // not 0, and 0 otherwise.
            double trueHeight = 0;
            if (radarState == 0) {
                trueHeight = altitude.getAltitude();
            } else if (radarState == 1) {
                if (radarDis != 0) {
                    trueHeight = radarDis;
                }
            }
            // Locale.US fixes the decimal point, so 12.34 V is spoken from "12.3" in every locale.
            String battery = String.format(Locale.US, "%.1f", volt);
            String alt = String.format(Locale.US, "%.1f", trueHeight);
            String speeds = String.format(Locale.US, "%.1f", speedValue);
            if (isZh) {
                String voltageText = "电压：" + battery + "伏";
                String altitudeText = "高度：" + alt + "米";
                String speedText = "速度：" + speeds + "米每秒";
                BDSpeaker.getInstance().push(voltageText + "," + altitudeText + "," + speedText, 4);
            } else {
                // The English text passes each formatted number through CommonUtils.INSTANCE.parse
                // before joining them.
                String voltageText = "battery_voltage:" + CommonUtils.INSTANCE.parse(battery);
                String altitudeText = "altitude:" + CommonUtils.INSTANCE.parse(alt) + " meter";
                String speedText = "speed:" + CommonUtils.INSTANCE.parse(speeds) + "meter per second";
                BDSpeaker.getInstance().push(voltageText + "," + altitudeText + "," + speedText, 4);
            }
        }
    }

    /**
     * Called repeatedly with fresh telemetry. It gathers track points while flying and posts the
     * live status with both paths, at most every 5 s or at once when isSaveOver is set. Telemetry
     * is read on every call; only the post is spaced.
     */
    public void uploadRealData(boolean isUpload, boolean isSaveOver) throws Exception {
        if (!isUpload) return;
        Drone drone = BaseApp.getInstance().getDrone();
        if (!drone.isConnected()) return;
        State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        int isFly;
        // Status is 1 while flying. A point is recorded only with a GPS fix of 2 or more, from the
        // integer latitude and longitude of the drone status.
        if (state.isFlying()) {
            isFly = 1;
            int fix = droneStatus.getGpsStatus();
            if (fix >= 2) {
                byte spraying_flag = droneStatus.getSpraying_flag();
                int lat = droneStatus.getLatitude();
                int lng = droneStatus.getLongitude();
                LatLong point = new LatLong(lat, lng);
                if (spraying_flag == 1) {
                    pumpPath.add(point);
                }
                path.add(point);
            }
        } else {
            // On the ground both paths are emptied and the status is 0, so the next flight starts
            // its paths from scratch.
            if (path.size() > 0) {
                path.clear();
            }
            if (pumpPath.size() > 0) {
                pumpPath.clear();
            }
            isFly = 0;
        }
        // A final save empties both paths before the post, so that post carries empty path strings
        // and status 0.
        if (isSaveOver) {
            if (path.size() > 0) {
                path.clear();
            }
            if (pumpPath.size() > 0) {
                pumpPath.clear();
            }
            isFly = 0;
        }
        // The time is stored before the login check, so a missing login also waits the full 5 s
        // before the next try.
        if (System.currentTimeMillis() - pointEndTime > 5 * 1000 || isSaveOver){
            pointEndTime = System.currentTimeMillis();
            UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
            if (loginInfo == null) return;
            Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
            double groundSpeed = speed.getGroundSpeed();

            Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
            float dose = pump.getSprayer_vol();
            String firemware = droneStatus.getFiremware();
            int alt_10 = droneStatus.getAream();

            double trueHeight = 0;
            Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
            Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
            float radarState = radar.getRadarState();
            float radarDis = radar.getRadarDis();
            if (radarState == 0) {
                trueHeight = altitude.getAltitude();
            } else if (radarState == 1) {
                if (radarDis != 0) {
                    trueHeight = radarDis;
                }
            }

            // Each path becomes "[lng,lat]" pairs joined by commas, without outer brackets: two
            // points give "[1,2],[3,4]".
            StringBuilder points = new StringBuilder();
            for (int i = 0; i < path.size(); i++) {
                points.append("[");
                points.append(path.get(i).getLongitude() + "");
                points.append("");
                points.append(",");
                points.append(path.get(i).getLatitude() + "");
                points.append("");
                points.append("]");
                if (i != path.size() - 1) {
                    points.append(",");
                }
            }
            StringBuilder pumpPoints = new StringBuilder();
            for (int i = 0; i < pumpPath.size(); i++) {
                pumpPoints.append("[");
                pumpPoints.append(pumpPath.get(i).getLongitude() + "");
                pumpPoints.append("");
                pumpPoints.append(",");
                pumpPoints.append(pumpPath.get(i).getLatitude() + "");
                pumpPoints.append("");
                pumpPoints.append("]");
                if (i != pumpPath.size() - 1) {
                    pumpPoints.append(",");
                }
            }

            JSONObject object = new JSONObject();
            object.put("droneid", firemware);
            object.put("account", loginInfo.getUserName());
            // The area field carries the drone status area value, held in the variable alt_10.
            object.put("area", alt_10 + "");
            object.put("speed", groundSpeed + "");
            object.put("dose", dose + "");
            object.put("alt", trueHeight + "");
            object.put("path", points.toString());
            object.put("bumppath", pumpPoints.toString());
            object.put("status", isFly);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            BuildApi.getAPIService().uploadRealData(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    mView.addRxSubscription(disposable);
                }

                @Override
                public void onNext(ApiBaseResult taskItemApiBaseResult) {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 是否停止禁飞区限制
     * ack_no_fly_zone
     */
    public void ackNoFly(boolean isZhuZi) {
        // Sends the no-fly zone stored in prefs to the flight controller, only when isZhuZi is
        // set. The stored value "no" clears the zone; any other value is read as a JSON list of
        // projected points.
        if (!isZhuZi) return;
        String noJson = AppPrefs.getInstance().getNoFlyZone();
        if (noJson.equals("no")) {
            // The clear goes out only while isOpen is set, so after a failed clear nothing is
            // resent until a polygon is sent again. Setting sendNull to false tells
            // commandListener which kind of send a failure belongs to.
            if (isOpen) {
                sendNull = false;
                latLongs_now_send.clear();
                latLongs_now_send.add(new LatLong(0, 0));
                latLongs_now_send.add(new LatLong(0, 0));
                latLongs_now_send.add(new LatLong(0, 0));
                latLongs_now_send.add(new LatLong(0, 0));
                VehicleApi.getApi(BaseApp.getInstance().getDrone()).sendNoFlyZone(latLongs_now_send, commandListener);
            }
            return;
        }
        // A null or empty list sends nothing and leaves isOpen and sendNull as they were.
        List<Point> points = (List<Point>) JsonUtil.json2Any(noJson, new TypeToken<List<Point>>() {
        }.getType());
        if (points != null) {
            if (points.size() > 0) {
                OrderedListPolygon line = new OrderedListPolygon();
                for (Point point : points) {
                    line.addPoint(point);
                }
                // The polygon is shrunk by MIN_DIS in the projected plane. Each point is then
                // turned back into latitude and longitude, and through BasePoint into WGS
                // coordinates, before sending.
                List<Point> newPoints = OrderedListPolygonHelper.shrink(line, MIN_DIS).getPoints();
                ArrayList<LatLong> latLongs_send = new ArrayList<>();
                for (Point newPoint : newPoints) {
                    double lat_go = MercatorProjection.yToLatitude(newPoint.getY());
                    double lng_go = MercatorProjection.xToLongitude(newPoint.getX());
                    BasePoint point = new BasePoint();
                    point.initPointer(lat_go, lng_go, 0);
                    latLongs_send.add(point.getWgsLatLng());
                }
                // Both flags are set before the send. That way errors for this polygon are read as
                // polygon errors, and a later "no" in prefs will send the clear.
                sendNull = true;
                isOpen = true;
                VehicleApi.getApi(BaseApp.getInstance().getDrone()).sendNoFlyZone(latLongs_send, commandListener);
            }
        }
    }

    /**
     * Updates the radar view from the drone's radar and beeps when warnings are on. Avoid-radar
     * state 2 selects the four-direction radar; otherwise the backward and forward single radars
     * are handled one after the other.
     */
    public void dealAvoidRadar(Radar radar, RadarView radarView, boolean isWarn, int warn_type) {
        byte radarConneted = radar.getBackWarConnected();
        byte avoid_connected = radar.getAvoidRadarState();
        // The view is shown only on the main device and hidden otherwise; the data are still
        // pushed to it in both cases.
        if (Global.isMain) {
            if (radarView.getVisibility() == View.GONE) {
                radarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (radarView.getVisibility() == View.VISIBLE) {
                radarView.setVisibility(View.GONE);
            }
        }
        // Colour slots are rebuilt from scratch on each call, so a slot with no reading this time
        // is absent.
        if (dataRadar.size() > 0) {
            dataRadar.clear();
        }
        if (avoid_connected == 2) {
            radarView.setRadarType_multi(true);
            // Directions arrive in tenths of a metre, so 123 becomes 12.3 m.
            float dir_0 = (float) radar.getDir_1() / 10;
            float dir_1 = (float) radar.getDir_2() / 10;
            float dir_2 = (float) radar.getDir_3() / 10;
            float dir_3 = (float) radar.getDir_4() / 10;
            arr[0] = dir_0;
            arr[1] = dir_1;
            arr[2] = dir_2;
            arr[3] = dir_3;
            radarView.setDir(arr);
            // The forward arc shows when any direction lies strictly between 0 and 25.5; the
            // per-direction colouring and warnings below also accept exactly 25.5.
            if ((dir_0 > 0 && dir_0 < 25.5) || (dir_1 > 0 && dir_1 < 25.5) || (dir_2 > 0 && dir_2 < 25.5) || (dir_3 > 0 && dir_3 < 25.5)) {
                radarView.setShowFow(true);
            } else {
                radarView.setShowFow(false);
            }
            if (dir_0 > 0 && dir_0 <= 25.5) {
                drawRadarColor(dir_0, 1);
                doRadarWarn(isWarn, warn_type, dir_0);
            }
            if (dir_1 > 0 && dir_1 <= 25.5) {
                drawRadarColor(dir_1, 2);
                doRadarWarn(isWarn, warn_type, dir_1);
            }
            if (dir_2 > 0 && dir_2 <= 25.5) {
                drawRadarColor(dir_2, 3);
                doRadarWarn(isWarn, warn_type, dir_2);
            }
            if (dir_3 > 0 && dir_3 <= 25.5) {
                drawRadarColor(dir_3, 4);
                doRadarWarn(isWarn, warn_type, dir_3);
            }
            radarView.setDataRadar(dataRadar);
        } else {
            // Backward radar: it is shown only for distances above 0 and up to 20, coloured in
            // slot 10, and warned about only for warning types 2, 5, 16, 23 and 3.
            if (radarConneted == 1) {
                radarView.setRadarType_multi(false);
                radarView.setShowBac(true);
                float distance = radar.getBackWardDistance();
                if (distance <= 20 && distance > 0) {
                    radarView.setShowBac(true);
                } else {
                    radarView.setShowBac(false);
                }
                drawSingleRadarColor(distance, 10);
                radarView.setSingle_avoid_back(distance);
                if (isWarn) {
                    if (warn_type == 2 || warn_type == 5 || warn_type == 16 || warn_type == 23 || warn_type == 3) {
                        // Within MIN_DIS the short beep plays on every call. Between MIN_DIS and
                        // MAX_DIS the long beep plays at most once a second, sharing its timestamp
                        // with the four-direction radar.
                        if (distance > 0 && distance <= MIN_DIS) {
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_100);
                            }
                        }
                        if (distance > MIN_DIS && distance <= MAX_DIS && System.currentTimeMillis() - warn_last_3st > 1 * 1000) {
                            warn_last_3st = System.currentTimeMillis();
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_1000);
                            }
                        }
                    }
                }
            } else if (radarConneted == 0) {
                radarView.setShowBac(false);
            }

            // Forward radar: same rules as the backward one, coloured in slot 9 and with its own
            // beep timestamp.
            if (avoid_connected == 1) {
                radarView.setRadarType_multi(false);
                radarView.setShowFow(true);
                float distance = radar.getAvoidRadarDis();
                if (distance <= 20 && distance > 0) {
                    radarView.setShowFow(true);
                } else {
                    radarView.setShowFow(false);
                }
                drawSingleRadarColor(distance, 9);
                radarView.setSingle_avoid(distance);
                if (isWarn) {
                    if (warn_type == 2 || warn_type == 5 || warn_type == 16 || warn_type == 23 || warn_type == 3) {
                        if (distance > 0 && distance <= MIN_DIS) {
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_100);
                            }
                        }
                        if (distance > MIN_DIS && distance <= MAX_DIS && System.currentTimeMillis() - warn_last_4st > 1 * 1000) {
                            warn_last_4st = System.currentTimeMillis();
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_1000);
                            }
                        }
                    }
                }
            } else if (avoid_connected == 0) {
                radarView.setShowFow(false);
            }
            radarView.setDataRadar(dataRadar);
        }
    }

    /**
     * Maps one direction's distance to a colour level: above 15 gives 1, 10 to 15 gives 2, below
     * 10 gives 3. So 12.3 gives 2, and exactly 10 gives 2 here although doRadarWarn treats 10 as
     * near.
     */
    private void drawRadarColor(float dir_1, int index) {
        if (dir_1 > MAX_DIS) {
            dataRadar.put(index, 1);
        } else if (dir_1 >= MIN_DIS && dir_1 <= MAX_DIS) {
            dataRadar.put(index, 2);
        } else if (dir_1 < MIN_DIS) {
            dataRadar.put(index, 3);
        }
    }

    /**
     * Beeps for one direction, using the same warning types and bands as the single radars. All
     * four directions share warn_last_3st, so together they give at most one long beep per second.
     */
    private void doRadarWarn(boolean isWarn, int warn_type, float dir_1) {//多方向雷达报警
        if (isWarn) {
            if (warn_type == 2 || warn_type == 5 || warn_type == 16 || warn_type == 23 || warn_type == 3) {
                if (dir_1 > 0 && dir_1 <= MIN_DIS) {
                    if (soundManager != null) {
                        soundManager.play(R.raw.tomato_beap_100);
                    }
                }
                if (dir_1 > MIN_DIS && dir_1 <= MAX_DIS && System.currentTimeMillis() - warn_last_3st > 1 * 1000) {
                    warn_last_3st = System.currentTimeMillis();
                    if (soundManager != null) {
                        soundManager.play(R.raw.tomato_beap_1000);
                    }
                }
            }
        }
    }

    /**
     * Like drawRadarColor, but a distance of 0 or less (no reading) also counts as far, level 1,
     * so an idle single radar still gets a slot.
     */
    private void drawSingleRadarColor(float distance, int index) {
        if (distance > MAX_DIS || distance <= 0) {
            dataRadar.put(index, 1);
        } else if (distance >= MIN_DIS && distance <= MAX_DIS) {
            dataRadar.put(index, 2);
        } else if (distance > 0 && distance < MIN_DIS) {
            dataRadar.put(index, 3);
        }
    }

    /**
     * Posts one finished job to the area service. All four credentials must be non-blank and the
     * drone must have a GPS position. The record object is filled only when a ground item is
     * given, so without one an empty array "[]" is posted.
     */
    public void sendAreaMessage(Drone drone, long startTime, long endTime, String account, String password, String terminalNumber, String address, GroundItem groundItem) throws Exception {
        if (StringUtil.isTrimBlank(account) || StringUtil.isTrimBlank(password) || StringUtil.isTrimBlank(terminalNumber) || StringUtil.isTrimBlank(address))
            return;
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));
        TaskStatus taskStatus = (TaskStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
        if (gps != null) {
            LatLong position = gps.getPosition();
            if (position != null) {
                double longitude = position.getLongitude();
                double latitude = position.getLatitude();
                int aream = droneStatus.getAream();
                // Area is the status area times 0.0015, so 1000 gives 1.5.
                double jobarea = aream * 0.0015f;
                // The cast applies to the difference before the divisions, so 150000 ms gives 2
                // minutes, rounding down.
                int min = (int) (endTime - startTime) / 1000 / 60;
                String jobDateTime = TimeUtil.getCurDate(startTime);
                String jobBeginDateTime = TimeUtil.getCurFormatDate(startTime);
                String jobEndDateTime = TimeUtil.getCurFormatDate(endTime);
                byte line_space = taskStatus.getLine_space();
                // Job width is the task line space times 10.
                double jobWidth = line_space * 10;
                if (groundItem != null) {
                    JSONArray coordinateGroup = new JSONArray();
                    List<BorderPoint> polygonBorderPoints = groundItem.getBorderPoints();
                    for (BorderPoint point : polygonBorderPoints) {
                        // Each border point is initialised before its WGS position is read.
                        // Coordinates go out as text with six decimals, and the whole group goes
                        // out as one JSON string inside the object.
                        point.init();
                        LatLong latLong = point.getWgsLatLng();
                        JSONObject coordinate = new JSONObject();
                        coordinate.put("lon", String.format(Locale.US, "%.6f", latLong.getLongitude()));
                        coordinate.put("lat", String.format(Locale.US, "%.6f", latLong.getLatitude()));
                        coordinateGroup.put(coordinate);
                    }

                    object.put("account", account);
                    object.put("password", password);
                    object.put("terminalNumber", terminalNumber);
                    object.put("jobType", 5);//作业类型 1:辆播,2:施肥,3:育苗,4.送种, 5:植保 6采集
                    object.put("jobDateTime", jobDateTime);//作业日期
                    object.put("jobBeginDateTime", jobBeginDateTime);//开始时间
                    object.put("jobEndDateTime", jobEndDateTime);//结束时间
                    object.put("jobTimes", min);//作业次数,分钟
                    object.put("longitude", longitude);//经度
                    object.put("latitude", latitude);//纬度
                    object.put("jobWidth", jobWidth);
                    object.put("jobArea", jobarea);
                    object.put("jobPassRate", 0.01);//机播漏播率
                    object.put("jobQualifiedArea", jobarea);//机播面积
                    object.put("address", address);

                    object.put("jobAvgDepth", 0.1);//平均播种深度cm
                    object.put("jobCoordinateGroup", coordinateGroup.toString());

                    array.put(object);
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), array.toString());
                BuildApi.getBDAPIService().areaMessage(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mView.addRxSubscription(disposable);
                    }

                    @Override
                    public void onNext(ResponseBody taskItemApiBaseResult) {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    /**
     * Posts the current position and work state to the location service. It sends at most once
     * every 3 s, and only with all three credentials set and a GPS position.
     */
    public void sendLocationMessage(Drone drone, String account, String password, String terminalNumber) throws Exception {
        if (StringUtil.isTrimBlank(account) || StringUtil.isTrimBlank(password) || StringUtil.isTrimBlank(terminalNumber))
            return;
        // The time is taken before the GPS checks, so a missing position also waits 3 s before the
        // next try.
        if (System.currentTimeMillis() - locationEndTime > 3000) {
            locationEndTime = System.currentTimeMillis();
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            if (gps != null) {
                LatLong position = gps.getPosition();
                if (position != null) {
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    double lat = position.getLatitude();
                    double lng = position.getLongitude();
                    Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                    double groundSpeed = speed.getGroundSpeed();
                    // Ground speed is converted from m/s into km/h, so 5 m/s becomes 18.
                    groundSpeed = groundSpeed * 3.6;
                    double verticalSpeed = speed.getVerticalSpeed();
                    Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                    double yaw = attitude.getYaw();

                    Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                    double alt = altitude.getAltitude();
                    Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                    float radarState = radar.getRadarState();
                    float radarData = radar.getRadarDis();
                    double altMeter = 0;
                    // The I0 height is the radar distance in radar state 1 (0 when it reads 0) and
                    // the altitude in state 0; the plain altitude goes out separately.
                    if (radarState == 1) {
                        if (radarData != 0) {
                            altMeter = radarData;
                        }
                    } else if (radarState == 0) {
                        altMeter = alt;
                    }
                    Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
                    float vol = pump.getSprayer_vol() * 1000;
                    float vel = pump.getSprayer_vel() * 1000;
                    String dateTime = TimeUtil.getCurFormatDate(System.currentTimeMillis());
                    DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));
                    byte jobStatus = droneStatus.getSpraying_flag();
                    double volt_d = droneStatus.getVolt();
                    State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
                    int startStatus = state.isFlying() ? 1 : 0;
                    TaskStatus taskStatus = (TaskStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
                    byte line_space = taskStatus.getLine_space();
                    double volt = volt_d * 10;
                    double spaceDiv = (double) line_space / 10;

                    object.put("account", account);
                    object.put("password", password);
                    object.put("terminalNumber", terminalNumber);
                    object.put("longitude", lng);//经度
                    object.put("latitude", lat);//纬度
                    object.put("positionDateTime", dateTime);
                    object.put("positionType", 10);
                    object.put("jobStatus", jobStatus);
                    object.put("startStatus", startStatus);
                    object.put("jobType", 5); //1:辆播,2:施肥,3:育苗,4.送种,5:植保,6采集
                    object.put("direction", yaw);//方向 度, 为基准北向的顺时针旋转角度
                    object.put("speed", groundSpeed);
                    object.put("altitude", alt);
                    object.put("I0", altMeter);
                    object.put("I1", volt);
                    object.put("I8", spaceDiv);
                    object.put("I9", vol);
                    object.put("I11", vel);
                    object.put("I12", verticalSpeed);


                    array.put(object);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), array.toString());
                    BuildApi.getBDAPIService().locationMessage(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mView.addRxSubscription(disposable);
                        }

                        @Override
                        public void onNext(ResponseBody taskItemApiBaseResult) {
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }

    }

    /**
     * Takes one track sample at most every 3 s while flying and appends it to trackBeanList for
     * sendtrackMessage. On the ground nothing is sampled and the 3 s clock does not move.
     */
    public void dealTrackData(Drone drone) {
        State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (!state.isFlying()) return;
        if (System.currentTimeMillis() - endTrackTime > 3 * 1000) {
            endTrackTime = System.currentTimeMillis();
            // A missing GPS position skips the sample but still restarts the 3 s wait.
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            if (gps != null) {
                LatLong position = gps.getPosition();
                if (position != null) {
                    double lat = position.getLatitude();
                    double lng = position.getLongitude();
                    Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                    // Units match sendLocationMessage: speed in km/h, voltage times 10, line space
                    // divided by 10, volume and flow times 1000 (the volume is scaled where it is
                    // stored in the bean).
                    double groundSpeed = speed.getGroundSpeed() * 3.6;
                    double vertical_speed = speed.getVerticalSpeed();
                    Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                    double yaw = attitude.getYaw();

                    Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                    double alt = altitude.getAltitude();
                    Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                    float radarState = radar.getRadarState();
                    float radarDis = radar.getRadarDis();
                    double altMeter = 0;
                    if (radarState == 1) {
                        if (radarDis != 0) {
                            altMeter = radarDis;
                        }
                    } else if (radarState == 0) {
                        altMeter = alt;
                    }
                    TaskStatus taskStatus = (TaskStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");

                    double spaceDiv = (double) taskStatus.getLine_space() / 10;
                    Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
                    float vol = pump.getSprayer_vol();
                    float vel = pump.getSprayer_vel() * 1000;
                    String dateTime = TimeUtil.getCurFormatDate(System.currentTimeMillis());
                    DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));
                    double volt = droneStatus.getVolt();
                    double voltFix = volt * 10;
                    TrackBean trackBean = new TrackBean();
                    trackBean.setDevicetime(dateTime);
                    trackBean.setServertime(dateTime);
                    trackBean.setLat(lat);
                    trackBean.setLng(lng);
                    trackBean.setAltitude(alt);
                    trackBean.setSpeed(groundSpeed);
                    trackBean.setDirection(yaw);

                    trackBean.setI8(spaceDiv);
                    trackBean.setI1(voltFix);
                    trackBean.setI9(vol * 1000);
                    trackBean.setI11(vel);
                    trackBean.setI12(vertical_speed);
                    trackBean.setI0(altMeter);
                    trackBeanList.add(trackBean);
                }
            }
        }
    }

    /**
     * Sends every gathered track sample in one request, with the credentials at the top level and
     * the samples as a JSON string in positionList. An empty list or a blank credential sends
     * nothing and keeps the samples.
     */
    public void sendtrackMessage(String account, String password, String terminalNumber) throws Exception {
        if (trackBeanList.size() == 0) return;
        if (StringUtil.isTrimBlank(account) || StringUtil.isTrimBlank(password) || StringUtil.isTrimBlank(terminalNumber))
            return;
        JSONObject object = new JSONObject();
        object.put("account", account);
        object.put("password", password);
        object.put("terminalNumber", terminalNumber);
        JSONArray array = new JSONArray();

        for (TrackBean trackBean : trackBeanList) {
            JSONObject trackPoint = new JSONObject();
            double lat = trackBean.getLat();
            double lng = trackBean.getLng();
            trackPoint.put("devicetime", trackBean.getDevicetime());
            // servertime repeats the device time, as dealTrackData stores the same time in both
            // fields.
            trackPoint.put("servertime", trackBean.getDevicetime());
            trackPoint.put("longitude", String.format(Locale.US, "%.6f", lng));
            trackPoint.put("latitude", String.format(Locale.US, "%.6f", lat));
            trackPoint.put("altitude", String.format(Locale.US, "%.2f", trackBean.getAltitude()));
            trackPoint.put("speed", String.format(Locale.US, "%.2f", trackBean.getSpeed()));
            trackPoint.put("direction", String.format(Locale.US, "%.2f", trackBean.getDirection()));


            trackPoint.put("I0", trackBean.getI0());
            trackPoint.put("I1", trackBean.getI1());
            trackPoint.put("I8", trackBean.getI8());
            trackPoint.put("I9", trackBean.getI9());
            trackPoint.put("I11", trackBean.getI11());
            trackPoint.put("I12", trackBean.getI12());


            array.put(trackPoint);
        }
        object.put("positionList", array.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        BuildApi.getBDAPIService().traceMessage(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ResponseBody taskItemApiBaseResult) {
                // The list is emptied on answer and on error alike, so failed batches are dropped
                // rather than resent. Samples added while the request was in flight are emptied
                // with them.
                if (trackBeanList.size() > 0) {
                    trackBeanList.clear();
                }

            }

            @Override
            public void onError(Throwable throwable) {
                if (trackBeanList.size() > 0) {
                    trackBeanList.clear();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Gets correction-service credentials for the handset RTK from the RTK server and opens the
     * TCP connection with them. It needs a GGA sentence from APiData and an attached view.
     */
    private void connectRtk() {
        if (mView == null) return;
        String gga = APiData.getInstance().getGga();
        if (StringUtil.isTrimBlank(gga)) return;
        long timeStamp = System.currentTimeMillis();
        String qianxunaccount = KitGpsPosData.getInstance().getSn();
        // A saved own caster wins: useSavedCaster dials it and the server is not asked.
        if (useSavedCaster(qianxunaccount)) return;
        // The token is the first six characters of the MD5 of id, time stamp and a constant
        // suffix; the same time stamp goes into the request alongside it.
        String strCat = qianxunaccount + timeStamp + "SIGN_SALT_PLACEHOLDER";
        String sign = GetDeviceId.getMD5(strCat, false);
        if (StringUtil.isTrimBlank(sign)) return;
        if (sign.length() < 6) return;
        String token = sign.substring(0, 6);
        int fixtype = KitGpsPosData.getInstance().getFixtype();
        RtkLogInfo info = new RtkLogInfo();
        info.setGga(gga);
        info.setType(1);
        //1.浮点解；2.固定解；0.无
        if (fixtype == 4) {
            // Fix type 4 is logged as 2, 5 as 1 and everything else as 0; the answer logs below
            // use the same mapping.
            info.setRtkfix(2);
        } else if (fixtype == 5) {
            info.setRtkfix(1);
        } else {
            info.setRtkfix(0);
        }
        // A type 1 log entry is sent before the request, whatever its result.
        try {
            HttpUtils.sendRequestGet(info.getJsonData(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BuildApi.getRtkAPIService().connectRtk("client", qianxunaccount, gga, token, timeStamp, String.valueOf(APiData.getInstance().getRtktype()), APiData.getInstance().getFcId(), AppPrefs.getInstance().getUserName(), APiData.getInstance().getFirmType()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QianAccount>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(QianAccount accountBean) {
                // Code 1 carries the account. The only caller closes the old connection first, so
                // connection is normally null here and a new TcpConnection is started with the
                // returned account and password.
                if (accountBean.getCode() == 1) {
                    String account = accountBean.getQianxunaccount();
                    String password = accountBean.getPassword();
                    if (connection == null) {
                        connection = new TcpConnection(account, password, rtkState, BaseApp.getInstance().deviceId);
                        connection.start();
                    } else {
                        connection.close();
                    }
                    RtkLogInfo info = new RtkLogInfo();
                    info.setType(2);
                    info.setGga(gga);
                    info.setReason("connSvrSucc");
                    if (fixtype == 4) {
                        info.setRtkfix(2);
                    } else if (fixtype == 5) {
                        info.setRtkfix(1);
                    } else {
                        info.setRtkfix(0);
                    }
                    try {
                        HttpUtils.sendRequestGet(info.getJsonData(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code drops the current connection and logs the failure. A network
                    // error is not logged in this method.
                    if (connection != null) {
                        connection.close();
                        connection = null;
                    }
                    RtkLogInfo info = new RtkLogInfo();
                    info.setType(2);
                    info.setGga(gga);
                    info.setReason("connSvrFail");
                    if (fixtype == 4) {
                        info.setRtkfix(2);
                    } else if (fixtype == 5) {
                        info.setRtkfix(1);
                    } else {
                        info.setRtkfix(0);
                    }
                    try {
                        HttpUtils.sendRequestGet(info.getJsonData(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports the correction source saved on the tool screen for the module (chooseLink), and with
     * the user's own NTRIP caster saved (source 3) dials it with its own account instead of asking
     * the RTK server for one.
     */
    private boolean useSavedCaster(String id) {
        // chooseLink is told the id and the saved source on every call, even when the server path
        // goes on afterwards.
        UserNtrip ntrip = AppPrefs.getInstance().getNtrip();
        BaseApp.getInstance().chooseLink(id, ntrip);
        if (ntrip == null || ntrip.getTypeBase() != 3) return false;
        // The field is overwritten without closing an earlier connection, which is why
        // autoConnectDot and judgeRtk close it before they get here.
        connection = new TcpConnection(ntrip, rtkState);
        connection.start();
        return true;
    }

    /**
     * Called repeatedly for the handset RTK. It asks for the RTK id while that is unknown and,
     * unless corrections come as RTCM, reconnects the correction stream every 5 s once it is
     * known. It also logs when the fix enters or leaves type 4.
     */
    public void autoConnectDot(RtkState rtkState, boolean isNetwork) {
        this.rtkState = rtkState;
        KitGpsPosData tool = KitGpsPosData.getInstance();
        String sn = tool.getSn();
        // Without a serial, the id is requested over MAVLink at most every 2 s. The answer fills
        // KitGpsPosData, which a later call reads.
        if (sn == null && System.currentTimeMillis() - connect_dot_start_sn_time > 2 * 1000) {
            AndroidMavLinkConnection connection = APiData.getInstance().getMavLinkConnection();
            if (connection != null)
                connection.requestRtkId();
            connect_dot_start_sn_time = System.currentTimeMillis();
        }
        if (sn != null) {
            if (!Global.isRTCM) {
                // The reconnect runs every 5 s whether or not the current connection is working:
                // close, pause 20 ms on the calling thread, then connectRtk.
                if (System.currentTimeMillis() - connect_dot_start_time > 5 * 1000) {
                    connect_dot_start_time = System.currentTimeMillis();
                    closeTcpConnection();
                    SystemClock.sleep(20);
                    connectRtk();
                }
            }
        }
        int fix = tool.getFixtype();
        // Only a change into or out of 4 is logged: 5 then 4 logs fix 2, 4 then 5 logs fix 1, and
        // 5 then 1 logs nothing. Without a GGA sentence the change is not logged.
        if (last_fix != 0) {
            if ((last_fix == 4 && fix != 4) || (last_fix != 4 && fix == 4)) {
                RtkLogInfo info = new RtkLogInfo();
                info.setType(4);
                if (fix == 5) {
                    info.setRtkfix(1);
                } else if (fix == 4) {
                    info.setRtkfix(2);
                } else {
                    info.setRtkfix(0);
                }
                String ggaEnd = APiData.getInstance().getGga();
                if (ggaEnd != null) {
                    info.setGga(ggaEnd);
                    try {
                        HttpUtils.sendRequestGet(info.getJsonData(), 0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // Stored on every call, so the next call compares against this one.
        last_fix = fix;
    }

    /**
     * Entry point for an RTK module on the drone. Only the 906B, F9p and 482 flags take part, and
     * only when corrections are not RTCM.
     */
    public void autoConnectRtk(Drone drone, RtkState rtkState) {
        this.rtkState = rtkState;
        if (!Global.isRTCM) {
            if (Global.is906B || Global.isF9p || Global.is482) {
                judgeRtk(drone);
            }
        }
    }

    private void judgeRtk(Drone drone) {
        // Runs the reconnect at most every 5 s. The time is stored even when no GGA is available
        // and nothing is sent.
        if (System.currentTimeMillis() - connect_rtk_start_time > 5 * 1000) {
            connect_rtk_start_time = System.currentTimeMillis();
            Global.isDotNet = true;
            byte[] rtk_sn = ((SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")).getRtk_sn();
            APiData data = APiData.getInstance();
            String rtk_sn_s;
            // Each module sets its own RTK type for the request and reads its serial differently:
            // five bytes as hex for F9p, text for 906B and 482.
            if (Global.isF9p) {
                data.setRtktype(35);
                rtk_sn_s = CommonUtils.INSTANCE.byteArraytoHex(rtk_sn, 5);
            } else if (Global.is906B) {
                data.setRtktype(36);
                rtk_sn_s = CommonUtils.INSTANCE.byteToStr(rtk_sn);
            } else if (Global.is482) {
                data.setRtktype(30);
                rtk_sn_s = CommonUtils.INSTANCE.byteToStr(rtk_sn);
            } else {
                return;
            }
            String gga = data.getGga();
            if (StringUtil.isNotTrimBlank(gga)) {
                closeTcpConnection();
                SystemClock.sleep(20);
                connectDroneRtk(rtk_sn_s, drone);
            }
        }
    }

    /**
     * Interrupts the connection thread if it still runs, closes the connection and clears the
     * field; calling it with nothing open does nothing.
     */
    public void closeTcpConnection() {
        if (connection != null) {
            if (connection.isAlive()) {
                connection.interrupt();
            }
            connection.close();
            connection = null;
        }
    }


    /**
     * Drone-RTK form of connectRtk, with the same saved-caster check, token and answer handling.
     * The fix in each log comes from judgeFloat instead, and a network error is logged as a
     * failure too.
     */
    public void connectDroneRtk(final String rtkSn, final Drone dorne) {
        if (mView == null) return;
        if (useSavedCaster(rtkSn)) return;
        final long timeStamp = System.currentTimeMillis();
        String strCat = rtkSn + timeStamp + "SIGN_SALT_PLACEHOLDER";
        String sign = GetDeviceId.getMD5(strCat, false);
        if (StringUtil.isTrimBlank(sign)) return;
        if (sign.length() < 6) return;
        String token = sign.substring(0, 6);
        final String gga = APiData.getInstance().getGga();
        final RtkLogInfo info = new RtkLogInfo();
        info.setType(1);
        info.setGga(gga);
        judgeFloat(dorne, info);
        try {
            HttpUtils.sendRequestGet(info.getJsonData(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BuildApi.getRtkAPIService().connectRtk("client", rtkSn, gga, token, timeStamp, String.valueOf(APiData.getInstance().getRtktype()), APiData.getInstance().getFcId(), AppPrefs.getInstance().getUserName(), APiData.getInstance().getFirmType()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QianAccount>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(QianAccount accountBean) {
                if (accountBean.getCode() == 1) {
                    String account = accountBean.getQianxunaccount();
                    String password = accountBean.getPassword();
                    if (connection == null) {
                        connection = new TcpConnection(account, password, rtkState, BaseApp.getInstance().deviceId);
                        connection.start();
                    } else {
                        connection.close();
                    }
                    RtkLogInfo info = new RtkLogInfo();
                    info.setType(2);
                    info.setGga(gga);
                    judgeFloat(dorne, info);
                    info.setReason("connSvrSucc");
                    try {
                        Timber.d("connSvrSucc" + info.getJsonData());
                        HttpUtils.sendRequestGet(info.getJsonData(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (connection != null) {
                        connection.close();
                        connection = null;
                    }
                    RtkLogInfo info = new RtkLogInfo();
                    info.setType(2);
                    info.setGga(gga);
                    judgeFloat(dorne, info);
                    info.setReason("connSvrFail");
                    try {
                        Timber.d("connSvrFail" + info.getJsonData());
                        HttpUtils.sendRequestGet(info.getJsonData(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                RtkLogInfo info = new RtkLogInfo();
                info.setType(2);
                info.setGga(gga);
                //1.浮点解；2.固定解
                judgeFloat(dorne, info);
                info.setReason("connSvrFail");
                try {
                    HttpUtils.sendRequestGet(info.getJsonData(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sets the fix for an RTK log from the drone. Status 5 gives 2; any other status with a
     * differential age above 0 gives 1; anything else gives 0. So status 4 with age 3 gives 1.
     */
    private void judgeFloat(Drone dorne, RtkLogInfo info) {
        DroneStatus droneStatus = (DroneStatus) dorne.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        byte fix = droneStatus.getGpsStatus();
        SmartStatus status = (SmartStatus) dorne.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        if (status.getDiff_age() > 0 && fix != 5) {
            info.setRtkfix(1);
        } else if (fix == 5) {
            info.setRtkfix(2);
        } else {
            info.setRtkfix(0);
        }
    }


    //==================================任务数据=============================================================================
    private void saveOffineTask(List<TaskItem> mAllTask) {
        // Merges the server's task list into the local database. A task already kept with status 1
        // is pushed back to the server and marked 1 there. A task not kept yet is inserted as an
        // offline copy, and other kept tasks stay as they are.
        TaskItemDao taskItemDao = BuildApi.getDbAPI().getTaskItemDao();
        try {
            for (TaskItem item : mAllTask) {
                long workid = item.getWorkid();
                TaskItem rbo = taskItemDao.queryBuilder().where(TaskItemDao.Properties.Workid.eq(workid)).unique();
                if (rbo != null) {
                    if (rbo.getWorkstatus() == 1) {
                        updateTask(rbo);
                        updateTaskStatus(rbo.getWorkid(), 1);
                    }
                } else {
                    item.setType_task(1);
                    taskItemDao.insert(item);
                }
            }
        } catch (SQLiteConstraintException e) {
            // A constraint failure ends the whole loop, so tasks after the failing one are not
            // merged in this run.
            e.printStackTrace();
        }
    }

    /**
     * Acts only without network: marks the task status 1 and type 1 and updates its row, so
     * saveOffineTask pushes it to the server after the next download.
     */
    public void saveLocalTask(TaskItem item) {
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            item.setWorkstatus(1);
            item.setType_task(1);
            BuildApi.getDbAPI().getTaskItemDao().update(item);
        }
    }

    /**
     * Returns local tasks with the given status, newest first by creation time, 15 per page with
     * pages counted from 1 (page 2 skips 15). Each task is unchecked before return.
     */
    public List<TaskItem> getOffineBlocks(int curType, int page) {
        List<TaskItem> list = BuildApi.getDbAPI().getTaskItemDao().queryBuilder().where(TaskItemDao.Properties.Workstatus.eq(curType)).offset((page - 1) * 15).limit(15).orderDesc(TaskItemDao.Properties.Ctime).list();
        for (TaskItem item : list) {
            item.setCheck(false);
        }
        return list;
    }

    /**
     * Returns all local tasks with the given status, unpaged and unordered, each unchecked.
     */
    public List<TaskItem> getOffineBlocks(int curType) {
        List<TaskItem> list = BuildApi.getDbAPI().getTaskItemDao().queryBuilder().where(TaskItemDao.Properties.Workstatus.eq(curType)).list();
        for (TaskItem item : list) {
            item.setCheck(false);
        }
        return list;
    }

    /**
     * Downloads the first 100 tasks of type 0 ordered by time, with empty search terms, and merges
     * them into the local database through saveOffineTask. Errors are ignored.
     */
    public void getAllUndoTask() {
        if (mView == null) return;
        BuildApi.getAPIService().getAllTasks(1, 100, "", 0, "time", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<List<TaskItem>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<List<TaskItem>> taskItemApiBaseResult) {
                int code = taskItemApiBaseResult.code;
                if (code == 0) {
                    List<TaskItem> data = taskItemApiBaseResult.data;
                    saveOffineTask(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies a ground item's route settings and the given status onto the local task with the same
     * workid, then tells the view "0010" like the online path. With no local task nothing happens
     * and the view is not told.
     */
    public void updateOffineTask(GroundItem item, int status) {
        if (mView == null) return;
        TaskItem rbo = BuildApi.getDbAPI().getTaskItemDao().queryBuilder().where(TaskItemDao.Properties.Workid.eq(item.getWorkId())).unique();
        if (rbo != null) {
            String drone_pos = item.getDrone_pos();
            boolean Ismove = item.isIsmove();
            int beginpoint = item.getStartIndex();
            int endpoint = item.getEndIndex();
            float xaxis = item.getXaxis();
            float yaxis = item.getYaxis();
            String offset = item.getWorkmargins();
            String angle = item.getAngle();
            String contract = item.getContract();
            String spacing = item.getSpacing();
            int startline = item.getStartline();
            String barriermargins = item.getBarriermargins();
            int startpoint = item.getStartpoint();
            long workid = item.getWorkId();
            long blockid = item.getBlockid();
            String mis_break_point = item.getMis_break_point();
            int mis_nav_index = item.getMis_nav_index();
            int breakflg = item.getMis_task_flag();
            int misTotalNum = item.getMis_total_num();

            rbo.setAngle(angle);
            rbo.setWorkstatus(status);
            rbo.setWorkmargins(offset);
            rbo.setContract(contract);
            // The spacing goes into both dis and spacing of the row.
            rbo.setDis(spacing);
            rbo.setSpacing(item.getSpacing());
            rbo.setStartline(startline);
            rbo.setBarriermargins(barriermargins);
            rbo.setStartpoint(startpoint);
            rbo.setWorkid(workid);
            rbo.setBlockid(blockid);
            rbo.setMis_break_point(mis_break_point);
            rbo.setMis_nav_index(mis_nav_index);
            rbo.setBreakflg(breakflg);
            rbo.setMisTotalNum(misTotalNum);
            rbo.setCheck(false);
            rbo.setType_task(1);
            rbo.setXaxis(xaxis);
            rbo.setYaxis(yaxis);
            rbo.setBeginpoint(beginpoint);
            rbo.setEndpoint(endpoint);
            rbo.setIsmove(Ismove);
            rbo.setDrone_pos(drone_pos);
            BuildApi.getDbAPI().getTaskItemDao().update(rbo);
            mView.loadNoDaraSuccess("0010");
        }
    }

    /**
     * Deletes the row whose primary key equals workid.
     */
    private void deleteOffineBlock(long workid) {
        BuildApi.getDbAPI().getTaskItemDao().deleteByKey(workid);
    }


    /**
     * Looks up the factory for a register code and stores its departid in prefs; any other answer
     * is ignored.
     */
    public void getFactoryId(String registerCode) {
        if (mView == null) return;
        BuildApi.getAPIService().getFactory(registerCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult rentResponse) {
                if (rentResponse != null) {
                    int code = rentResponse.code;
                    Object data = rentResponse.getData();
                    if (data != null && code == 0) {
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            String factoryId = object.optString("departid");
                            AppPrefs.getInstance().saveFactory(factoryId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Reads the rent settings for the stored firmware id and writes them to the flight controller:
     * RENT_ENABLE always, RENT_DUE_DATE only when enable is 1.
     */
    public void getRent() {
        if (mView == null) return;
        String firmware = AppPrefs.getInstance().getFirmWare();
        BuildApi.getAPIService().getRentDetail(firmware).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult rentResponse) {
                if (rentResponse != null) {
                    int code = rentResponse.code;
                    Object data = rentResponse.getData();
                    if (data != null && code == 0) {
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            String rentduedate = object.optString("rentduedate");
                            String rentenable = object.optString("rentenable");
                            int enable = Integer.parseInt(rentenable);
                            Parameters parameters11 = new Parameters();

                            List ParametersList = new ArrayList();
                            parameterRENT_ENABLE.setValue(enable);
                            // The due date is parsed before the write even when rent is off, so a
                            // non-numeric date aborts both writes through the caught
                            // NumberFormatException.
                            int date = Integer.valueOf(rentduedate);
                            ParametersList.add(parameterRENT_ENABLE);
                            if (enable == 1) {
                                // The integer date is passed as the float with the same bit
                                // pattern, so it arrives unchanged bit for bit; for example, the
                                // int 1065353216 becomes the float 1.0.
                                parameterRENT_DUE_DATE.setValue(Float.intBitsToFloat(date));
                                ParametersList.add(parameterRENT_DUE_DATE);
                            }
                            parameters11.setParametersList(ParametersList);
                            Drone drone = BaseApp.getInstance().getDrone();
                            VehicleApi.getApi(drone).writeParameters(parameters11);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads the management status for the stored firmware id. Status 2 reports managed state 1 and
     * writes ARM_ALLOW 0; status 3 reports 0 and writes ARM_ALLOW 1; other values change nothing.
     */
    public void droneManager() {
        if (mView == null) return;
        String firmWare = AppPrefs.getInstance().getFirmWare();
        BuildApi.getAPIService().droneManage(firmWare).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                if (apiBaseResult != null) {
                    int code = apiBaseResult.code;
                    Object data = apiBaseResult.getData();
                    if (data != null && code == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            String rentstate = jsonObject.optString("status");
                            int i = Integer.parseInt(rentstate);
                            Drone drone = BaseApp.getInstance().getDrone();
                            if (i == 2) {
                                updateManager(1);
                                parameterARM_ALLOW.setValue(0d);
                                Parameters parameters1 = new Parameters();
                                List ParametersList = new ArrayList();
                                ParametersList.add(parameterARM_ALLOW);
                                parameters1.setParametersList(ParametersList);
                                VehicleApi.getApi(drone).writeParameters(parameters1);
                            } else if (i == 3) {
                                updateManager(0);
                                parameterARM_ALLOW.setValue(1d);
                                Parameters parameters1 = new Parameters();
                                List ParametersList = new ArrayList();
                                ParametersList.add(parameterARM_ALLOW);
                                parameters1.setParametersList(ParametersList);
                                VehicleApi.getApi(drone).writeParameters(parameters1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports the managed state for the stored firmware id; the answer is ignored.
     */
    private void updateManager(int i) {
        if (mView == null) return;
        String firmWare = AppPrefs.getInstance().getFirmWare();
        BuildApi.getAPIService().updateManageStatus(firmWare, i).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult rentResponse) {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    //=-----------------battery------------------------------------------------------
    public void updateSmartVoltage() {
        // Sends the smart-battery data to two endpoints: one with manufacturer and cycle, one with
        // hardware, software and cycle. Nothing is sent without a battery serial.
        if (mView == null) return;
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus status = (SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        String sn = status.getSn();
        if (StringUtil.isTrimBlank(sn)) return;
        String software = status.getSoftware() + "";
        String manufac = status.getManufac() + "";
        String cycle = status.getCycle();
        // The cycle text must parse as a short; a negative value stops both sends.
        short charge_volt = Short.parseShort(cycle);
        if (charge_volt < 0) return;
        String hardware = status.getHardware() + "";
        String firmware = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getFiremware();
        BuildApi.getAPIService().addSmartVoltage(sn, firmware, manufac, cycle).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult rentResponse) {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
        BuildApi.getAPIService().updateSmartVoltage(sn, firmware, hardware, software, cycle).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult rentResponse) {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches one battery's details and, on code 0, hands them to the view with the tag 0.
     */
    public void getSmartDetail(String sn) {
        if (mView == null) return;
        BuildApi.getAPIService().getSmartDetail(sn).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<SmartBattery>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<SmartBattery> apiBaseResult) {
                int code = apiBaseResult.code;
                if (code == 0) {
                    SmartBattery smartBattery = apiBaseResult.data;
                    mView.loadSuccess(smartBattery, 0);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    //====================IOT====================================================================================================
    public void insertMachineryInfo() throws Exception {
        // Registers the machine with the IoT service when IoT reporting is on and its details are
        // saved. The reply's msg field is shown as a toast.
        if (mView == null) return;
        if (AppPrefs.getInstance().getIOTState()) {
            IotData iotInfo = AppPrefs.getInstance().getIOTInfo();
            if (iotInfo == null) return;
            String com = iotInfo.getCompCode();
            String coc = iotInfo.getCompanyName();
            String dri = iotInfo.getDrivingNumber();
            String fac = iotInfo.getFactoryNumber();
            String iot = iotInfo.getIotNumber();
            String reg = iotInfo.getRegionCode();
            String ids = iotInfo.getIdCard();
            String pho = iotInfo.getPhone();
            String own = iotInfo.getUsername();
            String mac = iotInfo.getModel();
            String eng = iotInfo.getEngine();

            JSONObject object = new JSONObject();
            // The machine type and model are fixed text.
            object.put("dicName", "植保无人机");
            object.put("modelName", "植保无人机");
            object.put("drivingNumber", dri);
            object.put("factoryNumber", fac);
            object.put("compCode", com);
            object.put("iotNumber", iot);
            object.put("companyName", coc);
            object.put("regionCode", reg);
            object.put("idCard", ids);
            object.put("ownerName", own);
            object.put("ownerIphone", pho);
            object.put("machineryModel", mac);
            object.put("machineryEngine", eng);

            JSONArray array = new JSONArray();
            array.put(object);

            String data = array.toString();
            BuildApi.getIotAPIService().registerFactory(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    mView.addRxSubscription(disposable);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        String result = responseBody.string();
                        JSONObject object = new JSONObject(result);
                        String msgs = object.optString("msg");
                        BaseApp.toastShort(msgs);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Reports one finished job to the IoT service when IoT reporting is on, with formatted start
     * and end times and the area times 0.0015, as in sendAreaMessage.
     */
    public void insertRecord(Drone drone, long startTime, long endTime) throws Exception {
        if (mView == null) return;
        // The drone status is read before the IoT check, so the drone attribute is needed even
        // when reporting is off.
        DroneStatus droneStatus = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS"));
        int aream = droneStatus.getAream();
        double jobarea = aream * 0.0015f;

        if (AppPrefs.getInstance().getIOTState()) {
            IotData iotInfo = AppPrefs.getInstance().getIOTInfo();
            if (iotInfo == null) return;
            String start = TimeUtil.getCurFormatDate(startTime);
            String end = TimeUtil.getCurFormatDate(endTime);
            String com = iotInfo.getCompCode();
            String coc = iotInfo.getCompanyName();
            String iot = iotInfo.getIotNumber();
            String reg = iotInfo.getRegionCode();
            JSONObject object = new JSONObject();
            object.put("dicName", "植保无人机");
            object.put("compCode", com);
            object.put("iotNumber", iot);
            object.put("companyName", coc);
            object.put("regionCode", reg);
            object.put("startTime", start);
            object.put("endTime", end);
            object.put("mfrsArea", jobarea);

            JSONArray array = new JSONArray();
            array.put(object);
            String data = array.toString();
            BuildApi.getIotAPIService().insertRecord(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    mView.addRxSubscription(disposable);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Posts the live position, heading, speed in km/h and height to the real-time service, at most
     * every 3 s and only when both names are set. driver fills compCode and packageName fills
     * serialNumber.
     */
    public void reportPoint(Drone drone, String packageName, String driver) throws Exception {
        if (mView == null) return;
        if (StringUtil.isTrimBlank(packageName) || StringUtil.isTrimBlank(driver))
            return;
        // The time is stored before the GPS checks, so a missing position also waits 3 s.
        if (System.currentTimeMillis() - locationEndTime2 > 3000) {
            locationEndTime2 = System.currentTimeMillis();
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            if (gps != null) {
                LatLong position = gps.getPosition();
                if (position != null) {
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    double lat = position.getLatitude();
                    double lng = position.getLongitude();
                    Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                    double groundSpeed = speed.getGroundSpeed();
                    groundSpeed = groundSpeed * 3.6;
                    Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                    double yaw = attitude.getYaw();

                    Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                    double alt = altitude.getAltitude();
                    Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                    float radarState = radar.getRadarState();
                    float radarData = radar.getRadarDis();
                    double altMeter = 0;
                    if (radarState == 1) {
                        if (radarData != 0) {
                            altMeter = radarData;
                        }
                    } else if (radarState == 0) {
                        altMeter = alt;
                    }
                    object.put("compCode", driver);
                    object.put("serialNumber", packageName);
                    object.put("longitude", lng);//经度
                    object.put("latitude", lat);//纬度
                    object.put("reportDate", System.currentTimeMillis());//时间戳
                    object.put("orientation", yaw);
                    object.put("speed", groundSpeed);
                    // The altitude field carries the radar-or-barometric height chosen above, not
                    // the raw altitude.
                    object.put("altitude", altMeter);
                    array.put(object);

                    String data = array.toString();
                    BuildApi.getRealAPIService().reportPoint(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody taskItemApiBaseResult) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }
        }

    }

    /**
     * Same payload as reportPoint, but sent at once to the history endpoint. It restarts
     * reportPoint's 3 s wait, so a live report does not follow straight after.
     */
    public void reportHistoryPoint(Drone drone, String packageName, String driver) throws Exception {
        if (mView == null) return;
        if (StringUtil.isTrimBlank(packageName) || StringUtil.isTrimBlank(driver))
            return;
        locationEndTime2 = System.currentTimeMillis();
        Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        if (gps != null) {
            LatLong position = gps.getPosition();
            if (position != null) {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                double lat = position.getLatitude();
                double lng = position.getLongitude();
                Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                double groundSpeed = speed.getGroundSpeed();
                groundSpeed = groundSpeed * 3.6;
                Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                double yaw = attitude.getYaw();

                Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                double alt = altitude.getAltitude();
                Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                float radarState = radar.getRadarState();
                float radarData = radar.getRadarDis();
                double altMeter = 0;
                if (radarState == 1) {
                    if (radarData != 0) {
                        altMeter = radarData;
                    }
                } else if (radarState == 0) {
                    altMeter = alt;
                }
                State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
                object.put("compCode", driver);
                object.put("serialNumber", packageName);
                object.put("longitude", lng);
                object.put("latitude", lat);
                object.put("reportDate", System.currentTimeMillis());
                object.put("orientation", yaw);
                object.put("speed", groundSpeed);
                object.put("altitude", altMeter);
                array.put(object);
                String data = array.toString();
                BuildApi.getRealAPIService().reportHistoryPoint(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody taskItemApiBaseResult) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }

    /**
     * Posts the current position with a creation time and a fixed httpFile value to the photo
     * endpoint. It needs both names and a GPS position.
     */
    public void reportPhoto(Drone drone, String packageName, String driver) throws Exception {
        if (mView == null) return;
        if (StringUtil.isTrimBlank(packageName) || StringUtil.isTrimBlank(driver))
            return;
        Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        if (gps != null) {
            LatLong position = gps.getPosition();
            if (position != null) {
                double lat = position.getLatitude();
                double lng = position.getLongitude();
                JSONObject object = new JSONObject();
                object.put("compCode", driver);
                object.put("serialNumber", packageName);
                object.put("createTime", System.currentTimeMillis());//时间戳
                object.put("longitude", lng);//经度
                object.put("latitude", lat);//纬度
                object.put("httpFile", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561551753656&di=bfe3b6c823edaae0ef9afdedb3dafcd5&imgtype=0&src=http%3A%2F%2Fimg3.redocn.com%2Ftupian%2F20141231%2Fcaodi_3797967.jpg");
                JSONArray array = new JSONArray();
                array.put(object);
                String data = array.toString();
                BuildApi.getRealAPIService().reportPhoto(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ResponseBody taskItemApiBaseResult) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    /**
     * Gets the parameter list for the stored firmware id and asks the flight controller to read or
     * write each entry. The three lists are emptied first, so onEvent's 0x13 reply matches only
     * this query.
     */
    public void queryDroneParams(Drone drone) {
        if (mView == null) return;
        parameterList.clear();
        parameterListAll.clear();
        params_send.clear();

        String firmWare = AppPrefs.getInstance().getFirmWare();
        BuildApi.getAPIService().queryDroneParams(firmWare).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<List<ParamData>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<List<ParamData>> taskItemApiBaseResult) {
                List<ParamData> paramDataList = taskItemApiBaseResult.data;
                if (paramDataList != null) {
                    boolean isRead = false;
                    boolean isWrite = false;
                    boolean isAll = false;
                    for (ParamData pram : paramDataList) {
                        String key = pram.getKey();
                        String value = pram.getValue();
                        int action = pram.getAction();
                        // Action 1 is a read. Action 0 is a write and is queued only with a
                        // non-blank value, though it counts as a write either way.
                        if (action == 1) {
                            Parameter parameter = new Parameter(key);
                            parameter.setType(1);
                            parameterList.add(parameter);
                            parameterListAll.add(parameter);
                            isRead = true;
                        }
                        if (action == 0) {
                            Parameter parameter_line = new Parameter(key);
                            parameter_line.setType(0);
                            if (StringUtil.isNotTrimBlank(value)) {
                                parameter_line.setValue(Double.valueOf(value));
                                params_send.add(parameter_line);
                                parameterListAll.add(parameter_line);
                            }
                            isWrite = true;
                        }
                        // isAll turns true once both kinds have appeared and stays true; then one
                        // combined request carries both lists, otherwise reads and writes go in
                        // separate requests. For example, {a, action 1} and {b, action 0, "3"}
                        // produce one read-and-write request carrying a and b=3.
                        if (isRead && isWrite)
                            isAll = true;
                    }
                    if (isAll) {
                        if (parameterListAll.size() > 0) {
                            Parameters parameters = new Parameters();
                            parameters.setParametersList(parameterListAll);
                            VehicleApi.getApi(drone).readAndWriteRemoteParameters(parameters);
                        }
                    } else {
                        if (parameterList.size() > 0) {
                            Parameters parameters = new Parameters();
                            parameters.setParametersList(parameterList);
                            VehicleApi.getApi(drone).readRemoteParameters(parameters);
                        }
                        if (params_send.size() > 0) {
                            Parameters parameters1 = new Parameters();
                            parameters1.setParametersList(params_send);
                            VehicleApi.getApi(drone).writeRemoteParameters(parameters1);
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Sends the remote-parameter results (a JSON array string) for the stored firmware id; the
     * answer is ignored.
     */
    public void ackDroneParams(String datas) {
        if (mView == null) return;
        String firmWare = AppPrefs.getInstance().getFirmWare();
        BuildApi.getAPIService().ackDroneParams(firmWare, datas).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Answers remote-parameter events, only on the main device. 0x11 reports every remote
     * parameter as action 0 and 0x12 as action 1. 0x13 reports only the ones queried in
     * queryDroneParams, each with the action it was queried with. Empty results are not sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamsRemote paramsRemote) {
        if (Global.isMain) {
            String msg = paramsRemote.getMsg();
            switch (msg) {
                case "0x11":
                    Drone drone = BaseApp.getInstance().getDrone();
                    JSONArray array = new JSONArray();
                    if (drone != null) {
                        Parameters parameters = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS_REMOTE");
                        List<Parameter> remotes = parameters.getParameters();
                        for (Parameter pos : remotes) {
                            String key = pos.getName();
                            double value = pos.getValue();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("action", 0);
                                object.put("key", key);
                                // Values go out as text, and the status key is spelled "stutas" in
                                // every entry.
                                object.put("value", value + "");
                                object.put("stutas", 1);
                                array.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (array.length() > 0)
                            ackDroneParams(array.toString());
                    }
                    break;
                case "0x12":
                    Drone drone1 = BaseApp.getInstance().getDrone();
                    JSONArray array1 = new JSONArray();
                    if (drone1 != null) {
                        Parameters parameters = drone1.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS_REMOTE");
                        List<Parameter> remotes = parameters.getParameters();
                        for (Parameter pos : remotes) {
                            String key = pos.getName();
                            double value = pos.getValue();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("action", 1);
                                object.put("key", key);
                                object.put("value", value + "");
                                object.put("stutas", 1);
                                array1.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (array1.length() > 0)
                            ackDroneParams(array1.toString());
                    }
                    break;
                case "0x13":
                    Drone drone2 = BaseApp.getInstance().getDrone();
                    JSONArray array2 = new JSONArray();
                    if (drone2 != null) {
                        Parameters parametersRemotes = drone2.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS_REMOTE");
                        List<Parameter> parameters = parametersRemotes.getParameters();
                        // Each queried parameter is paired with every remote parameter of the same
                        // name, so a name listed twice by the drone is reported twice.
                        for (Parameter par : parameterListAll) {
                            for (Parameter pos : parameters) {
                                String n1 = par.getName();
                                String n2 = pos.getName();
                                if (n2.equals(n1)) {
                                    double value = pos.getValue();
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("action", par.getType());
                                        object.put("key", n2);
                                        object.put("value", value + "");
                                        object.put("stutas", 1);
                                        array2.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (array2.length() > 0)
                            ackDroneParams(array2.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Saves a ground item as offline ground data: as a new row, or, with updata, over the row
     * whose id is the item's block id. Owner name and phone come from the login when present.
     */
    public void saveOfflineGroundData(GroundItem item, boolean updata) {
        if (item == null) return;
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        if (userInfo != null) {
            String nickname = userInfo.getNickname();
            String username = userInfo.getPhone();
            if (StringUtil.isNotTrimBlank(nickname)) {
                item.setUsername(nickname);
            }
            if (StringUtil.isNotTrimBlank(username)) {
                // The login phone is copied only when StringUtils.isPhone accepts it.
                if (StringUtils.isPhone(username))
                    item.setPhone(username);
            }
        }
        List<LatLong> latLongs = new ArrayList<>();
        List<BorderPoint> polygonBorderPoints = item.getBorderPoints();
        for (BorderPoint point : polygonBorderPoints) {
            LatLong latLong = new LatLong(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude());
            latLongs.add(latLong);
        }
        // The area is computed from the WGS border points; the item keeps it as text and the saved
        // record as a whole number.
        item.setArea("" + IMapUtils.computeArea(latLongs));
        // Only fields marked for exposure are written into the JSON point lists.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        OfflineGroundData savedGround = new OfflineGroundData();
        savedGround.setReferencePoint(gson.toJson(item.getReferencePoint()));
        savedGround.setGroundName(item.getName());
        savedGround.setBorderPoints(gson.toJson(item.getBorderPoints()));
        savedGround.setReferencePoint(gson.toJson(item.getReferencePoint()));
        savedGround.setObstaclePoints(gson.toJson(item.getBarrierPoints()));
        savedGround.setPolygenObstaclePoints(gson.toJson(item.getPolygonBarrierPoints()));
        savedGround.setType(item.getType());
        savedGround.setArea((int) IMapUtils.computeArea(latLongs));
        savedGround.setUsetname(item.getUsername());
        savedGround.setPhone(item.getPhone());
        savedGround.setGroundId(item.getBlockid());
        List<BorderPoint> firstBorderPoints = item.getBorderPoints();
        if (firstBorderPoints != null && firstBorderPoints.size() > 0) {
            BorderPoint borders = firstBorderPoints.get(0);
            LatLong latLongForMap = borders.getLatLngForMap();
            // The first point is stored as "lng,lat" in map coordinates, not WGS.
            String FirstPoint = latLongForMap.getLongitude() + "," + latLongForMap.getLatitude();
            savedGround.setFirstpoint(FirstPoint);
        }
        if (updata) {
            BuildApi.getDbAPI().getOfflineGroundDataDao().update(savedGround);
        } else {
            // A new row gets the current time in milliseconds as its id, replacing the block id
            // set above.
            savedGround.setGroundId(System.currentTimeMillis());
            BuildApi.getDbAPI().getOfflineGroundDataDao().insert(savedGround);
        }
    }

    /**
     * Uploads a warning text together with the RTK module's serial, version and type code, the
     * stored firmware id and the time from APiData.
     */
    public void uploadWarn(String account, String content_1) {
        if (mView == null) return;
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus status = (SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        byte[] RTK_SN_c = status.getRtk_sn();
        byte[] SOFT_VERSION_C = status.getCompile_time();
        String serialNumber = "";
        String version_C = "";
        String deviceID_C = "";
        // Type code and serial depend on the module flag: F9p gives "1" and five bytes as hex,
        // 906B gives "2" and an empty serial, and anything else gives "0" and the bytes as text.
        // Without serial bytes all stay empty.
        if (RTK_SN_c != null) {
            if (Global.isF9p) {
                serialNumber = CommonUtils.INSTANCE.byteArraytoHex(RTK_SN_c, 5);
                deviceID_C = "1";
            } else if (Global.is906B) {
                deviceID_C = "2";
                serialNumber = "";
            } else {
                if (Global.is482) {
                    serialNumber = new String(RTK_SN_c);
                    deviceID_C = "0";
                } else {
                    deviceID_C = "0";
                    serialNumber = new String(RTK_SN_c);
                }
            }
        }
        if (SOFT_VERSION_C != null) {
            // F9p's version is its first compile byte as hex; other modules send the compile bytes
            // as text.
            if (Global.isF9p) {
                version_C = CommonUtils.INSTANCE.byteArraytoHex(SOFT_VERSION_C, 1);
            } else {
                version_C = new String(SOFT_VERSION_C);
            }
        }
        String account_gcs = AppPrefs.getInstance().getFirmWare();
        long timeMillis = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadWarn(account_gcs, serialNumber, version_C, deviceID_C, content_1, account, timeMillis + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult taskItemApiBaseResult) {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Uploads the heading, voltage-index and compass-length diagnostics from the smart status,
     * with the stored firmware id and time. Numbers are sent as text and the answer is ignored.
     */
    public void uploadProtect() {
        if (mView == null) return;
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus status = (SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        byte id = status.getId();
        String heading_yaw2 = status.getHeading_yaw2();
        String heading_kf9 = status.getHeading_kf9();
        byte index_vot_bad = status.getIndex_vot_bad();
        byte index_vot = status.getIndex_vot();
        String compass_length_1 = status.getCompass_length1();
        String compass_length_2 = status.getCompass_length2();
        String sacc2 = status.getSacc2();
        String account = AppPrefs.getInstance().getFirmWare();
        long timeMillis = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadProtect(account, id + "", heading_yaw2, heading_kf9, index_vot_bad + "", index_vot + "", compass_length_1, compass_length_2, sacc2, timeMillis + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult taskItemApiBaseResult) {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Uploads the given motor data text unchanged, with the stored firmware id and time.
     */
    public void uploadMotor(String s) {
        if (mView == null) return;
        String Jsondata = s;
        String account_gcs = AppPrefs.getInstance().getFirmWare();
        long timeMillis = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadMotor(account_gcs, Jsondata, timeMillis + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult taskItemApiBaseResult) {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * When fences are enabled, fetches the fence for the stored firmware id and sends it. A
     * polygon of more than two points goes through narrowFence. An empty time window or a non-zero
     * code sends a single (0,0) point with limits 0, which clears the fence.
     */
    public void queryFencePoints() {
        if (mView == null) return;
        if (!AppPrefs.getInstance().isFenceEnable()) return;
        String firmWare = AppPrefs.getInstance().getFirmWare();
        BuildApi.getAPIService().queryFencePoints(firmWare).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<Region>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<Region> taskItemApiBaseResult) {
                int code = taskItemApiBaseResult.code;
                if (code == 0) {
                    Region region = taskItemApiBaseResult.getData();
                    int upFen = region.up;
                    int downFen = region.down;
                    int end = region.end;
                    int start = region.start;
                    // With end after start but two points or fewer, nothing is sent and the fence
                    // on the flight controller stays as it was.
                    if (end > start) {
                        List<Region.RegionBean> regionCmd = region.region;
                        if (regionCmd.size() > 2) {
                            narrowFence(regionCmd, downFen, upFen);
                        }
                    } else {
                        ArrayList<LatLong> latLongs_now_send = new ArrayList<>();
                        latLongs_now_send.add(new LatLong(0, 0));
                        writeFenceData(0, 0, latLongs_now_send);
                    }
                } else {
                    ArrayList<LatLong> latLongs_now_send = new ArrayList<>();
                    latLongs_now_send.add(new LatLong(0, 0));
                    writeFenceData(0, 0, latLongs_now_send);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    //shrink
    private void narrowFence(List<Region.RegionBean> regionCmd, int downFen, int upFen) {
        // Converts the fence into flight-controller and map form: it shrinks the projected
        // polygon, draws the original and the result, and sends the result with the height limits.
        OrderedListPolygon line = new OrderedListPolygon();
        ArrayList<LatLong> mLatLongs = new ArrayList<>();
        for (Region.RegionBean bean : regionCmd) {
            // Coordinates arrive as integers scaled by 10^7, so 301234567 becomes 30.1234567.
            double lat_go = ((double) bean.lat) / 10000000d;
            double lng_go = ((double) bean.lng) / 10000000d;
            Point pointLats = new Point(MercatorProjection.longitudeToX(lng_go), MercatorProjection.latitudeToY(lat_go));
            line.addPoint(pointLats);
            mLatLongs.add(new LatLong(lat_go, lng_go));
        }
        // The shrink distance is -5.0, the opposite sign to the MIN_DIS used for no-fly zones.
        List<Point> newPoints = OrderedListPolygonHelper.shrink(line, -5.0).getPoints();
        List<LatLong> showFencePoints = new ArrayList<>();
        ArrayList<LatLong> latLongs_send = new ArrayList<>();
        for (Point newPoint : newPoints) {
            double lat_go = MercatorProjection.yToLatitude(newPoint.getY());
            double lng_go = MercatorProjection.xToLongitude(newPoint.getX());
            BasePoint bp = new BasePoint();
            bp.initPointer(lat_go, lng_go, 0);
            //line to show
            showFencePoints.add(bp.getLatLngForMap());
            //now send
            latLongs_send.add(bp.getWgsLatLng());
        }

        // The first shrunk point is added again, converted straight back without BasePoint unlike
        // the others, so the drawn outline is closed. The sent list is not closed.
        double lat_go = MercatorProjection.yToLatitude(newPoints.get(0).getY());
        double lng_go = MercatorProjection.xToLongitude(newPoints.get(0).getX());
        showFencePoints.add(new LatLong(lat_go, lng_go));
        if (mapFragment != null) {
            mapFragment.drawFence(mLatLongs, showFencePoints);
        }
        writeFenceData(upFen, downFen, latLongs_send);
    }

    /**
     * Sends a fence with its limits. On success, a single-point fence (the clear) also removes the
     * fence from the map. On every timeout a fence of 3 to 16 points is sent again with the same
     * data; errors are ignored.
     */
    private void writeFenceData(final int upFen, final int downFen, final ArrayList<LatLong> regionCmd) {
        VehicleApi.getApi(BaseApp.getInstance().getDrone()).sendFenceRegion(regionCmd, downFen, upFen, new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                if (regionCmd.size() == 1) {
                    if (mapFragment != null) {
                        mapFragment.clearFence();
                    }
                }
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onTimeout() {
                if (regionCmd.size() > 2 && regionCmd.size() <= 16) {
                    writeFenceData(upFen, downFen, regionCmd);
                }
            }
        });
    }

    /**
     * Sets the map used for fence drawing; pass null to stop drawing.
     */
    public void setMap(FlightMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * Uploads the flight-controller log at path (the tlog closed on disarm) as the multipart part
     * "logfile", tagged with the stored firmware id.
     */
    public void uploadLog(String path) {
        // A null path, a missing view or a missing file sends nothing.
        if (mView == null || path == null) return;
        File file = new File(path);
        if (!file.exists()) return;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("logfile", file.getName(), fileBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        String firmWare = AppPrefs.getInstance().getFirmWare();
        // The log is left on disk whatever the reply, unlike savetask's record file.
        BuildApi.getAPIService().uploadBinLog(parts, firmWare, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<FileData>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<FileData> result) {
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Asks the server for the state of one device (args [{"type":type,"sn":sn}], operation oprt)
     * through /parts/get/info, or /api2/parts/info when useApi2 is set. The device list reaches
     * the view as loadSuccess(list, -2); a refusal as loadSuccess(null, -2).
     */
    public void queryDeviceStatus(String sn, String type, int oprt, String fcid, boolean useApi2) {
        if (mView == null || sn == null) return;
        JSONArray args = new JSONArray();
        try {
            JSONObject device = new JSONObject();
            device.put("type", type);
            device.put("sn", sn);
            args.put(device);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The sign is the MD5 of the time stamp, the code for the chosen path and a constant
        // suffix; the time stamp and code are sent with it.
        long timeStamp = System.currentTimeMillis();
        String path = useApi2 ? "/api2/parts/info" : "/parts/get/info";
        String code = DataUtils.INSTANCE.getHttpCode(path);
        String sign = GetDeviceId.getMD5(timeStamp + code + "SIGN_SALT_PLACEHOLDER", false);
        Observable<ApiBaseResult<List<RtkBean>>> request = useApi2
                ? BuildApi.getAPIService().postDeviceStatus2(args.toString(), oprt, timeStamp + "", code, sign, fcid)
                : BuildApi.getAPIService().postDeviceStatus(args.toString(), oprt, timeStamp + "", code, sign, fcid);
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<List<RtkBean>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<List<RtkBean>> result) {
                // Code 0 with an empty or missing list reaches the view as nothing at all; only a
                // refusal delivers null.
                if (result.code == 0 && result.data != null && result.data.size() > 0) {
                    mView.loadSuccess(result.data, -2);
                } else if (result.code != 0) {
                    mView.loadSuccess(null, -2);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * @return the locally stored copy of task workid, or null when there is none
     */
    public TaskItem getOfflineTask(long workid) {
        return BuildApi.getDbAPI().getTaskItemDao().queryBuilder().where(TaskItemDao.Properties.Workid.eq(workid)).unique();
    }

    /**
     * Keeps a copy of the task in the local database (replacing an older copy) so that it can be
     * flown without a network.
     */
    public void saveTaskToOffline(TaskItem item) {
        if (item == null) return;
        // Type 1 marks the row as an offline copy, and insertOrReplace replaces any row with the
        // same primary key.
        item.setType_task(1);
        BuildApi.getDbAPI().getTaskItemDao().insertOrReplace(item);
    }

    /**
     * Writes the breakpoint the drone reports for mission missionId (break flag, route index and
     * "lat,lon,alt" point) onto the local copy of that task.
     */
    public void updateAuto(String missionId, String loc, int navIndex, byte breakFlag) {
        long workid;
        try {
            // A missionId that is not a number, or that has no local task, changes nothing. Only
            // the local copy is touched, never the server.
            workid = Long.parseLong(missionId);
        } catch (NumberFormatException e) {
            return;
        }
        TaskItem item = getOfflineTask(workid);
        if (item == null) return;
        item.setBreakflg(breakFlag);
        item.setMis_nav_index(navIndex);
        item.setMis_break_point(loc);
        BuildApi.getDbAPI().getTaskItemDao().update(item);
    }

    /**
     * Asks the server which parts of the connected flight controller are switched on (answer:
     * part type -> state) and hands every state to the flight controller. Runs on arming and at
     * most once a minute on heartbeats; a new connection (rssiRequestCount back at 0) or another
     * flight controller asks again at once. Without network the states last kept in prefs for
     * this flight controller are sent instead.
     */
    public void openManager(Drone drone, APiData apiData, boolean isNetwork, AppPrefs prefs, int rssiRequestCount, boolean isArm) {
        if (mView == null) return;
        String fcid = apiData.getFcId();
        if (StringUtil.isTrimBlank(fcid)) return;
        // Clearing lastManagerTime lets the check below pass at once.
        if (rssiRequestCount == 0 || !fcid.equals(managerFcid)) {
            managerFcid = fcid;
            lastManagerTime = 0;
        }
        long now = System.currentTimeMillis();
        // Example: a heartbeat queries at 0 s and another at 30 s is skipped. Arming at 40 s
        // queries and restarts the minute, so a heartbeat at 70 s is skipped and one after 100 s
        // queries.
        if (!isArm && now - lastManagerTime < 60000) return;
        lastManagerTime = now;
        if (isNetwork) {
            queryManager(drone, fcid, prefs);
        } else {
            sendManager(drone, prefs.getDeviceManager(fcid));
        }
    }

    /**
     * The flight controller refused to arm because a part is not activated: ask the server for the
     * part states again (or take the kept ones when offline) and send them. The refusals come one
     * per part, so this runs at most once every 5 s.
     */
    public void deviceOpen(Drone drone) {
        if (mView == null) return;
        String fcid = APiData.getInstance().getFcId();
        if (StringUtil.isTrimBlank(fcid)) return;
        long now = System.currentTimeMillis();
        // Later refusals within 5000 ms of the last handled one are dropped. Network availability
        // is checked here directly rather than passed in by the caller.
        if (now - lastDeviceOpenTime < 5000) return;
        lastDeviceOpenTime = now;
        AppPrefs prefs = AppPrefs.getInstance();
        if (NetworkUtils.isNetworkAvailable(BaseApp.context())) {
            queryManager(drone, fcid, prefs);
        } else {
            sendManager(drone, prefs.getDeviceManager(fcid));
        }
    }

    /**
     * Fetches the part states for fcid, signed like queryDeviceStatus. A good answer is kept in
     * prefs for fcid before it is sent, so the offline paths can resend it. A non-zero code sends
     * nothing and keeps the old copy.
     */
    private void queryManager(final Drone drone, final String fcid, final AppPrefs prefs) {
        long timeStamp = System.currentTimeMillis();
        String code = DataUtils.INSTANCE.getHttpCode(Constants.deviceManager);
        String sign = GetDeviceId.getMD5(timeStamp + code + "SIGN_SALT_PLACEHOLDER", false);
        BuildApi.getAPIService().queryManager(fcid, timeStamp + "", code, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<com.google.gson.internal.LinkedTreeMap<String, Integer>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult<com.google.gson.internal.LinkedTreeMap<String, Integer>> result) {
                if (result.code == 0 && result.data != null) {
                    prefs.saveDeviceManager(fcid, result.data);
                    sendManager(drone, result.data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Unreachable server: fall back on the kept states.
                sendManager(drone, prefs.getDeviceManager(fcid));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends each part state to the flight controller; keys that are no part type number are skipped.
     */
    private void sendManager(Drone drone, Map<String, Integer> parts) {
        // Nothing is sent for a missing map or a disconnected drone.
        if (parts == null || drone == null || !drone.isConnected()) return;
        for (Map.Entry<String, Integer> part : parts.entrySet()) {
            if (part.getValue() == null) continue;
            int type;
            try {
                // Keys are trimmed first, so " 3" becomes type 3 and "abc" is skipped. Each state
                // goes out in its own active call, with no listener.
                type = Integer.parseInt(part.getKey().trim());
            } catch (NumberFormatException e) {
                continue;
            }
            VehicleApi.getApi(drone).active(type, part.getValue(), null);
        }
    }

    /**
     * Hands the US Remote ID to the flight controller for broadcast: the basic id (serial-number
     * id remoteId of a multirotor, with the description in id_or_mac) and the system message with
     * the operator's position, which is this phone's last location in apiData. Called on every
     * heartbeat, so the operator position stays current.
     */
    public void sendUSRemoteData(Drone drone, APiData apiData, String remoteId, String description) {
        // A missing drone, a disconnect, a blank id or no MAVLink connection sends nothing. The
        // basic id packet goes first, then the system packet.
        if (drone == null || !drone.isConnected() || StringUtil.isTrimBlank(remoteId)) return;
        AndroidMavLinkConnection connection = apiData.getMavLinkConnection();
        if (connection == null) return;
        msg_open_drone_base_id baseId = new msg_open_drone_base_id();
        baseId.id_type = 1; // serial number (ANSI/CTA-2063-A)
        baseId.ua_type = 2; // helicopter or multirotor
        baseId.setUas_id(remoteId.trim());
        baseId.setId_or_mac(description == null ? "" : description);
        connection.sendMavPacket(baseId.pack());

        msg_open_drone_system system = new msg_open_drone_system();
        LatLongAlt operator = apiData.getLatLong();
        if (operator != null) {
            system.operator_location_type = 1; // live position of the ground station
            // Degrees are scaled by 10^7 and rounded, so 30.1234567 becomes 301234567. Without a
            // position, the location type and coordinates keep the Java field default of 0.
            system.operator_latitude = (int) Math.round(operator.getLatitude() * 1e7);
            system.operator_longitude = (int) Math.round(operator.getLongitude() * 1e7);
            system.operator_altitude_geo = (float) operator.getAltitude();
        } else {
            system.operator_altitude_geo = -1000f; // unknown
        }
        system.area_count = 1;
        system.area_radius = 0;
        system.area_ceiling = -1000f; // unknown
        system.area_floor = -1000f; // unknown
        // Remote ID time: seconds since 2019-01-01 00:00:00 UTC.
        system.timestamp = (int) ((System.currentTimeMillis() - 1546300800000L) / 1000L);
        connection.sendMavPacket(system.pack());
    }

    /**
     * Asks the server whether this handset is activated. Only remote types 9 and 10 run the app on
     * the remote itself, whose serial is the device id (as in BaseApp.requestSn); for them the
     * answer replaces the stored remote serial the way BaseApp does for request type -2: a device
     * with code 1 is kept, a refusal clears it.
     */
    public void queryApp() {
        if (mView == null) return;
        final AppPrefs prefs = AppPrefs.getInstance();
        int remoteType = prefs.getRemoteType();
        // Any other remote type returns without a request.
        if (remoteType != 9 && remoteType != 10) return;
        String sn = BaseApp.getInstance().deviceId;
        if (StringUtil.isTrimBlank(sn)) return;
        JSONArray args = new JSONArray();
        try {
            JSONObject device = new JSONObject();
            device.put("type", "5");
            device.put("sn", sn);
            args.put(device);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        long timeStamp = System.currentTimeMillis();
        // Signed like the device-status request, here with the code for Constants.urlRtkStatus,
        // operation 3 and type "5".
        String code = DataUtils.INSTANCE.getHttpCode(Constants.urlRtkStatus);
        String sign = GetDeviceId.getMD5(timeStamp + code + "SIGN_SALT_PLACEHOLDER", false);
        BuildApi.getAPIService().postAppStatus(args.toString(), 3, timeStamp + "", code, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mView.addRxSubscription(disposable);
            }

            @Override
            public void onNext(ApiBaseResult result) {
                // A refusal clears the stored serial. Code 0 with no data, an empty list, or a
                // first device whose code is not 1 leaves it as it was.
                if (result.code != 0) {
                    prefs.saveRemoteSn(null);
                    return;
                }
                if (result.data == null) return;
                // The raw data is turned back into JSON and read as a list of RtkBean, because the
                // untyped result gives no typed list.
                List<RtkBean> list = JsonUtil.json2Any(JsonUtil.toJson(result.data), new TypeToken<List<RtkBean>>() {
                }.getType());
                if (list != null && !list.isEmpty() && list.get(0).getCode() == 1) {
                    prefs.saveRemoteSn(list.get(0));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
