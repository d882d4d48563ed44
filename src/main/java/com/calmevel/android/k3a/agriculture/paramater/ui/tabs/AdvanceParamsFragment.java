/*
 * Shows and edits a set of flight-controller parameters through a seek bar, radio buttons, toggles
 * and text fields. On creation and on the read buttons, readFromFc builds a name list from
 * fc_version and the firmware version string, then asks the vehicle API to read those names.
 * getParameters copies values from the drone's PARAMETERS attribute into the widgets. The save
 * button runs writeToDrone, which checks the widget values and collects them into params_send, and
 * then writes that list. The Parameter objects held in fields are shared by the read list and the
 * write list, and drone and aPiData are inherited from the base fragment.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.calmevel.android.k3a.utils.StringUtil;
import com.calmevel.android.k3a.view.ObservableScrollView;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AdvanceParamsFragment extends BaseFragment {
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;
    @BindView(R.id.vibrationBubble)
    com.xw.repo.BubbleSeekBar vibrationBubble;
    @BindView(R.id.obs_scroll_view)
    ObservableScrollView scrollView;
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(R.id.rb_sport)
    RadioButton rb_sport;
    @BindView(R.id.rb_balance)
    RadioButton rb_balance;
    @BindView(R.id.rb_vibrate)
    RadioButton rb_vibrate;
    @BindView(R.id.tb_factory_mode)
    ToggleButton tb_factory_mode;
    @BindView(R.id.tb_route)
    ToggleButton tbRoute;
    @BindView(R.id.tb_route_protect)
    ToggleButton tbRouteProtect;
    @BindView(R.id.tb_compass_correct)
    ToggleButton tbCompass;
    @BindView(R.id.et_turn_speed)
    EditText etTurnSpeed;
    @BindView(R.id.et_route_radius)
    EditText etRouteRadius;
    /**
     * Values gathered by writeToDrone for one save; it is cleared at the start of each save so
     * values from earlier saves don't pile up.
     */
    private List<Parameter> params_send = new ArrayList<>();

    @BindView(R.id.et_rtk_angle)
    EditText et_rtk_angle;

    /**
     * Each Parameter below is created once per fragment and reused: readFromFc puts them in
     * parameterList for reading, and writeToDrone sets their values and adds them to params_send.
     */
    private Parameter paramGAIN_PERFORMANCE = new Parameter("GAIN_PERFORMANCE");
    private Parameter paramNAV_IMU_SOURCE = new Parameter("NAV_IMU_SOURCE");
    private Parameter paramFACTORY_ENABLE = new Parameter("FACTORY_ENABLE");
    Parameter parameterNAV_YAW_SOURCE = new Parameter("NAV_YAW_SOURCE");
    Parameter parameterATC_GAIN_AT_YAW = new Parameter("ATC_GAIN_AT_YAW");
    Parameter parameterWPNAV_RADIUS_XY = new Parameter("WPNAV_RADIUS_XY");
    private Parameter paramRTK_ANTI_DEG = new Parameter("RTK_ANTI_DEG");
    private Parameter paramNAV_YAW_PROTECT = new Parameter("NAV_YAW_PROTECT");
    /**
     * Names requested by readFromFc. It starts with GAIN_PERFORMANCE alone; the others are
     * appended on reads whose firmware checks pass and are never removed, and the contains checks
     * stop repeated reads from adding one twice. The 2 is only an initial capacity.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(2) {{
        add(paramGAIN_PERFORMANCE);
    }};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_advance_params, container, false);
        ButterKnife.bind(this, view);
        // Lets the bubble seek bar correct its bubble offset whenever the scroll view that
        // contains it moves.
        scrollView.setOnScrollChangedListener((scrollView, l, t, oldl, oldt) -> vibrationBubble.correctOffsetWhenContainerOnScrolling());
        // Requests a read as soon as the views are bound; readFromFc does nothing while the drone
        // is disconnected.
        readFromFc();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_read_params, com.calmevel.android.k3aPlus.R.id.tv_save_params, com.calmevel.android.k3aPlus.R.id.tv_read_again, R.id.img_v_base, R.id.img_v_sensitive, R.id.img_v_control})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
                readFromFc();
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                // Save does nothing when disconnected. params_send is cleared before writeToDrone
                // refills it; if writeToDrone returns early on a bad field, the write below still
                // sends whatever was added before that field, which can be an empty list.
                if (drone.isConnected()) {
                    params_send.clear();
                    writeToDrone();
                    Parameters parameters = new Parameters();
                    parameters.setParametersList(params_send);
                    VehicleApi.getApi(drone).writeParameters(parameters);
                }
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_read_again:
                readFromFc();
                break;
            case R.id.img_v_base:
                // Each image posts its own code followed by "0x01", in that order, on the default
                // EventBus.
                EventBus.getDefault().post(new MessageEvent("0x02"));
                EventBus.getDefault().post(new MessageEvent("0x01"));
                break;
            case R.id.img_v_control:
                EventBus.getDefault().post(new MessageEvent("0x03"));
                EventBus.getDefault().post(new MessageEvent("0x01"));
                break;
            case R.id.img_v_sensitive:
                EventBus.getDefault().post(new MessageEvent("0x04"));
                EventBus.getDefault().post(new MessageEvent("0x01"));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the read list from fc_version and the firmware string, then asks the vehicle API to
     * read those names. For example, firmware containing "K++" with fc_version 190812 adds
     * NAV_YAW_SOURCE, FACTORY_ENABLE, NAV_IMU_SOURCE, ATC_GAIN_AT_YAW, WPNAV_RADIUS_XY and
     * RTK_ANTI_DEG, but not NAV_YAW_PROTECT, which needs 190820.
     */
    public void readFromFc() {
        if (drone.isConnected()) {
            // Once connected, show the read/write controls and hide the single read button.
            if (linearReadWrite.getVisibility() != View.VISIBLE) {
                linearReadWrite.setVisibility(View.VISIBLE);
            }
            if (tvReadParams.getVisibility() != View.GONE) {
                tvReadParams.setVisibility(View.GONE);
            }
            // The status attribute supplies the firmware string that is matched against "K++"
            // below, while fc_version comes from aPiData.
            DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firmwareVersion = droneStatus.getFirmwareVersion();
            int fc_version = aPiData.getFc_version();
            if (fc_version >= 190820) {
                if (firmwareVersion.contains("K++")) {
                    if (!parameterList.contains(paramNAV_YAW_PROTECT)) {
                        parameterList.add(paramNAV_YAW_PROTECT);
                    }
                }
            }
            if (fc_version >= 190527) {
                if (firmwareVersion.contains("K++")) {
                    if (!parameterList.contains(parameterNAV_YAW_SOURCE)) {
                        parameterList.add(parameterNAV_YAW_SOURCE);
                    }
                }
            }
            if (fc_version >= 190705) {
                if (!parameterList.contains(paramFACTORY_ENABLE)) {
                    parameterList.add(paramFACTORY_ENABLE);
                }
            }
            if (firmwareVersion.contains("K++")) {
                if (!parameterList.contains(paramNAV_IMU_SOURCE)) {
                    parameterList.add(paramNAV_IMU_SOURCE);
                }
            }
            if (fc_version >= 190812) {
                if (!parameterList.contains(parameterATC_GAIN_AT_YAW)) {
                    parameterList.add(parameterATC_GAIN_AT_YAW);
                }
            }
            if (firmwareVersion.contains("K++") && fc_version >= 190812) {
                if (!parameterList.contains(parameterWPNAV_RADIUS_XY)) {
                    parameterList.add(parameterWPNAV_RADIUS_XY);
                }
            }
            if (firmwareVersion.contains("K++")) {
                if (!parameterList.contains(paramRTK_ANTI_DEG)) {
                    parameterList.add(paramRTK_ANTI_DEG);
                }
            }
            // The same list object is passed on every read, so a parameter added by an earlier
            // read stays requested even when a later read would not add it.
            Parameters parameters = new Parameters();
            parameters.setParametersList(parameterList);
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }

    /**
     * write data to drone
     */
    private void writeToDrone() {
        // Fields are checked in a fixed order: RTK angle, turn speed, route radius. The first one
        // that is blank, non-numeric or out of range shows a toast and returns, so nothing after
        // it is added. The seek bar, radios and toggles are collected only after all three pass,
        // and GAIN_PERFORMANCE is always added last.
        double rtk;
        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firmwareVersion = droneStatus.getFirmwareVersion();
        if (firmwareVersion.contains("K++")) {
            String strRtkAngle = et_rtk_angle.getText().toString();
            // Blank input stops the whole save at this field with a toast, so fields later in the
            // method are not collected. Text that is not a number stops the save the same way,
            // with the range-error toast.
            if (StringUtil.isTrimBlank(strRtkAngle)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
                return;
            } else {
                try {
                    rtk = Double.parseDouble(strRtkAngle);
                } catch (NumberFormatException e) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                    return;
                }
                // The range is inclusive: -180 and 180 are accepted, while 200 clears the field,
                // shows the range toast and ends the save.
                if (rtk < -180 || rtk > 180) {
                    et_rtk_angle.setText("");
                }
                if (rtk < -180 || rtk > 180) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                    return;
                } else {
                    paramRTK_ANTI_DEG.setValue(rtk);
                    params_send.add(paramRTK_ANTI_DEG);
                }
            }
        }
        // Turn speed and route radius are read and checked only when fc_version is at least
        // 190812; route radius also needs "K++" firmware.
        int fc_version = aPiData.getFc_version();
        if (fc_version >= 190812) {
            double ATC_GAIN_AT_YAW;
            String stringATC_GAIN_AT_YAW = etTurnSpeed.getText().toString();
            if (StringUtil.isTrimBlank(stringATC_GAIN_AT_YAW)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
                return;
            } else {
                try {
                    ATC_GAIN_AT_YAW = Double.parseDouble(stringATC_GAIN_AT_YAW);
                } catch (NumberFormatException e) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                    return;
                }
                // The accepted range is 0 to 300 inclusive; for example "300" is sent as 300.0,
                // while "-1" clears the field and stops the save.
                if (ATC_GAIN_AT_YAW < 0 || ATC_GAIN_AT_YAW > 300) {
                    etTurnSpeed.setText("");
                }
                if (ATC_GAIN_AT_YAW < 0 || ATC_GAIN_AT_YAW > 300) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                    return;
                } else {
                    parameterATC_GAIN_AT_YAW.setValue(ATC_GAIN_AT_YAW);
                    params_send.add(parameterATC_GAIN_AT_YAW);
                }
            }
            if (firmwareVersion.contains("K++")) {
                double WPNAV_RADIUS_XY;
                String stringWPNAV_RADIUS_XY = etRouteRadius.getText().toString();
                if (StringUtil.isTrimBlank(stringWPNAV_RADIUS_XY)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
                    return;
                } else {
                    try {
                        WPNAV_RADIUS_XY = Double.parseDouble(stringWPNAV_RADIUS_XY);
                    } catch (NumberFormatException e) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                        return;
                    }
                    // Route radius must lie between 10 and 100 inclusive; "5" or "150" clears the
                    // field and stops the save.
                    if (WPNAV_RADIUS_XY < 10 || WPNAV_RADIUS_XY > 100) {
                        etRouteRadius.setText("");
                    }
                    if (WPNAV_RADIUS_XY < 10 || WPNAV_RADIUS_XY > 100) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                        return;
                    } else {
                        parameterWPNAV_RADIUS_XY.setValue(WPNAV_RADIUS_XY);
                        params_send.add(parameterWPNAV_RADIUS_XY);
                    }
                }
            }
        }

        // GAIN_PERFORMANCE takes the seek bar's integer progress and, unlike the version-gated
        // values, is sent for any firmware.
        int vibrationBubbleProgress = vibrationBubble.getProgress();
        paramGAIN_PERFORMANCE.setValue(vibrationBubbleProgress);
        if (firmwareVersion.contains("K++")) {
            // The radio buttons map to 0.0, 1.0 and 2.0; if none is checked, the parameter keeps
            // the value it last held and is still added.
            if (rb_sport.isChecked()) {
                paramNAV_IMU_SOURCE.setValue(0.0);
            } else if (rb_balance.isChecked()) {
                paramNAV_IMU_SOURCE.setValue(1.0);
            } else if (rb_vibrate.isChecked()) {
                paramNAV_IMU_SOURCE.setValue(2.0);
            }
            params_send.add(paramNAV_IMU_SOURCE);
            // Toggle states become 1.0 or 0.0. Each gate here matches the one readFromFc uses to
            // request the same name.
            if (fc_version >= 190527) {
                if (tbRoute.isChecked()) {
                    parameterNAV_YAW_SOURCE.setValue(1.0);
                } else {
                    parameterNAV_YAW_SOURCE.setValue(0.0);
                }
                params_send.add(parameterNAV_YAW_SOURCE);
            }
            if (fc_version >= 190820) {
                if (tbRouteProtect.isChecked()) {
                    paramNAV_YAW_PROTECT.setValue(1.0);
                } else {
                    paramNAV_YAW_PROTECT.setValue(0.0);
                }
                params_send.add(paramNAV_YAW_PROTECT);
            }
        }
        // FACTORY_ENABLE is written for any firmware string once fc_version reaches 190705.
        if (fc_version >= 190705) {
            if (tb_factory_mode.isChecked()) {
                paramFACTORY_ENABLE.setValue(1.0);
            } else {
                paramFACTORY_ENABLE.setValue(0.0);
            }
            params_send.add(paramFACTORY_ENABLE);
        }
        params_send.add(paramGAIN_PERFORMANCE);
    }

    /**
     * update data from vehicle
     */
    public void getParameters() {
        // Copies values from the drone's cached PARAMETERS attribute into the widgets. It sends no
        // request itself, so it shows whatever an earlier read left there. A parameter missing
        // from the attribute leaves its widget untouched.
        if (drone != null) {
            Parameters parameters = (Parameters) drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (parameters != null) {
                Parameter paramGainPerformance = parameters.getParameter("GAIN_PERFORMANCE");
                Parameter paramImuSource = parameters.getParameter("NAV_IMU_SOURCE");
                Parameter paramFactoryEnable = parameters.getParameter("FACTORY_ENABLE");
                Parameter param_yaw_source = parameters.getParameter("NAV_YAW_SOURCE");
                Parameter parameter_ATC_GAIN_AT_YAW = parameters.getParameter("ATC_GAIN_AT_YAW");
                Parameter parameter_wpnav_radius_xy = parameters.getParameter("WPNAV_RADIUS_XY");
                Parameter parameter_nav_yaw_protect = parameters.getParameter("NAV_YAW_PROTECT");
                if (parameter_nav_yaw_protect != null) {
                    double value = parameter_nav_yaw_protect.getValue();
                    // Any value other than 1 turns the protect toggle off, whereas the
                    // NAV_YAW_SOURCE toggle below changes only for exactly 1 or 0.
                    if (value == 1) {
                        tbRouteProtect.setChecked(true);
                    } else {
                        tbRouteProtect.setChecked(false);
                    }
                }
                Parameter param_rtk = parameters.getParameter("RTK_ANTI_DEG");
                if (parameter_wpnav_radius_xy != null) {
                    // Locale.US keeps a dot as the decimal separator, so the text parses back with
                    // Double.parseDouble on save; 35.5 shows as "35.50".
                    String format = String.format(Locale.US, "%.2f", parameter_wpnav_radius_xy.getValue());
                    etRouteRadius.setText(format);
                }
                if (parameter_ATC_GAIN_AT_YAW != null) {
                    String format = String.format(Locale.US, "%.2f", parameter_ATC_GAIN_AT_YAW.getValue());
                    etTurnSpeed.setText(format);
                }
                if (paramGainPerformance != null) {
                    double value = paramGainPerformance.getValue();
                    // The value is narrowed to float for the seek bar; on save, getProgress
                    // returns it as an int.
                    vibrationBubble.setProgress((float) value);
                }
                if (paramImuSource != null) {
                    double value = paramImuSource.getValue();
                    // A value other than 0, 1 or 2 leaves the radio group as it was.
                    if (value == 0.0) {
                        rb_sport.setChecked(true);
                    } else if (value == 1.0) {
                        rb_balance.setChecked(true);
                    } else if (value == 2.0) {
                        rb_vibrate.setChecked(true);
                    }
                }
                if (paramFactoryEnable != null) {
                    double value = paramFactoryEnable.getValue();
                    // The factory flag is also stored in AppPrefs, but only for exactly 0 or 1;
                    // other values change neither the toggle nor the preference.
                    if (value == 0) {
                        tb_factory_mode.setChecked(false);
                        AppPrefs.getInstance().setFactoryMode(false);
                    } else if (value == 1.0) {
                        tb_factory_mode.setChecked(true);
                        AppPrefs.getInstance().setFactoryMode(true);
                    }
                }
                if (param_yaw_source != null) {
                    double value = param_yaw_source.getValue();
                    if (value == 1) {
                        tbRoute.setChecked(true);
                    } else if (value == 0) {
                        tbRoute.setChecked(false);
                    }
                }
                if (param_rtk != null) {
                    String format = String.format(Locale.US, "%.2f", param_rtk.getValue());
                    et_rtk_angle.setText(format);
                }
            }
        }
    }
}
