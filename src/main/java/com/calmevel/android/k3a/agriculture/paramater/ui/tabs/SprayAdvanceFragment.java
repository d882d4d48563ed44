/*
 * Lets the user read, edit and write seven spray settings on the connected vehicle. A read passes
 * parameterList to VehicleApi.readParameters, and getParameters fills the seven fields from the
 * Parameters attribute held by drone. A save runs writeToDrone, which checks and converts the
 * field text, stores the values into the same Parameter objects and queues them in params_send for
 * VehicleApi.writeParameters. Reads and writes are both skipped when aPiData reports a controller
 * version below 190814. The two flow settings are shown as 0.06 times the stored value, so reading
 * and writing scale by that factor in opposite directions.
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
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SprayAdvanceFragment extends BaseFragment {


    /**
     * Assigned by the generated binding when onCreateView binds the layout, so these fields are
     * null before binding and after unbind.
     */
    @BindView(R.id.et_flow_coefficient)
    EditText et_flow_coefficient;
    @BindView(R.id.et_min_pwm)
    EditText et_min_pwm;
    @BindView(R.id.et_max_pwm)
    EditText et_max_pwm;
    @BindView(R.id.et_start_pwm)
    EditText et_start_pwm;
    @BindView(R.id.et_min_flow)
    EditText et_min_flow;
    @BindView(R.id.et_max_flow)
    EditText et_max_flow;
    @BindView(R.id.et_spray_control)
    EditText et_spray_control;

    /**
     * readFromFc shows this row and hides tvReadParams once a connected read starts.
     */
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;

    /**
     * Each Parameter is created once and reused: writeToDrone sets its value and adds it to
     * params_send, and parameterList holds these same instances for reads.
     */
    private Parameter paramLSF_FACTOR = new Parameter("LSF_FACTOR");
    private Parameter paramSPRAY_OUPUT_MIN = new Parameter("SPRAY_OUPUT_MIN");
    private Parameter paramSPRAY_OUPUT_MAX = new Parameter("SPRAY_OUPUT_MAX");
    private Parameter paramSPRAY_SP_MIN = new Parameter("SPRAY_SP_MIN");
    private Parameter paramSPRAY_FVEL_MIN = new Parameter("SPRAY_FVEL_MIN");
    private Parameter paramSPRAY_FVEL_MAX = new Parameter("SPRAY_FVEL_MAX");
    private Parameter paramSPRAY_VEL_KP = new Parameter("SPRAY_VEL_KP");

    /**
     * The instance initializer runs after the seven fields above because Java initializes fields
     * in textual order; declared above them, it would add nulls. The order here is the order the
     * names are requested in.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(7) {
        {
            add(paramLSF_FACTOR);
            add(paramSPRAY_OUPUT_MIN);
            add(paramSPRAY_OUPUT_MAX);
            add(paramSPRAY_SP_MIN);
            add(paramSPRAY_FVEL_MIN);
            add(paramSPRAY_FVEL_MAX);
            add(paramSPRAY_VEL_KP);
        }
    };
    /**
     * Rebuilt on each save: cleared in onClick, then filled by writeToDrone.
     */
    private List<Parameter> params_send = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_spray, container, false);
        // Binding must happen before anything touches the annotated fields, including readFromFc
        // and getParameters.
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_save_params, com.calmevel.android.k3aPlus.R.id.tv_read_again, com.calmevel.android.k3aPlus.R.id.tv_read_params})
    public void onClick(View view) {
        // Read again and read share one path; save acts only while drone reports a connection.
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                if (drone.isConnected()) {
                    // Clearing first keeps entries from an earlier save from being sent a second
                    // time.
                    params_send.clear();
                    writeToDrone();
                    // params_send holds all seven entries only when writeToDrone got past every
                    // check.
                    Parameters parameters = new Parameters();
                    parameters.setParametersList(params_send);
                    VehicleApi.getApi(drone).writeParameters(parameters);
                }
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_read_again://再次读取
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
                readFromFc();
                break;
        }
    }

    /**
     * Does nothing while disconnected. The row is swapped in before the version check, so it
     * appears even when an older controller makes the read return early. This method leaves the
     * edit fields alone; getParameters fills them.
     */
    public void readFromFc() {
        if (drone.isConnected()) {
            if (linearReadWrite.getVisibility() != View.VISIBLE) {
                linearReadWrite.setVisibility(View.VISIBLE);
            }
            if (tvReadParams.getVisibility() != View.GONE) {
                tvReadParams.setVisibility(View.GONE);
            }
            // spray parameters need flight controller version 190814 or newer
            if (aPiData.getFc_version() < 190814) {
                return;
            }
            Parameters parameters = new Parameters();
            parameters.setParametersList(parameterList);
            VehicleApi.getApi(drone).readParameters(parameters);
        }

    }

    private void writeToDrone() {
        // Same version gate as readFromFc, so nothing is queued for older controllers.
        if (aPiData.getFc_version() < 190814) {
            return;
        }
        String flow = et_flow_coefficient.getText().toString();
        String min_pwm = et_min_pwm.getText().toString();
        String max_pwm = et_max_pwm.getText().toString();
        String start_pwm = et_start_pwm.getText().toString();
        String min_flow = et_min_flow.getText().toString();
        String max_flow = et_max_flow.getText().toString();
        String spray_control = et_spray_control.getText().toString();
        // A blank field stops the save with one message before any parsing.
        if (StringUtil.isTrimBlank(flow) || StringUtil.isTrimBlank(min_pwm) || StringUtil.isTrimBlank(max_pwm)
                || StringUtil.isTrimBlank(start_pwm) || StringUtil.isTrimBlank(min_flow) || StringUtil.isTrimBlank(max_flow) || StringUtil.isTrimBlank(spray_control)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }
        double flow_double, min_pwm_double, max_pwm_double, start_pwm_double, min_flow_double, max_flow_double, spray_control_double;
        // One unparsable number stops the save and leaves every field as typed.
        try {
            flow_double = Double.parseDouble(flow);
            min_pwm_double = Double.parseDouble(min_pwm);
            max_pwm_double = Double.parseDouble(max_pwm);
            start_pwm_double = Double.parseDouble(start_pwm);
            min_flow_double = Double.parseDouble(min_flow);
            max_flow_double = Double.parseDouble(max_flow);
            spray_control_double = Double.parseDouble(spray_control);
        } catch (NumberFormatException e) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        // Each out-of-range field is cleared on its own, so the user sees which one to re-enter.
        // Bounds are inclusive: a min PWM of 1000 or 1150 passes, while 999 is cleared.
        if (flow_double < 100 || flow_double > 5000) {//流量 k_v 系数
            et_flow_coefficient.setText("");
        }
        if (min_pwm_double < 1000 || min_pwm_double > 1150) {//最小PWM
            et_min_pwm.setText("");
        }
        if (max_pwm_double < 1850 || max_pwm_double > 2000) {//最大PWM
            et_max_pwm.setText("");
        }
        if (start_pwm_double < 1200 || start_pwm_double > 1600) {//开始喷洒PWM
            et_start_pwm.setText("");
        }
        if (min_flow_double < 0.6 || min_flow_double > 1.8) {//最小流量
            et_min_flow.setText("");
        }
        if (max_flow_double < 1.8 || max_flow_double > 9) {//最大流量
            et_max_flow.setText("");
        }
        if (spray_control_double < 0.2 || spray_control_double > 1) {//喷洒控制
            et_spray_control.setText("");
        }
        // The same bounds again decide whether to stop. They also fix the order of the settings:
        // min PWM at most 1150 is below start PWM at least 1200, start at most 1600 is below max
        // PWM at least 1850, and min flow at most 1.8 never exceeds max flow at least 1.8.
        if (flow_double < 100 || flow_double > 5000 || min_pwm_double < 1000 || min_pwm_double > 1150
                || max_pwm_double < 1850 || max_pwm_double > 2000 || start_pwm_double < 1200
                || start_pwm_double > 1600 || min_flow_double < 0.6 || min_flow_double > 1.8
                || max_flow_double < 1.8 || max_flow_double > 9 || spray_control_double < 0.2 || spray_control_double > 1) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        // Values are set only after all seven pass, so a stopped save leaves every Parameter with
        // its previous value.
        paramLSF_FACTOR.setValue(flow_double);
        paramSPRAY_OUPUT_MIN.setValue(min_pwm_double);
        paramSPRAY_OUPUT_MAX.setValue(max_pwm_double);
        paramSPRAY_SP_MIN.setValue(start_pwm_double);
        // Flow is stored as the entered figure divided by 0.06. A max flow of 3 is written as 3 /
        // 0.06 = 50, and getParameters turns 50 back into 3.
        paramSPRAY_FVEL_MIN.setValue(min_flow_double / 0.06);
        paramSPRAY_FVEL_MAX.setValue(max_flow_double / 0.06);
        paramSPRAY_VEL_KP.setValue(spray_control_double);

        // Added in the same order as parameterList.
        params_send.add(paramLSF_FACTOR);
        params_send.add(paramSPRAY_OUPUT_MIN);
        params_send.add(paramSPRAY_OUPUT_MAX);
        params_send.add(paramSPRAY_SP_MIN);
        params_send.add(paramSPRAY_FVEL_MIN);
        params_send.add(paramSPRAY_FVEL_MAX);
        params_send.add(paramSPRAY_VEL_KP);
    }


    /**
     * Copies values from the Parameters attribute held by drone into the fields. A parameter
     * missing from it leaves its field unchanged, and a null drone or a null attribute changes
     * nothing.
     */
    public void getParameters() {

        if (drone != null) {
            Parameters parameters = (Parameters) drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (parameters != null) {
                Parameter flow_d = parameters.getParameter("LSF_FACTOR");//流量系数
                Parameter pwm_min_d = parameters.getParameter("SPRAY_OUPUT_MIN");//最小PWM
                Parameter pwm_max_d = parameters.getParameter("SPRAY_OUPUT_MAX");//最大PWM
                Parameter pwm_start_d = parameters.getParameter("SPRAY_SP_MIN");//开始喷洒PWM
                Parameter flow_min_d = parameters.getParameter("SPRAY_FVEL_MIN");//最小流量
                Parameter flow_max_d = parameters.getParameter("SPRAY_FVEL_MAX");//最大流量
                Parameter spray_control_d = parameters.getParameter("SPRAY_VEL_KP");//喷洒控制
                if (flow_d != null) {
                    double value = flow_d.getValue();
                    // The float's shortest text keeps '.' as the decimal separator, so
                    // Double.parseDouble reads it back on save, and every digit, so saving an
                    // unedited field writes back the value read (a stored 0.25 shows as 0.25).
                    String strV = String.valueOf((float) value);
                    et_flow_coefficient.setText(strV);
                }
                if (pwm_min_d != null) {
                    double value = pwm_min_d.getValue();
                    String strP = String.valueOf((float) value);
                    et_min_pwm.setText(strP);
                }
                if (pwm_max_d != null) {
                    double value = pwm_max_d.getValue();
                    String strR = String.valueOf((float) value);
                    et_max_pwm.setText(strR);
                }
                if (pwm_start_d != null) {
                    double value = pwm_start_d.getValue();
                    String strR = String.valueOf((float) value);
                    et_start_pwm.setText(strR);
                }
                if (flow_min_d != null) {
                    // Scaled exactly from the float's shortest text: a stored 21 shows as 1.26.
                    String strR = new BigDecimal(String.valueOf((float) flow_min_d.getValue()))
                            .multiply(new BigDecimal("0.06")).stripTrailingZeros().toPlainString();
                    et_min_flow.setText(strR);
                }
                // Same exact scaling as min flow: a stored 50 gives 50.0 × 0.06 = 3.000, shown as
                // 3 once the trailing zeros are stripped.
                if (flow_max_d != null) {
                    String strR = new BigDecimal(String.valueOf((float) flow_max_d.getValue()))
                            .multiply(new BigDecimal("0.06")).stripTrailingZeros().toPlainString();
                    et_max_flow.setText(strR);
                }
                // Spray control needs no scaling and is shown as read.
                if (spray_control_d != null) {
                    double value = spray_control_d.getValue();
                    String strR = String.valueOf((float) value);
                    et_spray_control.setText(strR);
                }
            }
        }
    }
}
