/*
 * Reports the serial numbers of the connected drone's parts to the backend and passes the reply to
 * an IDeviceView. confirm reads the drone's status and smart-status attributes. It builds a JSON
 * array with one object of type, sn and model for each part whose serial is present and whose
 * module flag or status allows it. It then hands the array text and the firmware string to
 * postDeviceStatus. That method signs the request with a timestamp, a path-derived code and an MD5
 * digest, sends it on the io scheduler and delivers the reply on the main thread. lastConfirmTime
 * is the only state kept between calls, and it limits how often confirm runs.
 */
package com.calmevel.android.k3a.http.app.user.present;

import com.calmevel.android.k3a.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.k3a.http.app.user.view.IDeviceView;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;
import com.calmevel.android.k3a.http.modle.entity.RtkBean;
import com.calmevel.android.k3a.http.util.BuildApi;
import com.calmevel.android.k3a.http.util.StringUtil;
import com.calmevel.android.k3a.utils.DataUtils;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.SeedState;
import com.raltatix.services.android.lib.drone.property.SmartStatus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.britevel.services.android.impl.communication.model.Global;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePresenterImpl extends BasePresenterImpl<IDeviceView> {
    /**
     * Time in milliseconds of the last confirm run that passed the throttle. It starts at 0, so
     * the first call passes because the current time is far above 2000.
     */
    private long lastConfirmTime;

    public DevicePresenterImpl(IDeviceView view) {
        super();
        this.attachView(view);
    }

    /**
     * devices is the JSON array text built by confirm, and version is the firmware string. devices
     * is also echoed back to the view with the result.
     */
    private void postDeviceStatus(final String devices, String version) {

        if (mView == null) {
            return;
        }
        long timeStap = System.currentTimeMillis();
        // The code is derived from the endpoint path and is sent with the request and folded into
        // the signature.
        String code = DataUtils.INSTANCE.getHttpCode("/parts/get/info");
        // The signed text is the timestamp digits, then code, then a fixed salt. For example, a
        // timestamp of 1000 and a code "ab" hash the text "1000ab" followed by the salt. The
        // timestamp sent below must be the same value that was hashed.
        String sing = GetDeviceId.getMD5(timeStap + code + "SIGN_SALT_PLACEHOLDER", false);
        // The same timeStap value is sent as a decimal string so the server can rebuild the
        // signature.
        BuildApi.getAPIService().postDeviceStatus(devices, 4, timeStap + "", code, sing, version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiBaseResult<List<RtkBean>>>() {

            @Override
            public void onSubscribe(Disposable d) {
                mView.addRxSubscription(d);
            }

            @Override
            public void onNext(ApiBaseResult<List<RtkBean>> data) {
                int code1 = data.code;
                // Code 0 with a non-empty list reports mode 1 with the list. Code 0 with an empty
                // list reports nothing. Any other code reports mode 2 with a null list and the
                // failing code.
                if (code1 == 0) {
                    List<RtkBean> rtkBeans = data.data;
                    int size = rtkBeans.size();
                    if (size > 0) {
                        mView.loadSuccess(rtkBeans, 1, code1, devices);
                    }
                } else {
                    mView.loadSuccess(null, 2, code1, devices);
                }
            }

            // Network failures produce no view update.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Gathers the part serials from the drone and controller and posts them, at most once per 2000
     * ms window.
     */
    public void confirm(Drone drone, String controlerSn, String ctrbSn) {
        // Calls inside the window are dropped rather than queued. With a run at time 10000, a call
        // at 11500 is ignored and one at 12001 runs.
        if ((System.currentTimeMillis() - lastConfirmTime) > 2000) {
            // The timestamp is stored before the work starts, so the window counts from when a run
            // began.
            lastConfirmTime = System.currentTimeMillis();
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firemware = droneStatus.getFiremware();
            int is_high = droneStatus.getReverse1();
            SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
            byte status1 = smartStatus.getGps1Status();
            byte status2 = smartStatus.getGps2Status();
            byte status3 = smartStatus.getGps3Status();
            String sn1 = smartStatus.getGps1Sn();
            String sn2 = smartStatus.getGps2Sn();
            String sn3 = smartStatus.getGps3Sn();
            String dronSn = smartStatus.getSn();
            boolean notTrimBlank2 = StringUtil.isNotTrimBlank(dronSn);
            boolean notTrimBlank = StringUtil.isNotTrimBlank(controlerSn);
            JSONArray jsonArray = new JSONArray();
            // The drone entry (type 6) needs a non-blank serial and also a positive reverse1 value
            // from DroneStatus.
            if (notTrimBlank2 && is_high > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "6");
                    json.put("sn", dronSn);
                    json.put("model", 1);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            if (notTrimBlank) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "5");
                    json.put("sn", controlerSn);
                    json.put("model", 1);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // The three GPS entries all use type 8 and model 1. They are gated on their status
            // byte being positive, not on whether the serial is blank.
            if (status1 > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "8");
                    json.put("sn", sn1);
                    json.put("model", 1);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            if (status2 > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "8");
                    json.put("sn", sn2);
                    json.put("model", 1);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            if (status3 > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "8");
                    json.put("sn", sn3);
                    json.put("model", 1);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            SeedState seedState = drone.getAttribute("com.raltatix.services.android.lib.attribute.SEED_DATA");
            byte[] rtk_sn = smartStatus.getRtk_sn();
            String rfSn = smartStatus.getRfSn();
            String mrsn = smartStatus.getMrsn();
            String brSn = smartStatus.getBrSn();
            String raSn = smartStatus.getRaSn();
            String baSn = smartStatus.getBaSn();

            // The RTK serial arrives as bytes and is turned into a string by DataUtils before the
            // blank check.
            String rtkSn = DataUtils.INSTANCE.getRtkSn(rtk_sn);
            boolean isRtk = StringUtil.isNotTrimBlank(rtkSn);
            boolean isTfSn = StringUtil.isNotTrimBlank(rfSn);
            boolean isTmSn = StringUtil.isNotTrimBlank(mrsn);
            boolean isTbSn = StringUtil.isNotTrimBlank(brSn);
            boolean isAdfSn = StringUtil.isNotTrimBlank(raSn);
            boolean isAdbSn = StringUtil.isNotTrimBlank(baSn);

            // RTK is listed (type 1, model 30) only when one of the Global flags isF9p, is906B or
            // is482 is set.
            if (isRtk && (Global.isF9p || Global.is906B || Global.is482)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "1");
                    json.put("sn", rtkSn);
                    json.put("model", 30);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // Type 3 entries use models 1, 2 and 3 to tell the TF, TM and TB parts apart, and each
            // needs its own Global flag.
            if (isTfSn && Global.isTF) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "3");
                    json.put("sn", rfSn);
                    json.put("model", 1);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            if (isTmSn && Global.isTM) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "3");
                    json.put("sn", mrsn);
                    json.put("model", 2);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            if (isTbSn && Global.isTB) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "3");
                    json.put("sn", brSn);
                    json.put("model", 3);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // Type 4 entries use model 1 for the AdF part and model 2 for the AdB part, each gated
            // by its Global flag.
            if (isAdfSn && Global.isAdF) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "4");
                    json.put("sn", raSn);
                    json.put("model", 1);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            if (isAdbSn && Global.isAdB) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "4");
                    json.put("sn", baSn);
                    json.put("model", 2);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // The ctrbSn argument is listed as type 10, model 5, whenever it is not blank.
            if (StringUtil.isNotTrimBlank(ctrbSn)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "10");
                    json.put("sn", ctrbSn);
                    json.put("model", 5);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            // Entries appear in the order of the checks above. When nothing qualifies, the text
            // "[]" is still posted, as long as a view is attached.
            postDeviceStatus(jsonArray.toString(), firemware);

        }
    }
}
