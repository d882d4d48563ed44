/*
 * Shows device information on a tab: the firmware text, the device name, the IOT version, and the
 * state and due date of the rent parameters. requestParams asks the connected drone to read three
 * named parameters, both when the view is created and whenever the tab is shown again. It only
 * sends the request. The text views are filled when getParameters is later called and reads the
 * values from the drone's cached parameters attribute.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.britevel.services.android.impl.communication.model.APiData;

public class AboutTabFragment extends BaseFragment {
    @BindView(R.id.tv_firmware_code)
    TextView tvFirmwareCode;

  @BindView(R.id.tv_serial_number)
  TextView tvSerialNumber;
    @BindView(R.id.tv_rent_state)
    TextView tvRentState;
    @BindView(R.id.tv_rent_date)
    TextView tvRentDate;
    @BindView(R.id.tv_iot)
    TextView tvIOTVersion;

    /**
     * These objects carry the names sent in the read request. getParameters reads its values from
     * the drone attribute instead, through local variables that shadow these fields.
     */
    private Parameter paramFwversion = new Parameter("FWVERSION");
    private Parameter paramRENT_ENABLE = new Parameter("RENT_ENABLE");
    private Parameter paramRENT_DUE_DATE = new Parameter("RENT_DUE_DATE");
    /**
     * Anonymous ArrayList subclass with an instance initializer. It depends on the three fields
     * above being set first, which holds because field initializers run in declaration order.
     */
    private List<Parameter> parameterList = new ArrayList<Parameter>(3) {
        {
            add(paramFwversion);
            add(paramRENT_ENABLE);
            add(paramRENT_DUE_DATE);
        }
    };

    private APiData aPiData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_about, container, false);
        ButterKnife.bind(this, view);
        // aPiData must be set before getParameters runs, because that method reads the IOT version
        // from it.
        aPiData = APiData.getInstance();
        requestParams();
        return view;
    }

    public void requestParams() {
        // With no drone or no connection the request is skipped without notice, and the tab keeps
        // its earlier text until it is shown again.
        if (drone == null || !drone.isConnected())
            return;
        Parameters parameters = new Parameters();
        parameters.setParametersList(parameterList);
        VehicleApi.getApi(drone).readParameters(parameters);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reading each time the tab reappears keeps the values current when switching tabs;
        // hiding the tab does nothing.
        if (!hidden) {
            requestParams();
        }
    }

    public void getParameters() {
        if (drone == null) return;
        // Any of the three parameters may be missing from the cache, so each block below checks
        // its own parameter for null.
        Parameters parameters = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
        if (parameters == null) return;
        Parameter paramFwversion = parameters.getParameter("FWVERSION");
        Parameter paramRENT_ENABLE = parameters.getParameter("RENT_ENABLE");
        Parameter paramRENT_DUE_DATE = parameters.getParameter("RENT_DUE_DATE");

        if (paramFwversion != null) {
            // The value is cast to int, so a reading of 3.7 becomes 3. That number is appended
            // directly after the firmware version string with no separator.
            int fwversion = (int) paramFwversion.getValue();
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String deviceName = droneStatus.getFiremware();
            String firmwareVersion = droneStatus.getFirmwareVersion();
            tvSerialNumber.setText(deviceName);
            tvFirmwareCode.setText(firmwareVersion + fwversion);
            tvIOTVersion.setText(aPiData.getIot_version() + "");
        }
        if (null != paramRENT_ENABLE) {
            // Only an exact value of 0 shows the closed text; any other value, such as 2 or 0.5,
            // shows the open text.
            if (0 == paramRENT_ENABLE.getValue()) {
                tvRentState.setText(BaseApp.getResString(R.string.close));
            } else {
                tvRentState.setText(BaseApp.getResString(R.string.open));
            }
        }
        if (null != paramRENT_DUE_DATE) {
            // paramDueDate is narrowed to a float before its bits are taken, e.g. 1.0
            // gives 1065353216.
            double paramDueDate = paramRENT_DUE_DATE.getValue();
            // The date is written only when the rent-enable parameter is present and equals
            // exactly 1. Otherwise tvRentDate keeps its previous text.
            if (null != paramRENT_ENABLE) {
                double paramEnable = paramRENT_ENABLE.getValue();
                // the due date is an integer parameter carried in float bits
                int date = Float.floatToIntBits((float) paramDueDate);
                if (paramEnable == 1) {
                    tvRentDate.setText(String.valueOf(date));
                }
            }
        }
    }

}
