/*
 * Lets the user read, edit and write six basic gain settings for roll, pitch, yaw and height on
 * the connected vehicle. onCreateView binds the layout and immediately requests the values through
 * VehicleApi.readParameters. getParameters copies the values from the Parameters attribute on
 * drone into the fields with two decimals. A save runs writeToDrone, which requires every field to
 * hold a number in (0, 200], stores the values into the shared Parameter objects and queues them
 * in params_send for VehicleApi.writeParameters. Unlike the spray screen, there is no
 * controller-version gate and no unit scaling.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VBaseParamsFragment extends BaseFragment {
    /**
     * Bound by ButterKnife in onCreateView; the two D fields pair with the roll and pitch fields.
     */
    @BindView(R.id.et_roll)
    EditText etRoll;
    @BindView(R.id.et_pitch)
    EditText etPitch;
    @BindView(R.id.et_yaw)
    EditText etYaw;
    @BindView(R.id.et_vertical)
    EditText etVertical;
    @BindView(R.id.et_roll_d)
    EditText etRollD;
    @BindView(R.id.et_pitch_d)
    EditText etPitchD;
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;
    /**
     * Created once and reused: writeToDrone sets their values, and parameterList refers to these
     * same objects, so names and order match between read and write.
     */
    Parameter param_GAIN_BASIC_R_PI = new Parameter("GAIN_BASIC_R_PI");
    Parameter param_GAIN_BASIC_R_D = new Parameter("GAIN_BASIC_R_D");
    Parameter param_GAIN_BASIC_P_PI = new Parameter("GAIN_BASIC_P_PI");
    Parameter param_GAIN_BASIC_P_D = new Parameter("GAIN_BASIC_P_D");
    Parameter param_GAIN_BASIC_YAW = new Parameter("GAIN_BASIC_YAW");
    Parameter param_GAIN_BASIC_THR = new Parameter("GAIN_BASIC_THR");
    /**
     * Filled by an instance initializer that runs after the six fields above in textual order;
     * moved above them, it would add nulls.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(6) {
        {
            add(param_GAIN_BASIC_R_PI);
            add(param_GAIN_BASIC_R_D);
            add(param_GAIN_BASIC_P_PI);
            add(param_GAIN_BASIC_P_D);
            add(param_GAIN_BASIC_YAW);
            add(param_GAIN_BASIC_THR);
        }
    };
    /**
     * Cleared on each save and refilled by writeToDrone.
     */
    private List<Parameter> params_send = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v_base_params, container, false);
        // readFromFc touches linearReadWrite and tvReadParams, so it must run after binding. A
        // read is requested each time the view is created while connected.
        ButterKnife.bind(this, view);
        readFromFc();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_save_params, com.calmevel.android.k3aPlus.R.id.tv_read_again, com.calmevel.android.k3aPlus.R.id.tv_read_params})
    public void onClick(View view) {
        // Read again and read share one path; save acts only while connected.
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                if (drone.isConnected()) {
                    // Clearing first keeps an earlier save's entries from being resent.
                    params_send.clear();
                    writeToDrone();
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
     * Shows the read/write row and hides the read button before asking for all six values. Nothing
     * happens while disconnected, and the edit fields are left to getParameters.
     */
    public void readFromFc() {
        if (drone.isConnected()) {
            if (linearReadWrite.getVisibility() != View.VISIBLE) {
                linearReadWrite.setVisibility(View.VISIBLE);
            }
            if (tvReadParams.getVisibility() != View.GONE) {
                tvReadParams.setVisibility(View.GONE);
            }
            Parameters parameters = new Parameters();
            parameters.setParametersList(parameterList);
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }

    private void writeToDrone() {
        String roll = etRoll.getText().toString();
        String roll_d = etRollD.getText().toString();
        String pitch = etPitch.getText().toString();
        String pitch_d = etPitchD.getText().toString();
        String yaw = etYaw.getText().toString();
        String vertical = etVertical.getText().toString();

        // Any field the helper reports blank stops the save with one message before parsing.
        if (StringUtil.isTrimBlank(roll) || StringUtil.isTrimBlank(pitch) || StringUtil.isTrimBlank(yaw) | StringUtil.isTrimBlank(vertical) | StringUtil.isTrimBlank(roll_d) | StringUtil.isTrimBlank(pitch_d)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }
        final double roll_d_d;
        final double roll_d_d_d;
        final double pitch_d_d;
        final double pitch_d_d_d;
        final double yaw_d;
        final double vertical_d;
        // The finals are assigned inside try and used after the catch, which returns on any
        // unparsable number.
        try {
            roll_d_d = Double.parseDouble(roll);
            roll_d_d_d = Double.parseDouble(roll_d);
            pitch_d_d = Double.parseDouble(pitch);
            pitch_d_d_d = Double.parseDouble(pitch_d);
            yaw_d = Double.parseDouble(yaw);
            vertical_d = Double.parseDouble(vertical);
        } catch (NumberFormatException e) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }
        //输入范围判定
        if (roll_d_d <= 0 || roll_d_d > 200) {
            etRoll.setText("");
        }
        if (roll_d_d_d <= 0 || roll_d_d_d > 200) {
            etRollD.setText("");
        }
        if (pitch_d_d <= 0 || pitch_d_d > 200) {
            etPitch.setText("");
        }
        if (pitch_d_d_d <= 0 || pitch_d_d_d > 200) {
            etPitchD.setText("");
        }
        if (yaw_d <= 0 || yaw_d > 200) {
            etYaw.setText("");
        }
        if (vertical_d <= 0 || vertical_d > 200) {
            etVertical.setText("");
        }
        // The same bounds decide whether to stop, so nothing is written to the Parameter objects
        // unless all six pass.
        if (roll_d_d <= 0 || roll_d_d > 200 || pitch_d_d <= 0 || pitch_d_d > 200 ||
                pitch_d_d_d <= 0 || pitch_d_d_d > 200 || roll_d_d_d <= 0 || roll_d_d_d > 200 ||
                yaw_d <= 0 || yaw_d > 200 || vertical_d <= 0 || vertical_d > 200) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        // R_PI and P_PI take the roll and pitch values, R_D and P_D take their D values, YAW takes
        // the yaw value and THR takes the vertical value.
        param_GAIN_BASIC_R_PI.setValue(roll_d_d);
        param_GAIN_BASIC_R_D.setValue(roll_d_d_d);
        param_GAIN_BASIC_P_PI.setValue(pitch_d_d);
        param_GAIN_BASIC_P_D.setValue(pitch_d_d_d);
        param_GAIN_BASIC_YAW.setValue(yaw_d);
        param_GAIN_BASIC_THR.setValue(vertical_d);

        // Same order as parameterList.
        params_send.add(param_GAIN_BASIC_R_PI);
        params_send.add(param_GAIN_BASIC_R_D);
        params_send.add(param_GAIN_BASIC_P_PI);
        params_send.add(param_GAIN_BASIC_P_D);
        params_send.add(param_GAIN_BASIC_YAW);
        params_send.add(param_GAIN_BASIC_THR);
    }


    /**
     * Reads the Parameters attribute from drone and fills each field whose parameter is present. A
     * missing parameter, a null drone or a null attribute leaves the fields as they are.
     */
    public void getParameters() {
        if (drone != null) {
            Parameters parameters = (Parameters) drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (parameters != null) {
                Parameter roll = parameters.getParameter("GAIN_BASIC_R_PI");//Roll环角度模式P值
                Parameter roll_d = parameters.getParameter("GAIN_BASIC_R_D");//Roll环角度模式D值
                Parameter pitch = parameters.getParameter("GAIN_BASIC_P_PI");//Pitch环角度模式P值
                Parameter pitch_d = parameters.getParameter("GAIN_BASIC_P_D");//Pitch环角度模式D值
                Parameter yaw = parameters.getParameter("GAIN_BASIC_YAW");//Yaw环角度模式P值
                Parameter vertical = parameters.getParameter("GAIN_BASIC_THR");//高度模式P值
                if (roll != null) {
                    double value = roll.getValue();
                    // Locale.US keeps '.' as the decimal point, so Double.parseDouble accepts the
                    // text on save. With two decimals, an unedited field is written back rounded:
                    // a stored 1.234 shows as 1.23 and is saved as 1.23.
                    String strV = String.format(Locale.US, "%.2f", value);
                    etRoll.setText(strV);
                }
                if (roll_d != null) {
                    double value = roll_d.getValue();
                    String strP = String.format(Locale.US, "%.2f", value);
                    etRollD.setText(strP);
                }
                if (pitch != null) {
                    double value = pitch.getValue();
                    String strR = String.format(Locale.US, "%.2f", value);
                    etPitch.setText(strR);
                }
                if (pitch_d != null) {
                    double value = pitch_d.getValue();
                    String strR = String.format(Locale.US, "%.2f", value);
                    etPitchD.setText(strR);
                }
                if (yaw != null) {
                    double value = yaw.getValue();
                    String strR = String.format(Locale.US, "%.2f", value);
                    etYaw.setText(strR);
                }
                if (vertical != null) {
                    double value = vertical.getValue();
                    String strR = String.format(Locale.US, "%.2f", value);
                    etVertical.setText(strR);
                }
            }
        }
    }
}
