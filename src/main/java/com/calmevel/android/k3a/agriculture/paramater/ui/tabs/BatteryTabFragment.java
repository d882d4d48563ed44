/*
 * Battery failsafe settings tab: it shows and edits the flight controller's low-battery
 * thresholds, the failsafe action and the voltage calibration. The DroneStatus reverse1 value
 * picks one of two modes, and each method reads it again. When reverse1 is positive, the
 * thresholds are percentages kept in BATT_WARN_PERS and BATT_FS_PERS. Otherwise they are voltages
 * kept in FS_BATT_WARNING and FS_BATT_VOLTAGE, and a measured-voltage calibration is offered.
 * Reading goes through readFromFc, which sends the request, and then getParameters, which fills
 * the fields from the drone's cached parameter set once the values arrive; saving goes through
 * onClick, which has writeToDrone check the input into params_send, writes it in one call, and may
 * then calibrate through writeToMult.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 电池
 */

public class BatteryTabFragment extends BaseFragment {

    /**
     * The four radio buttons pick the failsafe action; writeToDrone and setRadioType map them in
     * this order to FS_BATT_ENABLE values 0, 3, 6 and 8.
     */
    @BindView(com.calmevel.android.k3aPlus.R.id.rb_close)
    RadioButton rbClose;
    @BindView(com.calmevel.android.k3aPlus.R.id.rb_back)
    RadioButton rbBack;
    @BindView(com.calmevel.android.k3aPlus.R.id.rb_hang)
    RadioButton rbHang;
    @BindView(R.id.rb_land)
    RadioButton rbLand;
    /**
     * First (warning) threshold; a save only goes ahead when it is strictly greater than the
     * second threshold.
     */
    @BindView(R.id.et_first_warn)
    EditText etFirstWarn;
    @BindView(R.id.et_second_warn)
    EditText etSecondWarn;
    /**
     * Measured pack voltage typed by the user and sent as the calibration reference; initViews
     * hides it in percentage mode.
     */
    @BindView(R.id.et_measure_battery)
    EditText etMeasureBattery;
    /**
     * Panel that readFromFc makes visible on the first read, while it hides the read button.
     */
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;
    @BindView(R.id.tv_bat)
    TextView tvBat;
    @BindView(R.id.tv_quality_protect)
    TextView tvQualityP;
    @BindView(R.id.tv_warn_quality)
    TextView tvWarnP;
    @BindView(R.id.tv_fs_quality)
    TextView tvFsP;
    @BindView(R.id.tv_fs_hint)
    TextView tvFshint;
    @BindView(R.id.tv_se_quality)
    TextView tvSeQ;
    @BindView(R.id.tv_se_hint)
    TextView tvSeH;
    @BindView(R.id.tv_cal)
    TextView tvCal;
    @BindView(R.id.rec_bat)
    RelativeLayout recBat;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_notice)
    TextView tv_notice;

    /**
     * These Parameter objects are reused across saves: writeToDrone sets their values and adds
     * these same instances to params_send, and readFromFc puts them in read requests by name.
     */
    private Parameter paramFsEnable = new Parameter("FS_BATT_ENABLE" );
    private Parameter paramFsVol = new Parameter("FS_BATT_VOLTAGE" );
    private Parameter paramBAttWarn = new Parameter("FS_BATT_WARNING" );
    private Parameter paramBAttMULT = new Parameter("BATT_VOLT_MULT");
    private Parameter paramBATT_WARN_PERS = new Parameter("BATT_WARN_PERS" );
    private Parameter paramBATT_FS_PERS = new Parameter("BATT_FS_PERS" );
    /**
     * Read list that starts with FS_BATT_ENABLE only; initParams adds the names for the current
     * mode. Entries are only ever added, never removed, so after a mode change the list holds both
     * sets.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(4) {
        {
            add(paramFsEnable);
        }
    };
    /**
     * Rebuilt on each save click; it stays empty when writeToDrone rejects the input, and that
     * stops the write.
     */
    private List<Parameter> params_send = new ArrayList<>();


    /**
     * Relabels the form for the current mode, and does nothing while drone is null. Example:
     * reverse1 = 1 shows the hints (20-80%) and (10-30%) and hides the calibration input and its
     * title and notice; reverse1 = 0 shows (7-60V) for both hints.
     */
    public void initViews() {
        if (drone !=null){
            int reverse1 = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getReverse1();
            if (reverse1 > 0 ){
                tvQualityP.setText(getString(R.string.low_quality));
                tvWarnP.setText(getString(R.string.alarm_quality));
                tvFsP.setText(getString(R.string.first_quality));
                tvFshint.setText("(20-80%)");
                tvSeQ.setText(getString(R.string.second_quality));
                tvSeH.setText("(10-30%)");
                tvCal.setText(getString(R.string.voltage_calibration_smart));
                etMeasureBattery.setVisibility(View.INVISIBLE);
                tv_title.setVisibility(View.INVISIBLE);
                tv_notice.setVisibility(View.INVISIBLE);
            }else {
                tvQualityP.setText(getString(R.string.low_voltage_protect));
                tvWarnP.setText(getString(R.string.alarm_voltage));
                tvFsP.setText(getString(R.string.level_voltage));
                tvFshint.setText("(7-60V)");
                tvSeQ.setText(getString(R.string.secondary_voltage));
                tvSeH.setText("(7-60V)");
                tvCal.setText(getString(R.string.voltage_calibration));
                etMeasureBattery.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_notice.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_battery, container, false);
        // The views must be bound before initViews sets their text and visibility.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Save writes only while the drone is connected; both read buttons run the same read.
     */
    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_save_params, com.calmevel.android.k3aPlus.R.id.tv_read_params, com.calmevel.android.k3aPlus.R.id.tv_read_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                if (drone.isConnected()) {
                    // Cleared first so parameters from an earlier click are not sent again.
                    params_send.clear();
                    writeToDrone();
                    // An empty list means writeToDrone already showed an error and returned early,
                    // so both the write and the calibration are skipped.
                    if (params_send.isEmpty()) {
                        break;
                    }
                    Parameters mParameters = new Parameters();
                    mParameters.setParametersList(params_send);//要写的param装进对象
                    VehicleApi.getApi(drone).writeParameters(mParameters);//写入飞控

                    // Calibration runs only in voltage mode and only when a measurement was typed.
                    int reverse1 = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getReverse1();
                    if (reverse1 <= 0  ){
                        String batText = etMeasureBattery.getText().toString();
                        if (!StringUtil.isTrimBlank(batText)) {
                            double batt;
                            try {
                                batt = Double.parseDouble(batText);
                            } catch (NumberFormatException e) {
                                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                                break;
                            }
                            // An out-of-range value is rewritten in the field, not in batt, so
                            // writeToMult reads the adjusted text; for example 75 becomes "60" and
                            // 3 becomes "7".
                            if (batt < 7) {
                                etMeasureBattery.setText("7");
                            }
                            if (batt > 60) {
                                etMeasureBattery.setText("60");
                            }
                            writeToMult();
                        }
                    }
                }
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_read_again:
                readFromFc();//从飞控读参数
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
                readFromFc();//从飞控读参数
                break;
        }
    }

    /**
     * Asks the flight controller for this tab's parameters. The values are not returned here; they
     * later appear in the drone's PARAMETERS attribute, which getParameters reads. Nothing happens
     * while disconnected.
     */
    public void readFromFc() {
        if (!drone.isConnected())
            return;
        if (linearReadWrite.getVisibility() != View.VISIBLE)
            linearReadWrite.setVisibility(View.VISIBLE);
        if (tvReadParams.getVisibility() != View.GONE)
            tvReadParams.setVisibility(View.GONE);
        // initParams runs before each request so the list matches the current mode.
        initParams();
        Parameters mParameters = new Parameters();
        mParameters.setParametersList(parameterList);
        VehicleApi.getApi(drone).readParameters(mParameters);

    }

    /**
     * The contains checks keep each name in the list at most once, however many reads run.
     */
    private void initParams() {
        int reverse1 = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getReverse1();
        if (reverse1 > 0){
            if (!parameterList.contains(paramBATT_WARN_PERS)) {
                parameterList.add(paramBATT_WARN_PERS);
            }
            if (!parameterList.contains(paramBATT_FS_PERS)) {
                parameterList.add(paramBATT_FS_PERS);
            }

        }else {
            if (!parameterList.contains(paramFsVol)) {
                parameterList.add(paramFsVol);
            }
            if (!parameterList.contains(paramBAttWarn)) {
                parameterList.add(paramBAttWarn);
            }
            if (!parameterList.contains(paramBAttMULT)) {
                parameterList.add(paramBAttMULT);
            }
        }
    }

    /**
     * Checks both threshold fields. If they pass, it stores them and the failsafe action in the
     * shared Parameter objects and appends those objects to params_send; on any failure it shows a
     * toast and adds nothing. Voltage-mode examples: first 25 and second 22 pass; first 22 and
     * second 22 fail the ordering check; first 5 clears the first field and fails the range check.
     */
    private void writeToDrone() {
        int reverse1 = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getReverse1();
        String secondWarnStr = etSecondWarn.getText().toString();
        String firstWarnText = etFirstWarn.getText().toString();
        if (StringUtil.isTrimBlank(secondWarnStr) || StringUtil.isTrimBlank(firstWarnText)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }

        double first_warn;
        double second_warn;
        try {
            first_warn = Double.parseDouble(firstWarnText);
            second_warn = Double.parseDouble(secondWarnStr);
        } catch (NumberFormatException e) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }
        if (reverse1 <= 0 ){
            // Only the field that is out of range is cleared, but the combined check below rejects
            // the whole save.
            if (first_warn < 7 || first_warn > 60) {
                etFirstWarn.setText("");
            }
            if (second_warn < 7 || second_warn > 60) {
                etSecondWarn.setText("");
            }

            if (first_warn < 7 || first_warn > 60 || second_warn < 7 || second_warn > 60) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                return;
            }


        }else {//比较的是百分比
            if (first_warn < 20 || first_warn > 80) {
                etFirstWarn.setText("");
            }

            if (second_warn < 10 || second_warn > 30) {
                etSecondWarn.setText("");
            }

            if (first_warn < 20 || first_warn > 80 || second_warn < 10 || second_warn > 30) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                return;
            }
        }
        // The warning threshold must be strictly above the failsafe threshold; equal values are
        // rejected.
        if (first_warn <= second_warn) {
            BaseApp.toastShort(BaseApp.getResString(R.string.bat_error));
            return;
        }
        // If no button is checked, FS_BATT_ENABLE keeps the value it last held and is still sent.
        if (rbClose.isChecked()) {
            paramFsEnable.setValue(0);

        } else if (rbBack.isChecked()) {
            paramFsEnable.setValue(3);

        } else if (rbHang.isChecked()) {
            paramFsEnable.setValue(6);

        } else if (rbLand.isChecked()) {
            paramFsEnable.setValue(8);
        }
        params_send.add(paramFsEnable);
        // In both modes the second (lower) value goes to the failsafe parameter and the first goes
        // to the warning parameter.
        if (reverse1 <= 0){//传统
            paramFsVol.setValue(second_warn);
            paramBAttWarn.setValue(first_warn);
            params_send.add(paramFsVol);
            params_send.add(paramBAttWarn);
        }else {
            paramBATT_FS_PERS.setValue(second_warn);
            paramBATT_WARN_PERS.setValue(first_warn);
            params_send.add(paramBATT_FS_PERS);
            params_send.add(paramBATT_WARN_PERS);
        }



    }

    /**
     * Reverse of the radio mapping in writeToDrone; any other value leaves the current selection
     * as it is.
     */
    private void setRadioType(double pgPower) {

        if (pgPower == 0) {
            rbClose.setChecked(true);
        } else if (pgPower == 3) {
            rbBack.setChecked(true);

        } else if (pgPower == 6) {
            rbHang.setChecked(true);

        } else if (pgPower == 8) {
            rbLand.setChecked(true);
        }


    }

    /**
     * 校准电压
     */
    private void writeToMult() {
        // Parses the field text again, after onClick may have rewritten it, clamps it to 6..60 and
        // sends it as the calibration voltage. The result comes back later as one of three toasts:
        // success, failure or timeout.
        float battery = Float.valueOf(etMeasureBattery.getText().toString());

        if (battery < 6) {
            battery = (float) 6.0;
            etMeasureBattery.setText("6");
        }

        if (battery > 60) {
            battery = (float) 60.0;
            etMeasureBattery.setText("60");
        }
        VehicleApi.getApi(drone).setCalbrationBat(battery, new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                BaseApp.toastShort(BaseApp.getResString(R.string.send_success));
            }

            @Override
            public void onError(int i) {
                BaseApp.toastShort(BaseApp.getResString(R.string.send_fail));
            }

            @Override
            public void onTimeout() {
                BaseApp.toastShort(BaseApp.getResString(R.string.send_timeout));
            }
        });

    }

    /**
     * Fills the form from the parameter set already cached on the drone, so values appear only
     * after a read has finished; a missing parameter leaves its field as it was. Values are
     * formatted with Locale.US to two decimals, so 22.5 becomes "22.50". This keeps a '.' decimal
     * point that Double.parseDouble accepts on the next save.
     */
    public void getParameters() {
        if (drone == null)
            return;
        Parameters parameters = (Parameters) drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
        if (parameters != null) {
            Parameter temper = parameters.getParameter("FS_BATT_ENABLE" );
            // FS_BATT_WARNING feeds the first field and FS_BATT_VOLTAGE the second, the same
            // pairing writeToDrone uses when saving.
            Parameter paramFsVol = parameters.getParameter("FS_BATT_WARNING" );
            Parameter paramBattVol = parameters.getParameter("FS_BATT_VOLTAGE" );
            Parameter paramBattWarnPers = parameters.getParameter("BATT_WARN_PERS" );
            Parameter paramBattPers = parameters.getParameter("BATT_FS_PERS" );
            if (temper != null) {
                double c = temper.getValue();
                setRadioType(c);
            }

            int reverse = ((DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getReverse1();
            if (reverse <= 0){
                if (paramFsVol != null) {
                    double a = paramFsVol.getValue();
                    String numDouble = String.format(Locale.US, "%.2f", a);
                    etFirstWarn.setText(numDouble);
                }
                if (paramBattVol != null) {
                    double b = paramBattVol.getValue();
                    String numDouble = String.format(Locale.US, "%.2f", b);
                    etSecondWarn.setText(numDouble);
                }
            }else {
                if (paramBattWarnPers != null) {
                    double a = paramBattWarnPers.getValue();
                    String numDouble = String.format(Locale.US, "%.2f", a);
                    etFirstWarn.setText(numDouble);
                }
                if (paramBattPers != null) {
                    double b = paramBattPers.getValue();
                    String numDouble = String.format(Locale.US, "%.2f", b);
                    etSecondWarn.setText(numDouble);
                }
            }
        }
    }

    /**
     * Shows the current battery reading. In voltage mode it shows DroneStatus.getVolt as is;
     * otherwise it divides SmartStatus.getVol by 100, so 2450 gives 24.5. Both cases use the same
     * volt_params format string.
     */
    public void showBatt() {


        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        int reverse1 = droneStatus.getReverse1();
        if (reverse1 <= 0){
            double batt = droneStatus.getVolt();
            tvBat.setText(getString(R.string.volt_params, batt));
        }else {
            SmartStatus smartStatus = (SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
            short battPers = smartStatus.getVol();
            float b = Short.valueOf(battPers).floatValue();
            b = b / 100f;
            tvBat.setText(getString(R.string.volt_params, b));
        }

    }
}
