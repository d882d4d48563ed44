/*
 * Runs accelerometer and compass calibration on a sensor tab and shows the progress. A tap on an
 * action view starts a calibration through CalibrationApi; before the compass start,
 * COMPASS_CAL_TYPE is written as 1 through VehicleApi. Progress arrives as broadcasts whose
 * message strings processMAVMessage and processOrientation turn into a number kept in
 * calibration_step. updateDescription maps that number and a type (0 accel, 1 compass) to status
 * text and a button label, and for accel steps other than 0 and 1 it starts a repeating countdown
 * runnable. The receiver is registered in onApiConnected and removed in onApiDisconnected, and it
 * also sets the IMU and compass health labels.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.CalibrationApi;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.model.SimpleCommandListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SensorTabFragment extends BaseFragment {

    /**
     * Uses the looper of the thread that constructs the fragment; it only runs the countdown
     * runnable.
     */
    private final Handler handler = new Handler();
    @BindView(R.id.tv_accel_state)
    TextView tvAccelState;
    @BindView(R.id.tv_compass_state)
    TextView tvCompassState;
    @BindView(R.id.tv_compass_action)
    TextView tvCompassAction;
    @BindView(R.id.tv_accel_action)
    TextView tvAccelAction;
    @BindView(R.id.tv_compass)
    TextView tvCompass;
    @BindView(R.id.tv_imu)
    TextView tvImu;

    /**
     * updateDescription sets this on every call, so resetCalibration redraws whichever panel was
     * drawn last.
     */
    private int mType = 0;//类型：0 加速度计，1 指南针

    private static final String EXTRA_UPDATE_TIMESTAMP = "extra_update_timestamp";
    /**
     * A countdown window of 8000 ms, measured from updateTimestamp by updateTimeOutProgress.
     */
    private static final long TIMEOUT_MAX = 2000 * 4;
    /**
     * Set when accel calibration is requested and on each accel broadcast message; the state read
     * in onApiConnected does not reset it.
     */
    private long updateTimestamp;
    /**
     * Delay in ms between countdown redraws.
     */
    private static final long UPDATE_TIMEOUT_PERIOD = 100;
    /**
     * Static, so every instance shares one filter that the static block fills once.
     */
    private static final IntentFilter intentFilter = new IntentFilter();
    /**
     * One Parameter object is reused, and its value is set to 1 before each compass start.
     */
    private Parameter paramCOMPASS_CAL_TYPE = new Parameter("COMPASS_CAL_TYPE");
    /**
     * Cleared before each use, so a write carries only COMPASS_CAL_TYPE.
     */
    private List<Parameter> params_send = new ArrayList<>();

    /**
     * Both flows share this. For accel, 1 means done and 2 means in progress. For compass,
     * processOrientation sets 1 to 8 from the message text. In both flows 0 means idle.
     */
    private int calibration_step = 0;//步骤


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_sensor, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending countdown so it no longer writes to tvAccelState once the view is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    static {
        // These five actions are the only cases the receiver's switch handles.
        intentFilter.addAction("com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU");
        intentFilter.addAction("com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU_TIMEOUT");
        intentFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED");
        intentFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
        intentFilter.addAction("com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED");
    }

    @Override
    public void onApiConnected() {
        Timber.e("onApiConnected");
        Drone drone = getDrone();
        // If the drone is connected, not flying and calibrating, the UI resumes from the current
        // status text without restarting the countdown timer. In every other case it resets to
        // step 0.
        State droneState = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (drone.isConnected() && !droneState.isFlying()) {
            if (droneState.isCalibrating()) {
                String calibrationMsg = droneState.getCalibrationStatus();
                processMAVMessage(calibrationMsg, false);
            } else {
                resetCalibration();
            }
        } else {
            resetCalibration();
        }
        // The receiver is registered only after the initial state has been drawn.
        getBroadcastManager().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onApiDisconnected() {
        getBroadcastManager().unregisterReceiver(broadcastReceiver);
    }

    @OnClick({R.id.tv_accel_action, R.id.tv_compass_action})
    public void onClick(View view) {
        // Both branches do nothing while the drone is disconnected, and both pass the shared
        // calibration_step as the step.
        switch (view.getId()) {
            case R.id.tv_compass_action:
                if (drone.isConnected()) {
                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    // A GPS status of 2 or less shows a warning toast and starts nothing.
                    if (droneStatus.getGpsStatus() > 2) {
                        processCalibrationStep(calibration_step, 1);
                    } else {
                        BaseApp.toastShort(R.string.warn_compass);
                    }
                }
                break;
            case R.id.tv_accel_action:
                if (drone.isConnected()) {
                    processCalibrationStep(calibration_step, 0);
                }
                break;
        }
    }

    private void sendAck(int ack) {
        // Sends the IMU acknowledgement only while the drone is connected.
        if (drone.isConnected()) {
            CalibrationApi.getApi(drone).sendIMUAck(ack);
        }
    }

    // handles both compass and accel calibration status
    private void processCalibrationStep(int step, int idtype) {
        // At a step other than 0, a tap starts nothing on the drone; it only sets the step back to
        // 0 and redraws. For example, after "accel-done" the step is 1 and the button reads done.
        // The next tap sets the step to 0, and updateDescription(0, 0) restores the calibrate
        // label and the start text and cancels the countdown.
        if (idtype == 0) {//加速度计校准
            if (step == 0) {
                // At step 0, a button still reading done is only reset to its start labels. Any
                // other label starts a new calibration.
                if (tvAccelAction.getText().toString().equals(BaseApp.getResString(R.string.button_setup_done))) {
                    tvAccelAction.setText(BaseApp.getResString(R.string.button_setup_calibrate));//按钮恢复文字
                    tvAccelState.setText(getString(R.string.setup_imu_start));//介绍也恢复
                } else {
                    startCalibrationImu();//开始校准
                    // The start request is asynchronous, so the 8 s countdown starts from the
                    // moment of the request, not from the drone's reply.
                    updateTimestamp = System.currentTimeMillis();//当前时间
                }
            } else {
                calibration_step = 0;//恢复步骤
                // updateDescription on the next line replaces this text with the step-0 accel
                // text.
                tvAccelState.setText(R.string.setup_imu_step);
                updateDescription(calibration_step, idtype);
            }
        } else if (idtype == 1) {//指南针校准
            if (step == 0) {
                if (tvCompassAction.getText().toString().equals(BaseApp.getResString(R.string.button_setup_done))) {
                    tvCompassAction.setText(BaseApp.getResString(R.string.compass_calibrate));//按钮恢复文字
                    tvCompassState.setText(R.string.setup_imu_step);//介绍也恢复
                } else {
                    // The type write is not awaited; the compass start is issued right after it.
                    params_send.clear();
                    paramCOMPASS_CAL_TYPE.setValue(1);
                    params_send.add(paramCOMPASS_CAL_TYPE);
                    Parameters mParameters = new Parameters();
                    mParameters.setParametersList(params_send);
                    VehicleApi.getApi(drone).writeParameters(mParameters);//写入指南针校准类型

                    startCalibrationCompass();//开始校准
                }
            } else {
                calibration_step = 0;//恢复步骤
                // updateDescription on the next line replaces this with the compass start text.
                tvCompassState.setText(R.string.setup_imu_step);
                updateDescription(calibration_step, idtype);
            }
        }
    }

    /**
     * 界面展示的文字定义
     * tv_accel_state:加速度计校准的状态介绍
     * tv_accel_action:显示Do-> Done或Done->Do的按钮
     * <p>
     * tv_compass_state:指南针校准的状态介绍
     * tv_compass_action:显示Do-> Done或Done->Do的按钮
     *
     * @param step   校准步骤
     * @param idtype 0 加速度计，1 指南针
     */
    public void updateDescription(int step, int idtype) {
        // mType is set before the switch, so even a step outside 0 to 8 changes it, although that
        // step then returns without drawing anything.
        mType=idtype;
        // Stays 0 for accel steps 3 to 8, which have no accel text.
        int description_id = 0;
        switch (step) {
            case 0:
                if (idtype == 0) {
                    description_id = R.string.setup_imu_start;
                } else
                    description_id = R.string.setup_compass_start;
                break;
            case 1:
                if (idtype == 0) {
                    description_id = R.string.setup_imu_completed;
                } else
                    description_id = R.string.x_ca;
                break;
            case 2:
                if (idtype == 0) {
                    description_id = R.string.setup_imu_doing;
                } else
                    description_id = R.string.xy_ca;
                break;
            case 3:
                if (idtype == 1) {
                    description_id = R.string.z_ca;
                }
                break;
            case 4:
                if (idtype == 1) {
                    description_id = R.string.z_cas;
                }
                break;
            case 5:
                if (idtype == 1) {
                    description_id = R.string.do_good;
                }
                break;
            case 6:
                if (idtype == 1) {
                    description_id = R.string.do_normal;
                }
                break;
            case 7:
                if (idtype == 1) {
                    description_id = R.string.do_bad;
                }
                break;
            case 8:
                if (idtype == 1) {
                    description_id = R.string.setup_compass_doing;
                }
                break;
            default:
                return;
        }

        if (idtype == 0) {
            // When the id is 0, the current accel text, such as the raw drone message, is left in
            // place.
            if (tvAccelState != null && description_id != 0)
                tvAccelState.setText(description_id);
            if (tvAccelAction != null) {
                // The accel button changes only at step 0 (calibrate) and step 1 (done); at step 2
                // it keeps its label.
                if (step == 0) {
                    tvAccelAction.setText(R.string.button_setup_calibrate);
                } else if (step == 1) {
                    tvAccelAction.setText(R.string.button_setup_done);
                }
            }
            if (step == 1 || step == 0) {
                handler.removeCallbacks(runnable);
            } else {
                // The removal before the post keeps a single countdown pending when messages
                // arrive quickly.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, UPDATE_TIMEOUT_PERIOD);
            }
        } else if (idtype == 1) {
            // For compass, every step from 0 to 8 has a text id, so the raw message set by
            // processOrientation is always replaced.
            if (tvCompassState != null)
                tvCompassState.setText(description_id);
            if (tvCompassAction != null) {
                if (step == 0) {
                    tvCompassAction.setText(BaseApp.getResString(R.string.compass_calibrate));
                } else if (step != 1 && step != 3) {
                    tvCompassAction.setText(R.string.button_setup_done);
                }
            }
        }
    }

    private void startCalibrationImu() {
        if (drone.isConnected()) {
            CalibrationApi.getApi(drone).startIMUCalibration(new SimpleCommandListener() {
                @Override
                public void onSuccess() {
                    // Shows only whether the start command was accepted; later calibration
                    // broadcasts overwrite this text.
                    tvAccelState.setText(getString(R.string.calibration_doing));
                }

                @Override
                public void onError(int executionError) {
                    tvAccelState.setText(getString(R.string.imu_calibration_start_error));
                }

                @Override
                public void onTimeout() {
                    tvAccelState.setText(getString(R.string.imu_calibration_start_error_2));
                }
            });
        }
    }

    private void startCalibrationCompass() {
        if (drone.isConnected()) {
            // Reports the command result in tvCompassState, and later compass broadcasts overwrite
            // it.
            CalibrationApi.getApi(drone).startCompassCalibration(new SimpleCommandListener() {
                @Override
                public void onSuccess() {
                    tvCompassState.setText(getString(R.string.calibration_doing));
                }

                @Override
                public void onError(int executionError) {
                    tvCompassState.setText(getString(R.string.compass_calibration_start_error));
                }

                @Override
                public void onTimeout() {
                    tvCompassState.setText(getString(R.string.compass_calibration_start_error2));
                }
            });
        }
    }

    private void processMAVMessage(String msg, boolean reset_timer) {
        // Accel messages match a keyword anywhere in the text, while compass messages must begin
        // with one of seven prefixes. Text matching neither is ignored. For example, "Place
        // vehicle level and press any key." contains "Place", so it goes to the accel branch.
        if (msg.contains("Place") ||
                msg.contains("Calibration") ||
                msg.contains("accel-start") ||
                msg.contains("accel-done")) {//加速度计校准的状态msg
            // reset_timer is true only for broadcast messages, so each new accel message restarts
            // the 8 s countdown.
            if (reset_timer) updateTimestamp = System.currentTimeMillis();
            processOrientation(msg, 0);
        } else if (msg.startsWith("compass-xy-error") ||
                msg.startsWith("compass-z-error") ||
                msg.startsWith("compass-done-normal") ||
                msg.startsWith("compass-doing-z") ||
                msg.startsWith("compass-done-good") ||
                msg.startsWith("compass-doing-xy") ||
                msg.startsWith("compass-done-bad")){//指南针的7个步骤状态msg
            processOrientation(msg, 1);
        }
    }

    private void processOrientation(String msg, int idType) {
        if (idType == 0) {
            // Done is checked first, so a message with both "Calibration" and "accel-start" counts
            // as done. A plain "Place ..." message leaves the step unchanged.
            if (msg.contains("Calibration") || msg.contains("accel-done")) {
                calibration_step = 1;
            } else if (msg.contains("accel-start")) {
                calibration_step = 2;
            }
            // The raw text is shown here, but at steps 1 and 2 updateDescription replaces it right
            // away. At step 2 the countdown then redraws it every 100 ms.
            msg = msg.replace("any key.", "'Next'");
            relayInstructions(msg);
            tvAccelState.setText(msg);
        } else if (idType == 1) {
            // The first substring that matches decides the step; later checks are not reached.
            if (msg.contains("compass-doing-xy")) {
                calibration_step = 1;
            } else if (msg.contains("compass-xy-error")) {
                calibration_step = 2;
            } else if (msg.contains("compass-doing-z")) {
                calibration_step = 3;
            } else if (msg.contains("compass-z-error")) {
                calibration_step = 4;
            } else if (msg.contains("compass-done-good")) {
                calibration_step = 5;
            } else if (msg.contains("compass-done-normal")) {
                calibration_step = 6;
            } else if (msg.contains("compass-done-bad")) {
                calibration_step = 7;
            } else if (msg.contains("compass-start")){
                calibration_step = 8;
            }

            msg = msg.replace("any key.", "'Next'");
            relayInstructions(msg);
            tvCompassState.setText(msg);
        }
        // Redraws the labels and countdown for the new step and records idType as mType.
        updateDescription(calibration_step, idType);
    }

    private void relayInstructions(String msg) {
    }

    protected void updateTimeOutProgress() {
        // Example: 2500 ms after the start, 8000 - 2500 = 5500 and 5500 / 1000 + 1 = 6, so the
        // text ends in "6s". With exactly 0 left it shows "1s", and once the time has passed it
        // shows "0s".
        int timeoutRemaining = (int) (TIMEOUT_MAX - (System.currentTimeMillis() - updateTimestamp));
        if (timeoutRemaining >= 0) {
            tvAccelState.setText(getString(R.string.setup_imu_doing) + String.valueOf((int) (timeoutRemaining / 1000) + 1) + "s");
        } else {
            tvAccelState.setText(getString(R.string.setup_imu_doing) + "0s");
        }
    }

    /**
     * Same registration as onApiConnected, for callers outside this class.
     */
    public void registerReceiver() {
        getBroadcastManager().registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unRegisterReceiver() {
        getBroadcastManager().unregisterReceiver(broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED":
                    // IMU codes 1 to 3 and compass codes 0 to 3 each set a label. Any other code
                    // leaves that label's previous text.
                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    byte imuStatus = droneStatus.getImuStatus();
                    byte compasssStatus = droneStatus.getCompassStatus();
                    if (imuStatus == 2) {
                        tvImu.setText(getString(R.string.imu_not_calibrated));
                    } else if (imuStatus == 1) {
                        tvImu.setText(getString(R.string.imu_not_calibrated2));
                    } else if (imuStatus == 3) {
                        tvImu.setText(getString(R.string.imu_vibration_large));
                    }
                    if (compasssStatus == 0) {
                        tvCompass.setText(getString(R.string.compass_not_connected));
                    } else if (compasssStatus == 2) {
                        tvCompass.setText(getString(R.string.compass_not_calibrated));
                    } else if (compasssStatus == 1) {
                        tvCompass.setText(getString(R.string.imu_not_calibrated2));
                    } else if (compasssStatus == 3) {
                        tvCompass.setText(getString(R.string.compass_is_disturbed));
                    }
                    break;
                case "com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU":
                    String msg = intent.getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.CALIBRATION_IMU_MESSAGE");
                    // Each accel message here restarts the countdown.
                    if (msg != null) processMAVMessage(msg, true);
                    break;
                case "com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU_TIMEOUT":
                    if (getDrone().isConnected()) {
                        String timeoutMsg = intent.getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.CALIBRATION_IMU_MESSAGE");
                        // The timeout message goes only to relayInstructions; the step and the
                        // labels stay as they are.
                        if (timeoutMsg != null) relayInstructions(timeoutMsg);
                    }
                    break;
                case "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED":
                    // A reconnect resets only when no step is active, so a calibration in progress
                    // keeps its labels. A disconnect always resets.
                    if (calibration_step == 0) {
                        resetCalibration();
                    }
                    break;
                case "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    resetCalibration();
            }
        }
    };

    private void resetCalibration() {
        // Only the panel for mType is redrawn; the other panel keeps its text.
        calibration_step = 0;
        updateDescription(calibration_step, mType);
    }


    /**
     * Reposts itself every 100 ms until updateDescription at accel step 0 or 1, or onDestroyView,
     * removes it. The removal at the start keeps at most one copy pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            updateTimeOutProgress();
            handler.postDelayed(this, UPDATE_TIMEOUT_PERIOD);
        }
    };
}
