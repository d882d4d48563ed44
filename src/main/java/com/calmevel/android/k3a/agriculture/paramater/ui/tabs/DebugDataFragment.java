/*
 * Shows a DebugData snapshot as text, one TextView per reading, in the fragment_debug_data layout.
 * onCreateView inflates that layout and binds the fields. getParameters then reads the DebugData
 * attribute from the drone reference the fragment inherits from BaseFragment and overwrites every
 * view's text. Most readings are cast to int before display. The three compass vectors are shown
 * raw and also reduced to a magnitude with two decimals. getParameters depends on onCreateView
 * having run first, and each call replaces all displayed values with those of the current
 * snapshot.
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
import com.calmevel.android.k3a.base.BaseFragment;
import com.raltatix.services.android.lib.drone.property.DebugData;

import java.util.Locale;

public class DebugDataFragment extends BaseFragment {

    /**
     * Each field is filled by ButterKnife.bind from the matching id in fragment_debug_data and
     * stays null until then. Field names such as tv_posotion_x and tv_taget_flowvel match their
     * ids and getters as spelled, so renaming one side alone breaks the binding.
     */
    @BindView(R.id.tv_baro_pressure1)
    TextView tv_baro_pressure1;
    @BindView(R.id.tv_baro_pressure2)
    TextView tv_baro_pressure2;
    @BindView(R.id.tv_posotion_x)
    TextView tv_posotion_x;
    @BindView(R.id.tv_posotion_y)
    TextView tv_posotion_y;
    @BindView(R.id.tv_posotion_z)
    TextView tv_posotion_z;
    @BindView(R.id.tv_primary)
    TextView tv_primary;
    @BindView(R.id.tv_flag)
    TextView tv_flag;
    @BindView(R.id.tv_accel1_x)
    TextView tv_accel1_x;
    @BindView(R.id.tv_accel1_y)
    TextView tv_accel1_y;
    @BindView(R.id.tv_accel1_z)
    TextView tv_accel1_z;
    @BindView(R.id.tv_gyro1_x)
    TextView tv_gyro1_x;
    @BindView(R.id.tv_gyro1_y)
    TextView tv_gyro1_y;
    @BindView(R.id.tv_gyro1_z)
    TextView tv_gyro1_z;
    @BindView(R.id.tv_accel2_x)
    TextView tv_accel2_x;
    @BindView(R.id.tv_accel2_y)
    TextView tv_accel2_y;
    @BindView(R.id.tv_accel2_z)
    TextView tv_accel2_z;
    @BindView(R.id.tv_gyro2_x)
    TextView tv_gyro2_x;
    @BindView(R.id.tv_gyro2_y)
    TextView tv_gyro2_y;
    @BindView(R.id.tv_gyro2_z)
    TextView tv_gyro2_z;
    @BindView(R.id.tv_accel3_x)
    TextView tv_accel3_x;
    @BindView(R.id.tv_accel3_y)
    TextView tv_accel3_y;
    @BindView(R.id.tv_accel3_z)
    TextView tv_accel3_z;
    @BindView(R.id.tv_gyro3_x)
    TextView tv_gyro3_x;
    @BindView(R.id.tv_gyro3_y)
    TextView tv_gyro3_y;
    @BindView(R.id.tv_gyro3_z)
    TextView tv_gyro3_z;
    @BindView(R.id.tv_accel4_x)
    TextView tv_accel4_x;
    @BindView(R.id.tv_accel4_y)
    TextView tv_accel4_y;
    @BindView(R.id.tv_accel4_z)
    TextView tv_accel4_z;
    @BindView(R.id.tv_gyro4_x)
    TextView tv_gyro4_x;
    @BindView(R.id.tv_gyro4_y)
    TextView tv_gyro4_y;
    @BindView(R.id.tv_gyro4_z)
    TextView tv_gyro4_z;
    @BindView(R.id.tv_compass1_x)
    TextView tv_compass1_x;
    @BindView(R.id.tv_compass1_y)
    TextView tv_compass1_y;
    @BindView(R.id.tv_compass1_z)
    TextView tv_compass1_z;
    @BindView(R.id.tv_compass2_x)
    TextView tv_compass2_x;
    @BindView(R.id.tv_compass2_y)
    TextView tv_compass2_y;
    @BindView(R.id.tv_compass2_z)
    TextView tv_compass2_z;
    @BindView(R.id.tv_compass3_x)
    TextView tv_compass3_x;
    @BindView(R.id.tv_compass3_y)
    TextView tv_compass3_y;
    @BindView(R.id.tv_compass3_z)
    TextView tv_compass3_z;
    @BindView(R.id.tv_compass_1_mod)
    TextView tv_compass_1_mod;
    @BindView(R.id.tv_compass_2_mod)
    TextView tv_compass_2_mod;
    @BindView(R.id.tv_compass_3_mod)
    TextView tv_compass_3_mod;
    @BindView(R.id.tv_gps1_sacc)
    TextView tv_gps1_sacc;
    @BindView(R.id.tv_gps2_sacc)
    TextView tv_gps2_sacc;
    @BindView(R.id.tv_gps3_sacc)
    TextView tv_gps3_sacc;
    @BindView(R.id.tv_roll_dcm)
    TextView tv_roll_dcm;
    @BindView(R.id.tv_pitch_dcm)
    TextView tv_pitch_dcm;
    @BindView(R.id.tv_yaw_dcm)
    TextView tv_yaw_dcm;
    @BindView(R.id.tv_roll_ekf)
    TextView tv_roll_ekf;
    @BindView(R.id.tv_pitch_ekf)
    TextView tv_pitch_ekf;
    @BindView(R.id.tv_yaw_ekf)
    TextView tv_yaw_ekf;
    @BindView(R.id.tv_yaw2)
    TextView tv_yaw2;
    @BindView(R.id.tv_yaw3)
    TextView tv_yaw3;
    @BindView(R.id.tv_velocity_x)
    TextView tv_velocity_x;
    @BindView(R.id.tv_velocity_y)
    TextView tv_velocity_y;
    @BindView(R.id.tv_velocity_z)
    TextView tv_velocity_z;
    @BindView(R.id.tv_pump_out_pwm)
    TextView tv_pump_out_pwm;
    @BindView(R.id.tv_gps1_sats)
    TextView tv_gps1_sats;
    @BindView(R.id.tv_gps2_sats)
    TextView tv_gps2_sats;
    @BindView(R.id.tv_gps3_sats)
    TextView tv_gps3_sats;
    @BindView(R.id.tv_gps4_sats)
    TextView tv_gps4_sats;
    @BindView(R.id.tv_track_error)
    TextView tv_track_error;
    @BindView(R.id.tv_taget_flowvel)
    TextView tv_taget_flowvel;
    @BindView(R.id.tv_flowvel)
    TextView tv_flowvel;
    @BindView(R.id.tv_fwd_dist)
    TextView tv_fwd_dist;
    @BindView(R.id.tv_back_dist)
    TextView tv_back_dist;

    /**
     * The layout is inflated with attachToRoot false, because the framework attaches the returned
     * view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_debug_data, container, false);
        // Without this call every @BindView field stays null and the first setText in
        // getParameters throws.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Reads one snapshot per call. Nothing is cleared between calls, so views keep the previous
     * text only until this method writes them again.
     */
    public void getParameters() {
        // The attribute is looked up by this exact key string and cast to DebugData. If no
        // DebugData is returned, the first getter call throws NullPointerException.
        DebugData debugData = (DebugData) drone.getAttribute("com.raltatix.services.android.lib.attribute.DEBUG_DATA");
        // Appending "" turns the value into its String.valueOf text. The first seven values are
        // shown exactly as their getters return them, with no cast.
        tv_baro_pressure1.setText(debugData.getBaro_pressure1() + "");
        tv_baro_pressure2.setText(debugData.getBaro_pressure2() + "");
        tv_posotion_x.setText(debugData.getPosotion_x() + "");
        tv_posotion_y.setText(debugData.getPosotion_y() + "");
        tv_posotion_z.setText(debugData.getPosotion_z() + "");
        tv_primary.setText(debugData.getPrimary() + "");
        tv_flag.setText(debugData.getFlag() + "");
        // From here on most values pass through (int) before display. If a getter returns a
        // floating value, the cast truncates toward zero, so 12.7 shows as 12 and -12.7 as -12.
        tv_accel1_x.setText((int) debugData.getAccel1_x() + "");
        tv_accel1_y.setText((int) debugData.getAccel1_y() + "");
        tv_accel1_z.setText((int) debugData.getAccel1_z() + "");
        tv_gyro1_x.setText((int) debugData.getGyro1_x() + "");
        tv_gyro1_y.setText((int) debugData.getGyro1_y() + "");
        tv_gyro1_z.setText((int) debugData.getGyro1_z() + "");

        tv_accel2_x.setText((int) debugData.getAccel2_x() + "");
        tv_accel2_y.setText((int) debugData.getAccel2_y() + "");
        tv_accel2_z.setText((int) debugData.getAccel2_z() + "");
        tv_gyro2_x.setText((int) debugData.getGyro2_x() + "");
        tv_gyro2_y.setText((int) debugData.getGyro2_y() + "");
        tv_gyro2_z.setText((int) debugData.getGyro2_z() + "");

        tv_accel3_x.setText((int) debugData.getAccel3_x() + "");
        tv_accel3_y.setText((int) debugData.getAccel3_y() + "");
        tv_accel3_z.setText((int) debugData.getAccel3_z() + "");
        tv_gyro3_x.setText((int) debugData.getGyro3_x() + "");
        tv_gyro3_y.setText((int) debugData.getGyro3_y() + "");
        tv_gyro3_z.setText((int) debugData.getGyro3_z() + "");

        tv_accel4_x.setText((int) debugData.getAccel4_x() + "");
        tv_accel4_y.setText((int) debugData.getAccel4_y() + "");
        tv_accel4_z.setText((int) debugData.getAccel4_z() + "");
        tv_gyro4_x.setText((int) debugData.getGyro4_x() + "");
        tv_gyro4_y.setText((int) debugData.getGyro4_y() + "");
        tv_gyro4_z.setText((int) debugData.getGyro4_z() + "");

        // Each compass component is read once into a local, so the magnitude and the raw display
        // below use the same numbers.
        short compass1_x = debugData.getCompass1_x();
        short compass1_y = debugData.getCompass1_y();
        short compass1_z = debugData.getCompass1_z();

        short compass2_x = debugData.getCompass2_x();
        short compass2_y = debugData.getCompass2_y();
        short compass2_z = debugData.getCompass2_z();

        short compass3_x = debugData.getCompass3_x();
        short compass3_y = debugData.getCompass3_y();
        short compass3_z = debugData.getCompass3_z();

        // The squares are summed and then rooted to give the vector length. For example, x=3, y=4,
        // z=12 gives 9+16+144=169, whose root is 13.0.
        double compass1_mod = Math.sqrt(compass1_x * compass1_x + compass1_y * compass1_y + compass1_z * compass1_z);
        double compass2_mod = Math.sqrt(compass2_x * compass2_x + compass2_y * compass2_y + compass2_z * compass2_z);
        double compass3_mod = Math.sqrt(compass3_x * compass3_x + compass3_y * compass3_y + compass3_z * compass3_z);

        // Locale.US fixes the decimal separator as a point, so 13.0 shows as "13.00" on every
        // device. Under the default locale it could appear as "13,00".
        tv_compass_1_mod.setText(String.format(Locale.US, "%.2f", compass1_mod));
        tv_compass_2_mod.setText(String.format(Locale.US, "%.2f", compass2_mod));
        tv_compass_3_mod.setText(String.format(Locale.US, "%.2f", compass3_mod));

        // The raw compass components are shorts, so they print as plain integers without any cast.
        tv_compass1_x.setText(compass1_x + "");
        tv_compass1_y.setText(compass1_y + "");
        tv_compass1_z.setText(compass1_z + "");

        tv_compass2_x.setText(compass2_x + "");
        tv_compass2_y.setText(compass2_y + "");
        tv_compass2_z.setText(compass2_z + "");

        tv_compass3_x.setText(compass3_x + "");
        tv_compass3_y.setText(compass3_y + "");
        tv_compass3_z.setText(compass3_z + "");

        // The same (int) truncation applies to every remaining group: the accuracy values,
        // attitude, velocity, pump output, satellite counts and distances.
        tv_gps1_sacc.setText((int) debugData.getGps1_sacc() + "");
        tv_gps2_sacc.setText((int) debugData.getGps2_sacc() + "");
        tv_gps3_sacc.setText((int) debugData.getGps3_sacc() + "");

        tv_roll_dcm.setText((int) debugData.getRoll_dcm() + "");
        tv_pitch_dcm.setText((int) debugData.getPitch_dcm() + "");
        tv_yaw_dcm.setText((int) debugData.getYaw_dcm() + "");

        // A second roll, pitch and yaw set is read from separate getters and shown beside the
        // first, followed by two further yaw values.
        tv_roll_ekf.setText((int) debugData.getRoll_ekf() + "");
        tv_pitch_ekf.setText((int) debugData.getPitch_ekf() + "");
        tv_yaw_ekf.setText((int) debugData.getYaw_ekf() + "");
        tv_yaw2.setText((int) debugData.getYaw2() + "");
        tv_yaw3.setText((int) debugData.getYaw3() + "");

        tv_velocity_x.setText((int) debugData.getVelocity_x() + "");
        tv_velocity_y.setText((int) debugData.getVelocity_y() + "");
        tv_velocity_z.setText((int) debugData.getVelocity_z() + "");

        tv_pump_out_pwm.setText((int) debugData.getPump_out_pwm() + "");

        // Four satellite counts are shown, while the accuracy group above has only three.
        tv_gps1_sats.setText((int) debugData.getGps1_sats() + "");
        tv_gps2_sats.setText((int) debugData.getGps2_sats() + "");
        tv_gps3_sats.setText((int) debugData.getGps3_sats() + "");
        tv_gps4_sats.setText((int) debugData.getGps4_sats() + "");

        tv_track_error.setText((int) debugData.getTrack_error() + "");

        // These four values are the last ones written, and the method ends without returning or
        // keeping any state.
        tv_taget_flowvel.setText((int) debugData.getTaget_flowvel() + "");
        tv_flowvel.setText((int) debugData.getFlowvel() + "");
        tv_fwd_dist.setText((int) debugData.getFwd_dist() + "");
        tv_back_dist.setText((int) debugData.getBack_dist() + "");

    }
}
