/*
 * Connects a DebugDataFragment's TextView fields to views in an inflated layout and later releases
 * them. The constructor looks up each required view by resource id under the given root and
 * assigns it straight into the matching fragment field. After that, the fragment's code can write
 * text into those fields. `unbind` clears the same fields and the stored target, so the fragment
 * stops holding the old view tree. The stored target is the only state, which makes `unbind` a
 * one-shot call that must come after construction.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;

public class DebugDataFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until the first `unbind`, which
   * uses null as its "already cleared" marker.
   */
  private DebugDataFragment target;

  /**
   * `source` must be the root of a hierarchy that contains every id below. The fields are written
   * directly rather than through setters, so each target field must be visible from this package
   * and not private.
   */
  public DebugDataFragment_ViewBinding(DebugDataFragment target, View source) {
    this.target = target;

    // `findRequiredViewAsType` searches `source`'s hierarchy for the id and casts the result to
    // `TextView`. If the id is absent it throws `IllegalStateException` using the description
    // string, so a layout without `tv_baro_pressure1` fails with a message naming "field
    // 'tv_baro_pressure1'". A view of another type also fails instead of being assigned.
    target.tv_baro_pressure1 = Utils.findRequiredViewAsType(source, R.id.tv_baro_pressure1, "field 'tv_baro_pressure1'", TextView.class);
    target.tv_baro_pressure2 = Utils.findRequiredViewAsType(source, R.id.tv_baro_pressure2, "field 'tv_baro_pressure2'", TextView.class);
    // The id and the field use the same spelling as the layout resource. Renaming either side
    // means changing the resource id, the field and the description string together.
    target.tv_posotion_x = Utils.findRequiredViewAsType(source, R.id.tv_posotion_x, "field 'tv_posotion_x'", TextView.class);
    target.tv_posotion_y = Utils.findRequiredViewAsType(source, R.id.tv_posotion_y, "field 'tv_posotion_y'", TextView.class);
    target.tv_posotion_z = Utils.findRequiredViewAsType(source, R.id.tv_posotion_z, "field 'tv_posotion_z'", TextView.class);
    target.tv_primary = Utils.findRequiredViewAsType(source, R.id.tv_primary, "field 'tv_primary'", TextView.class);
    target.tv_flag = Utils.findRequiredViewAsType(source, R.id.tv_flag, "field 'tv_flag'", TextView.class);
    // Lookups run strictly top to bottom, and the first failure stops the constructor. Fields
    // above the failing line stay assigned and those below stay null, so a partly bound fragment
    // can remain if the exception is caught.
    target.tv_accel1_x = Utils.findRequiredViewAsType(source, R.id.tv_accel1_x, "field 'tv_accel1_x'", TextView.class);
    target.tv_accel1_y = Utils.findRequiredViewAsType(source, R.id.tv_accel1_y, "field 'tv_accel1_y'", TextView.class);
    target.tv_accel1_z = Utils.findRequiredViewAsType(source, R.id.tv_accel1_z, "field 'tv_accel1_z'", TextView.class);
    target.tv_gyro1_x = Utils.findRequiredViewAsType(source, R.id.tv_gyro1_x, "field 'tv_gyro1_x'", TextView.class);
    target.tv_gyro1_y = Utils.findRequiredViewAsType(source, R.id.tv_gyro1_y, "field 'tv_gyro1_y'", TextView.class);
    target.tv_gyro1_z = Utils.findRequiredViewAsType(source, R.id.tv_gyro1_z, "field 'tv_gyro1_z'", TextView.class);
    target.tv_accel2_x = Utils.findRequiredViewAsType(source, R.id.tv_accel2_x, "field 'tv_accel2_x'", TextView.class);
    target.tv_accel2_y = Utils.findRequiredViewAsType(source, R.id.tv_accel2_y, "field 'tv_accel2_y'", TextView.class);
    target.tv_accel2_z = Utils.findRequiredViewAsType(source, R.id.tv_accel2_z, "field 'tv_accel2_z'", TextView.class);
    target.tv_gyro2_x = Utils.findRequiredViewAsType(source, R.id.tv_gyro2_x, "field 'tv_gyro2_x'", TextView.class);
    target.tv_gyro2_y = Utils.findRequiredViewAsType(source, R.id.tv_gyro2_y, "field 'tv_gyro2_y'", TextView.class);
    target.tv_gyro2_z = Utils.findRequiredViewAsType(source, R.id.tv_gyro2_z, "field 'tv_gyro2_z'", TextView.class);
    target.tv_accel3_x = Utils.findRequiredViewAsType(source, R.id.tv_accel3_x, "field 'tv_accel3_x'", TextView.class);
    target.tv_accel3_y = Utils.findRequiredViewAsType(source, R.id.tv_accel3_y, "field 'tv_accel3_y'", TextView.class);
    target.tv_accel3_z = Utils.findRequiredViewAsType(source, R.id.tv_accel3_z, "field 'tv_accel3_z'", TextView.class);
    target.tv_gyro3_x = Utils.findRequiredViewAsType(source, R.id.tv_gyro3_x, "field 'tv_gyro3_x'", TextView.class);
    target.tv_gyro3_y = Utils.findRequiredViewAsType(source, R.id.tv_gyro3_y, "field 'tv_gyro3_y'", TextView.class);
    target.tv_gyro3_z = Utils.findRequiredViewAsType(source, R.id.tv_gyro3_z, "field 'tv_gyro3_z'", TextView.class);
    target.tv_accel4_x = Utils.findRequiredViewAsType(source, R.id.tv_accel4_x, "field 'tv_accel4_x'", TextView.class);
    target.tv_accel4_y = Utils.findRequiredViewAsType(source, R.id.tv_accel4_y, "field 'tv_accel4_y'", TextView.class);
    target.tv_accel4_z = Utils.findRequiredViewAsType(source, R.id.tv_accel4_z, "field 'tv_accel4_z'", TextView.class);
    target.tv_gyro4_x = Utils.findRequiredViewAsType(source, R.id.tv_gyro4_x, "field 'tv_gyro4_x'", TextView.class);
    target.tv_gyro4_y = Utils.findRequiredViewAsType(source, R.id.tv_gyro4_y, "field 'tv_gyro4_y'", TextView.class);
    target.tv_gyro4_z = Utils.findRequiredViewAsType(source, R.id.tv_gyro4_z, "field 'tv_gyro4_z'", TextView.class);
    // Each lookup is independent of the others. Reordering these lines only changes which missing
    // id gets reported first, not the final bound state.
    target.tv_compass1_x = Utils.findRequiredViewAsType(source, R.id.tv_compass1_x, "field 'tv_compass1_x'", TextView.class);
    target.tv_compass1_y = Utils.findRequiredViewAsType(source, R.id.tv_compass1_y, "field 'tv_compass1_y'", TextView.class);
    target.tv_compass1_z = Utils.findRequiredViewAsType(source, R.id.tv_compass1_z, "field 'tv_compass1_z'", TextView.class);
    target.tv_compass2_x = Utils.findRequiredViewAsType(source, R.id.tv_compass2_x, "field 'tv_compass2_x'", TextView.class);
    target.tv_compass2_y = Utils.findRequiredViewAsType(source, R.id.tv_compass2_y, "field 'tv_compass2_y'", TextView.class);
    target.tv_compass2_z = Utils.findRequiredViewAsType(source, R.id.tv_compass2_z, "field 'tv_compass2_z'", TextView.class);
    target.tv_compass3_x = Utils.findRequiredViewAsType(source, R.id.tv_compass3_x, "field 'tv_compass3_x'", TextView.class);
    target.tv_compass3_y = Utils.findRequiredViewAsType(source, R.id.tv_compass3_y, "field 'tv_compass3_y'", TextView.class);
    target.tv_compass3_z = Utils.findRequiredViewAsType(source, R.id.tv_compass3_z, "field 'tv_compass3_z'", TextView.class);
    target.tv_gps1_sacc = Utils.findRequiredViewAsType(source, R.id.tv_gps1_sacc, "field 'tv_gps1_sacc'", TextView.class);
    target.tv_gps2_sacc = Utils.findRequiredViewAsType(source, R.id.tv_gps2_sacc, "field 'tv_gps2_sacc'", TextView.class);
    target.tv_gps3_sacc = Utils.findRequiredViewAsType(source, R.id.tv_gps3_sacc, "field 'tv_gps3_sacc'", TextView.class);
    // Every lookup searches the hierarchy again from `source`, so the cost grows with both the
    // number of fields and the size of the layout. Construction belongs once per inflated view,
    // not once per update.
    target.tv_roll_dcm = Utils.findRequiredViewAsType(source, R.id.tv_roll_dcm, "field 'tv_roll_dcm'", TextView.class);
    target.tv_pitch_dcm = Utils.findRequiredViewAsType(source, R.id.tv_pitch_dcm, "field 'tv_pitch_dcm'", TextView.class);
    target.tv_yaw_dcm = Utils.findRequiredViewAsType(source, R.id.tv_yaw_dcm, "field 'tv_yaw_dcm'", TextView.class);
    target.tv_roll_ekf = Utils.findRequiredViewAsType(source, R.id.tv_roll_ekf, "field 'tv_roll_ekf'", TextView.class);
    target.tv_pitch_ekf = Utils.findRequiredViewAsType(source, R.id.tv_pitch_ekf, "field 'tv_pitch_ekf'", TextView.class);
    target.tv_yaw_ekf = Utils.findRequiredViewAsType(source, R.id.tv_yaw_ekf, "field 'tv_yaw_ekf'", TextView.class);
    target.tv_yaw2 = Utils.findRequiredViewAsType(source, R.id.tv_yaw2, "field 'tv_yaw2'", TextView.class);
    target.tv_yaw3 = Utils.findRequiredViewAsType(source, R.id.tv_yaw3, "field 'tv_yaw3'", TextView.class);
    target.tv_velocity_x = Utils.findRequiredViewAsType(source, R.id.tv_velocity_x, "field 'tv_velocity_x'", TextView.class);
    target.tv_velocity_y = Utils.findRequiredViewAsType(source, R.id.tv_velocity_y, "field 'tv_velocity_y'", TextView.class);
    target.tv_velocity_z = Utils.findRequiredViewAsType(source, R.id.tv_velocity_z, "field 'tv_velocity_z'", TextView.class);
    // Adding a view to the fragment needs a line here and a matching null assignment in `unbind`.
    // Without the second line, `unbind` would leave that view referenced.
    target.tv_pump_out_pwm = Utils.findRequiredViewAsType(source, R.id.tv_pump_out_pwm, "field 'tv_pump_out_pwm'", TextView.class);
    target.tv_gps1_sats = Utils.findRequiredViewAsType(source, R.id.tv_gps1_sats, "field 'tv_gps1_sats'", TextView.class);
    target.tv_gps2_sats = Utils.findRequiredViewAsType(source, R.id.tv_gps2_sats, "field 'tv_gps2_sats'", TextView.class);
    target.tv_gps3_sats = Utils.findRequiredViewAsType(source, R.id.tv_gps3_sats, "field 'tv_gps3_sats'", TextView.class);
    target.tv_gps4_sats = Utils.findRequiredViewAsType(source, R.id.tv_gps4_sats, "field 'tv_gps4_sats'", TextView.class);
    target.tv_track_error = Utils.findRequiredViewAsType(source, R.id.tv_track_error, "field 'tv_track_error'", TextView.class);
    target.tv_taget_flowvel = Utils.findRequiredViewAsType(source, R.id.tv_taget_flowvel, "field 'tv_taget_flowvel'", TextView.class);
    target.tv_flowvel = Utils.findRequiredViewAsType(source, R.id.tv_flowvel, "field 'tv_flowvel'", TextView.class);
    target.tv_fwd_dist = Utils.findRequiredViewAsType(source, R.id.tv_fwd_dist, "field 'tv_fwd_dist'", TextView.class);
    target.tv_back_dist = Utils.findRequiredViewAsType(source, R.id.tv_back_dist, "field 'tv_back_dist'", TextView.class);
    target.tv_compass_1_mod = Utils.findRequiredViewAsType(source, R.id.tv_compass_1_mod, "field 'tv_compass_1_mod'", TextView.class);
    target.tv_compass_2_mod = Utils.findRequiredViewAsType(source, R.id.tv_compass_2_mod, "field 'tv_compass_2_mod'", TextView.class);
    // Once this line runs, every field named above refers to a live view in `source`, and the
    // fragment may write to them.
    target.tv_compass_3_mod = Utils.findRequiredViewAsType(source, R.id.tv_compass_3_mod, "field 'tv_compass_3_mod'", TextView.class);
  }

  /**
   * Releases the bindings exactly once. A second call is an error rather than a no-op.
   */
  @Override
  public void unbind() {
    // Copying to a local and clearing `this.target` before touching the fields means a repeated or
    // re-entrant call sees null and throws immediately.
    DebugDataFragment target = this.target;
    // Callers must track whether they already unbound. `FragmentTabBatteryDetail` does this by
    // setting its `Unbinder` reference to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the destroyed view tree. Any later
    // code that writes to these fields gets a `NullPointerException` until a new binding is made.
    target.tv_baro_pressure1 = null;
    target.tv_baro_pressure2 = null;
    target.tv_posotion_x = null;
    target.tv_posotion_y = null;
    target.tv_posotion_z = null;
    target.tv_primary = null;
    target.tv_flag = null;
    target.tv_accel1_x = null;
    target.tv_accel1_y = null;
    target.tv_accel1_z = null;
    target.tv_gyro1_x = null;
    target.tv_gyro1_y = null;
    target.tv_gyro1_z = null;
    target.tv_accel2_x = null;
    target.tv_accel2_y = null;
    target.tv_accel2_z = null;
    target.tv_gyro2_x = null;
    target.tv_gyro2_y = null;
    target.tv_gyro2_z = null;
    target.tv_accel3_x = null;
    target.tv_accel3_y = null;
    target.tv_accel3_z = null;
    target.tv_gyro3_x = null;
    target.tv_gyro3_y = null;
    target.tv_gyro3_z = null;
    target.tv_accel4_x = null;
    target.tv_accel4_y = null;
    target.tv_accel4_z = null;
    target.tv_gyro4_x = null;
    target.tv_gyro4_y = null;
    target.tv_gyro4_z = null;
    target.tv_compass1_x = null;
    target.tv_compass1_y = null;
    target.tv_compass1_z = null;
    target.tv_compass2_x = null;
    target.tv_compass2_y = null;
    target.tv_compass2_z = null;
    target.tv_compass3_x = null;
    target.tv_compass3_y = null;
    target.tv_compass3_z = null;
    target.tv_gps1_sacc = null;
    target.tv_gps2_sacc = null;
    target.tv_gps3_sacc = null;
    target.tv_roll_dcm = null;
    target.tv_pitch_dcm = null;
    target.tv_yaw_dcm = null;
    target.tv_roll_ekf = null;
    target.tv_pitch_ekf = null;
    target.tv_yaw_ekf = null;
    target.tv_yaw2 = null;
    target.tv_yaw3 = null;
    target.tv_velocity_x = null;
    target.tv_velocity_y = null;
    target.tv_velocity_z = null;
    target.tv_pump_out_pwm = null;
    target.tv_gps1_sats = null;
    target.tv_gps2_sats = null;
    target.tv_gps3_sats = null;
    target.tv_gps4_sats = null;
    target.tv_track_error = null;
    target.tv_taget_flowvel = null;
    target.tv_flowvel = null;
    target.tv_fwd_dist = null;
    target.tv_back_dist = null;
    target.tv_compass_1_mod = null;
    target.tv_compass_2_mod = null;
    // This list mirrors the constructor field for field, so after `unbind` no field set there
    // still points at an old view.
    target.tv_compass_3_mod = null;
  }
}
