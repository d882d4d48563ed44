/*
 * Shows a confirm-to-start dialog in which the user sets an altitude and drags a slide control to
 * its end to send the start command. onCreateDialog builds the window, then initSeekBar wires the
 * slider and the altitude step buttons, then updateStatus fills in sensor status and the starting
 * altitude. Status comes from the multi-client map entry for Global.fcid when Global.isMulti is
 * set, and from the single drone's attributes otherwise. Reaching the slider's maximum saves alt
 * to AppPrefs and posts an AltEvent on EventBus. setRoutes must be called before the dialog is
 * created for a waypoint to shape alt, and setSpace before confirming.
 */
package com.calmevel.android.k3a.dialogs.cmds

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.event.AltEvent
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.MainData
import com.calmevel.android.k3a.map.geotransport.WayPoint
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.SlideButton
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus

class DialogStart : DialogFragment(), SeekBar.OnSeekBarChangeListener {

    var seekBar: SlideButton? = null
    /**
     * Altitude in metres, formatted as feet for display; the default is replaced by the AppPrefs
     * value in updateStatus.
     */
    private var alt = 3.0f
    /**
     * Passed unchanged into the AltEvent; it stays 0 unless setSpace is called.
     */
    private var space = 0f
    /**
     * The JvmName annotations give Java callers isIs3d and setIs3d.
     */
    @get:JvmName("isIs3d")
    @set:JvmName("setIs3d")
    var is3d = false
    var wayPoint: WayPoint? = null
    /**
     * Hint text under the slider, assigned in updateStatus, which the slider callbacks dereference
     * with !!.
     */
    var tv: TextView? = null
    var tbMultiControl: ToggleButton? = null

    /**
     * Binds the slider to this fragment's listener and makes the minus and plus icons step alt by
     * 0.1, clamped to bounds taken from UnitUtils.
     */
    private fun initSeekBar(dialog: Dialog) {
        seekBar = dialog.findViewById(R.id.seekBar);
        val mAltTv = dialog.findViewById<TextView>(R.id.mTvAlt);
        val mTvLess = dialog.findViewById<ImageView>(R.id.ivLess);
        val mTvPlus = dialog.findViewById<ImageView>(R.id.ivPlus);
        seekBar!!.setOnSeekBarChangeListener(this)
        seekBar!!.progressDrawable = ContextCompat.getDrawable(context!!, R.drawable.seekbar_bg)

        val minAlt = UnitUtils.convertFtToM(0.1f, true)
        val maxAlt = UnitUtils.convertFtToM(30f, true)

        mTvLess.setOnClickListener {
            // For example, 3.0 becomes 2.9, and a value that would drop below minAlt is held at
            // minAlt.
            alt -= 0.1f
            if (alt < minAlt) {
                alt = minAlt
            }
            mAltTv.text = UnitUtils.convertMToFootWithUnit(alt)
        }
        mTvPlus.setOnClickListener {
            alt += 0.1f
            if (alt > maxAlt) {
                alt = maxAlt
            }
            mAltTv.text = UnitUtils.convertMToFootWithUnit(alt)
        }
    }

    private fun updateStatus(dialog: Dialog) {
        val mTvAlt = dialog.findViewById<RelativeLayout>(R.id.mReAlt);
        val mTvGpsStatus = dialog.findViewById<TextView>(R.id.mTvGpsStatus);
        val mTvImuStatus = dialog.findViewById<TextView>(R.id.mTvImuStatus);
        val mTvCompassStatus = dialog.findViewById<TextView>(R.id.mTvCompassStatus);
        val mAltTv = dialog.findViewById<TextView>(R.id.mTvAlt);
        tv = dialog.findViewById<TextView>(R.id.tv);
        val recTog = dialog.findViewById<RelativeLayout>(R.id.recTog);
        tbMultiControl = dialog.findViewById<ToggleButton>(R.id.tb_multi_control)

        // The multi-control toggle starts out matching Global.isMulti, and its row is hidden in
        // single mode, so there it stays unchecked and the event reports isMulti false.
        if (Global.isMulti) {
            tbMultiControl?.isChecked = true
            recTog.visibility = View.VISIBLE
        } else {
            tbMultiControl?.isChecked = false
            recTog.visibility = View.GONE
        }

        //更新数据
        val baseApp = BaseApp.getInstance()
        var isFlying = false
        var imuStatus: Byte = 0
        var gpsStatus: Byte = 0
        var compassStatus: Byte = 0

        if (Global.isMulti) {
            // When there is no entry for this id, the defaults stay: not flying and every status
            // 0, which shows GPS and compass as not connected and leaves the IMU text unchanged.
            val dataList = baseApp.clientManager.mapData[Global.fcid]
            if (dataList != null) {
                isFlying = dataList.isFlying
                imuStatus = dataList.imu_state
                gpsStatus = dataList.gps_state
                compassStatus = dataList.compass_state
            }
        } else {
            val state = baseApp.drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
            isFlying = state.isFlying
            val droneStatus = baseApp.drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            imuStatus = droneStatus.imuStatus
            gpsStatus = droneStatus.gpsStatus
            compassStatus = droneStatus.compassStatus
        }

        // The altitude row is offered only while the aircraft is on the ground.
        if (isFlying) {
            mTvAlt.visibility = View.GONE
        } else {
            mTvAlt.visibility = View.VISIBLE
        }

        alt = AppPrefs.getInstance().alt
        val point = wayPoint
        if (is3d && point != null) {
            val taskStatus = baseApp.drone.getAttribute<TaskStatus>("com.raltatix.services.android.lib.attribute.TASK_STATUS")
            // In 3D mode alt becomes the waypoint altitude relative to home; for example, a
            // waypoint at 50 with home_alt 20 gives 30.
            alt = point.altitude - taskStatus.home_alt
        }
        mAltTv.text = UnitUtils.convertMToFootWithUnit(alt)

        // Any status value with no branch here leaves the TextView with its layout text.
        if (gpsStatus.toInt() == 0) {
            mTvGpsStatus.text = BaseApp.getResString(R.string.GPS_not_connected)
        } else if (gpsStatus.toInt() == 1) {
            mTvGpsStatus.text = BaseApp.getResString(R.string.GPS_not_location)
        } else if (gpsStatus.toInt() == 2 || gpsStatus.toInt() == 3) {
            mTvGpsStatus.text = BaseApp.getResString(R.string.GPS_is_bad)
        } else if (gpsStatus.toInt() == 5) {
            mTvGpsStatus.text = BaseApp.getResString(R.string.RTK_is_good)
        } else if (gpsStatus.toInt() == 4) {
            mTvGpsStatus.text = BaseApp.getResString(R.string.GPS_is_good)
        }

        // IMU status 0 has no branch, unlike GPS and compass.
        if (imuStatus.toInt() == 2) {
            mTvImuStatus.text = BaseApp.getResString(R.string.imu_not_calibrated)
        } else if (imuStatus.toInt() == 3) {
            mTvImuStatus.text = BaseApp.getResString(R.string.imu_vibration_large)
        } else if (imuStatus.toInt() == 1) {
            mTvImuStatus.text = BaseApp.getResString(R.string.normal)
        }

        if (compassStatus.toInt() == 0) {
            mTvCompassStatus.text = BaseApp.getResString(R.string.compass_not_connected)
        } else if (compassStatus.toInt() == 2) {
            mTvCompassStatus.text = BaseApp.getResString(R.string.compass_not_calibrated)
        } else if (compassStatus.toInt() == 3) {
            mTvCompassStatus.text = BaseApp.getResString(R.string.compass_is_disturbed)
        } else if (compassStatus.toInt() == 1) {
            mTvCompassStatus.text = BaseApp.getResString(R.string.normal)
        }

    }

    /**
     * Builds a titleless dialog from the activity, then runs initSeekBar and updateStatus in that
     * order, since both look up views in the content set here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity!!
        val dialog = Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_start)
        dialog.setCanceledOnTouchOutside(true);
        val window = dialog.window!!
        window.setWindowAnimations(R.style.dialogAnim)
        window.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd));

        //滑动进度条
        initSeekBar(dialog)
        //ui更新数据
        updateStatus(dialog)

        return dialog;
    }

    /**
     * Confirmation fires whenever progress equals max, whether or not fromUser is set. In that
     * case the dialog is dismissed, alt is saved as the new default, and the event carries alt,
     * space, is3d and the toggle state.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (seekBar.progress == seekBar.max) {
            tv!!.visibility = View.VISIBLE
            tv!!.setTextColor(Color.WHITE)
            tv!!.text = ""
            dialog!!.dismiss()
            AppPrefs.getInstance().setAlt(alt)
            val event = AltEvent(alt, space, is3d, 1)
            event.isMulti = tbMultiControl!!.isChecked
            EventBus.getDefault().post(event)
        } else {
            tv!!.visibility = View.INVISIBLE
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Releasing the slider short of its end snaps it back to 0 and shows the hint in gray, so only
     * a full drag confirms.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (seekBar.progress != seekBar.max) {
            seekBar.progress = 0
            tv!!.visibility = View.VISIBLE
            tv!!.setTextColor(Color.GRAY)
        }
    }

    /**
     * Has an effect only if it is called before onCreateDialog, because alt is derived from the
     * waypoint inside updateStatus.
     */
    fun setRoutes(wayPoint: WayPoint) {
        this.wayPoint = wayPoint
    }

    /**
     * The spray width passed here is sent as the event's space value.
     */
    fun setSpace(sprayWidth: Float) {
        space = sprayWidth
    }

}
