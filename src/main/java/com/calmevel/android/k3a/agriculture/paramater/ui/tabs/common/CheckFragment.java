/*
 * Shows vehicle vibration readings: getParameters reads a Vibration attribute from drone, writes
 * the three axis values scaled by ten and three clipping counters into text views, and rates each
 * with a label. The views are bound in onCreateView and released in onDestroyView, so
 * getParameters needs the view to exist.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseFragment;
import com.raltatix.services.android.lib.drone.property.Vibration;

public class CheckFragment extends BaseFragment {

    @BindView(R.id.x_value)
    TextView xValue;
    @BindView(R.id.y_value)
    TextView yValue;
    @BindView(R.id.z_value)
    TextView zValue;

    @BindView(R.id.x_value_state)
    TextView xValueState;
    @BindView(R.id.y_value_state)
    TextView yValueState;
    @BindView(R.id.z_value_state)
    TextView zValueState;

    @BindView(R.id.motor_balance_value)
    TextView motorBalanceValue;
    @BindView(R.id.compass_mode_value)
    TextView compassModeValue;
    @BindView(R.id.hang_soil_value)
    TextView hangSoilValue;

    @BindView(R.id.motor_balance_state)
    TextView motorBalanceState;
    @BindView(R.id.compass_mode_state)
    TextView compassModeState;
    @BindView(R.id.hang_soil_state)
    TextView hangSoilState;

    /**
     * Handle returned by ButterKnife.bind; unbinding nulls the bound views, and a second unbind on
     * the same handle throws.
     */
    private Unbinder unbinder;

    /**
     * 设置震动状态
     *
     * @param vibration
     */
    private void setQualityText(float vibration, TextView textView) {
        // Rates a scaled axis value in bands of five: [0,5) better, [5,10) normal, [10,15) bad; 15
        // or more, negatives and NaN fall to terrible because every comparison fails. Example: raw
        // 0.72 is scaled to 7.2, which rates normal.
        if (vibration >= 0 && vibration < 5) {
            textView.setText(R.string.better);
        } else if (vibration >= 5 && vibration < 10) {
            textView.setText(R.string.normal);
        } else if (vibration >= 10 && vibration < 15) {
            textView.setText(R.string.bad);
        } else {
            textView.setText(R.string.terrible);
        }
    }

    public void getParameters() {
        // One snapshot object supplies every value written below.
        Vibration vibration = drone.getAttribute("com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_VIBRATION");
        float xVibration = vibration.getVibrationX();
        float yVibration = vibration.getVibrationY();
        float zVibration = vibration.getVibrationZ();

        long firstVibration = vibration.getFirstAccelClipping();
        long secendVibration = vibration.getSecondAccelClipping();
        long thirdVibration = vibration.getThirdAccelClipping();

        // The display and the rating both use the value times ten, so they agree; concatenation
        // with "" uses the default float-to-string formatting.
        xValue.setText(xVibration * 10 + "");
        yValue.setText(yVibration * 10 + "");
        zValue.setText(zVibration * 10 + "");

        motorBalanceValue.setText(firstVibration + "");
        compassModeValue.setText(secendVibration + "");
        hangSoilValue.setText(thirdVibration + "");

        setQualityText(xVibration * 10, xValueState);
        setQualityText(yVibration * 10, yValueState);
        setQualityText(zVibration * 10, zValueState);

        // The third counter has no bands; its state view shows the raw count with a percent sign,
        // e.g. 12 becomes "12%".
        hangSoilState.setText(thirdVibration + "%");

        // First counter bands: [0,4) gives v5, [4,8) gives v6, and 8 or more or a negative count
        // gives bad; e.g. 5 gives v6.
        if (firstVibration >= 0 && firstVibration < 4) {
            motorBalanceState.setText(R.string.v5);
        } else if (firstVibration >= 4 && firstVibration < 8) {
            motorBalanceState.setText(R.string.v6);
        } else {
            motorBalanceState.setText(R.string.bad);
        }

        // The second counter counts as normal only in [345,715), e.g. 500; values outside, such as
        // 300 or exactly 715, get v7.
        if (secendVibration >= 345 && secendVibration < 715) {
            compassModeState.setText(R.string.normal);
        } else {
            compassModeState.setText(R.string.v7);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views before the base teardown runs.
        unbinder.unbind();
        super.onDestroyView();
    }

}
