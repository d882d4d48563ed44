/*
 * Health-check tab that turns the drone's vibration state into readings and ratings. After
 * onCreateView binds the views, getParameters reads the Vibration attribute and shows each axis
 * value times 10 along with three clipping counters. It rates the axes with checkVibrationValue,
 * the first counter in steps of 4 and the second against a 345..715 window, and shows the third as
 * a percentage. onDestroyView unbinds the views, and getParameters returns early while they are
 * unbound.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseFragment;
import com.raltatix.services.android.lib.drone.property.Vibration;

/**
 * 体检
 */

public class CheckFragment extends BaseFragment {


    @BindView(R.id.x_value)
    TextView xValue;
    @BindView(R.id.x_value_state)
    TextView xValueState;
    @BindView(R.id.y_value)
    TextView yValue;
    @BindView(R.id.y_value_state)
    TextView yValueState;
    @BindView(R.id.z_value)
    TextView zValue;
    @BindView(R.id.z_value_state)
    TextView zValueState;
    @BindView(R.id.hang_soil_value)
    TextView hangSoilValue;
    @BindView(R.id.compass_mode_value)
    TextView compassModeValue;
    @BindView(R.id.motor_balance_value)
    TextView motorBalanceValue;
    @BindView(R.id.hang_soil_state)
    TextView hangSoilState;
    @BindView(R.id.compass_mode_state)
    TextView compassModeState;
    @BindView(R.id.motor_balance_state)
    TextView motorBalanceState;

    /**
     * Kept so onDestroyView can release the bound views; it is null whenever nothing is bound.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }



    public void getParameters() {
        // xValue is null before binding and after unbind, so calls made then are ignored.
        if (xValue == null) {
            return;
        }
        Vibration vibration = (Vibration) drone.getAttribute("com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_VIBRATION");
        // Each axis is multiplied by 10 before it is shown and rated; for example 0.7 becomes 7.0,
        // which rates as normal.
        float vibrationX = vibration.getVibrationX()*10;
        float vibrationY = vibration.getVibrationY()*10;
        float vibrationZ = vibration.getVibrationZ()*10;
        long first = vibration.getFirstAccelClipping();
        long second = vibration.getSecondAccelClipping();
        long third = vibration.getThirdAccelClipping();
        xValue.setText(vibrationX+"");
        yValue.setText(vibrationY+"");
        zValue.setText(vibrationZ+"");
        // The counters fill the rows in this order: first to motor balance, second to compass,
        // third to hang soil; the ratings below use the same pairing.
        motorBalanceValue.setText(first+"");
        compassModeValue.setText(second+"");
        hangSoilValue.setText(third+"");

        checkVibrationValue(vibrationX,xValueState);
        checkVibrationValue(vibrationY,yValueState);
        checkVibrationValue(vibrationZ,zValueState);


        hangSoilState.setText(third+"%");
        // Ratings for first: 0..3 gives v5, 4..7 gives v6, and anything else, negatives included,
        // gives bad; for example 5 gives v6.
        if (first>=0 && first<4){
            motorBalanceState.setText(R.string.v5);
        }else if (first>=4 && first<8){
            motorBalanceState.setText(R.string.v6);
        }else {
            motorBalanceState.setText(R.string.bad);
        }
        // second rates as normal only from 345 to 714 inclusive; for example 400 is normal, while
        // 300 or 715 gives v7.
        if (second<345 || second >=715){//在一定范围内为正常
            compassModeState.setText(R.string.v7);
        }else {
            compassModeState.setText(R.string.normal);
        }

    }

    /**
     * Bands of width 5: [0,5) is better, [5,10) is normal and [10,15) is bad; 15 or more, any
     * negative value and NaN all fall through to terrible.
     */
    private void checkVibrationValue(float vibrationX, TextView xValueState) {
        if (vibrationX>=0 && vibrationX <5){
            xValueState.setText(R.string.better);
        }else  if (vibrationX>=5 && vibrationX <10){
            xValueState.setText(R.string.normal);
        }else if (vibrationX>=10 && vibrationX <15){
            xValueState.setText(R.string.bad);
        }else {
            xValueState.setText(R.string.terrible);
        }
    }
}
