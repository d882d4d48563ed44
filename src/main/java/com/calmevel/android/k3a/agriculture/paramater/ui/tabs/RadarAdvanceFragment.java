/*
 * Edits two flight-controller parameters, TRIP_RADR_ANGLE and TRIP_RADR_POS, through a degree
 * field and a height field. Either read button goes to readFromFc, which shows the read/write row,
 * hides the read prompt and, from firmware version 200211 on, requests both parameters.
 * getParameters then copies values from the drone's PARAMETERS attribute into the fields. A save
 * clears params_send, lets writeToDrone check the input and fill it, and writes only when the list
 * is not empty. The same two Parameter objects sit in both the read list and the send list, so a
 * save changes the objects that later reads request.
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

public class RadarAdvanceFragment extends BaseFragment {

    @BindView(R.id.et_radar_deg) EditText et_radar_deg;
    @BindView(R.id.et_radar_alt) EditText et_radar_alt;
    @BindView(com.calmevel.android.k3aPlus.R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(com.calmevel.android.k3aPlus.R.id.tv_read_params)
    TextView tvReadParams;

    /**
     * Shared by parameterList and params_send, so setValue in writeToDrone changes the instance
     * that readFromFc also passes to readParameters.
     */
    private Parameter paramTRIP_RADR_ANGLE = new Parameter("TRIP_RADR_ANGLE");
    private Parameter paramTRIP_RADR_POS = new Parameter("TRIP_RADR_POS");

    private List<Parameter> params_send = new ArrayList<>();
    /**
     * Field initializers run in order, so both Parameter fields above already exist when this
     * anonymous ArrayList subclass adds them.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(2){
        {
            add(paramTRIP_RADR_ANGLE);
            add(paramTRIP_RADR_POS);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bind fills the four @BindView fields from this view and attaches the three click
        // targets, so no field is usable before this line.
        View view  = inflater.inflate(R.layout.avoid_advance_layout, container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @OnClick({com.calmevel.android.k3aPlus.R.id.tv_read_again, com.calmevel.android.k3aPlus.R.id.tv_save_params,
            com.calmevel.android.k3aPlus.R.id.tv_read_params})
    public void onClick(View view) {
        // Both read buttons take the same path, so they behave the same way.
        switch (view.getId()) {
            case com.calmevel.android.k3aPlus.R.id.tv_read_again:
                readFromFc();
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_save_params:
                // When the drone is not connected the save does nothing and shows no message.
                if (drone.isConnected()) {
                    // Cleared first so a previous save's entries are not sent again. If
                    // writeToDrone returns early, the list stays empty and nothing is written.
                    params_send.clear();

                    writeToDrone();

                    if (!params_send.isEmpty()) {
                        Parameters parameters=new Parameters();
                        parameters.setParametersList(params_send);
                        VehicleApi.getApi(drone).writeParameters(parameters);
                    }
                }
                break;
            case com.calmevel.android.k3aPlus.R.id.tv_read_params:
                readFromFc();
                break;
        }
    }

    //读取参数
    public void readFromFc() {
        if (drone.isConnected()){
            // The views are switched before the version check, so the read/write row also appears
            // when no read request is sent.
            if (linearReadWrite.getVisibility() != View.VISIBLE) {
                linearReadWrite.setVisibility(View.VISIBLE);
            }
            if (tvReadParams.getVisibility() != View.GONE){
                tvReadParams.setVisibility(View.GONE);
            }
            // A firmware version of 200210 returns here, for example, while 200211 and above go on
            // to request both parameters.
            if (aPiData.getFc_version()<200211){
                return;
            }
            Parameters parameters=new Parameters();
            parameters.setParametersList(parameterList);
            // This call does not fill the fields; getParameters does that from the drone's
            // PARAMETERS attribute.
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }

    private void writeToDrone() {
        // Below version 200211 nothing is added, so the save writes nothing.
        if (aPiData.getFc_version()<200211){
            return;
        }

        String degStr = et_radar_deg.getText().toString();
        String altStr = et_radar_alt.getText().toString();
        // A blank or whitespace-only value in either field stops the save, so neither parameter is
        // sent alone.
        if (StringUtil.isTrimBlank(degStr) || StringUtil.isTrimBlank(altStr)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }
        double degDb;
        double altDb;
        // Input that cannot be parsed, such as "4a", shows the range error and adds nothing.
        try {
            degDb = Double.parseDouble(degStr);
            altDb = Double.parseDouble(altStr);
        } catch (NumberFormatException e) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }
        // angle range 0-45, height range 0-50
        if (degDb < 0.0 || degDb > 45.0) {
            et_radar_deg.setText("");
        }
        if (altDb < 0.0 || altDb > 50.0) {
            et_radar_alt.setText("");
        }
        // Bounds are inclusive, so 45 and 50 pass. With degree 50 and height 10 only the degree
        // field is cleared above, and then this check shows the error and returns.
        if (degDb < 0.0 || degDb > 45.0
                || altDb < 0.0 || altDb > 50.0) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }
        // The values are set only after both checks pass, so a rejected save leaves the shared
        // Parameter objects unchanged.
        paramTRIP_RADR_ANGLE.setValue(degDb);
        paramTRIP_RADR_POS.setValue(altDb);
        params_send.add(paramTRIP_RADR_ANGLE);
        params_send.add(paramTRIP_RADR_POS);
    }
    /**
     * Does nothing when drone or its PARAMETERS attribute is null, and a parameter missing from it
     * leaves its field unchanged. Locale.US with one decimal shows 12.34 as "12.3" with a dot on
     * any device locale.
     */
    public void getParameters() {
        if (null != drone) {
            Parameters parameters = (Parameters) drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (parameters != null) {
                Parameter paramRadarDeg = parameters.getParameter("TRIP_RADR_ANGLE");
                Parameter paramRadarAlt = parameters.getParameter("TRIP_RADR_POS");
                if (paramRadarDeg != null) {
                    double degDb = paramRadarDeg.getValue();
                    String degCurFstStr = String.format(Locale.US, "%.1f", (degDb));
                    et_radar_deg.setText( degCurFstStr);
                }
                if (paramRadarAlt != null) {
                    double altDb = paramRadarAlt.getValue();
                    String altCurFstStr = String.format(Locale.US, "%.1f", (altDb));
                    et_radar_alt.setText(altCurFstStr);
                }
            }
        }
    }

}
