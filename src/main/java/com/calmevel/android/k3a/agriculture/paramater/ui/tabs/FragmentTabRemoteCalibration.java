/*
 * Drives a four-step remote control calibration screen. One button advances a step counter, and
 * getParamsRc, each time it is called, reads the incoming RC channels, shows them, and records
 * either their extremes or their resting positions depending on the isFirst/isSecond flags. Step 0
 * starts calibration on the vehicle and begins min/max capture. Step 1 switches to capturing
 * centers. Step 2 checks the twelve recorded values and writes them as RCn_MIN/MAX/TRIM
 * parameters, and step 3 ends calibration. The step moves from 2 to 3 only through getParameters,
 * and a failed range check sends it back to 0.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.britevel.services.android.impl.core.drone.variables.RC;

import timber.log.Timber;

public class FragmentTabRemoteCalibration extends BaseFragment{

    @BindView(R.id.tv_start_remote)
    TextView tvStartRemote;
    @BindView(R.id.tv_remote_content)
    TextView tvRemoteContent;
    @BindView(R.id.tv_roll)
    TextView tvRoll;
    @BindView(R.id.tv_pitch)
    TextView tvPitch;
    @BindView(R.id.tv_motor)
    TextView tvMotor;
    @BindView(R.id.tv_yaw)
    TextView tvYaw;
    @BindView(R.id.sbar_1)
    SeekBar seekBarRoll;
    @BindView(R.id.sbar_2)
    SeekBar seekBarPitch;
    @BindView(R.id.sbar_3)
    SeekBar seekBarMotor;
    @BindView(R.id.sbar_4)
    SeekBar seekBarYaw;
    @BindView(R.id.sbar_5)
    SeekBar seekBarMode;
    /**
     * Subtracted from each reading so the 900..2100 span fills the 0..1200 seek bar range; for
     * example, 1500 gives progress 600.
     */
    private final  int RC_MIN = 900;
    private  Parameter paramRC1_MIN = new Parameter("RC1_MIN");
    private  Parameter paramRC2_MIN = new Parameter("RC2_MIN");
    private  Parameter paramRC3_MIN = new Parameter("RC3_MIN");
    private  Parameter paramRC4_MIN = new Parameter("RC4_MIN");
    private  Parameter paramRC1_MAX = new Parameter("RC1_MAX");
    private  Parameter paramRC2_MAX = new Parameter("RC2_MAX");
    private  Parameter paramRC3_MAX = new Parameter("RC3_MAX");
    private  Parameter paramRC4_MAX = new Parameter("RC4_MAX");
    private  Parameter paramRC1_TRIM = new Parameter("RC1_TRIM");
    private  Parameter paramRC2_TRIM = new Parameter("RC2_TRIM");
    private  Parameter paramRC3_TRIM = new Parameter("RC3_TRIM");
    private  Parameter paramRC4_TRIM = new Parameter("RC4_TRIM");

    /**
     * Reused list of the twelve parameters sent by writeToRc; it is cleared before each fill so
     * repeated writes do not stack duplicates.
     */
    private  List<Parameter> params_send = new ArrayList<>();
    /**
     * isFirst makes getParamsRc widen each channel's min/max, from the step 0 press until the step
     * 1 press; isSecond makes it overwrite the centers, from step 1 until exit succeeds or a range
     * check fails.
     */
    private boolean isFirst,isSecond;
    /**
     * Wizard position 0..3, read by onClick to choose what a press does.
     */
    private int step = 0;
    private Unbinder unbinder;
    /**
     * Per-channel {min, max} seen so far for channels 1 to 4; both start at 1500, so any sample
     * away from center widens one side.
     */
    private  int[] rch1_data = {1500, 1500};
    private  int[] rch2_data = {1500, 1500};
    private  int[] rch3_data = {1500, 1500};
    private  int[] rch4_data = {1500, 1500};
    /**
     * Values handed to writeToRc, indexed by channel 1 to 4; resetRcValue sets them all to 1500,
     * so a channel that never moved fails the min/max range checks.
     */
    private  int[] center_data = {1500, 1500, 1500, 1500};
    private  int[] max_data = {1500, 1500, 1500, 1500};
    private  int[] min_data = {1500, 1500, 1500, 1500};

    /**
     * Inflates the layout, binds the annotated views and turns all five seek bars into read-only
     * 0..1200 displays through setProperty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remote_calbration, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setProperty(seekBarRoll);
        setProperty(seekBarPitch);
        setProperty(seekBarMotor);
        setProperty(seekBarYaw);
        setProperty(seekBarMode);
        return rootView;
    }

    /**
     * Each press handles the current step; steps 0 and 3 wait for the vehicle's reply before
     * changing step, while steps 1 and 2 act at once.
     */
    @OnClick(R.id.tv_start_remote)
    public void onClick( View view) {

        // Clears old samples before capture; isFirst is set before the reply arrives, so sampling
        // begins even if the start command then fails.
        if (step == 0) {
            resetRcValue();
            isFirst = true;
            VehicleApi.getApi(drone).startRemoteCalbration(new AbstractCommandListener() {
                @Override
                public void onSuccess() {
                    if (tvStartRemote != null) {
                        tvStartRemote.setText(getString(R.string.get_mid));
                    }
                    if (tvRemoteContent != null) {
                        tvRemoteContent.setText(getString(R.string.max_min));
                    }
                    // Advances only if still at step 0, so a reply cannot push the step past 1.
                    if (step == 0) step++;
                }

                @Override
                public void onError(int i) {
                    if (tvRemoteContent != null) {
                        tvRemoteContent.setText(getString(R.string.rc_fail));
                    }
                }

                @Override
                public void onTimeout() {
                    if (tvRemoteContent != null) {
                        tvRemoteContent.setText(getString(R.string.rc_fail));
                    }
                }
            });
        } else if (step == 1) {
            // Freezes the min/max recorded so far and from now on takes each sample as the
            // channel's center.
            isFirst = false;
            isSecond = true;
            tvStartRemote.setText(getString(R.string.adjust_end));
            step++;
            tvRemoteContent.setText(getString(R.string.mid));
        } else if (step == 2) {
            // The step stays 2 here; it becomes 3 only through getParameters, or drops to 0 on a
            // range failure.
            writeToRc();
        } else if (step == 3) {
            // Only a success returns the wizard to step 0 and stops center sampling; an error or
            // timeout leaves step 3, so the next press retries the exit.
            VehicleApi.getApi(drone).exttRemoteCalbration(new AbstractCommandListener() {
                @Override
                public void onSuccess() {
                    tvStartRemote.setText(getString(R.string.start_remote));
                    tvRemoteContent.setText(getString(R.string.adjust_success));
                    isSecond = false;
                    step = 0;
                }

                @Override
                public void onError(int i) {
                    tvRemoteContent.setText(BaseApp.getResString(R.string.remote_tip_1));
                }

                @Override
                public void onTimeout() {
                    tvRemoteContent.setText(BaseApp.getResString(R.string.remote_tip_1));
                }
            });
        }
    }
    /**
     * Abandons the wizard: back to step 0 with center capture off, so the next press starts over
     * with fresh samples.
     */
    private void rangeError() {
        tvStartRemote.setText(getString(R.string.start_remote));
        isSecond = false;
        step = 0;
        tvRemoteContent.setText(getString(R.string.adjust_fail_data));
    }

    /**
     * Rejects all values if any falls outside its window; otherwise sends all twelve as RCn_MIN,
     * RCn_MAX and RCn_TRIM parameters in a single write.
     */
    private void writeToRc() {
        int rc1_min = min_data[0];
        int rc2_min = min_data[1];
        int rc3_min = min_data[2];
        int rc4_min = min_data[3];
        int rc1_max = max_data[0];
        int rc2_max = max_data[1];
        int rc3_max = max_data[2];
        int rc4_max = max_data[3];
        int rc1_trim = center_data[0];
        int rc2_trim = center_data[1];
        int rc3_trim  = center_data[2];
        int rc4_trim = center_data[3];
        // Each minimum must lie in 900..1200 inclusive; for example, a stick that only reached
        // 1250 fails here.
        if (rc1_min > 1200 || rc1_min < 900) {
            rangeError();
            return;
        }
        if (rc2_min > 1200 || rc2_min < 900) {
            rangeError();
            return;
        }
        if (rc3_min > 1200 || rc3_min < 900) {
            rangeError();
            return;
        }
        if (rc4_min > 1200 || rc4_min < 900) {
            rangeError();
            return;
        }
        // Each maximum must lie in 1800..2100 inclusive.
        if (rc1_max > 2100 || rc1_max < 1800) {
            rangeError();
            return;
        }
        if (rc2_max > 2100 || rc2_max < 1800) {
            rangeError();
            return;
        }
        if (rc3_max > 2100 || rc3_max < 1800) {
            rangeError();
            return;
        }
        if (rc4_max > 2100 || rc4_max < 1800) {
            rangeError();
            return;
        }
        // Each center must lie in 1400..1600 inclusive; for example, 1500 passes and 1620 fails.
        if (rc1_trim > 1600 || rc1_trim < 1400) {
            rangeError();
            return;
        }
        if (rc2_trim > 1600 || rc2_trim < 1400) {
            rangeError();
            return;
        }
        if (rc3_trim > 1600 || rc3_trim < 1400) {
            rangeError();
            return;
        }
        if (rc4_trim > 1600 || rc4_trim < 1400) {
            rangeError();
            return;
        }
        params_send.clear();
        this.paramRC1_MIN.setValue(rc1_min);
        this.paramRC2_MIN.setValue(rc2_min);
        this.paramRC3_MIN.setValue(rc3_min);
        this.paramRC4_MIN.setValue(rc4_min);
        this.paramRC1_MAX.setValue(rc1_max);
        this.paramRC2_MAX.setValue(rc2_max);
        this.paramRC3_MAX.setValue(rc3_max);
        this.paramRC4_MAX.setValue(rc4_max);
        this.paramRC1_TRIM.setValue(rc1_trim);
        this.paramRC2_TRIM.setValue(rc2_trim);
        this.paramRC3_TRIM.setValue(rc3_trim);
        this.paramRC4_TRIM.setValue(rc4_trim);
        params_send.add(paramRC1_MIN);
        params_send.add(paramRC2_MIN);
        params_send.add(paramRC3_MIN);
        params_send.add(paramRC4_MIN);
        params_send.add(paramRC1_MAX);
        params_send.add(paramRC2_MAX);
        params_send.add(paramRC3_MAX);
        params_send.add(paramRC4_MAX);
        params_send.add(paramRC1_TRIM);
        params_send.add(paramRC2_TRIM);
        params_send.add(paramRC3_TRIM);
        params_send.add(paramRC4_TRIM);
        // The list order is MIN, then MAX, then TRIM, each for channels 1 to 4.
        Parameters parameters = new Parameters();
        parameters.setParametersList(params_send);
        VehicleApi.getApi(drone).writeParameters(parameters);
    }


    /**
     * Releases the ButterKnife bindings; after this the bound view fields are null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    /**
     * Restores every captured value to 1500 so a new calibration does not inherit earlier
     * extremes.
     */
    private void resetRcValue() {
        for (int i = 0; i < center_data.length; i++) {
            center_data[i] = 1500;
            max_data[i] = 1500;
            min_data[i] = 1500;
        }
        for (int i = 0; i < rch1_data.length; i++) {
            rch1_data[i] = 1500;
            rch2_data[i] = 1500;
            rch3_data[i] = 1500;
            rch4_data[i] = 1500;
        }
    }

    /**
     * Widens the {min, max} pair in place with one sample and returns the same array. Because of
     * the else-if, a sample moves at most one bound, which is enough while min <= max. For
     * example, {1500,1500} with 1100 gives {1100,1500}, and then 1950 gives {1100,1950}.
     */
    private int[] getMin_max_data(int[] temp_values, int sample) {
        int min = temp_values[0];
        int max = temp_values[1];
        if (sample < min) {
            temp_values[0] = sample;
        } else if (sample > max) {
            temp_values[1] = sample;
        }
        return temp_values;
    }

    /**
     * The 0..1200 range matches readings of 900..2100 once RC_MIN is subtracted; the bar is
     * disabled so it only displays input.
     */
    public void setProperty(SeekBar seekBar) {
        seekBar.setMax(1200);
        seekBar.setEnabled(false);
    }

    /**
     * The only path from step 2 to step 3; the success string goes only to the Timber log at error
     * level, not to the screen.
     */
    public void getParameters() {
        tvRemoteContent.setText(BaseApp.getResString(R.string.remote_tip_2));
        tvStartRemote.setText(BaseApp.getResString(R.string.button_setup_done));
        step++;
        Timber.e(BaseApp.getResString(R.string.write_success));
    }

    /**
     * Reads the first five RC input channels, updates the captures the active flags select, then
     * refreshes the four value labels and five seek bars.
     */
    public void getParamsRc(){
        if (drone == null) return;
        // The cast requires this attribute to hold an RC whose input array has at least five
        // entries.
        RC mRC = (RC) drone.getAttribute("com.raltatix.services.android.lib.attribute.event.RC_IN");
        int rc1 = mRC.getIn()[0];
        int rc2 = mRC.getIn()[1];
        int rc3 = mRC.getIn()[2];
        int rc4 = mRC.getIn()[3];
        int rc5 = mRC.getIn()[4];

        // While capturing extremes, each sample can only lower a channel's min or raise its max,
        // and min_data/max_data mirror the pairs.
        if (isFirst) {
            rch1_data = getMin_max_data(rch1_data, rc1);
            rch2_data = getMin_max_data(rch2_data, rc2);
            rch3_data = getMin_max_data(rch3_data, rc3);
            rch4_data = getMin_max_data(rch4_data, rc4);
            min_data[0] = rch1_data[0];
            min_data[1] = rch2_data[0];
            min_data[2] = rch3_data[0];
            min_data[3] = rch4_data[0];
            max_data[0] = rch1_data[1];
            max_data[1] = rch2_data[1];
            max_data[2] = rch3_data[1];
            max_data[3] = rch4_data[1];
        }

        // The last sample wins: the center is whatever the stick reads on the final call before
        // writeToRc runs.
        if (isSecond) {
            center_data[0] = rc1;
            center_data[1] = rc2;
            center_data[2] = rc3;
            center_data[3] = rc4;
        }

        tvRoll.setText(String.format(Locale.US,"%d ", rc1));
        tvPitch.setText(String.format(Locale.US,"%d ", rc2));
        tvMotor.setText(String.format(Locale.US,"%d ", rc3));
        tvYaw.setText(String.format(Locale.US,"%d ", rc4));
        // Progress is the reading minus 900; for example, 1500 shows 600 of 1200, and readings
        // outside 900..2100 fall outside the bar's range.
        seekBarRoll.setProgress(rc1 - RC_MIN);
        seekBarPitch.setProgress(rc2 - RC_MIN);
        seekBarMotor.setProgress(rc3 - RC_MIN);
        seekBarYaw.setProgress(rc4 - RC_MIN);
        seekBarMode.setProgress(rc5 - RC_MIN);
    }
}
