/*
 * Shows a tab of flight-controller parameters as editable widgets, reads them from the connected
 * drone and writes user edits back. readFromFc requests the names in parameterList. getParameters
 * copies whatever values are present in the drone's PARAMETERS attribute into the widgets, scaling
 * the numeric ones by 1/100 for display. On save, onClick clears params_send. writeToDrone then
 * validates the text fields against ranges that depend on the factory preference, sets values on
 * the shared Parameter objects and appends them to params_send, which is sent with
 * writeParameters. The same Parameter instances are reused across saves, so values set on them
 * persist, and MISSION_END_ACT takes part only when the controller version is at least 190705.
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
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.calmevel.android.k3a.utils.StringUtil;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3a.view.SimpleColorSpinner;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParamsTabFragment extends BaseFragment {
    @BindView(R.id.et_max_speed)
    EditText etMaxSpeed;
    @BindView(R.id.et_max_angel)
    EditText etMaxAngel;
    @BindView(R.id.et_back_altitude)
    EditText etBackAlt;
    @BindView(R.id.et_ab_space)
    EditText etAbSpace;
    @BindView(R.id.et_ab_speed)
    EditText etAbSpeed;
    @BindView(R.id.et_auto_speed)
    EditText etAutoSpeed;
    @BindView(R.id.tb_cross_open)
    ToggleButton tbCrossOpen;
    @BindView(R.id.tv_ucross_state)
    TextView tv_ucross_state;
    @BindView(R.id.tv_max_speed_hint)
    TextView tvMaxSpeedHint;
    @BindView(R.id.tv_alt_hint)
    TextView tvAltHint;
    @BindView(R.id.tv_ab_space_hint)
    TextView tvAbSpaceHint;
    @BindView(R.id.tv_ab_speed_hint)
    TextView tvAbSpeedHint;
    @BindView(R.id.tv_auto_speed_hint)
    TextView tvAutoSpeedHint;
    @BindView(com.calmevel.android.k3aPlus.R.id.rb_back)
    RadioButton rbBack;
    @BindView(com.calmevel.android.k3aPlus.R.id.rb_hang)
    RadioButton rbHang;
    /**
     * Labels for the three spinner positions. writeToDrone maps positions 0, 1 and 2 to
     * WP_YAW_BEHAVIOR 0, 4 and 1, and getParameters maps them back, so reordering this array
     * changes which value is sent. The labels are resolved once, when the fragment instance is
     * constructed.
     */
    String[] arr = {
            BaseApp.getResString(R.string.avoid_mode_1), BaseApp.getResString(R.string.avoid_mode_2), BaseApp.getResString(R.string.avoid_mode_3)
    };
    @BindView(R.id.simple_spinner)
    SimpleColorSpinner simpleColorSpinner;
    /**
     * Each Parameter below is a long-lived holder: readFromFc asks for these names, and
     * writeToDrone sets values on these same objects before sending them.
     */
    Parameter parameterWPNAV_LOIT_SPEED = new Parameter("WPNAV_LOIT_SPEED");//最大航速
    Parameter parameterRTL_ALT = new Parameter("RTL_ALT");//返航高度
    Parameter parameterABPOINT_DIS = new Parameter("ABPOINT_DIS");//AB点间距
    Parameter parameterABPOINT_SPEED = new Parameter("ABPOINT_SPEED");//AB点航速
    Parameter parameterWPNAV_ENABLE_U = new Parameter("WPNAV_ENABLE_U");//U弯使能 1使能，0失能
    Parameter parameterAUTO_SPEED = new Parameter("AUTO_SPEED");
    Parameter parameterANGLE_MAX = new Parameter("ANGLE_MAX");//最大角度
    //返航模式参数
    Parameter parameterMISSION_END_ACT = new Parameter("MISSION_END_ACT");

    private Parameter param_WP_YAW_BEHAVIOR = new Parameter("WP_YAW_BEHAVIOR");

    /**
     * Names requested by readFromFc. The double-brace initializer creates an anonymous ArrayList
     * subclass holding eight entries; the 7 is only an initial capacity. MISSION_END_ACT is not in
     * it at construction and is appended at most once by readFromFc.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(7) {
        {
            add(parameterWPNAV_LOIT_SPEED);
            add(parameterRTL_ALT);
            add(parameterABPOINT_DIS);
            add(parameterABPOINT_SPEED);
            add(parameterWPNAV_ENABLE_U);
            add(parameterAUTO_SPEED);
            add(parameterANGLE_MAX);
            add(param_WP_YAW_BEHAVIOR);
        }
    };
    /**
     * Batch rebuilt on every save: cleared in onClick and refilled by writeToDrone. It stays empty
     * when validation rejects the input.
     */
    private List<Parameter> params_send = new ArrayList<>();
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;


    /**
     * Inflates the tab and binds the annotated views through ButterKnife before anything else,
     * since every bound field is null until bind runs. It then wires the U-turn toggle label,
     * fills the spinner and sets the range hints.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_params, container, false);
        ButterKnife.bind(this, view);
        // Called before the listener is attached, so no callback fires here. The state label keeps
        // its layout text until the user toggles or getParameters loads WPNAV_ENABLE_U.
        tbCrossOpen.setChecked(false);
        tbCrossOpen.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                tv_ucross_state.setText(BaseApp.getResString(R.string.u_work));
            } else {
                tv_ucross_state.setText(BaseApp.getResString(R.string.u_work_close));
            }
        });
        simpleColorSpinner.addData(arr);
        initUnits();
        return view;
    }

    /**
     * Writes the allowed-range hint next to each field. These limits must match the bounds checked
     * in writeToDrone: speeds are 0.5 to 15 in factory mode and 0.5 to 10 otherwise, return
     * altitude is 0 to 300 or 0 to 20, and AB spacing is 1 to 20 in both modes.
     */
    private void initUnits() {
        boolean isFactory = AppPrefs.getInstance().isFactory();
        // 初始化各项参数提示单位
        if (isFactory) {
            tvMaxSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5F, 15));
            tvAbSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5F, 15));
            tvAutoSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5F, 15));
        } else {
            tvMaxSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5F, 10));
            tvAbSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5F, 10));
            tvAutoSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5F, 10));
        }

        if (isFactory) {
            tvAltHint.setText(UnitUtils.convertMToFootHint(0, 300));
        } else {
            tvAltHint.setText(UnitUtils.convertMToFootHint(0, 20));
        }
        tvAbSpaceHint.setText(UnitUtils.convertMToFootHint(1, 20));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both read buttons trigger the same request. Saving sends a batch only while connected.
     * params_send is cleared first, so input that writeToDrone rejects leaves it empty, and
     * writeParameters is still called with that empty batch.
     */
    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_read_params, com.calmevel.android.k3aPlus.R.id.tv_save_params,
            com.calmevel.android.k3aPlus.R.id.tv_read_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
                readFromFc();
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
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
        }
    }

    /**
     * Requests the current values of parameterList from the vehicle and swaps the UI from the
     * single read button to the read/write panel. It returns without effect when disconnected. It
     * fills no widgets itself; getParameters does that from the drone's PARAMETERS attribute.
     */
    public void readFromFc() {
        if (!drone.isConnected()) {
            return;
        }
        if (linearReadWrite.getVisibility() != View.VISIBLE)
            linearReadWrite.setVisibility(View.VISIBLE);
        if (tvReadParams.getVisibility() != View.GONE)
            tvReadParams.setVisibility(View.GONE);
        // The contains check keeps repeated reads from appending MISSION_END_ACT more than once.
        // Controllers below version 190705 are never asked for it.
        if (aPiData.getFc_version() >= 190705 && !parameterList.contains(parameterMISSION_END_ACT)) {
            parameterList.add(parameterMISSION_END_ACT);
        }
        Parameters parameters = new Parameters();
        parameters.setParametersList(parameterList);
        VehicleApi.getApi(drone).readParameters(parameters);
    }

    /**
     * Validates the six text fields. Only if every one is non-blank, parses and lies in range does
     * it set the shared Parameter values and append nine entries to params_send, or eight when the
     * controller version is below 190705. Otherwise it shows a toast and returns with nothing
     * appended and no Parameter value changed.
     */
    private void writeToDrone() {
        String maxAngel = etMaxAngel.getText().toString();
        String maxSpeed = etMaxSpeed.getText().toString();
        String backAlt = etBackAlt.getText().toString();
        String abPointDis = etAbSpace.getText().toString();
        String abSpeed = etAbSpeed.getText().toString();
        String autoSpeed = etAutoSpeed.getText().toString();
        if (StringUtil.isTrimBlank(maxSpeed) || StringUtil.isTrimBlank(backAlt) || StringUtil.isTrimBlank(abPointDis)
                || StringUtil.isTrimBlank(abSpeed) || StringUtil.isTrimBlank(autoSpeed) || StringUtil.isTrimBlank(maxAngel)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }

        double max_angel, max_speed, back_altitude, ab_space, ab_speed, auto_speed;
        // Parsed as doubles. Text such as 1,5 throws and is reported with the range-error message
        // rather than the empty-field one.
        try {
            max_angel = Double.parseDouble(maxAngel);
            max_speed = Double.parseDouble(maxSpeed);
            back_altitude = Double.parseDouble(backAlt);
            ab_space = Double.parseDouble(abPointDis);
            ab_speed = Double.parseDouble(abSpeed);
            auto_speed = Double.parseDouble(autoSpeed);
        } catch (NumberFormatException e) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        // Each out-of-range field is cleared on its own before the combined check below, so the
        // user sees which entries were rejected. The single toast comes afterwards.
        if (max_angel < 15 || max_angel > 30) {
            etMaxAngel.setText("");
        }

        double maxSpeedMin, maxSpeedMax;
        double backAltMin, backAltMax;
        double abSpaceMin, abSpaceMax;
        double abSpeedMin, abSpeedMax;
        double autoSpeedMin, autoSpeedMax;

        boolean isFactory = AppPrefs.getInstance().isFactory();

        // Bounds go through the same conversion with true that getParameters applies before
        // showing values, so bounds and user entries are compared on the same scale.
        if (isFactory) {
            // 最大航速范围 0.5~15，界面显示 m/s
            maxSpeedMin = UnitUtils.convertMPHToSec(0.5, true);
            maxSpeedMax = UnitUtils.convertMPHToSec(15, true);
        } else {
            // 最大航速范围 0.5~10，界面显示 m/s
            maxSpeedMin = UnitUtils.convertMPHToSec(0.5, true);
            maxSpeedMax = UnitUtils.convertMPHToSec(10, true);
        }

        if (max_speed < maxSpeedMin || max_speed > maxSpeedMax) {
            etMaxSpeed.setText("");
        }

        if (isFactory) {
            backAltMin = UnitUtils.convertFtToM(0, true);
            backAltMax = UnitUtils.convertFtToM(300, true);

        } else {
            backAltMin = UnitUtils.convertFtToM(0, true);
            backAltMax = UnitUtils.convertFtToM(20, true);
        }

        if (back_altitude < backAltMin || back_altitude > backAltMax) {
            etBackAlt.setText("");
        }

        // AB spacing uses the same 1 to 20 range in both modes.
        abSpaceMin = UnitUtils.convertFtToM(1, true);
        abSpaceMax = UnitUtils.convertFtToM(20, true);

        if (ab_space < abSpaceMin || ab_space > abSpaceMax) {
            etAbSpace.setText("");
        }

        // AB speed and auto speed share the max-speed limits of the current mode.
        if (isFactory) {
            abSpeedMin = UnitUtils.convertMPHToSec(0.5, true);
            abSpeedMax = UnitUtils.convertMPHToSec(15, true);

            autoSpeedMin = UnitUtils.convertMPHToSec(0.5, true);
            autoSpeedMax = UnitUtils.convertMPHToSec(15, true);

        } else {
            abSpeedMin = UnitUtils.convertMPHToSec(0.5, true);
            abSpeedMax = UnitUtils.convertMPHToSec(10, true);

            autoSpeedMin = UnitUtils.convertMPHToSec(0.5, true);
            autoSpeedMax = UnitUtils.convertMPHToSec(10, true);
        }

        if (ab_speed < abSpeedMin || ab_speed > abSpeedMax) {
            etAbSpeed.setText("");
        }

        if (auto_speed < autoSpeedMin || auto_speed > autoSpeedMax) {
            etAutoSpeed.setText("");
        }


        // Repeats every bound so the method stops with one toast, whichever fields were cleared
        // above.
        if (max_angel < 15 || max_angel > 30 || max_speed < maxSpeedMin || max_speed > maxSpeedMax
                || back_altitude < backAltMin || back_altitude > backAltMax
                || ab_space < abSpaceMin || ab_space > abSpaceMax
                || ab_speed < abSpeedMin || ab_speed > abSpeedMax
                || auto_speed < autoSpeedMin || auto_speed > autoSpeedMax) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        // 写入的参数单位为 cm 和 cm/s
        double loitSpeedValue = UnitUtils.convertMPHToSec(max_speed * 100, false) ;
        // Display values are multiplied by 100 and passed through the helpers with false, the
        // reverse of getParameters, which converts with true and divides by 100. For example, an
        // entry of 2.50 becomes 250 before conversion. Altitude and spacing also pass through a
        // float cast.
        double rtlAltValue = UnitUtils.convertFtToM((float) (back_altitude * 100), false);
        double abDisValue = UnitUtils.convertFtToM((float) (ab_space * 100), false);
        double abSpeedValue = UnitUtils.convertMPHToSec(ab_speed * 100, false);
        double autoSpeedValue = UnitUtils.convertMPHToSec(auto_speed * 100, false);

        parameterWPNAV_LOIT_SPEED.setValue(loitSpeedValue);
        parameterRTL_ALT.setValue(rtlAltValue);
        parameterABPOINT_DIS.setValue(abDisValue);
        parameterABPOINT_SPEED.setValue(abSpeedValue);
        parameterAUTO_SPEED.setValue(autoSpeedValue);

        if (tbCrossOpen.isChecked()) {
            parameterWPNAV_ENABLE_U.setValue(1);
        } else {
            parameterWPNAV_ENABLE_U.setValue(0);
        }

        // Back maps to 2 and hang to 1, the same mapping getParameters reads. If neither radio
        // button is checked, the previous value on the shared object is sent unchanged.
        if (aPiData.getFc_version() >= 190705) {
            if (rbBack.isChecked()) {
                parameterMISSION_END_ACT.setValue(2);
            } else if (rbHang.isChecked()) {
                parameterMISSION_END_ACT.setValue(1);
            }
            params_send.add(parameterMISSION_END_ACT);
        }

        // The angle is sent in hundredths: 20.5 becomes 2050, and getParameters divides by 100 to
        // show 20.5 again.
        parameterANGLE_MAX.setValue(max_angel * 100);

        // Spinner positions 0, 1 and 2 map to 0, 4 and 1. Any other position leaves the old value
        // in place, and the parameter is still added.
        int position = simpleColorSpinner.getSelectedItemPosition();
        if (position == 0) {
            param_WP_YAW_BEHAVIOR.setValue(0);
        } else if (position == 1) {
            param_WP_YAW_BEHAVIOR.setValue(4);
        } else if (position == 2) {
            param_WP_YAW_BEHAVIOR.setValue(1);
        }
        params_send.add(param_WP_YAW_BEHAVIOR);

        params_send.add(parameterWPNAV_LOIT_SPEED);
        params_send.add(parameterRTL_ALT);
        params_send.add(parameterABPOINT_DIS);
        params_send.add(parameterABPOINT_SPEED);
        params_send.add(parameterAUTO_SPEED);
        params_send.add(parameterWPNAV_ENABLE_U);
        params_send.add(parameterANGLE_MAX);
    }

    /**
     * Copies values from the drone's PARAMETERS attribute into the widgets. Each name is looked up
     * separately and skipped when absent, so a partial read updates only the fields it covers.
     * Numeric values are converted with true and divided by 100, while flags and modes map back
     * through the same tables writeToDrone uses. Nothing happens when drone or the attribute is
     * null.
     */
    public void getParameters() {
        if (drone != null) {
            Parameters parameters = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (parameters != null) {
                Parameter wpnav_loit_speed = parameters.getParameter("WPNAV_LOIT_SPEED");

                Parameter rtl_alt = parameters.getParameter("RTL_ALT");

                Parameter abpoint_dis = parameters.getParameter("ABPOINT_DIS");

                Parameter abpoint_speed = parameters.getParameter("ABPOINT_SPEED");

                Parameter wpnav_enable_u = parameters.getParameter("WPNAV_ENABLE_U");

                Parameter auto_speed = parameters.getParameter("AUTO_SPEED");

                Parameter angle_max = parameters.getParameter("ANGLE_MAX");

                Parameter mission_end_Act = parameters.getParameter("MISSION_END_ACT");

                Parameter param_yaw_behavior = parameters.getParameter("WP_YAW_BEHAVIOR");

                // Values other than 1 or 2 leave both radio buttons as they were.
                if (mission_end_Act != null) {
                    double value = mission_end_Act.getValue();
                    if (value == 1) {
                        rbHang.setChecked(true);
                    } else if (value == 2) {
                        rbBack.setChecked(true);
                    }
                }

                if (angle_max != null) {
                    double value = angle_max.getValue();
                    // Locale.US keeps a dot as the decimal separator, so Double.parseDouble in
                    // writeToDrone can read the text back whatever the device language. The angle
                    // shows one decimal; the fields below show two.
                    String angle = String.format(Locale.US, "%.1f", value / 100);
                    etMaxAngel.setText(angle);
                }

                if (wpnav_loit_speed != null) {
                    // 参数单位：cm/s
                    double value = UnitUtils.convertMPHToSec(wpnav_loit_speed.getValue(), true);
                    String max_speed = String.format(Locale.US, "%.2f", value / 100.0);
                    etMaxSpeed.setText(max_speed);
                }
                if (rtl_alt != null) {
                    // 参数单位：cm
                    double value = UnitUtils.convertFtToM((float) rtl_alt.getValue(), true);
                    String back_altitude = String.format(Locale.US, "%.2f", value / 100.0);
                    etBackAlt.setText(back_altitude);
                }
                if (abpoint_dis != null) {
                    // 参数单位：cm
                    double value = UnitUtils.convertFtToM((float) abpoint_dis.getValue(), true);
                    String ab_space = String.format(Locale.US, "%.2f", value / 100.0);
                    etAbSpace.setText(ab_space);

                }
                if (abpoint_speed != null) {
                    // 参数单位：cm/s
                    double value = UnitUtils.convertMPHToSec(abpoint_speed.getValue(), true);
                    String ab_speed = String.format(Locale.US, "%.2f", value / 100.0);
                    etAbSpeed.setText(ab_speed);
                }
                if (auto_speed != null) {
                    // 参数单位：cm/s
                    double value = UnitUtils.convertMPHToSec(auto_speed.getValue(), true);
                    String auto_speed1 = String.format(Locale.US, "%.2f", value / 100.0);
                    etAutoSpeed.setText(auto_speed1);
                }


                // The label is set explicitly as well, because setChecked fires the listener only
                // when the checked state actually changes. Values other than 0 or 1 leave the
                // toggle untouched.
                if (wpnav_enable_u != null) {
                    double value = wpnav_enable_u.getValue();

                    if (value == 1) {
                        tbCrossOpen.setChecked(true);
                        tv_ucross_state.setText(BaseApp.getResString(R.string.u_work));
                    } else if (value == 0) {
                        tbCrossOpen.setChecked(false);
                        tv_ucross_state.setText(BaseApp.getResString(R.string.u_work_close));
                    }
                }
                // Skipped when simpleColorSpinner is null, which it is after the binding's unbind.
                // Raw values 0, 4 and 1 select positions 0, 1 and 2; other values keep the current
                // selection.
                if (param_yaw_behavior != null && simpleColorSpinner != null) {
                    double value = param_yaw_behavior.getValue();
                    if (value == 0) {
                        simpleColorSpinner.setSelection(0);
                    } else if (value == 4) {
                        simpleColorSpinner.setSelection(1);
                    } else if (value == 1) {
                        simpleColorSpinner.setSelection(2);
                    }
                }
            }
        }
    }

}
