/*
 * Shows and edits the radar sensitivity parameter POSCON_RADR_SEN through a three-item spinner,
 * and shows the state and distance of the forward, middle and back radars. Either read button goes
 * to readFromFc, which requests the parameter. getParameters maps the cached value 0, 1 or 2 onto
 * the spinner, and a save writes the spinner position back. getRadar reads the drone's RADAR
 * attribute and sets each radar's text and colour. Views are bound in onCreateView and released in
 * onDestroyView, so any method that touches them must run between the two.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.calmevel.android.k3a.utils.UnitUtils;
import com.calmevel.android.k3a.view.SimpleColorSpinner;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.Radar;
import com.raltatix.services.android.lib.drone.property.SmartStatus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RadarTabFragment extends BaseFragment {
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;
    @BindView(R.id.simple_spinner)
    SimpleColorSpinner simpleColorSpinner;
    @BindView(R.id.tv_radar_state)
    TextView tvRadarState;
    @BindView(R.id.tv_radar_alt)
    TextView tvRadarAlt;
    @BindView(R.id.et_crop_alt)
    EditText etCropAlt;
    @BindView(R.id.tv_radar_forward_state)
    TextView tvRadarFState;
    @BindView(R.id.tv_radar_forward_alt)
    TextView tvRadarFAlt;
    @BindView(R.id.tv_radar_middle_state)
    TextView tvRadarMState;
    @BindView(R.id.tv_radar_middle_alt)
    TextView tvRadarMAlt;
    @BindView(R.id.tv_radar_back_state)
    TextView tvRadarBState;
    @BindView(R.id.tv_radar_back_alt)
    TextView tvRadarBAlt;
    /**
     * The order of these entries sets the value that is written: low is 0, middle 1 and high 2.
     * The strings are read when the fragment is built.
     */
    String arr[] = {BaseApp.getResString(R.string.rb_low_text), BaseApp.getResString(R.string.rb_middle_text), BaseApp.getResString(R.string.rb_high_text)};
    Parameter paramPOSCON_RADR_SEN = new Parameter("POSCON_RADR_SEN");
    /**
     * Holds only the sensitivity parameter, even though the capacity is 2.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(2) {
        {
            add(paramPOSCON_RADR_SEN);
        }
    };
    private List<Parameter> params_send = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_radar, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        // The spinner has to be filled after bind, since the field is null until then.
        simpleColorSpinner.addData(arr);
        initUnits();
        return view;
    }

    private void initUnits() {
        // The altitude starts at zero, shown in whatever unit convertMToFootWithUnit uses.
        tvRadarAlt.setText(UnitUtils.convertMToFootWithUnit(0f));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset keep a repeated onDestroyView from calling unbind twice,
        // which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_read_again, com.calmevel.android.k3aPlus.R.id.tv_save_params,
            com.calmevel.android.k3aPlus.R.id.tv_read_params})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_read_again:
                readFromFc();
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                // writeToDrone always adds one parameter, so every save while connected sends a
                // write.
                if (drone.isConnected()) {
                    params_send.clear();

                    writeToDrone();

                    Parameters parameters = new Parameters();
                    parameters.setParametersList(params_send);
                    VehicleApi.getApi(drone).writeParameters(parameters);
                }
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
                readFromFc();
                break;
        }
    }

    public void readFromFc() {
        if (drone.isConnected()) {
            if (linearReadWrite.getVisibility() != View.VISIBLE) {
                linearReadWrite.setVisibility(View.VISIBLE);
            }
            if (tvReadParams.getVisibility() != View.GONE) {
                tvReadParams.setVisibility(View.GONE);
            }
            // Unlike the advance tab there is no firmware version check, so every connected read
            // sends the request.
            Parameters parameters = new Parameters();
            parameters.setParametersList(parameterList);
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }

    private void writeToDrone() {
        int spinnerPos = simpleColorSpinner.getSelectedItemPosition();
        // The spinner position becomes the value, so choosing high (position 2) sends 2.0.
        paramPOSCON_RADR_SEN.setValue((double) spinnerPos);
        params_send.add(paramPOSCON_RADR_SEN);
    }

    public void getParameters() {
        // The message is logged at error level on every call, even when drone is null.
        Timber.e("超时");
        if (null != drone) {
            Parameters parameters = (Parameters) drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (parameters != null) {
                Parameter paramRadar = parameters.getParameter("POSCON_RADR_SEN");

                if (paramRadar != null) {
                    double mode = paramRadar.getValue();
                    // Only exact values change the selection; a value such as 1.5 or 3 leaves the
                    // spinner where it is.
                    if (mode == 0) {
                        simpleColorSpinner.setSelection(0);
                    } else if (mode == 1) {
                        simpleColorSpinner.setSelection(1);
                    } else if (mode == 2) {
                        simpleColorSpinner.setSelection(2);
                    }
                }
            }
        }
    }

    //获取雷达数据
    public void getRadar() {
        // A radar's state sets its text and colour. Its distance is updated only when it reports
        // as connected, so a radar that goes offline keeps showing its last distance.
        Radar radarInfo = (Radar) drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
// 前，中，后：0表示不连接1表示连接
        float middleState = radarInfo.getRadarState();//中：0-不连接，1-连接，连接情况下再根据terrain_status判断状态
        float middleAlt = radarInfo.getRadarDis();//中，距离信息
        int forwardState = radarInfo.getAdc1();//前
        // Raw distances are divided by 1000 before they are passed to convertMToFootWithUnit.
        float forwardAlt = radarInfo.getAdc2() / 1000;//前，距离信息
        int middle1State = radarInfo.getAdc3();//中：0-不连接，1-连接
        float middle1Alt = radarInfo.getAdc4() / 1000;//中，距离信息
        int backState = radarInfo.getAdc5();//后
        float backAlt = radarInfo.getAdc6() / 1000;//后，距离信息

        // A state other than 0 or 1 changes neither the text nor the colour.
        if (forwardState == 0) {
            tvRadarFState.setText(getString(R.string.disconnected));
            tvRadarFState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else if (forwardState == 1) {
            tvRadarFState.setText(getString(R.string.connected));
            tvRadarFState.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            tvRadarFAlt.setText(UnitUtils.convertMToFootWithUnit(forwardAlt));//连接情况下获取前方雷达高度
        }
        // The middle radar has two sources. When adc3 is 1, adc3 and adc4 win. When adc3 is 0, the
        // code falls back to radarState and radarDis. For example, adc3 0, radarState 1 and
        // terrain_status 2 show "fault" in red.
        if (middle1State == 0) {//中，表示雷达不在线或者返回数据无效
            if (middleState == 0) {
                tvRadarMState.setText(getString(R.string.disconnected));
                tvRadarMState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else if (middleState == 1) {//在线，根据terrain_status判断状态
                SmartStatus smartStatus = (SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
                // Any non-zero terrain_status counts as a fault, even though the radar is online.
                if (smartStatus.getTerrain_status() == 0) {
                    tvRadarMState.setText(getString(R.string.connected));
                    tvRadarMState.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                } else {
                    tvRadarMState.setText(getString(R.string.fault));
                    tvRadarMState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }
                // A distance of exactly zero skips the update, so the previous middle distance
                // stays on screen.
                if (middleAlt != 0) {//判断获取的高度
                    tvRadarMAlt.setText(UnitUtils.convertMToFootWithUnit(middleAlt));//连接情况下获取中间雷达高度
                }
            }
        } else if (middle1State == 1) {//中，表示雷达在线且返回数据有效
            tvRadarMState.setText(getString(R.string.connected));
            tvRadarMState.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            tvRadarMAlt.setText(UnitUtils.convertMToFootWithUnit(middle1Alt));//连接情况下获取中间雷达高度
        }
        // The back radar follows the same rule as the forward one: it uses adc5 for state and adc6
        // for distance.
        if (backState == 0) {
            tvRadarBState.setText(getString(R.string.disconnected));
            tvRadarBState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else if (backState == 1) {
            tvRadarBState.setText(getString(R.string.connected));
            tvRadarBState.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            tvRadarBAlt.setText(UnitUtils.convertMToFootWithUnit(backAlt));//连接情况下获取后方雷达高度
        }
    }
}
