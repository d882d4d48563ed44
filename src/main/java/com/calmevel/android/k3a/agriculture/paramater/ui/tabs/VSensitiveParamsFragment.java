/*
 * Shows seven tuning gains of a connected drone in text fields, reads them from the flight
 * controller and writes edited values back. readFromFc builds the list of parameter names to
 * request: three base gains, plus up to four more when the firmware string contains "K++" and
 * fc_version reaches each threshold. getParameters later copies the values cached in the drone's
 * PARAMETERS attribute into the fields. On save, writeToDrone checks and parses every field,
 * stores the values in the same shared Parameter objects and collects them in params_send, which
 * onClick then passes to writeParameters.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.calmevel.android.k3a.utils.StringUtil;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VSensitiveParamsFragment extends BaseFragment {

    @BindView(R.id.et_pose)
    EditText etPose;
    @BindView(R.id.et_vertical)
    EditText etVertical;
    @BindView(R.id.et_horizonal)
    EditText etHorizonal;
    @BindView(R.id.et_position)
    EditText etPosition;
    @BindView(R.id.et_route)
    EditText etRoute;
    @BindView(R.id.et_route_fwd)
    EditText etRouteFwd;
    @BindView(R.id.et_motor)
    EditText etMotor;
    /**
     * These two views are looked up through the k3aPlus R class, while the edit fields use the k3a
     * R class; the binding class resolves both sets of ids the same way.
     */
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;

    /**
     * Each Parameter instance is shared by parameterList and params_send, and writeToDrone changes
     * its value in place before the write.
     */
    Parameter param_GAIN_SEN_ATT = new Parameter("GAIN_SEN_ATT");
    Parameter param_GAIN_VEL_XY = new Parameter("GAIN_VEL_XY");
    Parameter param_GAIN_VEL_Z = new Parameter("GAIN_VEL_Z");
    Parameter param_GAIN_POS_XY = new Parameter("GAIN_POS_XY");
    Parameter param_GAIN_VEL_WP = new Parameter("GAIN_VEL_WP");
    Parameter param_GAIN_VEL_WP_FWD = new Parameter("GAIN_VEL_WP_FWD");
    Parameter param_MOT_SATU_SENST = new Parameter("MOT_SATU_SENST");

    /**
     * Starts with the three gains requested on every firmware. readFromFc only ever appends to
     * this list, so optional entries added on one read stay for every later read; the contains
     * checks stop repeated reads from adding duplicates.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(3) {
        {
            add(param_GAIN_SEN_ATT);
            add(param_GAIN_VEL_XY);
            add(param_GAIN_VEL_Z);
        }
    };

    /**
     * Rebuilt on each save. When writeToDrone returns early, this list stays empty and an empty
     * Parameters set is still passed to writeParameters.
     */
    private List<Parameter> params_send = new ArrayList<Parameter>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_v_sensitive_params, container, false);
        ButterKnife.bind(this, view);
        // Must run after bind, because readFromFc changes the visibility of bound views.
        readFromFc();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_read_params, com.calmevel.android.k3aPlus.R.id.tv_save_params,
            com.calmevel.android.k3aPlus.R.id.tv_read_again})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both read buttons share one path and re-request the current list.
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
            case com.calmevel.android.k3aPlus.R.id.tv_read_again:
                readFromFc();
                break;

            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                // 写入参数并保存
                if (drone.isConnected()) {
                    // Cleared first so that entries from an earlier save are not sent again.
                    params_send.clear();
                    writeToDrone();
                    Parameters params = new Parameters();
                    params.setParametersList(params_send);
                    VehicleApi.getApi(drone).writeParameters(params);
                }
                break;
        }
    }

    /**
     * Does nothing while disconnected. Otherwise it swaps the single read button for the
     * read/write row and only issues the read request; the values reach the fields through
     * getParameters.
     */
    public void readFromFc() {
        if (drone.isConnected()) {
            if (linearReadWrite.getVisibility() != View.VISIBLE) {
                linearReadWrite.setVisibility(View.VISIBLE);
            }
            if (tvReadParams.getVisibility() != View.GONE) {
                tvReadParams.setVisibility(View.GONE);
            }
            // Each optional gain needs "K++" in the firmware string and fc_version at or above its
            // own threshold. For example, fc_version 191030 adds GAIN_POS_XY, GAIN_VEL_WP and
            // GAIN_VEL_WP_FWD but not MOT_SATU_SENST, which needs 191211.
            DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firmwareVersionStr = droneStatus.getFirmwareVersion();
            int fc_version = aPiData.getFc_version();
            if (fc_version >= 191211 && firmwareVersionStr.contains("K++")) {
                // The same field instance is added each time, so this check matches on repeated
                // calls.
                if (!parameterList.contains(param_MOT_SATU_SENST)) {
                    parameterList.add(param_MOT_SATU_SENST);
                }
            }

            if (fc_version >= 190710 && firmwareVersionStr.contains("K++") && !parameterList.contains(param_GAIN_POS_XY)) {
                parameterList.add(param_GAIN_POS_XY);
            }

            if (fc_version >= 190809 && firmwareVersionStr.contains("K++") && !parameterList.contains(param_GAIN_VEL_WP)) {
                parameterList.add(param_GAIN_VEL_WP);
            }

            if (fc_version >= 191030 && firmwareVersionStr.contains("K++") && !parameterList.contains(param_GAIN_VEL_WP_FWD)) {
                parameterList.add(param_GAIN_VEL_WP_FWD);
            }

            Parameters parameters = new Parameters();
            parameters.setParametersList(parameterList);
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }

    /**
     * Checks all seven fields even when the firmware will not receive some of them, so the motor
     * field must hold a value from 10 to 1000 even below its version threshold.
     */
    private void writeToDrone() {
        String routeFwdStr = etRouteFwd.getText().toString();
        String routeStr = etRoute.getText().toString();
        String poseStr = etPose.getText().toString();
        String vertiStr = etVertical.getText().toString();
        String horizonalStr = etHorizonal.getText().toString();
        String positionStr = etPosition.getText().toString();
        String motorStr = etMotor.getText().toString();
        // If any text fails isTrimBlank, a toast is shown and the method returns before parsing
        // anything.
        if (StringUtil.isTrimBlank(poseStr) || StringUtil.isTrimBlank(vertiStr)
                || StringUtil.isTrimBlank(vertiStr) || StringUtil.isTrimBlank(horizonalStr)
                || StringUtil.isTrimBlank(positionStr) || StringUtil.isTrimBlank(routeStr)
                || StringUtil.isTrimBlank(routeFwdStr) || StringUtil.isTrimBlank(motorStr)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }

        double motor, vertical, pose, horizonal, position, route, routeFwd;
        // A single field that does not parse aborts the whole save.
        try {
            motor = Double.parseDouble(motorStr);
            vertical = Double.parseDouble(vertiStr);
            pose = Double.parseDouble(poseStr);
            horizonal = Double.parseDouble(horizonalStr);
            position = Double.parseDouble(positionStr);
            route = Double.parseDouble(routeStr);
            routeFwd = Double.parseDouble(routeFwdStr);
        } catch (NumberFormatException e) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }


        // Each out-of-range field is emptied so the user can see which one to re-enter. The bounds
        // are inclusive: motor 10–1000, pose 0–10, position 0–300, all others 0–200.
        if (motor < 10f || motor > 1000f) {
            etMotor.setText("");
        }

        if (routeFwd < 0f || routeFwd > 200f) {
            etRouteFwd.setText("");
        }

        if (route < 0f || route > 200f) {
            etRoute.setText("");
        }

        if (position < 0f || position > 300f) {
            etPosition.setText("");
        }

        if (vertical < 0f || vertical > 200f) {
            etVertical.setText("");
        }

        if (horizonal < 0f || horizonal > 200f) {
            etHorizonal.setText("");
        }

        if (pose < 0f || pose > 10f) {
            etPose.setText("");
        }

        // Repeats the checks above, so any failure aborts the save. For example, pose 12 empties
        // etPose and stops here, even if every other field is valid.
        if (motor < 10f || motor > 1000f || vertical < 0f || vertical > 200f
                || pose < 0f || pose > 10f || horizonal < 0f || horizonal > 200f
                || position < 0f || position > 300f || route < 0f || route > 200f
                || routeFwd < 0f || routeFwd > 200f) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        param_GAIN_SEN_ATT.setValue(pose);
        param_GAIN_VEL_XY.setValue(horizonal);
        param_GAIN_VEL_Z.setValue(vertical);
        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firmwareVersionStr = droneStatus.getFirmwareVersion();
        int fc_version = aPiData.getFc_version();
        // Uses the same conditions as readFromFc, so the save writes the same optional set that
        // the read requested.
        if (firmwareVersionStr.contains("K++")) {
            if (fc_version >= 191211) {
                param_MOT_SATU_SENST.setValue(motor);
                params_send.add(param_MOT_SATU_SENST);
            }
            if (fc_version >= 190710) {
                param_GAIN_POS_XY.setValue(position);
                params_send.add(param_GAIN_POS_XY);
            }
            if (fc_version >= 190809) {
                param_GAIN_VEL_WP.setValue(route);
                params_send.add(param_GAIN_VEL_WP);
            }
            if (fc_version >= 191030) {
                param_GAIN_VEL_WP_FWD.setValue(routeFwd);
                params_send.add(param_GAIN_VEL_WP_FWD);
            }
        }
        // The base gains are always added, and they come after the optional ones in params_send.
        params_send.add(param_GAIN_SEN_ATT);
        params_send.add(param_GAIN_VEL_XY);
        params_send.add(param_GAIN_VEL_Z);
    }

    /**
     * Names missing from the cached attribute leave their field's text unchanged. Locale.US keeps
     * '.' as the decimal point, which Double.parseDouble accepts when saving.
     */
    public void getParameters() {
        if (drone != null) {
            Parameters p = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (p != null) {
                Parameter gain_sen_att = p.getParameter("GAIN_SEN_ATT");
                Parameter gain_vel_xy = p.getParameter("GAIN_VEL_XY");
                Parameter gain_vel_z = p.getParameter("GAIN_VEL_Z");
                Parameter gain_pos_xy = p.getParameter("GAIN_POS_XY");
                Parameter gain_vel_wp = p.getParameter("GAIN_VEL_WP");
                Parameter gain_vel_wp_fwd = p.getParameter("GAIN_VEL_WP_FWD");
                Parameter motor = p.getParameter("MOT_SATU_SENST");

                if (motor != null) {
                    // The motor value gets one decimal and all other values get two, e.g. 250
                    // becomes "250.0" and 0.456 becomes "0.46".
                    String motorStr = String.format(Locale.US, "%.1f", motor.getValue());
                    etMotor.setText(motorStr);
                }
                if (gain_vel_wp_fwd != null) {
                    String routeFwdStr = String.format(Locale.US, "%.2f", gain_vel_wp_fwd.getValue());
                    etRouteFwd.setText(routeFwdStr);
                }
                if (gain_vel_wp != null) {
                    String routeStr = String.format(Locale.US, "%.2f", gain_vel_wp.getValue());
                    etRoute.setText(routeStr);
                }
                if (gain_pos_xy != null) {
                    String positionStr = String.format(Locale.US, "%.2f", gain_pos_xy.getValue());
                    etPosition.setText(positionStr);
                }
                if (gain_sen_att != null) {
                    String poseStr = String.format(Locale.US, "%.2f", gain_sen_att.getValue());
                    etPose.setText(poseStr);
                }
                if (gain_vel_xy != null) {
                    String horizonalStr = String.format(Locale.US, "%.2f", gain_vel_xy.getValue());
                    etHorizonal.setText(horizonalStr);
                }
                if (gain_vel_z != null) {
                    String vertiStr = String.format(Locale.US, "%.2f", gain_vel_z.getValue());
                    etVertical.setText(vertiStr);
                }
            }
        }
    }
}
