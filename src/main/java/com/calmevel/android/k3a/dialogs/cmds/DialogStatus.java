/*
 * Shows a dismissible dialog that reports flight-controller health as six coloured text lines:
 * GPS, compass, IMU, remote control, battery and barometer. onCreateDialog builds the window,
 * binds the six TextViews and the confirm button, then registers the fragment on the default
 * EventBus; onDestroyView unregisters it. While registered, onEvent receives string events on the
 * main thread and reads six status bytes, either from the drone's status attribute or from the
 * client manager's per-controller data. It then maps each byte to a string resource and a colour.
 * A byte outside the values a line handles leaves that line's text and colour as they were.
 */
package com.calmevel.android.k3a.dialogs.cmds;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.MainData;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 飞机状态弹窗
 *
 */

public class DialogStatus extends DialogFragment {


    /**
     * Status lines filled by ButterKnife.bind in onCreateDialog; they stay null until that call,
     * and onEvent writes to all six.
     */
    @BindView(R.id.tv_gps_status)
    TextView mTvGpsStatus;
    @BindView(R.id.tv_compass_status)
    TextView mTvCompassStatus;
    @BindView(R.id.tv_imu_status)
    TextView mTvImuStatus;
    @BindView(R.id.tv_remote_status)
    TextView mTvRemoteStatus;
    @BindView(R.id.tv_bat_status)
    TextView mTvBatStatus;
    /**
     * Barometer line, driven by baro_state.
     */
    @BindView(R.id.tv_baco_status)
    TextView mTvBacoStatus;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // The dialog is built on the host activity, so getActivity must be non-null when the
        // framework asks for it.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_status);
        // Unlike the fault dialog, a tap outside closes this one.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd));
        // Binding must come before registration: an event delivered right after register writes to
        // these views, which would still be null if the two steps were swapped.
        ButterKnife.bind(this, dialog);
        // Registration lasts until onDestroyView, so status updates keep arriving only while the
        // dialog's views exist.
        EventBus.getDefault().register(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateDialog, so no later status event reaches views being
        // torn down, and a rebuilt dialog can register again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The confirm button only closes the dialog; the binding wraps the call in a debouncing
     * listener.
     */
    @OnClick(R.id.tv_confirm)
    public void onClick(View v){
        this.dismiss();
    }

    /**
     * Delivered on the main thread because it writes to views. Any string other than the two
     * status events is ignored by the outer check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED".equals(msg)
                || "com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED".equals(msg)) {
            DroneStatus state;
            // All six bytes start at 0, so when the per-controller lookup finds nothing each line
            // shows its 0 state, for example GPS not connected and remote control not connected in
            // red.
            byte imu_state = 0, gps_state = 0, compass_state = 0, baro_state = 0, rc_state = 0, voltage_state = 0;
            if ("com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED".equals(msg)) {
                // Drone status path: the attribute is cast to DroneStatus and read directly; the
                // remote control byte comes from getRateStatus.
                state = (DroneStatus) BaseApp.getInstance().getDrone()
                        .getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                //飞控状态信息
                imu_state = state.getImuStatus();
                gps_state = state.getGpsStatus();
                compass_state = state.getCompassStatus();
                baro_state = state.getBarometerStatus();
                rc_state = state.getRateStatus();
                voltage_state = state.getBattreyStatus();
            } else {
                // Multi-status path: looks up the entry for the current controller id Global.fcid
                // in the client manager's map; a missing entry keeps the zero defaults.
                MainData dateRepository = BaseApp.getInstance().getClientManager().getMapData().get(Global.fcid);
                if (dateRepository != null) {
                    imu_state = dateRepository.getImu_state();
                    gps_state = dateRepository.getGps_state();
                    compass_state = dateRepository.getCompass_state();
                    baro_state = dateRepository.getBaro_state();
                    rc_state = dateRepository.getRc_state();
                    voltage_state = dateRepository.getVoltage_state();
                }
            }
            // Battery: 0 voltage not set and 2 first warning in the line colour, 1 ok in the
            // accent colour, 3 second warning in red; any other value keeps the previous text.
            if (voltage_state == 0) {
                mTvBatStatus.setText(BaseApp.getResString(R.string.voltage_not_setting));
                mTvBatStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (voltage_state == 1) {
                mTvBatStatus.setText(BaseApp.getResString(R.string.battery_ok));
                mTvBatStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if (voltage_state == 2) {
                mTvBatStatus.setText(BaseApp.getResString(R.string.st_voltage_warn));
                mTvBatStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (voltage_state == 3) {
                mTvBatStatus.setText(BaseApp.getResString(R.string.nd_voltage_warn));
                mTvBatStatus.setTextColor(getResources().getColor(R.color.red));
            }

            //rc
            if (rc_state == 0) {
                // Remote control: 0 and 3 are shown in red, 1 in the accent colour, and 2 (not
                // calibrated) in the line colour.
                mTvRemoteStatus.setText(BaseApp.getResString(R.string.not_connected));
                mTvRemoteStatus.setTextColor(getResources().getColor(R.color.red));
            } else if (rc_state == 1)
            {
                mTvRemoteStatus.setText(BaseApp.getResString(R.string.rc_ok));
                mTvRemoteStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if (rc_state == 2) {
                mTvRemoteStatus.setText(BaseApp.getResString(R.string.not_calibrated));
                mTvRemoteStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (rc_state == 3) {
                mTvRemoteStatus.setText(BaseApp.getResString(R.string.out_control));
                mTvRemoteStatus.setTextColor(getResources().getColor(R.color.red));
            }

            //baro
            if (baro_state == 0) {
                // Only 0 and 1 are handled here; any other byte leaves the last shown barometer
                // text.
                mTvBacoStatus.setText(BaseApp.getResString(R.string.barometer));
                mTvBacoStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (baro_state == 1) {
                mTvBacoStatus.setText(BaseApp.getResString(R.string.barometer_ok));
                mTvBacoStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            }

            //GPS
            if (gps_state == 0) {
                // GPS: only 4 and 5 get the accent colour, 2 and 3 share one message, and 6 to 9
                // are RTK sub-states in the line colour. For example, a byte of 5 skips the tests
                // for 0 to 3 and shows RTK_is_good in the accent colour, while 10 matches nothing
                // and changes nothing.
                mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_not_connected));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (gps_state == 1) {
                mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_not_location));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (gps_state == 2 || gps_state == 3) {
                mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_is_bad));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (gps_state == 5) {
                mTvGpsStatus.setText(BaseApp.getResString(R.string.RTK_is_good));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if (gps_state == 4) {
                mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_is_good));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if (gps_state == 6) {
                mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_only));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (gps_state == 7) {
                //只有单点和航向
                mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_single_heading));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (gps_state == 8) {
                //只有单点
                mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_single_only));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (gps_state == 9) {
                //RTK模块未连接
                mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_not_connected));
                mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
            }

            //imu
            if (imu_state == 0) {
                // IMU: 1 is normal in the accent colour, while 0, 2 and 3 are fault messages in
                // the line colour; the test for 1 comes last, which changes nothing because each
                // branch checks a distinct value.
                mTvImuStatus.setText(BaseApp.getResString(R.string.imu_not_healthy));
                mTvImuStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (imu_state == 2) {
                mTvImuStatus.setText(BaseApp.getResString(R.string.imu_not_calibrated));
                mTvImuStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (imu_state == 3) {
                mTvImuStatus.setText(BaseApp.getResString(R.string.imu_vibration_large));
                mTvImuStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (imu_state == 1){
                mTvImuStatus.setText(BaseApp.getResString(R.string.normal));
                mTvImuStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            //compass
            if (compass_state == 0) {
                // Compass follows the same scheme as the IMU, reusing the shared normal string for
                // 1.
                mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_not_connected));
                mTvCompassStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (compass_state == 2) {
                mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_not_calibrated));
                mTvCompassStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (compass_state == 3) {
                mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_is_disturbed));
                mTvCompassStatus.setTextColor(getResources().getColor(R.color.line_color));
            } else if (compass_state == 1) {
                mTvCompassStatus.setText(BaseApp.getResString(R.string.normal));
                mTvCompassStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        }
    }
}
