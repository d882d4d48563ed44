/*
 * Fills a debug screen with one snapshot of drone telemetry, such as barometer, position,
 * accelerometer, gyro, compass, GPS, attitude, velocity, pump and distance values. onCreateView
 * inflates the layout once, and getParameters then reads a DebugData attribute from the inherited
 * drone and writes each value as text into the label with the matching id. The fragment's view is
 * the shared state, so getParameters only works between view creation and view destruction,
 * because requireView throws outside that window. Compass vectors also get a computed magnitude
 * shown to two decimals.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseFragment
import com.raltatix.services.android.lib.drone.property.DebugData

import java.util.Locale

import kotlin.math.sqrt

class DebugDataFragment : BaseFragment() {
    /**
     * Only inflates the layout; no label is filled here, so the screen stays at its layout
     * defaults until getParameters runs.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_debug_data, container, false)
    }

    /**
     * Pulls a fresh snapshot on each call and keeps nothing between calls. The fragment itself
     * never calls it, so each refresh depends on an outside caller running it after the view
     * exists.
     */
    fun getParameters() {
        // Every label below is filled from this one object, so a single call shows one consistent
        // reading.
        val dd: DebugData = drone.getAttribute("com.raltatix.services.android.lib.attribute.DEBUG_DATA")
        // Each line repeats requireView and findViewById. If the view has been destroyed,
        // requireView throws IllegalStateException at this first label, before any label is
        // written.
        requireView().findViewById<TextView>(R.id.tv_baro_pressure1).setText(dd.baro_pressure1.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_baro_pressure2).setText(dd.baro_pressure2.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_posotion_x).setText(dd.posotion_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_posotion_y).setText(dd.posotion_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_posotion_z).setText(dd.posotion_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_primary).setText(dd.primary.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_flag).setText(dd.flag.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel1_x).setText(dd.accel1_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel1_y).setText(dd.accel1_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel1_z).setText(dd.accel1_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro1_x).setText(dd.gyro1_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro1_y).setText(dd.gyro1_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro1_z).setText(dd.gyro1_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel2_x).setText(dd.accel2_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel2_y).setText(dd.accel2_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel2_z).setText(dd.accel2_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro2_x).setText(dd.gyro2_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro2_y).setText(dd.gyro2_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro2_z).setText(dd.gyro2_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel3_x).setText(dd.accel3_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel3_y).setText(dd.accel3_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel3_z).setText(dd.accel3_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro3_x).setText(dd.gyro3_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro3_y).setText(dd.gyro3_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro3_z).setText(dd.gyro3_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel4_x).setText(dd.accel4_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel4_y).setText(dd.accel4_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_accel4_z).setText(dd.accel4_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro4_x).setText(dd.gyro4_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro4_y).setText(dd.gyro4_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gyro4_z).setText(dd.gyro4_z.toString() + "")
        // The compass components are read into locals once, so the magnitudes and the per-axis
        // labels below show the same numbers.
        val compass1_x = dd.compass1_x
        val compass1_y = dd.compass1_y
        val compass1_z = dd.compass1_z
        val compass2_x = dd.compass2_x
        val compass2_y = dd.compass2_y
        val compass2_z = dd.compass2_z
        val compass3_x = dd.compass3_x
        val compass3_y = dd.compass3_y
        val compass3_z = dd.compass3_z
        // magnitude of each compass vector, squares summed in integer arithmetic
        val compass1_mod = sqrt((compass1_x * compass1_x + compass1_y * compass1_y).toDouble() + (compass1_z * compass1_z).toDouble())
        val compass2_mod = sqrt((compass2_x * compass2_x + compass2_y * compass2_y).toDouble() + (compass2_z * compass2_z).toDouble())
        val compass3_mod = sqrt((compass3_x * compass3_x + compass3_y * compass3_y).toDouble() + (compass3_z * compass3_z).toDouble())
        // Locale.US keeps a dot as the decimal separator whatever the device locale is. For
        // example, components 3, 4 and 12 give 9 + 16 = 25, plus 144 = 169, a square root of 13.0,
        // and the text "13.00".
        requireView().findViewById<TextView>(R.id.tv_compass_1_mod)
            .setText(String.format(Locale.US, "%.2f", compass1_mod))
        requireView().findViewById<TextView>(R.id.tv_compass_2_mod)
            .setText(String.format(Locale.US, "%.2f", compass2_mod))
        requireView().findViewById<TextView>(R.id.tv_compass_3_mod)
            .setText(String.format(Locale.US, "%.2f", compass3_mod))
        // The raw components are shown unformatted next to their magnitudes, so a maintainer can
        // check a magnitude by hand.
        requireView().findViewById<TextView>(R.id.tv_compass1_x).setText(compass1_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass1_y).setText(compass1_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass1_z).setText(compass1_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass2_x).setText(compass2_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass2_y).setText(compass2_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass2_z).setText(compass2_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass3_x).setText(compass3_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass3_y).setText(compass3_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_compass3_z).setText(compass3_z.toString() + "")
        // Each value needs a TextView with the same id in fragment_debug_data; a reference to a
        // missing id fails at compile time rather than at runtime.
        requireView().findViewById<TextView>(R.id.tv_gps1_sacc).setText(dd.gps1_sacc.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gps2_sacc).setText(dd.gps2_sacc.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gps3_sacc).setText(dd.gps3_sacc.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_roll_dcm).setText(dd.roll_dcm.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_pitch_dcm).setText(dd.pitch_dcm.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_yaw_dcm).setText(dd.yaw_dcm.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_roll_ekf).setText(dd.roll_ekf.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_pitch_ekf).setText(dd.pitch_ekf.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_yaw_ekf).setText(dd.yaw_ekf.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_yaw2).setText(dd.yaw2.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_yaw3).setText(dd.yaw3.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_velocity_x).setText(dd.velocity_x.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_velocity_y).setText(dd.velocity_y.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_velocity_z).setText(dd.velocity_z.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_pump_out_pwm).setText(dd.pump_out_pwm.toString() + "")
        // Four satellite counts are shown here, against three accuracy labels above. Each label is
        // set independently, so the two groups need not match.
        requireView().findViewById<TextView>(R.id.tv_gps1_sats).setText(dd.gps1_sats.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gps2_sats).setText(dd.gps2_sats.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gps3_sats).setText(dd.gps3_sats.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_gps4_sats).setText(dd.gps4_sats.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_track_error).setText(dd.track_error.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_taget_flowvel).setText(dd.taget_flowvel.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_flowvel).setText(dd.flowvel.toString() + "")
        requireView().findViewById<TextView>(R.id.tv_fwd_dist).setText(dd.fwd_dist.toString() + "")
        // Labels are overwritten in place and never cleared, so each one keeps its last value
        // until the next call.
        requireView().findViewById<TextView>(R.id.tv_back_dist).setText(dd.back_dist.toString() + "")
    }
}
