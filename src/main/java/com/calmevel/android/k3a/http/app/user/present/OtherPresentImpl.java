/*
 * Presenter that turns telemetry from the connected Drone into uploads to several HTTP services,
 * and into fence, radar and flight-parameter actions, reporting some results to an ITaskView. Each
 * network call follows one pattern: build a JSON or form payload, subscribe on the io scheduler,
 * observe on the main thread and hand the Disposable to the view through addRxSubscription; most
 * responses are ignored or only shown as a toast. Track points pile up in trackList through
 * dealTrackData and leave it only after a track upload started by sendtrackMessage succeeds. The
 * area and track uploads each keep a retry counter that their public entry method resets. Fence
 * data flows from queryFencePoints through drawFenceRegion to sendFence, and radar readings flow
 * from dealAvoidRadar into a level map and beeps, while several methods throttle themselves with
 * timestamp fields so they can run on every telemetry update.
 */
package com.calmevel.android.k3a.http.app.user.present;

import android.util.SparseIntArray;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.ITaskView;
import com.calmevel.android.k3a.http.modle.entity.AhData;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.BData;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.http.modle.entity.IotData;
import com.calmevel.android.k3a.http.modle.entity.Region;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.http.modle.entity.TrackBean;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.http.modle.entity.UserNtrip;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.http.util.JsonUtil;
import com.calmevel.android.k3a.http.util.StringUtil;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.IMapUtils;
import com.calmevel.android.k3a.map.geotransport.MercatorProjection;
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment;
import com.calmevel.android.k3a.tts.BDSpeaker;
import com.calmevel.android.k3a.utils.ParamsUtil;
import com.calmevel.android.k3a.utils.SoundManager;
import com.calmevel.android.k3a.utils.StringUtils;
import com.calmevel.android.k3a.utils.TimeUtil;
import com.calmevel.android.k3a.view.RadarView;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Gps;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Radar;
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.drone.property.Speed;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.util.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * mView comes from BasePresenterImpl through attachView; many methods return early when it is null
 * because their observers call mView.addRxSubscription as soon as the request is subscribed.
 */
public class OtherPresentImpl extends BasePresenterImpl<ITaskView> {
    /**
     * Counts failed track uploads since the last sendtrackMessage, which resets it to 0; a retry
     * is only issued while the count is below 5, so one send produces at most six requests in
     * total (the first plus five retries).
     */
    private int trackRetryCount;
    /**
     * Same retry budget as trackRetryCount, but for the area upload; sendAreaMessage resets it to
     * 0 before building a new body.
     */
    private int areaRetryCount;
    /**
     * Time of the last IoT point report; reportPoint skips calls within 3000 ms of it, and
     * reportHistoryPoint also sets it, so a history report pushes the next regular point report
     * back by three seconds.
     */
    private long lastReportTime;
    /**
     * Throttle for sendLocationMessage: a location is only built and sent when more than 3000 ms
     * have passed since this value.
     */
    private long lastLocationSendTime;
    /**
     * These three Parameter objects are created once by name in the constructor and reused; each
     * write sets the value first and then passes the object to ParamsUtil.writeP.
     */
    private Parameter rentEnableParam;
    private Parameter rentDueDateParam;
    private Parameter armAllowParam;
    private long lastTrackRecordTime;
    /**
     * Filled by dealTrackData and serialized whole by sendtrackMessage. Only a successful track
     * upload removes the points it sent.
     */
    private List<TrackBean> trackList = new ArrayList();
    /**
     * Snapshot of trackList taken when a track upload body is built; on a successful response
     * exactly these entries are removed from trackList, so points recorded while the request was
     * in flight stay queued for the next send.
     */
    private List<TrackBean> sentTrackList = new ArrayList<>();
    /**
     * Reused four-slot buffer for the multi-direction radar distances, already divided by 10,
     * handed to RadarView.setDir on each update.
     */
    private float[] radarDirDistances = new float[4];
    /**
     * Maps a radar slot to a warning level from 1 to 3: keys 1 to 4 are the multi-direction slots,
     * 9 is the single forward radar and 10 the backward radar. It is cleared at the start of each
     * visible update so only slots set in that call reach the view.
     */
    private SparseIntArray radarLevels = new SparseIntArray();
    private FlightMapFragment mapFragment;
    /**
     * Once-per-second limit for the 10 to 15 range beep of the single forward radar.
     */
    private long lastAvoidBeepTime;
    /**
     * Once-per-second limit for the 10 to 15 range beep of the backward radar; playRadarBeep uses
     * the same field, so the four multi-direction slots share this one limit.
     */
    private long lastBackBeepTime;
    /**
     * May be null; each play call is guarded by a null check.
     */
    private SoundManager soundManager;

    /**
     * Attaches the view before anything else so the mView checks in later methods see it; the
     * parameter names are fixed here and their values are filled in just before each write.
     */
    public OtherPresentImpl(ITaskView view) {
        attachView(view);
        rentEnableParam = new Parameter("RENT_ENABLE");
        rentDueDateParam = new Parameter("RENT_DUE_DATE");
        armAllowParam = new Parameter("ARM_ALLOW");
        soundManager = BaseApp.getInstance().getSoundManager();
    }

    /**
     * Posts the user id to queryAh (first argument 3) and, on code 0, passes the returned list to
     * loadSuccess with tag 0. When the server returns no data the AhData saved in AppPrefs is
     * cleared, and loadSuccess still receives the null list. getAhKeys calls this only when AhData
     * is already saved.
     */
    private void queryAhInfo(String userId) {
        if (mView == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        BuildApi.getAhTAPIService().queryAh(3, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<AhData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<AhData>> result) {
                        if (result.getCode() == 0) {
                            List<AhData> data = result.getData();
                            if (data == null) {
                                AppPrefs prefs = AppPrefs.getInstance();
                                prefs.setAhInfo(null);
                            }
                            mView.loadSuccess(data, 0);
                        }
                        // The toast runs whatever the result code is, so server error messages
                        // also reach the user.
                        String message = result.getMessage();
                        if (message != null) {
                            BaseApp.toastShort(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the prepared track body and reads the JSON reply: "nstsatus" equal to "0" means
     * success, anything else speaks the server's "ndesc" text and resends the same body. A network
     * error also resends it. If the reply lacks either key, getString throws JSONException, which
     * is only printed, so neither speech nor a retry happens.
     */
    private void uploadTrackWithRetry(RequestBody body) {
        BuildApi.getBDAPIService().traceMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (responseBody == null) {
                            return;
                        }
                        try {
                            String string = responseBody.string();
                            JSONObject jsonObject = new JSONObject(string);
                            String nstsatus = jsonObject.getString("nstsatus");
                            if (nstsatus.equals("0")) {
                                // Removes only the entries captured in sentTrackList by
                                // sendtrackMessage, leaving any points that dealTrackData added
                                // after the body was built.
                                if (trackList.size() > 0) {
                                    trackList.removeAll(sentTrackList);
                                }
                                BDSpeaker.getInstance().push("北斗轨迹数据上传成功", 3);
                            } else {
                                String ndesc = jsonObject.getString("ndesc");
                                BDSpeaker.getInstance().push(ndesc, 3);
                                // The count is checked before it is incremented: failures at
                                // counts 0 through 4 each resend, the sixth failure finds 5 and
                                // stops, leaving the counter at 6.
                                if (trackRetryCount < 5) {
                                    uploadTrackWithRetry(body);
                                }
                                trackRetryCount++;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (trackRetryCount < 5) {
                            uploadTrackWithRetry(body);
                        }
                        trackRetryCount++;
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }


    /**
     * Reports a management flag for this device's firmware id; droneManager passes 1 when arming
     * is locked and 0 when it is unlocked. The response is ignored.
     */
    private void sendManageStatus(int flag) {
        if (mView == null) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        String firmWare = prefs.getFirmWare();
        BuildApi.getAPIService().updateManageStatus(firmWare, flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same reply handling as uploadTrackWithRetry, minus any list changes: "nstsatus" "0" speaks a
     * success message, other values speak "ndesc" and resend while areaRetryCount is below 5, and
     * network errors resend too.
     */
    private void uploadAreaWithRetry(RequestBody body) {
        BuildApi.getBDAPIService().areaMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (responseBody == null) {
                            return;
                        }
                        try {
                            String string = responseBody.string();
                            JSONObject jsonObject = new JSONObject(string);
                            String nstsatus = jsonObject.getString("nstsatus");
                            // A missing "nstsatus" or "ndesc" key throws JSONException, caught
                            // below without a retry.
                            if (nstsatus.equals("0")) {
                                BDSpeaker.getInstance().push("北斗作业数据上传成功", 3);
                            } else {
                                String ndesc = jsonObject.getString("ndesc");
                                BDSpeaker.getInstance().push(ndesc, 3);
                                if (areaRetryCount < 5) {
                                    uploadAreaWithRetry(body);
                                }
                                areaRetryCount++;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (areaRetryCount < 5) {
                            uploadAreaWithRetry(body);
                        }
                        areaRetryCount++;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Beeps for one multi-direction radar distance, only when beeping is on and flightMode is one
     * of the six listed values. A distance in (0, 10] plays the short sound on each call without
     * throttling; a distance in (10, 15] plays the long sound at most once per 1000 ms. For
     * example, with lastBackBeepTime at 4500 ms and a call at 5000 ms with dist 12, nothing plays.
     */
    private void playRadarBeep(boolean isBeep, int flightMode, float dist) {
        if (isBeep) {
            if (flightMode == 2 || flightMode == 5 || flightMode == 16 || flightMode == 23 || flightMode == 3 || flightMode == 22) {
                if (dist > 0 && dist <= 10) {
                    if (soundManager != null) {
                        soundManager.play(R.raw.tomato_beap_100);
                    }
                }

                if (dist > 10 && dist <= 15) {
                    // Shares lastBackBeepTime with the backward radar branch of dealAvoidRadar, so
                    // a beep from any slot delays the others by one second.
                    if (System.currentTimeMillis() - lastBackBeepTime > 1000) {
                        lastBackBeepTime = System.currentTimeMillis();
                        if (soundManager != null) {
                            soundManager.play(R.raw.tomato_beap_1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the fence outline to the drone; note that the API takes the list first, then crush,
     * then shrink. A one-point list is the clear request built by queryFencePoints, and only its
     * success clears the fence drawn on the map. On timeout the same arguments are resent, but
     * only for 3 to 16 points, so clear requests and larger outlines are not resent. Errors are
     * ignored.
     */
    private void sendFence(int shrink, int crush, ArrayList<LatLong> list) {
        Drone drone = BaseApp.getInstance().getDrone();
        AbstractCommandListener listener = new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                if (list.size() == 1) {//清空围栏
                    if (mapFragment != null) {
                        mapFragment.clearFence();
                    }
                }
            }

            @Override
            public void onError(int executionError) {
            }

            @Override
            public void onTimeout() {
                if (list.size() > 2 && list.size() <= 16) {
                    sendFence(shrink, crush, list);
                }
            }
        };
        VehicleApi.getApi(drone).sendFenceRegion(list, crush, shrink, listener);
    }

    /**
     * Used only for multi-direction slots, whose callers pass values in (0, 25.5]. Above 15 gives
     * level 1, 10 through 15 gives level 2 and below 10 gives level 3. For example, 20.0 gives 1,
     * 12.3 gives 2 and 9.9 gives 3.
     */
    private void setRadarDirLevel(float dist, int index) {
        if (dist > 15) {
            radarLevels.put(index, 1);
        } else if (dist >= 10 && dist <= 15) {
            radarLevels.put(index, 2);
        } else if (dist < 10) {
            radarLevels.put(index, 3);
        }
    }

    /**
     * Used for the single forward and backward radars, which can report 0 or less when nothing is
     * measured; those readings count as level 1, like distances above 15. For example, 0 gives 1,
     * 15 gives 2 and 7 gives 3.
     */
    private void setRadarDistLevel(float dist, int index) {
        if (dist > 15 || dist <= 0) {
            radarLevels.put(index, 1);
        } else if (dist >= 10 && dist <= 15) {
            radarLevels.put(index, 2);
        } else if (dist > 0 && dist < 10) {
            radarLevels.put(index, 3);
        }
    }

    /**
     * Adds four points with "0" strings for lon and lat, so jobCoordinateGroup is not empty when
     * no ground outline is available.
     */
    private void appendDefaultCoordinates(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < 4; i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lon", "0");
            jsonObject.put("lat", "0");
            jsonArray.put(jsonObject);
        }
    }


    /**
     * Sends one location record to the same service as the track and area uploads; the reply is
     * ignored and there is no retry.
     */
    private void uploadLocation(RequestBody body) {
        BuildApi.getBDAPIService().locationMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ResponseBody body) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Region vertices come as integer degrees scaled by 10^7 (301234567 becomes 30.1234567) and
     * are kept twice: as plain LatLong for drawing the original outline, and as Mercator x/y for
     * offsetting. The offset outline is converted back and split into map coordinates for drawing
     * and WGS coordinates for the drone.
     */
    private void drawFenceRegion(List<Region.RegionBean> region, int crush, int shrink) {
        OrderedListPolygon polygon = new OrderedListPolygon();
        ArrayList<LatLong> list = new ArrayList<>();
        for (Region.RegionBean p : region) {
            double lat = p.lat / 10000000.0;
            double lng = p.lng / 10000000.0;
            polygon.addPoint(new Point(MercatorProjection.longitudeToX(lng), MercatorProjection.latitudeToY(lat)));
            list.add(new LatLong(lat, lng));
        }
        // OrderedListPolygonHelper.shrink works in projected Mercator units and is given -5.0; the
        // resulting vertex list can differ in count from the input, which matters for sendFence's
        // 3 to 16 point timeout rule.
        List<Point> pointFields = OrderedListPolygonHelper.shrink(polygon, -5.0).getPoints();

        List<LatLong> listmap = new ArrayList<>();
        ArrayList<LatLong> list84 = new ArrayList<>();
        for (Point p : pointFields) {
            double lat = MercatorProjection.yToLatitude(p.getY());
            double lng = MercatorProjection.xToLongitude(p.getX());
            BasePoint basePoint = new BasePoint();
            // BasePoint.initPointer must run before getLatLngForMap and getWgsLatLng, which read
            // the point it sets up.
            basePoint.initPointer(lat, lng, 0);
            LatLong latLongForMap = basePoint.getLatLngForMap();
            listmap.add(latLongForMap);
            list84.add(basePoint.getWgsLatLng());
        }

        // Closes the drawn outline by appending the first offset vertex again; this one is added
        // as plain converted latitude and longitude, without passing through BasePoint. get(0)
        // needs the offset polygon to have at least one point.
        double lat = MercatorProjection.yToLatitude(pointFields.get(0).getY());
        double lng = MercatorProjection.xToLongitude(pointFields.get(0).getX());
        listmap.add(new LatLong(lat, lng));
        if (mapFragment != null) {
            mapFragment.drawFence(list, listmap);
        }
        // Only the offset WGS points are sent to the drone; the original vertices in list are used
        // for drawing alone.
        sendFence(shrink, crush, list84);
    }


    /**
     * Acknowledges a job record by id for a user, as a JSON string with "userid" and "id"; a
     * JSONException while building it is printed and the partly filled object is still sent. Only
     * the reply message is shown.
     */
    private void sendJobAck(long id, String userId) {
        if (mView == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userId);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String job = jsonObject.toString();
        BuildApi.getAhTAPIService().ackJob(job)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String message = result.getMessage();
                        if (message != null) {
                            BaseApp.toastShort(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Registers AhData on the server. On code 0 it saves locally the JSON that was sent (not the
     * reply body), stamped with the two id numbers from the arguments, then acknowledges it for
     * the logged-in user. Any reply message is toasted whatever the code.
     */
    public void addAh(int bd, String json, int iota_bd_f, int iota_bd_n) {
        if (mView == null) {
            return;
        }
        BuildApi.getAhTAPIService().addAh(bd, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<AhData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<AhData> result) {
                        if (result.getCode() == 0) {
                            // json2Obj can return null for input it cannot parse, in which case
                            // nothing is saved and no ack is sent.
                            AhData ahData = JsonUtil.json2Obj(json, AhData.class);
                            if (ahData != null) {
                                ahData.setIdno_f(iota_bd_f);
                                ahData.setIdno_n(iota_bd_n);
                                AppPrefs prefs = AppPrefs.getInstance();
                                prefs.setAhInfo(ahData);
                                UserInfo loginInfo = prefs.getLoginInfo();
                                long userId = loginInfo.getUserId();
                                long id = ahData.getId();
                                // An id of 0 in the sent JSON means there is nothing to
                                // acknowledge, so sendJobAck is skipped.
                                if (id != 0) {
                                    sendJobAck(id, userId + "");
                                }
                            }
                        }
                        String message = result.getMessage();
                        if (message != null) {
                            BaseApp.toastShort(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Refreshes the radar widget from one Radar reading. The view is only shown when Global.isMain
     * is set, otherwise it is hidden and nothing else changes. A state of 2 selects
     * multi-direction mode with four slots; any other value goes through the single forward radar
     * (state 1) and backward radar (connected flag 1) paths. Each path fills radarLevels and may
     * beep.
     */
    public void dealAvoidRadar(Radar radar, RadarView radarView, boolean isBeep, int flightMode) {
        byte backWard = radar.getBackWarConnected();
        byte multi = radar.getAvoidRadarState();

        if (Global.isMain) {
            radarView.showRadarView();
            // Clearing first keeps slots from an earlier call or another mode out of the map sent
            // to the view.
            if (radarLevels.size() > 0) {
                radarLevels.clear();
            }
            if (multi == 2) {//多向
                radarView.setRadarType_multi(true);
                // Raw slot values are tenths, so 123 becomes 12.3; 0 means no reading and is left
                // out of levels and beeps below.
                float dir1 = radar.getDir_1() / 10f;
                float dir2 = radar.getDir_2() / 10f;
                float dir3 = radar.getDir_3() / 10f;
                float dir4 = radar.getDir_4() / 10f;
                radarDirDistances[0] = dir1;
                radarDirDistances[1] = dir2;
                radarDirDistances[2] = dir3;
                radarDirDistances[3] = dir4;
                radarView.setDir(radarDirDistances);
                // The forward indicator shows when any slot reads in (0, 25.5); a slot at exactly
                // 25.5 still gets a level below but does not turn the indicator on alone.
                if ((dir1 > 0 && dir1 < 25.5) || (dir2 > 0 && dir2 < 25.5)
                        || (dir3 > 0 && dir3 < 25.5) || (dir4 > 0 && dir4 < 25.5)) {
                    radarView.setShowFow(true);
                } else {
                    radarView.setShowFow(false);
                }

                // Slot keys 1 to 4 match dir_1 to dir_4; each slot in range is ranked and beeped
                // separately, so several close slots can each play the short sound in one call.
                if (dir1 > 0 && dir1 <= 25.5) {
                    setRadarDirLevel(dir1, 1);
                    playRadarBeep(isBeep, flightMode, dir1);
                }

                if (dir2 > 0 && dir2 <= 25.5) {
                    setRadarDirLevel(dir2, 2);
                    playRadarBeep(isBeep, flightMode, dir2);
                }

                if (dir3 > 0 && dir3 <= 25.5) {
                    setRadarDirLevel(dir3, 3);
                    playRadarBeep(isBeep, flightMode, dir3);
                }

                if (dir4 > 0 && dir4 <= 25.5) {
                    setRadarDirLevel(dir4, 4);
                    playRadarBeep(isBeep, flightMode, dir4);
                }
                radarView.setDataRadar(radarLevels);
            } else {
                // Same mode list as playRadarBeep, checked once here for both single radars.
                boolean isPlayBeep = false;
                if (isBeep && (flightMode == 2 || flightMode == 5 || flightMode == 16 || flightMode == 23 || flightMode == 3 || flightMode == 22)) {
                    isPlayBeep = true;
                }
                // setShowBac(true) is replaced right after by the distance check, so the rear
                // indicator shows only for (0, 20]; a reading of 25 hides it but still stores
                // level 1 for slot 10.
                if (backWard == 1) {//后向避障雷达
                    radarView.setRadarType_multi(false);
                    radarView.setShowBac(true);
                    float backwardDistance = radar.getBackWardDistance();
                    if (backwardDistance <= 20 && backwardDistance > 0) {
                        radarView.setShowBac(true);
                    } else {
                        radarView.setShowBac(false);
                    }
                    setRadarDistLevel(backwardDistance, 10);
                    radarView.setSingle_avoid_back(backwardDistance);
                    if (isPlayBeep) {
                        if (backwardDistance > 0 && backwardDistance <= 10) {
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_100);
                            }
                        }

                        // Throttled through lastBackBeepTime, shared with the multi-direction
                        // beeps.
                        if (backwardDistance > 10 && backwardDistance <= 15) {
                            if (System.currentTimeMillis() - lastBackBeepTime > 1000) {
                                lastBackBeepTime = System.currentTimeMillis();
                                if (soundManager != null) {
                                    soundManager.play(R.raw.tomato_beap_1000);
                                }
                            }
                        }
                    }
                } else if (backWard == 0) {
                    radarView.setShowBac(false);
                }

                // Forward radar uses slot 9 and its own lastAvoidBeepTime, so forward and backward
                // long beeps can each play once per second.
                if (multi == 1) {//前向避障雷达
                    radarView.setRadarType_multi(false);
                    radarView.setShowFow(true);
                    float avoidRadarDis = radar.getAvoidRadarDis();
                    if (avoidRadarDis <= 20 && avoidRadarDis > 0) {
                        radarView.setShowFow(true);
                    } else {
                        radarView.setShowFow(false);
                    }
                    setRadarDistLevel(avoidRadarDis, 9);
                    radarView.setSingle_avoid(avoidRadarDis);
                    if (isPlayBeep) {
                        if (avoidRadarDis > 0 && avoidRadarDis <= 10) {
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_100);
                            }
                        }
                        if (avoidRadarDis > 10 && avoidRadarDis <= 15) {
                            if (System.currentTimeMillis() - lastAvoidBeepTime > 1000) {
                                lastAvoidBeepTime = System.currentTimeMillis();
                                if (soundManager != null) {
                                    soundManager.play(R.raw.tomato_beap_1000);
                                }
                            }
                        }
                    }
                } else if (multi == 0) {
                    radarView.setShowFow(false);
                }
                // Both single radars write into the same map before it is sent, so the view gets
                // slots 9 and 10 together.
                radarView.setDataRadar(radarLevels);
            }
        } else {
            radarView.hideRadarView();
        }
    }

    /**
     * Appends one TrackBean to trackList while the drone is flying, at most once every 3000 ms.
     * The timestamp is updated before the GPS position is checked, so a missing fix still waits
     * three more seconds before the next try.
     */
    public void dealTrackData(Drone drone) {
        State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (!state.isFlying()) {
            return;
        }
        if (System.currentTimeMillis() - lastTrackRecordTime > 3000) {
            lastTrackRecordTime = System.currentTimeMillis();
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            LatLong position = gps.getPosition();
            if (position != null) {
                double lat = position.getLatitude();
                double lng = position.getLongitude();

                Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                // Ground speed is multiplied by 3.6, the factor from metres per second to
                // kilometres per hour; for example, 5.0 becomes 18.0.
                double speed_z = speed.getGroundSpeed() * 3.6;

                Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                double direction = attitude.getYaw();

                Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                double alti = altitude.getAltitude();

                String devicetime = TimeUtil.getCurFormatDate(System.currentTimeMillis());
                TrackBean trackBean = new TrackBean();
                trackBean.setDevicetime(devicetime);
                // Both times are the phone's clock at recording; sendtrackMessage sends the device
                // time in both fields in any case.
                trackBean.setServertime(devicetime);
                trackBean.setLat(lat);
                trackBean.setLng(lng);
                trackBean.setAltitude(alti);
                trackBean.setSpeed(speed_z);
                trackBean.setDirection(direction);
                trackBean.setJobDepth(0);
                trackList.add(trackBean);
            }
        }
    }

    /**
     * Asks the management service about this drone's firmware id and applies the answer to the
     * ARM_ALLOW parameter: status 2 writes 0 and reports flag 1, status 3 writes 1 and reports
     * flag 0, and any other status changes nothing. Parse errors of the data or of the status
     * number are printed and nothing is written.
     */
    public void droneManager() {
        if (mView == null) {
            return;
        }
        Drone drone = BaseApp.getInstance().getDrone();
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        BuildApi.getAPIService().droneManage(firemware)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result != null) {
                            int code = result.code;
                            Object data = result.getData();
                            if (data != null && code == 0) {
                                try {
                                    // The data is parsed from its toString form; optString returns
                                    // an empty string for a missing "status", which then fails
                                    // parseInt and lands in the NumberFormatException handler.
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    String status = jsonObject.optString("status");
                                    int i = Integer.parseInt(status);
                                    if (i == 2) {
                                        sendManageStatus(1);
                                        armAllowParam.setValue(0);
                                        List<Parameter> paramList = new ArrayList<>();
                                        paramList.add(armAllowParam);
                                        ParamsUtil.INSTANCE.writeP(paramList, drone);
                                    } else if (i == 3) {
                                        sendManageStatus(0);
                                        armAllowParam.setValue(1);
                                        List<Parameter> paramList = new ArrayList<>();
                                        paramList.add(armAllowParam);
                                        ParamsUtil.INSTANCE.writeP(paramList, drone);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads one task by id and hands it to loadSuccess with tag 3; an id of 0 is treated as no
     * task and no request is made. Non-zero codes and errors are ignored.
     */
    public void findTaskById(long taskId) {
        if (mView == null) {
            return;
        }
        if (taskId == 0) {
            return;
        }
        BuildApi.getAPIService().getTaskById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<TaskItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<TaskItem> result) {
                        if (result.code == 0) {
                            TaskItem data = result.getData();
                            mView.loadSuccess(data, 3);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the key list; on code 0 with at least one entry it reloads the saved record through
     * queryAhInfo when AhData is already stored, and otherwise shows the fetched list with tag 0.
     * An empty or null list does nothing.
     */
    public void getAhKeys() {
        if (mView == null) {
            return;
        }
        BuildApi.getAhTAPIService().getAhKeys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<AhData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<AhData>> result) {
                        if (result.code == 0) {
                            List<AhData> data = result.getData();
                            if (data != null && data.size() > 0) {
                                AppPrefs prefs = AppPrefs.getInstance();
                                UserInfo loginInfo = prefs.getLoginInfo();
                                long userId = loginInfo.getUserId();
                                AhData ahInfo = prefs.getAhInfo();
                                if (ahInfo != null) {
                                    queryAhInfo(String.valueOf(userId));
                                } else {
                                    mView.loadSuccess(data, 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reads the rent state for this firmware id and writes it to the drone: RENT_ENABLE always,
     * and RENT_DUE_DATE too when rentenable is 1. Both fields are parsed before any write, so a
     * missing or non-numeric rentduedate (optString gives an empty string) throws
     * NumberFormatException and nothing is written, even when rentenable is 0.
     */
    public void getRent() {
        if (mView == null) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        String firmWare = prefs.getFirmWare();
        BuildApi.getAPIService().getRentDetail(firmWare)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result != null) {
                            int code = result.code;
                            Object data = result.getData();
                            if (data != null && code == 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    String rentDuteDate = jsonObject.optString("rentduedate");
                                    String rentEnable = jsonObject.optString("rentenable");
                                    int i = Integer.parseInt(rentEnable);
                                    List<Parameter> paramList = new ArrayList<>();
                                    rentEnableParam.setValue(i);
                                    int rentDueDate = Integer.valueOf(rentDuteDate);
                                    paramList.add(rentEnableParam);
                                    if (i == 1) {
                                        // intBitsToFloat keeps the integer's bits unchanged inside
                                        // the float parameter value instead of converting the
                                        // number; for example, 1 becomes the smallest positive
                                        // float, not 1.0.
                                        rentDueDateParam.setValue(Float.intBitsToFloat(rentDueDate));
                                        paramList.add(rentDueDateParam);
                                    }
                                    ParamsUtil.INSTANCE.writeP(paramList, BaseApp.getInstance().getDrone());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Registers this machine with the IoT service, only when the IoT flag in AppPrefs is on and
     * IoT info is saved. The fields from IotData go into one JSON object wrapped in a one-element
     * array, and the reply's "msg" is toasted. JSON building errors propagate to the caller
     * through the throws clause.
     */
    public void insertMachineryInfo() throws Exception {
        if (mView == null) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        boolean ioTState = prefs.getIOTState();
        if (ioTState) {
            IotData iotData = prefs.getIOTInfo();
            if (iotData != null) {
                String compCode = iotData.getCompCode();
                String companyName = iotData.getCompanyName();
                String drivingNumber = iotData.getDrivingNumber();
                String factoryNumber = iotData.getFactoryNumber();
                String iotNumber = iotData.getIotNumber();
                String regionCode = iotData.getRegionCode();
                String idCard = iotData.getIdCard();
                String phone = iotData.getPhone();
                String username = iotData.getUsername();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dicName", "植保无人机");
                jsonObject.put("modelName", "植保无人机");
                jsonObject.put("drivingNumber", drivingNumber);
                jsonObject.put("factoryNumber", factoryNumber);
                jsonObject.put("compCode", compCode);
                jsonObject.put("iotNumber", iotNumber);
                jsonObject.put("companyName", companyName);
                jsonObject.put("regionCode", regionCode);
                jsonObject.put("idCard", idCard);
                jsonObject.put("ownerName", username);
                jsonObject.put("ownerIphone", phone);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                String machineryInfo = jsonArray.toString();
                BuildApi.getIotAPIService().registerFactory(machineryInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ResponseBody body) {
                                try {
                                    String string = body.string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    // optString gives an empty string when "msg" is absent, so an
                                    // empty toast is shown instead of an exception.
                                    String msg = jsonObject.optString("msg");
                                    BaseApp.toastShort(msg);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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
     * Sends one work record (start and end time plus area) to the IoT service under the same IoT
     * flag and saved info conditions as insertMachineryInfo; the reply is ignored.
     */
    public void insertRecord(Drone drone, long beginTime, long endTime) throws Exception {
        if (mView == null) {
            return;
        }
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        float m = droneStatus.getAream();
        // The product is computed in float precision and then widened; for example, an area of
        // 2000 gives 3.0.
        double area = m * 0.0015f;
        AppPrefs prefs = AppPrefs.getInstance();
        boolean ioTState = prefs.getIOTState();
        if (ioTState) {
            IotData iotData = prefs.getIOTInfo();
            if (iotData != null) {
                String beginTimeString = TimeUtil.getCurFormatDate(beginTime);
                String endTimeString = TimeUtil.getCurFormatDate(endTime);
                String compCode = iotData.getCompCode();
                String companyName = iotData.getCompanyName();
                String iotNumber = iotData.getIotNumber();
                String regionCode = iotData.getRegionCode();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dicName", "植保无人机");
                jsonObject.put("compCode", compCode);
                jsonObject.put("iotNumber", iotNumber);
                jsonObject.put("companyName", companyName);
                jsonObject.put("regionCode", regionCode);
                jsonObject.put("startTime", beginTimeString);
                jsonObject.put("endTime", endTimeString);
                jsonObject.put("mfrsArea", area);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                String recordInfo = jsonArray.toString();
                BuildApi.getIotAPIService().insertRecord(recordInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {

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
     * Announces the start of a job: firmware id, start time, line width, factory and key in one
     * JSON body. Any JSONException is printed and no request is made. The reply is ignored.
     */
    public void jobOn(APiData apiData, AhData ahData) {
        try {
            Drone drone = BaseApp.getInstance().getDrone();
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firemware = droneStatus.getFiremware();

            JSONObject jsonObject = new JSONObject();
            long utc_time = apiData.getUtc_time();
            // utc_time is in seconds and is scaled to milliseconds for the formatter; for example,
            // 60 becomes 60000.
            String beginTime = TimeUtil.getCurFormatDate(utc_time * 1000);
            double width_m = apiData.getLine_space() / 10;
            jsonObject.put("plane_id", firemware);
            jsonObject.put("beginTime", beginTime);
            jsonObject.put("width", width_m);
            jsonObject.put("factory", ahData.getFactory());
            jsonObject.put("key", ahData.getSkey());
            String postData = jsonObject.toString();
            // 日志中隐藏密钥
            JSONObject logObject = new JSONObject(postData);
            logObject.put("key", "***");
            Timber.d("开始作业%s", logObject.toString());
            // postData was captured before the masked copy was made, so the request still carries
            // the real key while only the log shows the mask.
            RequestBody body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                            , postData);
            BuildApi.getAhAPIService().jobOn(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(ApiBaseResult apiBaseResult) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one live work sample while flying and with a GPS fix: position, flow, height, speed
     * and width. Position and the measured values are formatted with Locale.US so the decimal
     * separator is a dot whatever the device locale is; for example, latitude 30.12345678 becomes
     * "30.1234568". Width stays numeric.
     */
    public void jobReal(APiData apiData, Drone drone, AhData ahData) {
        State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (state.isFlying()) {
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            LatLong position = gps.getPosition();
            if (position == null) {
                return;
            }
            String lat = String.format(Locale.US, "%.7f", position.getLatitude());
            String lng = String.format(Locale.US, "%.7f", position.getLongitude());
            Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
            double groundSpeed = speed.getGroundSpeed();
            String speedString = String.format(Locale.US, "%.1f", groundSpeed);

            Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
            double alti = altitude.getAltitude();
            String altiString = String.format(Locale.US, "%.1f", alti);

            double width_m = apiData.getLine_space() / 10;
            float spray_io = apiData.getSpraying_unit();

            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String fireware = droneStatus.getFiremware();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("plane_id", fireware);
                jsonObject.put("lat", lat);
                jsonObject.put("lon", lng);
                jsonObject.put("flux", String.format(Locale.US, "%.1f", spray_io));
                jsonObject.put("height", altiString);
                jsonObject.put("velocity", speedString);
                jsonObject.put("width", width_m);
                String postData = jsonObject.toString();
                Timber.d("实时%s", postData);

                RequestBody body =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                                , postData);
                BuildApi.getAhAPIService().jobReal(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ApiBaseResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ApiBaseResult apiBaseResult) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skipped when fences are disabled in AppPrefs. On code 0 with end greater than start, a
     * region of at least three points is offset, drawn and sent; fewer points do nothing. When end
     * is not greater than start, or the code is non-zero, a single (0, 0) point is sent, which
     * sendFence treats as a clear.
     */
    public void queryFencePoints() {
        if (mView == null) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        if (!prefs.isFenceEnable()) {
            return;
        }
        String firmWare = prefs.getFirmWare();
        BuildApi.getAPIService().queryFencePoints(firmWare)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<Region>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<Region> result) {
                        if (result.code == 0) {
                            Region data = result.getData();
                            // The server's up and down values become crush and shrink, passed on
                            // to the drone unchanged.
                            int crush = data.up;
                            int shrink = data.down;
                            int start = data.start;
                            int end = data.end;
                            if (end > start) {
                                List<Region.RegionBean> region = data.region;
                                if (region.size() > 2) {
                                    drawFenceRegion(region, crush, shrink);
                                }
                            } else {
                                ArrayList<LatLong> list = new ArrayList<>();
                                list.add(new LatLong(0, 0));
                                sendFence(0, 0, list);
                            }
                        } else {
                            ArrayList<LatLong> list = new ArrayList<>();
                            list.add(new LatLong(0, 0));
                            sendFence(0, 0, list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Like reportPoint but without the 3000 ms throttle; it still records lastReportTime, which
     * delays the next reportPoint. Both IoT identifiers must be non-blank, and a missing GPS
     * attribute or fix sends nothing.
     */
    public void reportHistoryPoint(Drone drone, IotData iotData) throws Exception {
        if (mView == null) {
            return;
        }
        if (iotData != null) {
            String compCode = iotData.getCompCode();
            String iotNumber = iotData.getIotNumber();
            if (!StringUtil.isTrimBlank(iotNumber) && !StringUtil.isTrimBlank(compCode)) {
                lastReportTime = System.currentTimeMillis();
                Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
                if (gps != null) {
                    LatLong gpsPosition = gps.getPosition();
                    if (gpsPosition != null) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        double lat = gpsPosition.getLatitude();
                        double lon = gpsPosition.getLongitude();
                        Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                        double speed_z = speed.getGroundSpeed() * 3.6;

                        Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                        double direction = attitude.getYaw();

                        Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                        double alti = altitude.getAltitude();

                        Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                        byte radarConnected = radar.getRadarState();
                        float radarDis = radar.getRadarDis();
                        // Altitude choice: radar state 1 uses the radar distance, with 0 kept as
                        // 0; state 0 keeps the Altitude attribute; any other state sends 0. For
                        // example, state 1 with radarDis 3.5 sends 3.5, and state 2 sends 0
                        // whatever the altitude.
                        if (radarConnected == 1) {
                            if (radarDis != 0) {
                                alti = radarDis;
                            } else {
                                alti = 0;
                            }
                        } else if (radarConnected != 0) {
                            alti = 0;
                        }
                        jsonObject.put("compCode", compCode);
                        jsonObject.put("serialNumber", iotNumber);
                        jsonObject.put("longitude", lon);
                        jsonObject.put("latitude", lat);
                        // reportDate is the phone's clock in milliseconds at the moment the
                        // payload is built.
                        jsonObject.put("reportDate", System.currentTimeMillis());
                        jsonObject.put("orientation", direction);
                        jsonObject.put("speed", speed_z);
                        jsonObject.put("altitude", alti);
                        jsonArray.put(jsonObject);
                        String historyString = jsonArray.toString();
                        BuildApi.getRealAPIService().reportHistoryPoint(historyString)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ResponseBody>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mView.addRxSubscription(d);
                                    }

                                    @Override
                                    public void onNext(ResponseBody responseBody) {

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
        }
    }

    /**
     * Reports a photo record at the current GPS position for the given IoT identifiers, using a
     * fixed image address in "httpFile" and the phone's clock in milliseconds as createTime. Blank
     * identifiers or no fix send nothing, and the reply is ignored.
     */
    public void reportPhoto(Drone drone, String iotNumber, String compCode) throws Exception {
        if (mView == null) {
            return;
        }
        if (!StringUtil.isTrimBlank(iotNumber) && !StringUtil.isTrimBlank(compCode)) {
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            if (gps != null) {
                LatLong gpsPosition = gps.getPosition();
                if (gpsPosition != null) {
                    double lat = gpsPosition.getLatitude();
                    double lon = gpsPosition.getLongitude();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("compCode", compCode);
                    jsonObject.put("serialNumber", iotNumber);
                    jsonObject.put("createTime", System.currentTimeMillis());
                    jsonObject.put("longitude", lon);
                    jsonObject.put("latitude", lat);
                    jsonObject.put("httpFile", "https://timgsa.baidu.com/timg?image&quality" +
                            "=80&size=b9999_10000&sec=1561551753656&di" +
                            "=bfe3b6c823edaae0ef9afdedb3dafcd5&imgtype=0&src=http" +
                            "%3A%2F%2Fimg3.redocn.com%2Ftupian%2F20141231%2Fcaodi_3797967.jpg");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                    String photoJson = jsonArray.toString();
                    BuildApi.getRealAPIService().reportPhoto(photoJson)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                    mView.addRxSubscription(d);
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {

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
    }

    /**
     * Sends the current position, heading, speed and altitude to the IoT point service, at most
     * once every 3000 ms and only when both identifiers are non-blank. The throttle timestamp is
     * set before the GPS checks, so a missing fix still uses up the three-second slot. Altitude
     * follows the same radar rule as reportHistoryPoint.
     */
    public void reportPoint(Drone drone, IotData iotData) throws Exception {
        if (mView == null) {
            return;
        }
        if (iotData != null) {
            String compCode = iotData.getCompCode();
            String iotNumber = iotData.getIotNumber();
            if (!StringUtil.isTrimBlank(iotNumber) && !StringUtil.isTrimBlank(compCode)
                    && System.currentTimeMillis() - lastReportTime > 3000) {
                lastReportTime = System.currentTimeMillis();
                Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
                if (gps != null) {
                    LatLong gpsPosition = gps.getPosition();
                    if (gpsPosition != null) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        double lat = gpsPosition.getLatitude();
                        double lon = gpsPosition.getLongitude();
                        Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                        double speed_z = speed.getGroundSpeed() * 3.6;

                        Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                        double direction = attitude.getYaw();

                        Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                        double alti = altitude.getAltitude();

                        Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                        byte radarConnected = radar.getRadarState();
                        float radarDis = radar.getRadarDis();
                        if (radarConnected == 1) {
                            if (radarDis != 0) {
                                alti = radarDis;
                            } else {
                                alti = 0;
                            }
                        } else if (radarConnected != 0) {
                            alti = 0;
                        }
                        jsonObject.put("compCode", compCode);
                        jsonObject.put("serialNumber", iotNumber);
                        jsonObject.put("longitude", lon);
                        jsonObject.put("latitude", lat);
                        jsonObject.put("reportDate", System.currentTimeMillis());
                        jsonObject.put("orientation", direction);
                        jsonObject.put("speed", speed_z);
                        jsonObject.put("altitude", alti);
                        jsonArray.put(jsonObject);
                        String historyString = jsonArray.toString();
                        BuildApi.getRealAPIService().reportPoint(historyString)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ResponseBody>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                        mView.addRxSubscription(d);
                                    }

                                    @Override
                                    public void onNext(ResponseBody responseBody) {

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
        }
    }

    /**
     * Saves a ground outline to the local offline table. Owner name and phone come from the login
     * info when present and non-blank, and the phone only when StringUtils.isPhone accepts it. The
     * area is computed from the WGS border points, stored as text on the item and as a truncated
     * int in the record. With update true the existing row keyed by the ground's block id is
     * updated; otherwise the id becomes the current time in milliseconds and a new row is
     * inserted.
     */
    public void saveOfflineGroundData(GroundItem groundItem, boolean update) {
        if (groundItem == null) {
            return;
        }
        UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
        if (loginInfo != null) {
            String nickname = loginInfo.getNickname();
            String phone = loginInfo.getPhone();
            if (StringUtil.isNotTrimBlank(nickname)) {
                groundItem.setUsername(nickname);
            }
            if (StringUtil.isNotTrimBlank(phone)) {
                if (StringUtils.isPhone(phone)) {
                    groundItem.setPhone(phone);
                }
            }
        }
        List<LatLong> list = new ArrayList<>();
        for (BorderPoint basePoint : groundItem.getBorderPoints()) {
            LatLong wgsLatLng = basePoint.getWgsLatLng();
            list.add(new LatLong(wgsLatLng.getLatitude(),
                    wgsLatLng.getLongitude()));
        }
        groundItem.setArea("" + IMapUtils.computeArea(list));
        // Only fields marked with Gson's Expose annotation are written into the stored point JSON.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        OfflineGroundData data = new OfflineGroundData();
        data.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
        data.setGroundName(groundItem.getName());
        data.setBorderPoints(gson.toJson(groundItem.getBorderPoints()));
        data.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
        data.setObstaclePoints(gson.toJson(groundItem.getBarrierPoints()));
        data.setPolygenObstaclePoints(gson.toJson(groundItem.getPolygonBarrierPoints()));
        data.setType(groundItem.getType());
        data.setArea((int) IMapUtils.computeArea(list));
        data.setUsetname(groundItem.getUsername());
        data.setPhone(groundItem.getPhone());
        data.setGroundId(groundItem.getBlockid());
        List<BorderPoint> borderPoints = groundItem.getBorderPoints();
        if (borderPoints != null && borderPoints.size() > 0) {
            LatLong latLongForMap1 = borderPoints.get(0).getLatLngForMap();
            // firstpoint is stored as "longitude,latitude", longitude first, from the
            // map-coordinate form of the first border point.
            data.setFirstpoint(latLongForMap1.getLongitude() + "," + latLongForMap1.getLatitude());
        }
        if (update) {
            BuildApi.getDbAPI().getOfflineGroundDataDao().update(data);
        } else {
            data.setGroundId(System.currentTimeMillis());
            BuildApi.getDbAPI().getOfflineGroundDataDao().insert(data);
        }
    }

    /**
     * Builds and uploads one work-area record. It resets the area retry budget first and returns
     * without sending when the account, password, terminal or address is blank or there is no GPS
     * fix. The border is taken from groundItem as WGS points with 6 decimals, or four placeholder
     * points when there is no ground or it has no border.
     */
    public void sendAreaMessage(Drone drone, long startTime, long endTime, BData bdData, GroundItem groundItem) throws Exception {
        areaRetryCount = 0;
        String bdUser = bdData.getBduser();//用户名
        String bdPsw = bdData.getBdpsw();//密码
        String address = bdData.getAddress();
        String bdTerminalNumber = bdData.getTerminal();//北斗id
        if (StringUtil.isTrimBlank(bdUser) || StringUtil.isTrimBlank(bdPsw)
                || StringUtil.isTrimBlank(bdTerminalNumber) || StringUtil.isTrimBlank(address)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        TaskStatus taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
        LatLong position = gps.getPosition();
        if (position != null) {
            double longitude = position.getLongitude();//经度
            double latitude = position.getLatitude();//纬度

            // Same float-precision scaling as insertRecord: an area of 2000 gives 3.0.
            double area = droneStatus.getAream() * 0.0015f; //作业面积（亩）

            // The millisecond difference is cast to int before dividing, then truncated to whole
            // minutes; for example, 150000 ms gives 2.
            int jobtimes = (int) (endTime - startTime) / 1000 / 60;//作业时长（分钟）

            String jobDateTime = TimeUtil.getCurDate(startTime);
            String jobBeginDateTime = TimeUtil.getCurFormatDate(startTime);//作业开始时间
            String jobEndDateTime = TimeUtil.getCurFormatDate(endTime);//作业结束时间

            double jobWidth = taskStatus.getLine_space_m();

            JSONArray coordinateGroup = new JSONArray();
            if (groundItem != null) {
                List<BorderPoint> borderPoints = groundItem.getBorderPoints();
                if (borderPoints.size() > 0) {
                    for (BorderPoint basePoint : borderPoints) {
                        // init must run before getWgsLatLng so the WGS coordinates are derived
                        // from the point's current data.
                        basePoint.init();
                        LatLong wgsLatLng = basePoint.getWgsLatLng();
                        JSONObject coordinate = new JSONObject();
                        coordinate.put("lon", String.format(Locale.US, "%.6f", wgsLatLng.getLongitude()));
                        coordinate.put("lat", String.format(Locale.US, "%.6f", wgsLatLng.getLatitude()));
                        coordinateGroup.put(coordinate);
                    }
                } else {
                    appendDefaultCoordinates(coordinateGroup);
                }
            } else {
                appendDefaultCoordinates(coordinateGroup);
            }
            jsonObject.put("account", bdUser);
            jsonObject.put("password", bdPsw);
            jsonObject.put("terminalNumber", bdTerminalNumber);
            // jobType, jobPassRate, auditFlag and jobAvgDepth are fixed values sent with every
            // record; the qualified area is the same as the job area.
            jsonObject.put("jobType", 5);
            jsonObject.put("jobDateTime", jobDateTime);
            jsonObject.put("jobBeginDateTime", jobBeginDateTime);
            jsonObject.put("jobEndDateTime", jobEndDateTime);
            jsonObject.put("jobTimes", jobtimes);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", (latitude));
            jsonObject.put("jobWidth", jobWidth);
            jsonObject.put("jobArea", area);
            jsonObject.put("jobPassRate", "1");
            jsonObject.put("jobQualifiedArea", area);
            jsonObject.put("auditFlag", "1");
            jsonObject.put("jobAvgDepth", 0.1d);
            // The coordinate array is embedded as a JSON string, not a nested array, so the
            // receiver gets it as text.
            jsonObject.put("jobCoordinateGroup", coordinateGroup.toString());

            jsonObject.put("province", bdData.getProvince());
            jsonObject.put("city", bdData.getCity());
            jsonObject.put("country", bdData.getCountry());
            jsonObject.put("town", bdData.getTown());
            jsonObject.put("address", address);
            jsonArray.put(jsonObject);
            // 日志中隐藏密码
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.put("password", "***");
            // writeLog gets the masked copy in its own array, while the upload below uses the
            // original jsonArray with the real password.
            BaseApp.getInstance().writeLog(new JSONArray().put(logObject).toString());
            uploadAreaWithRetry(RequestBody.create(MediaType.parse("application/json; charset" +
                            "=utf-8")
                    , jsonArray.toString()));
        }
    }

    /**
     * Sends the current position to the location service at most once every 3000 ms when the
     * account, password and terminal are non-blank. The timestamp is set before the GPS check, so
     * a missing fix waits another three seconds. A null bdData sends nothing.
     */
    public void sendLocationMessage(Drone drone, BData bdData) throws Exception {
        if (bdData != null) {
            String bdUser = bdData.getBduser();//用户名
            String bdPsw = bdData.getBdpsw();//密码
            String bdTerminalNumber = bdData.getTerminal();//北斗id
            if (StringUtil.isTrimBlank(bdUser) || StringUtil.isTrimBlank(bdPsw)
                    || StringUtil.isTrimBlank(bdTerminalNumber)) {
                return;
            }
            if (System.currentTimeMillis() - lastLocationSendTime > 3000) {
                lastLocationSendTime = System.currentTimeMillis();
                Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
                LatLong position = gps.getPosition();
                if (position != null) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    double latitude = position.getLatitude();//纬度
                    double longitude = position.getLongitude();//经度
                    Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                    double speed_z = speed.getGroundSpeed() * 3.6;
                    Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                    double direction = attitude.getYaw(); //航向（度）
                    Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                    double alti = altitude.getAltitude(); //飞行高度（米）
                    String jobDateTime = TimeUtil.getCurFormatDate(System.currentTimeMillis());
                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    byte jobStatus = droneStatus.getSpraying_flag();
                    // startStatus is 1 while the drone reports flying and 0 otherwise; jobStatus
                    // passes the spray flag byte through as a number.
                    int startStatus = 0;
                    State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
                    if (state.isFlying()) {
                        startStatus = 1;
                    }
                    jsonObject.put("account", bdUser);
                    jsonObject.put("password", bdPsw);
                    jsonObject.put("terminalNumber", bdTerminalNumber);
                    jsonObject.put("longitude", longitude);
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("positionDateTime", jobDateTime);
                    jsonObject.put("positionType", 10);
                    jsonObject.put("jobStatus", jobStatus);
                    jsonObject.put("startStatus", startStatus);
                    jsonObject.put("jobDepth", 0);
                    jsonObject.put("jobType", 5);

                    jsonObject.put("direction", direction);
                    jsonObject.put("speed", speed_z);
                    jsonObject.put("altitude", alti);
                    jsonArray.put(jsonObject);
                    // 日志中隐藏密码
                    JSONObject logObject = new JSONObject(jsonObject.toString());
                    logObject.put("password", "***");
                    BaseApp.getInstance().writeLog(new JSONArray().put(logObject).toString());
                    uploadLocation(RequestBody.create(MediaType.parse("application/json; charset" +
                                    "=utf-8")
                            , jsonArray.toString()));
                }
            }
        }
    }

    /**
     * Uploads all queued track points in one request, resetting the retry budget first. Nothing is
     * sent when the queue is empty, bdData is null, or the account, password or terminal is blank;
     * the points then stay queued. Numbers are formatted with Locale.US to fixed decimals, for
     * example a speed of 18.0 becomes "18.00".
     */
    public void sendtrackMessage(BData bdData) throws Exception {
        trackRetryCount = 0;
        if (trackList.size() > 0) {
            if (bdData != null) {
                String bdUser = bdData.getBduser();//用户名
                String bdPsw = bdData.getBdpsw();//密码
                String bdTerminalNumber = bdData.getTerminal();//北斗id
                if (StringUtil.isTrimBlank(bdUser) || StringUtil.isTrimBlank(bdPsw)
                        || StringUtil.isTrimBlank(bdTerminalNumber)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", bdUser);
                jsonObject.put("password", bdPsw);
                jsonObject.put("terminalNumber", bdTerminalNumber);
                JSONArray jsonArray = new JSONArray();
                for (TrackBean trackBean : trackList) {
                    JSONObject trackPoint = new JSONObject();
                    double lat = trackBean.getLat();
                    double lng = trackBean.getLng();
                    trackPoint.put("devicetime", trackBean.getDevicetime());
                    trackPoint.put("servertime", trackBean.getDevicetime());
                    trackPoint.put("longitude", String.format(Locale.US, "%.6f", lng));
                    trackPoint.put("latitude", String.format(Locale.US, "%.6f", lat));
                    trackPoint.put("altitude", String.format(Locale.US, "%.2f", trackBean.getAltitude()));
                    trackPoint.put("speed", String.format(Locale.US, "%.2f", trackBean.getSpeed()));
                    trackPoint.put("direction", String.format(Locale.US, "%.2f", trackBean.getDirection()));
                    trackPoint.put("jobDepth", String.format(Locale.US, "%.1f", trackBean.getJobDepth()));
                    jsonArray.put(trackPoint);
                }
                // The point array is embedded as a JSON string under positionList, not as a nested
                // array.
                jsonObject.put("positionList", jsonArray.toString());
                // Taken after the payload loop and before the upload starts, so it matches exactly
                // the points in this body; the success handler removes these entries.
                sentTrackList = new ArrayList<>(trackList);
                // Only the point array is logged, so the account and password in jsonObject do not
                // reach the log.
                BaseApp.getInstance().writeLog(jsonArray.toString());
                uploadTrackWithRetry(RequestBody.create(MediaType.parse("application/json; " +
                                "charset=utf-8")
                        , jsonObject.toString()));
            }
        }
    }

    /**
     * The fragment may stay null; fence drawing and clearing check it before use.
     */
    public void setMap(FlightMapFragment flightMapFragment) {
        this.mapFragment = flightMapFragment;
    }

    /**
     * Asks the RTK service to switch this device's correction source, only while userNtrip has a
     * pending request. The key is the first six characters of the MD5 of the id, the current
     * millisecond time and the secret, and the same time is sent along with it. typeBase 0 selects
     * "ntrip" and any other value "bs". A reply code of 1 clears the pending flag and saves
     * userNtrip, so later calls stop sending.
     */
    public void updateLink(String id, UserNtrip userNtrip) {
        if (mView == null || userNtrip == null) {
            return;
        }
        if (!userNtrip.isRequest()) {
            return;
        }
        long time = System.currentTimeMillis();
        String deviceId = id;
        String secret = "YOUR_LINK_SECRET";
        String base = deviceId + time + secret;
        String md5 = GetDeviceId.getMD5(base, false);

        // A hash shorter than six characters cannot supply the key, so the call stops here instead
        // of failing in substring.
        if (md5.length() < 6) {
            return;
        }
        int type_base = userNtrip.getTypeBase();

        String secretKey = md5.substring(0, 6);
        String type = "ntrip";
        if (type_base == 0) {
            type = "ntrip";
        } else {
            type = "bs";
        }
        BaseApp.getInstance().writeStationLog("切换=" + type);

        BuildApi.getRtkAPIService().link(id, secretKey, time, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult apiBaseResult) {
                        int code = apiBaseResult.getCode();
                        // The code and type are logged before the check, so failed switches also
                        // show up in the station log.
                        BaseApp.getInstance().writeStationLog("updateLink=" + code + "," + type_base);

                        if (code == 1) {
                            userNtrip.setRequest(false);
                            AppPrefs.getInstance().setNtrip(userNtrip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports motor feedback text with the firmware id and the current utc_time from APiData, sent
     * as a decimal string; the reply is ignored.
     */
    public void uploadMotor(String feedback) {
        if (mView == null) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        String firmWare = prefs.getFirmWare();
        long utc_time = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadMotor(firmWare, feedback, utc_time + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports a set of SmartStatus fields with the firmware id and utc_time. Byte fields are
     * turned into decimal strings with + "", so a byte of -1 is sent as "-1". The reply is
     * ignored.
     */
    public void uploadProtect() {
        if (mView == null) {
            return;
        }
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        byte id = smartStatus.getId();
        String heading_yaw2 = smartStatus.getHeading_yaw2();
        String heading_kf9 = smartStatus.getHeading_kf9();
        byte index_vot_bad = smartStatus.getIndex_vot_bad();
        byte index_vot = smartStatus.getIndex_vot();
        String compass_length1 = smartStatus.getCompass_length1();
        String compass_length2 = smartStatus.getCompass_length2();
        String sacc2 = smartStatus.getSacc2();
        AppPrefs prefs = AppPrefs.getInstance();
        String firmWare = prefs.getFirmWare();
        long utc_time = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadProtect(firmWare, id + "", heading_yaw2, heading_kf9,
                index_vot_bad + "", index_vot + "", compass_length1, compass_length2, sacc2, utc_time + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports an error with the RTK identity and firmware id. The RTK uid, compile key and
     * hardware code depend on which Global receiver flag is set, checked in order F9p, 906B, 482.
     * Arrays that are null leave their fields as empty strings. The reply is ignored.
     */
    public void uploadWarn(String errorString, String type_desc) {
        if (mView == null) {
            return;
        }
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");

        String rtkUid = "";
        String rtkType = "";
        String rtkHardware = "";

        byte[] rtk_sn = smartStatus.getRtk_sn();
        byte[] compile_time = smartStatus.getCompile_time();
        // F9p gives the serial as hex through byteArraytoHex with argument 5 and hardware "1";
        // 906B sends an empty uid with "2"; 482 and any other receiver send the raw bytes as a
        // String with "0".
        if (rtk_sn != null) {
            if (Global.isF9p) {
                rtkUid = CommonUtils.INSTANCE.byteArraytoHex(rtk_sn, 5);
                rtkHardware = "1";
            } else if (Global.is906B) {
                rtkUid = "";
                rtkHardware = "2";
            } else if (Global.is482) {
                rtkUid = new String(rtk_sn);
                rtkHardware = "0";
            } else {
                rtkUid = new String(rtk_sn);
                rtkHardware = "0";
            }
        }
        String comKey = "";

        // The compile time is hex through byteArraytoHex with argument 1 for F9p, and the raw
        // bytes as a String for any other receiver.
        if (compile_time != null) {
            if (Global.isF9p) {
                comKey = CommonUtils.INSTANCE.byteArraytoHex(compile_time, 1);
            } else {
                comKey = new String(compile_time);
            }
        }

        AppPrefs prefs = AppPrefs.getInstance();
        String firmWare = prefs.getFirmWare();
        long utc_time = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadWarn(firmWare, rtkUid, comKey, rtkHardware, type_desc,
                errorString, utc_time + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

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
