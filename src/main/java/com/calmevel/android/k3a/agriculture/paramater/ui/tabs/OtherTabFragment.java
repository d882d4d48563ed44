/*
 * Shows and edits the flight controller's fence and no-fly settings. onCreateView binds the
 * widgets and presets the hint texts and the remote-fence toggle from AppPrefs. readFromFc asks
 * the vehicle to read a list of named parameters, and getParameters copies the values cached on
 * the drone's PARAMETERS attribute into the toggles, radio buttons and text fields. On save,
 * onClick empties params_send, writeToDrone checks the fields and fills params_send from the
 * widget state, and the list is passed to VehicleApi.writeParameters. CLOUD_FENCE_EN is read or
 * written only when the firmware string contains "K++" and the fc version is at least 191030.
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
import android.widget.Toast;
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
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OtherTabFragment extends BaseFragment {

    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;
    @BindView(R.id.tv_fence_alt_hint)
    TextView tvFenceAltHint;
    @BindView(R.id.tv_fence_dis_hint)
    TextView tvFenceDisHint;
    @BindView(R.id.tb_fence_altitude)
    ToggleButton tbFenceAltitude;
    @BindView(R.id.tb_fence_dis)
    ToggleButton tbFenceDis;
    @BindView(R.id.tb_fence_remote)
    ToggleButton tbFenceRemote;
    @BindView(R.id.et_fence_altitude)
    EditText etFenceAltitude;
    @BindView(R.id.et_fence_dis)
    EditText etFenceDis;
    @BindView(R.id.rb_limit)
    RadioButton rbLimit;
    @BindView(R.id.rb_land)
    RadioButton rbLand;
    @BindView(com.calmevel.android.k3aPlus.R.id.rb_back)
    RadioButton rbBack;
    @BindView(R.id.rb_nofly_land)
    RadioButton rbNoflyLand;
    @BindView(R.id.rb_nofly_hang)
    RadioButton rbNoflyHang;
    @BindView(R.id.rb_nofly_back)
    RadioButton rbNoflyBack;

    /**
     * writeToDrone sets values on these same Parameter instances on every save and adds them to
     * params_send, so a value a save does not reset carries over from the previous save.
     */
    private Parameter paramNO_FLY_ACTION = new Parameter("NO_FLY_ACTION");
    private Parameter paramCLOUD_FENCE_EN = new Parameter("CLOUD_FENCE_EN");
    private Parameter paramFENCE_TYPE = new Parameter("FENCE_TYPE");
    private Parameter paramFENCE_ALT_MAX = new Parameter("FENCE_ALT_MAX");
    private Parameter paramFENCE_RADIUS = new Parameter("FENCE_RADIUS");
    private Parameter paramFENCE_ACTION = new Parameter("FENCE_ACTION");

    /**
     * Parameters requested by readFromFc. The initializer holds the five that are always read;
     * readFromFc appends CLOUD_FENCE_EN only when the firmware check passes.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(5) {
        {
            add(paramNO_FLY_ACTION);
            add(paramFENCE_TYPE);
            add(paramFENCE_ALT_MAX);
            add(paramFENCE_RADIUS);
            add(paramFENCE_ACTION);
        }
    };
    /**
     * onClick clears this list before each save and writeToDrone refills it, so it holds only the
     * parameters written by that save.
     */
    private List<Parameter> params_send = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_tab_other, container, false);
        ButterKnife.bind(this, view);
        initUnits();
        return view;
    }

    private void initUnits() {
        // The hints cover the same ranges writeToDrone enforces: 1 to 20 for altitude and 1 to
        // 1000 for distance.
        tvFenceAltHint.setText(UnitUtils.convertMToFootHint(1, 20));
        tvFenceDisHint.setText(UnitUtils.convertMToFootHint(1, 1000));
        // Seeds the remote-fence toggle from the preference that getParameters updates, so the
        // toggle shows the last value read before a new read completes.
        boolean isEnable = AppPrefs.getInstance().isFenceEnable();
        tbFenceRemote.setChecked(isEnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_read_params, com.calmevel.android.k3aPlus.R.id.tv_save_params,
            com.calmevel.android.k3aPlus.R.id.tv_read_again})
    public void onClick(View view) {
        // Both read buttons run the same read. Saving needs a connection and otherwise does
        // nothing.
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
                readFromFc();
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_read_again:
                readFromFc();
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                if (drone.isConnected()) {
                    // Clearing first keeps entries from an earlier save out of this write.
                    params_send.clear();
                    writeToDrone();
                    Parameters parameters = new Parameters();
                    parameters.setParametersList(params_send);
                    VehicleApi.getApi(drone).writeParameters(parameters);
                }
                break;
        }
    }

    public void readFromFc() {
        if (drone.isConnected()) {
            // After the first read, the read/write panel is shown and the single read button is
            // hidden; tv_read_again then triggers later reads.
            if (linearReadWrite.getVisibility() != View.VISIBLE)
                linearReadWrite.setVisibility(View.VISIBLE);
            if (tvReadParams.getVisibility() != View.GONE)
                tvReadParams.setVisibility(View.GONE);
            DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firmware = droneStatus.getFirmwareVersion();
            int fc = aPiData.getFc_version();
            // The contains check stops CLOUD_FENCE_EN from being appended again on every repeated
            // read once the condition holds.
            if (firmware.contains("K++") && fc >= 191030 && !parameterList.contains(paramCLOUD_FENCE_EN))
                parameterList.add(paramCLOUD_FENCE_EN);
            Parameters parameters = new Parameters();
            parameters.setParametersList(parameterList);
            // Only the request is made here; getParameters fills the widgets from the drone's
            // PARAMETERS attribute.
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }

    private void writeToDrone() {
        String strFenceAltitude = etFenceAltitude.getText().toString();
        String strFenceDis = etFenceDis.getText().toString();
        // Both fields must be non-blank even when their fence toggle is off, because both are
        // parsed below.
        if (StringUtil.isTrimBlank(strFenceAltitude) || StringUtil.isTrimBlank(strFenceDis)) {
            Toast.makeText(getActivity(), BaseApp.getResString(R.string.write_not_null), Toast.LENGTH_LONG).show();
            return;
        }
        double fenceAltitude;
        double fenceDis;
        try {
            fenceAltitude = Double.parseDouble(strFenceAltitude);
            fenceDis = Double.parseDouble(strFenceDis);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), BaseApp.getResString(R.string.input_range_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The bounds go through the same convertFtToM(..., true) conversion that getParameters
        // uses for display, so the check runs in the unit the fields show.
        double low = UnitUtils.convertFtToM(1, true);
        double altMax = UnitUtils.convertFtToM(20, true);
        double disMin = UnitUtils.convertFtToM(1, true);
        double disMax = UnitUtils.convertFtToM(1000, true);
        // An out-of-range value is cleared from its field whether or not that fence is enabled,
        // but only an enabled fence stops the save. For example, distance 5000 with the distance
        // toggle off empties the field and the save continues.
        if (fenceAltitude < low || fenceAltitude > altMax)
            etFenceAltitude.setText("");
        if (fenceDis < disMin || fenceDis > disMax)
            etFenceDis.setText("");
        if (tbFenceAltitude.isChecked() && (fenceAltitude < low || fenceAltitude > altMax)) {
            Toast.makeText(getActivity(), BaseApp.getResString(R.string.input_range_error), Toast.LENGTH_LONG).show();
            return;
        }
        if (tbFenceDis.isChecked() && (fenceDis < disMin || fenceDis > disMax)) {
            Toast.makeText(getActivity(), BaseApp.getResString(R.string.input_range_error), Toast.LENGTH_LONG).show();
            return;
        }
        // If no button in a radio group is checked, the parameter keeps the value it had before.
        if (rbNoflyHang.isChecked()) paramNO_FLY_ACTION.setValue(2);
        else if (rbNoflyLand.isChecked()) paramNO_FLY_ACTION.setValue(1);
        else if (rbNoflyBack.isChecked()) paramNO_FLY_ACTION.setValue(3);
        if (rbLimit.isChecked()) paramFENCE_ACTION.setValue(3);
        else if (rbLand.isChecked()) paramFENCE_ACTION.setValue(2);
        else if (rbBack.isChecked()) paramFENCE_ACTION.setValue(1);
        // FENCE_TYPE adds 1 for the altitude toggle and 2 for the distance toggle, giving values
        // from 0 to 3.
        if (!tbFenceAltitude.isChecked()) {
            if (!tbFenceDis.isChecked()) paramFENCE_TYPE.setValue(0);//无围栏
            else paramFENCE_TYPE.setValue(2);//距离
        } else if (tbFenceAltitude.isChecked()) {
            if (!tbFenceDis.isChecked()) paramFENCE_TYPE.setValue(1);//高度
            else if (tbFenceDis.isChecked()) paramFENCE_TYPE.setValue(3);//高度+距离
        }
        // Entered values go through convertFtToM with false, the opposite direction to the display
        // conversion in getParameters.
        if (tbFenceAltitude.isChecked()) {
            paramFENCE_ALT_MAX.setValue(UnitUtils.convertFtToM((float) fenceAltitude, false));
            params_send.add(paramFENCE_ALT_MAX);
        }
        if (tbFenceDis.isChecked()) {
            paramFENCE_RADIUS.setValue(UnitUtils.convertFtToM((float) fenceDis, false));
            params_send.add(paramFENCE_RADIUS);
        } else if (!tbFenceAltitude.isChecked()) {
            paramFENCE_ALT_MAX.setValue(UnitUtils.convertFtToM(20, false));
            params_send.add(paramFENCE_ALT_MAX);
        }
        DroneStatus droneStatus = (DroneStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firmware = droneStatus.getFirmwareVersion();
        int fc = aPiData.getFc_version();
        // CLOUD_FENCE_EN is written only under the same firmware and version condition that
        // readFromFc uses to request it.
        if (firmware.contains("K++")) {
            if (fc >= 191030) {
                if (tbFenceRemote.isChecked()) paramCLOUD_FENCE_EN.setValue(1);
                else paramCLOUD_FENCE_EN.setValue(0);
                params_send.add(paramCLOUD_FENCE_EN);
            }
        }
        // The action and type parameters are sent on every save that passes the checks, after any
        // altitude, radius or cloud-fence entries.
        params_send.add(paramNO_FLY_ACTION);
        params_send.add(paramFENCE_ACTION);
        params_send.add(paramFENCE_TYPE);
    }

    public void getParameters() {
        // Returns without changing the widgets when there is no drone or no cached PARAMETERS
        // attribute. A missing parameter leaves its widgets as they were.
        if (drone == null) return;
        Parameters parameters = (Parameters) drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
        if (parameters == null) return;
        Parameter param_noFlyActtion = parameters.getParameter("NO_FLY_ACTION");
        Parameter param_fenceType = parameters.getParameter("FENCE_TYPE");
        Parameter param_fenceAltMax = parameters.getParameter("FENCE_ALT_MAX");
        Parameter param_fenceRadius = parameters.getParameter("FENCE_RADIUS");
        Parameter param_fenceAction = parameters.getParameter("FENCE_ACTION");
        Parameter param_CLOUD_FENCE_EN = parameters.getParameter("CLOUD_FENCE_EN");
        if (param_noFlyActtion != null) {
            double noFlyActtion = param_noFlyActtion.getValue();
            // Values outside 1 to 3 change no radio button.
            if (noFlyActtion == 1) rbNoflyLand.setChecked(true);
            else if (noFlyActtion == 2) rbNoflyHang.setChecked(true);
            else if (noFlyActtion == 3) rbNoflyBack.setChecked(true);
        }
        if (param_fenceType != null) {
            double fenceType = param_fenceType.getValue();
            // Reverses writeToDrone's encoding: 2 and 3 turn distance on, and 1 and 3 turn
            // altitude on. For example, 3 checks both toggles, 0 clears both, and any other value
            // leaves them unchanged.
            if (fenceType == 0) tbFenceDis.setChecked(false);
            else if (fenceType == 1) tbFenceDis.setChecked(false);
            else if (fenceType == 2) tbFenceDis.setChecked(true);
            else if (fenceType == 3) tbFenceDis.setChecked(true);
            if (fenceType == 0 || fenceType == 2) tbFenceAltitude.setChecked(false);
            else if (fenceType == 1 || fenceType == 3) tbFenceAltitude.setChecked(true);
        }
        if (param_fenceAltMax != null) {
            double fenceAltMax = UnitUtils.convertFtToM((float) param_fenceAltMax.getValue(), true);
            // Locale.US keeps '.' as the decimal separator, so Double.parseDouble in writeToDrone
            // can read the text back. For example, a converted 15 shows as 15.00.
            String strAltMax = String.format(Locale.US, "%.2f", fenceAltMax);
            etFenceAltitude.setText(strAltMax);
        }
        if (param_fenceRadius != null) {
            double fenceRadius = UnitUtils.convertFtToM((float) param_fenceRadius.getValue(), true);
            String strRadius = String.format(Locale.US, "%.2f", fenceRadius);
            etFenceDis.setText(strRadius);
        }
        if (param_fenceAction != null) {
            double fenceAction = param_fenceAction.getValue();
            // Uses the same values as writeToDrone: 3 is limit, 2 is land and 1 is back. Any other
            // value changes no button.
            if (fenceAction == 3) rbLimit.setChecked(true);
            else if (fenceAction == 2) rbLand.setChecked(true);
            else if (fenceAction == 1) rbBack.setChecked(true);
        }
        if (param_CLOUD_FENCE_EN != null) {
            double en = param_CLOUD_FENCE_EN.getValue();
            // Any value other than 1 turns remote fencing off. The choice is saved in AppPrefs,
            // and initUnits uses it the next time the view is created.
            if (en == 1) {
                tbFenceRemote.setChecked(true);
                AppPrefs.getInstance().setFenceEnable(true);
            } else {
                tbFenceRemote.setChecked(false);
                AppPrefs.getInstance().setFenceEnable(false);
            }
        }
    }
}
