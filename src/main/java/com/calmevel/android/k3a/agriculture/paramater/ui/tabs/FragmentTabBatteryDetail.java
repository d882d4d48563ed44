/*
 * Shows fourteen battery cell voltages in a panel of text views. `onCreateView` inflates the
 * layout and binds the `@BindView` fields through ButterKnife, and `onDestroyView` releases them.
 * `setParamsData` reads the smart-status attribute from the inherited `drone`, converts the first
 * fourteen cell values from millivolts to volts and writes each one to its text view. It must run
 * only between `onCreateView` and `onDestroyView`, while the fields are bound.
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
import com.raltatix.services.android.lib.drone.property.SmartStatus;

public class FragmentTabBatteryDetail extends BaseFragment {


    @BindView(R.id.tv_bat_1)
    TextView tv_bat_1;
    @BindView(R.id.tv_bat_2)
    TextView tv_bat_2;
    @BindView(R.id.tv_bat_3)
    TextView tv_bat_3;
    @BindView(R.id.tv_bat_4)
    TextView tv_bat_4;
    @BindView(R.id.tv_bat_5)
    TextView tv_bat_5;
    @BindView(R.id.tv_bat_6)
    TextView tv_bat_6;
    @BindView(R.id.tv_bat_7)
    TextView tv_bat_7;
    @BindView(R.id.tv_bat_8)
    TextView tv_bat_8;
    @BindView(R.id.tv_bat_9)
    TextView tv_bat_9;
    @BindView(R.id.tv_bat_10)
    TextView tv_bat_10;
    @BindView(R.id.tv_bat_11)
    TextView tv_bat_11;
    @BindView(R.id.tv_bat_12)
    TextView tv_bat_12;
    @BindView(R.id.tv_bat_13)
    TextView tv_bat_13;
    @BindView(R.id.tv_bat_14)
    TextView tv_bat_14;

    /**
     * Holds the binding returned by `ButterKnife.bind`. It is non-null only between `onCreateView`
     * and `onDestroyView`.
     */
    private Unbinder unbinder;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_battery_detail, container, false);
        // Binding fills every `@BindView` field from `rootView` before the view is returned. A
        // missing id in `fragment_battery_detail` throws here rather than later in
        // `setParamsData`.
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The null check covers `onDestroyView` running without a completed bind. Resetting to
        // null keeps a second call from reaching `unbind`, which throws when called twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Unbinding happens before `super.onDestroyView()`, so the fields are already cleared when
        // the base class tears down.
        super.onDestroyView();
    }





    public void setParamsData(){
        // `drone` is not declared here, so it comes from `BaseFragment`. The attribute is looked
        // up by its full string key, and the return value is used directly as a `SmartStatus`.
        SmartStatus status=drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        // Cell voltages arrive in millivolts
        short[] cell_14 = status.getCell_14();
        // The array needs at least fourteen entries, or a shorter one throws
        // `ArrayIndexOutOfBoundsException`. Dividing by `1000.0f` forces float arithmetic: a raw
        // 3850 becomes 3.85f, while integer division would give 3. Since the input is a short,
        // values range from -32.768 to 32.767.
        float bat_1 = cell_14[0]/1000.0f;
        float bat_2 = cell_14[1]/1000.0f;
        float bat_3 = cell_14[2]/1000.0f;
        float bat_4 = cell_14[3]/1000.0f;
        float bat_5 = cell_14[4]/1000.0f;
        float bat_6 = cell_14[5]/1000.0f;
        float bat_7 = cell_14[6]/1000.0f;
        float bat_8 = cell_14[7]/1000.0f;
        float bat_9 = cell_14[8]/1000.0f;
        float bat_10 = cell_14[9]/1000.0f;
        float bat_11 = cell_14[10]/1000.0f;
        float bat_12 = cell_14[11]/1000.0f;
        float bat_13 = cell_14[12]/1000.0f;
        float bat_14 = cell_14[13]/1000.0f;
        // `%s` on a float uses `Float.toString`, so the text is not padded to fixed decimals. For
        // example, 3850 shows as "3.85" and 4000 shows as "4.0".
        tv_bat_1.setText(String.format("%s", bat_1));
        tv_bat_2.setText(String.format("%s", bat_2));
        tv_bat_3.setText(String.format("%s", bat_3));
        tv_bat_4.setText(String.format("%s", bat_4));
        tv_bat_5.setText(String.format("%s", bat_5));
        tv_bat_6.setText(String.format("%s", bat_6));
        tv_bat_7.setText(String.format("%s", bat_7));
        tv_bat_8.setText(String.format("%s", bat_8));
        tv_bat_9.setText(String.format("%s", bat_9));
        tv_bat_10.setText(String.format("%s", bat_10));
        tv_bat_11.setText(String.format("%s", bat_11));
        tv_bat_12.setText(String.format("%s", bat_12));
        tv_bat_13.setText(String.format("%s", bat_13));
        tv_bat_14.setText(String.format("%s", bat_14));


    }



}
