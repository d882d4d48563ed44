/*
 * Builds an abstract FrameLayout base for AB-line field-work views. It shows a task-settings
 * dialog filled from the current task state, turns the user's edits into a
 * mavlink_set_task_param_t message and sends it, and sends control-mission commands that set the A
 * and B points or clear them. Every command goes one of two ways: through the client manager keyed
 * by Global.fcid when Global.isMulti is set, or through MissionApi on the drone otherwise. The
 * current task is read as TaskData or TaskStatus on the same switch. The confirm button posts an
 * ABSetupRunnable one second later, which validates and sends, then closes the dialog only when no
 * check failed. Results come back through AbstractCommandListener objects that post messages to
 * mVoicePromptView when it is set, and a failed or timed-out send reopens the dialog.
 */
package com.calmevel.android.k3a.view.ab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.SeedEntity
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.utils.CommonUtil
import com.calmevel.android.k3a.utils.FloatFormat
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.utils.UnitUtils
import com.calmevel.android.k3a.view.VoicePromptView
import com.calmevel.android.k3a.view.WhiteColorSpinner
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.MissionApi
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener

import java.util.Locale

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

/**
 * Holds the shared state that the dialog and the command methods read. A subclass only has to
 * supply cancelListener; every other member here is concrete.
 */
abstract class SuperAB : FrameLayout {
    /**
     * Used only by dialogDimiss, which calls controlPosition(3) on it instead of closing the
     * dialog when the app's mainType is "right".
     */
    protected var controlListener: ControlListener? = null
    /**
     * Task mode. The value 22 switches the turn label to the lock string, forces the turn switch
     * on, and makes validateAndSend use param_type 3 instead of 1.
     */
    protected var mode = 0
    protected var th = false
    protected var mVoicePromptView: VoicePromptView? = null
    /**
     * Read as TaskData when Global.isMulti is true and as TaskStatus otherwise. Any other type
     * leaves every dialog default at zero, and null makes showTaskSetDialog return at once.
     */
    protected var taskStatus: Any? = null
    protected var dpApp: BaseApp? = null
    protected var drone: Drone? = null
    /**
     * Kept so that dialogDimiss and ABSetupRunnable can close the dialog later; each call to
     * showTaskSetDialog replaces it with a new dialog.
     */
    protected var setTaskDialog: UniDialog? = null
    protected var last_a_lat = 0
    protected var last_a_lng = 0
    protected var last_b_lat = 0
    protected var last_b_lng = 0
    protected var last_ab_direction = 0
    protected var last_ab_ad_angle = 0f
    protected var last_ab_bc_angle = 0f
    /**
     * 0xff.toByte() is -1 as a signed Kotlin Byte.
     */
    protected var last_ab_a_flag : Byte = 0xff.toByte()
    protected var last_ab_b_flag: Byte = 0xff.toByte()
    protected var last_mode = 0//上一次的任务模式
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )
    /**
     * Set when the seed table is empty while a pump type 7 dialog is built. showMuLayout and
     * showModeLayouts then hide the seed row rather than show an empty spinner.
     */
    private var noSeedItems = false

    /**
     * Callback for a host that takes over when the dialog is dismissed in the "right" main layout.
     */
    interface ControlListener {
        fun controlPosition(position: Int)
    }
    /**
     * Builds the listener for the clear command that goCancel sends, given the chosen command type
     * 2, 4 or 5, so the subclass decides how results are handled. onABSuccess, onABError and
     * onABTimeOut can be called from it to post the matching messages.
     */
    abstract fun cancelListener(finalCmd_type: Int): AbstractCommandListener

    /**
     * Opens a fresh settings dialog prefilled from taskStatus. The steps run in this order: read
     * the task values, pick the rows by pump type, wire the slider labels, select the
     * spraying-mode page, restore the saved seed, then attach confirm and cancel. Nothing is sent
     * until confirm.
     */
    fun showTaskSetDialog() {
        if (taskStatus == null) return
        setTaskDialog = UniDialog(context, R.layout.view_task_set_ab)
        // The dialog can't be closed by tapping outside it or by back; only cancel, confirm or
        // dialogDimiss close it.
        setTaskDialog!!.setCanceledOnTouchOutside(false)
        setTaskDialog!!.setCancelable(false)
        val etAbSpace = setTaskDialog!!.findViewById<EditText>(R.id.et_ab_space)
        val spinner: WhiteColorSpinner = setTaskDialog!!.findViewById(R.id.simple_spinner)
        spinner.addData(resources.getStringArray(R.array.PumpTypes))
        val seekPumpPwm = setTaskDialog!!.findViewById<SeekBar>(R.id.seek_pump_pwm)
        val rePwm = setTaskDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_pwm)
        val etMuTxt = setTaskDialog!!.findViewById<EditText>(R.id.et_mu_unit)
        val reMu = setTaskDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_mu)
        val etStartSpray = setTaskDialog!!.findViewById<EditText>(R.id.et_start_spray)
        val reStart = setTaskDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_start_spray)
        val etFullSpray = setTaskDialog!!.findViewById<EditText>(R.id.et_full_spray)
        val reFull = setTaskDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.re_full_spary)
        val re_radar = setTaskDialog!!.findViewById<RelativeLayout>(R.id.rec_radar)
        val seek_radar = setTaskDialog!!.findViewById<SeekBar>(R.id.seek_radar_alt)
        val seek_radar_sw = setTaskDialog!!.findViewById<SwitchCompat>(R.id.tb_radar_control)
        val turnSwitch = setTaskDialog!!.findViewById<SwitchCompat>(R.id.tb_turn)
        val sbProgress = setTaskDialog!!.findViewById<SeekBar>(R.id.sb_value)
        val turnTextView = setTaskDialog!!.findViewById<TextView>(R.id.tvUTitle)
        val tvPwm = setTaskDialog!!.findViewById<TextView>(R.id.tv_pwm)
        val spDisc = setTaskDialog!!.findViewById<SeekBar>(R.id.sp_disc)
        val tvDiscValue = setTaskDialog!!.findViewById<TextView>(R.id.tv_disc_v)
        val itemSeedLayout = setTaskDialog!!.findViewById<RelativeLayout>(com.calmevel.android.k3aPlus.R.id.reSeedMode)
        val spinLink: WhiteColorSpinner = setTaskDialog!!.findViewById(R.id.link_spinner)
        val rlSpeedLayout = setTaskDialog!!.findViewById<RelativeLayout>(R.id.reDiscSpeed)
        // 设置SeekBar的最大值
        if (AppPrefs.getInstance().isFactory) {
            sbProgress.setMax(195)
        } else {
            sbProgress.max = 195
        }

        // 获取进度显示的TextView
        val speedTextView = setTaskDialog!!.findViewById<TextView>(R.id.tv_speed_notice)
        val tvPWMValue = setTaskDialog!!.findViewById<TextView>(R.id.tv_radar_alt)
        val tv_pum_pwm = setTaskDialog!!.findViewById<TextView>(com.calmevel.android.k3aPlus.R.id.tv_pum_pwm)
        // These defaults are used when taskStatus is neither expected type, and they all stay
        // zero.
        var lineSpace = 0.0
        var discSpeed = 0
        var spraying_unit = 0f
        var spraying_pwm = 0.toByte()
        var pumpType = 0
        var spraylink_min_pwm: Byte = 0
        var spraylink_max_pwm: Byte = 0
        var terrain_enable: Byte = 0
        var terrain_alt = 0f
        var u_enable: Byte = 0
        var spraying_mode: Byte = 0
        var task_speed = 0f
        var progress_speedtask = 0
        // Both branches copy the same fields and differ only in the source class, so the two
        // blocks must stay in step.
        if (Global.isMulti) {
            if(taskStatus is TaskData){
                val taskData = taskStatus as TaskData
                lineSpace = taskData.line_distance_m.toDouble()
                // Only the low three bits select the spraying mode, so a raw value of 9 gives mode
                // 1.
                spraying_mode = (taskData.spraying_mode.toInt() and 7).toByte()
                spraying_unit = taskData.spraying_unit
                spraying_pwm = taskData.spraying_pwm
                spraylink_min_pwm = taskData.spraylink_min_pwm
                spraylink_max_pwm = taskData.spraylink_max_pwm
                terrain_alt = taskData.terrain_alt
                terrain_enable = taskData.terrain_enable
                u_enable = taskData.u_enable
                // Task speed arrives scaled by ten. For a stored value of 150: 150/10 = 15.0,
                // minus 5 gives slider progress 10, and the label shows (10+5)/10 = 1.5 before
                // unit conversion.
                task_speed = taskData.task_speed / 10f
                pumpType  = taskData.pumpType.toInt()
                discSpeed = taskData.disc_speed.toInt()
                progress_speedtask = (task_speed - 5).toInt()
            }
        } else {
            if(taskStatus is TaskStatus){
                val taskData = taskStatus as TaskStatus
                lineSpace = taskData.getLine_space_m().toDouble()
                spraying_mode = (taskData.getSpraying_mode().toInt() and 7).toByte()
                spraying_unit = taskData.getSpraying_unit()
                spraying_pwm = taskData.getSpraying_pwm()
                spraylink_min_pwm = taskData.getSpraylink_min_pwm()
                spraylink_max_pwm = taskData.getSpraylink_max_pwm()
                terrain_alt = taskData.getTerrain_alt()
                terrain_enable = taskData.getTerrain_enable()
                u_enable = taskData.getU_enable()
                task_speed = taskData.getTask_speed() / 10f
                pumpType  = taskData.getPumpType().toInt()
                discSpeed = taskData.getDiscSpeed().toInt()
                progress_speedtask = (task_speed - 5).toInt()
            }
        }

        // Mode 22 shows the lock label and forces the switch on whatever u_enable holds. Other
        // modes show the coordinated-turn label and mirror u_enable, where any nonzero byte means
        // on.
        if (mode == 22) {
            turnTextView!!.text = BaseApp.getResString(R.string.mplus_lock)
            turnSwitch!!.isChecked = true
        } else {
            turnTextView!!.text = context.getString(R.string.coordinated_turn)
            turnSwitch!!.isChecked = if (u_enable.toInt() == 0) false else true
        }


        // Pump type 8 shows the disc-speed row without seeds. Type 7 also loads seed names from
        // the database into the link spinner and offers the seed spraying modes. Any other type
        // hides both rows.
        if(pumpType == 8){
            tvPwm!!.text = BaseApp.getResString(R.string.pump_pwm)
            itemSeedLayout!!.visibility = GONE
            rlSpeedLayout!!.visibility = VISIBLE
            spinner.addData(context.resources.getStringArray(R.array.PumpTypes))
        } else if(pumpType == 7){
            tvPwm!!.text = BaseApp.getResString(R.string.open_size)
            rlSpeedLayout!!.visibility = VISIBLE
            itemSeedLayout!!.visibility = VISIBLE
            // Reads the whole seed table. Later lookups index this table by spinner position, so
            // the spinner order must match this list.
            val seedMode: MutableList<SeedEntity?> = BuildApi.getDbAPI().getSeedEntityDao().loadAll()
            val arrayAdapter = mutableListOf<String>()
            for (seedEntity in seedMode) {
                arrayAdapter.add(seedEntity!!.getName())
            }
            if (arrayAdapter.size > 0) {
                spinLink.addData(arrayAdapter.toTypedArray<String>())
            } else {
                // An empty table leaves the link spinner with no items and hides the seed row on
                // the dose and start/full pages.
                noSeedItems = true
            }
            // Seed pumps list the SeedTypes names as spraying modes instead of PumpTypes.
            spinner.addData(context.resources.getStringArray(R.array.SeedTypes))
            // The dose hint range of 0 to 30 matches the range that validateAndSend checks for
            // pump type 7.
            etMuTxt.hint = UnitUtils.convertMuToKgHint(0.0, 30.0)
        }else{
            tvPwm!!.text = BaseApp.getResString(R.string.pump_pwm)
            rlSpeedLayout!!.visibility = GONE
            itemSeedLayout!!.visibility = GONE
            spinner.addData(context.resources.getStringArray(R.array.PumpTypes))
            // The hint range of 0.2 to 10 matches the non-seed dose check in validateAndSend.
            if (th) {
                etMuTxt.hint = UnitUtils.convertMuToAcreHint(0.2f.toDouble(), 10.0)
            } else {
                etMuTxt.hint = UnitUtils.convertMuToAcreHint(0.2f.toDouble(), 10.0)
            }
        }

        // The space field shows the stored line spacing converted with the flag true;
        // validateAndSend converts the entry back with the flag false.
        etAbSpace.hint = UnitUtils.convertMToFootHint3(1f, 50f)
        etAbSpace.setText(UnitUtils.convertFtToM(lineSpace.toFloat(),true).toString())
        // Turning the radar switch on restores the stored terrain altitude onto the slider instead
        // of keeping the slider's last value.
        seek_radar_sw.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    re_radar.visibility = VISIBLE
                    // Slider progress is altitude×10−10, so 2.5 maps to 15; the slider listener
                    // reverses this with (progress+10)/10.
                    seek_radar.progress = (terrain_alt * 10 - 10).toInt()
                    tvPWMValue.text = UnitUtils.convertMToFootWithUnit(terrain_alt)
                } else {
                    re_radar.visibility = GONE
                }
            }
        })
        // The pump PWM slider is shown as a plain percentage of its progress.
        seekPumpPwm.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar:SeekBar, progress:Int, fromUser:Boolean) {
                tv_pum_pwm.text="$progress%"
            }
            override fun onStartTrackingTouch(seekBar:SeekBar){

            }
            override fun onStopTrackingTouch(seekBar:SeekBar){
                val currentProgress = seekBar.progress
                tv_pum_pwm.text = "$currentProgress%"
            }
        })
        // pumpType is captured here, so the label format follows the pump type read when the
        // dialog opened.
        spDisc.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar:SeekBar, progress:Int, fromUser:Boolean) {
                updateDiscSpeedText(tvDiscValue,progress,pumpType)
            }
            override fun onStartTrackingTouch(seekBar:SeekBar){

            }
            override fun onStopTrackingTouch(seekBar:SeekBar){
                updateDiscSpeedText(tvDiscValue,seekBar.progress,pumpType)
            }
        })
        seek_radar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar:SeekBar, progress:Int, fromUser:Boolean) {
                // Progress 15 gives (15+10)/10 = 2.5, the inverse of the mapping used when the
                // slider is filled.
                val terrainAlt = (progress + 10) / 10f
                tvPWMValue.text = UnitUtils.convertMToFootWithUnit(terrainAlt)
            }
            override fun onStartTrackingTouch(seekBar:SeekBar){

            }
            override fun onStopTrackingTouch(seekBar:SeekBar){
                val currentProgress = seekBar.progress
                val progress = (currentProgress + 10) / 10f
                tvPWMValue.text = UnitUtils.convertMToFootWithUnit(progress)
            }
        })
        // The label is set before the progress and before the listener is attached, so it uses the
        // same (progress+5)/10 formula as the listener to stay consistent.
        speedTextView!!.text = UnitUtils.convertMToMPHWithUnit(((progress_speedtask + 5) / 10f).toDouble())
        sbProgress!!.progress = progress_speedtask
        sbProgress.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar:SeekBar, progress:Int, fromUser:Boolean) {
                val currentProgress = (progress + 5)/10f
                speedTextView.text = UnitUtils.convertMToMPHWithUnit(currentProgress.toDouble())
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Selects the page for the stored mode and fills its fields; mode 2 also copies the stored
        // start and full PWM into the text fields. Disc speed is restored only for pump types 7
        // and 8. A mode of 3 to 7 matches no branch, so no page is chosen here.
        if (spraying_mode.toInt() == 0) {
            spinner.setSelection(0)
            showPwmLayout(seekPumpPwm,spraying_pwm,tv_pum_pwm,rePwm,reMu,reFull,reStart,itemSeedLayout)
            if(pumpType == 7 || pumpType == 8){
                spDisc.progress = discSpeed
                updateDiscSpeedText(tvDiscValue,discSpeed,pumpType)
            }
        } else if (spraying_mode.toInt() == 1) {
            spinner.setSelection(1)
            showMuLayout(etMuTxt,spraying_unit,rePwm,reFull,reStart,reMu,itemSeedLayout,pumpType)
            if(pumpType == 7 || pumpType == 8){
                spDisc.progress = discSpeed
                updateDiscSpeedText(tvDiscValue,discSpeed,pumpType)
            }
        } else if (spraying_mode.toInt() == 2) {
            spinner.setSelection(2)
            etStartSpray.setText(spraylink_min_pwm.toString())
            etFullSpray.setText(spraylink_max_pwm.toString())
            if(pumpType == 7 || pumpType == 8){
                spDisc.progress = discSpeed
                updateDiscSpeedText(tvDiscValue,discSpeed,pumpType)
            }
            showModeLayouts(reFull,reStart,rePwm,reMu,itemSeedLayout,pumpType)
        }
        // Returning to the PWM or dose page refills it from the stored task values and drops
        // unsent edits there. The start/full page keeps its text, and only the PWM page restores
        // disc speed.
        spinner.onItemSelectedListener = object:AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when(position){
                    0->{
                        showPwmLayout(seekPumpPwm,spraying_pwm,tv_pum_pwm,rePwm,reMu,reFull,reStart,itemSeedLayout)
                        if(pumpType == 7 || pumpType == 8){
                            spDisc!!.progress = discSpeed
                            updateDiscSpeedText(tvDiscValue,discSpeed,pumpType)
                        }
                    }
                    1->{
                        showMuLayout(etMuTxt,spraying_unit,rePwm,reFull,reStart,reMu,itemSeedLayout,pumpType)
                    }
                    2->{
                        showModeLayouts(reFull,reStart,rePwm,reMu,itemSeedLayout,pumpType)
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Picking a seed fills the dose, disc, start, full and speed fields from that seed row,
        // but only while the dose page at position 1 is showing. On other pages the choice matters
        // only when confirm saves it.
        spinLink.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(spinner.selectedItemPosition == 1){
                    // The seed table is reloaded and indexed by spinner position, so its order
                    // must not change between filling the spinner and this lookup.
                    val seedMode: MutableList<SeedEntity?> = BuildApi.getDbAPI().getSeedEntityDao().loadAll()
                    val seedeEntity = seedMode[position]
                    val dose = FloatFormat.f1(UnitUtils.convertKgToMu(seedeEntity!!.getDose().toDouble(),true))
                    val speed = seedeEntity.getSpeed()
                    val wheelSeed = seedeEntity.getWheelSpeed()
                    val start = seedeEntity.getStart()
                    val end = seedeEntity.getEnd()
                    spDisc.progress = wheelSeed.toInt()
                    etStartSpray.setText(start.toInt().toString())
                    etFullSpray.setText(end.toInt().toString())
                    sbProgress.progress = speed.toInt()
                    etMuTxt.setText(dose)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // The saved seed is stored as position+1, so 0 means none is saved; a saved value of 3
        // selects position 2.
        if(pumpType == 7){
            val seed = AppPrefs.getInstance().seed
            if (seed > 0) {
                spinLink.setSelection(seed - 1)
            }
        }
        // terrain_enable 0 hides the radar row and 1 shows it with the stored altitude; other
        // values leave the switch and row as laid out.
        if (terrain_enable.toInt() == 0) {
            re_radar.visibility = GONE
            seek_radar_sw.isChecked = false
        } else if (terrain_enable.toInt() == 1) {
            re_radar.visibility = VISIBLE
            seek_radar_sw.isChecked = true
            seek_radar.progress = (terrain_alt * 10 - 10).toInt()
            tvPWMValue.text = UnitUtils.convertMToFootWithUnit(terrain_alt)
        }
        // The confirm handler is given the views themselves, so it reads their values when it runs
        // rather than now.
        setTaskDialog!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener(
            ABModeClickListener(pumpType,spinLink,this,
                etAbSpace,spinner,seekPumpPwm,etMuTxt,etStartSpray,etFullSpray,seek_radar,
                seek_radar_sw,turnSwitch!!,sbProgress,spDisc))
        // Cancel only closes the dialog; nothing is sent, and the setTaskDialog reference is kept.
        setTaskDialog!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { setTaskDialog!!.dismiss() }
        setTaskDialog!!.show()
    }
    /**
     * Sends a clear command, type 2 by default. On flight-controller version 190809 or later it
     * sends 5 when the B point is set, or else 4 when only A is set. The flags are signed bytes,
     * so 0xff reads as -1 and counts as not set.
     */
    fun goCancel() {
        var cmd_typeFinal = 2
        var abpoint_a_flag = 0.toByte()
        var abpoint_b_flag = 0.toByte()
        var fc_version = 0
        if(Global.isMulti){
            val dataTask = BaseApp.getInstance().clientManager.mapTaskData[Global.fcid]
            if(dataTask!=null){
                fc_version = dataTask.fc_version
                abpoint_a_flag = dataTask.abpoint_a_flag
                abpoint_b_flag = dataTask.abpoint_b_flag
            }
        }else{
            fc_version = APiData.getInstance().fc_version
            // The single-drone path reads the task status attribute from drone, so initData must
            // have run first.
            val taskStatus: TaskStatus = drone!!.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS")
            abpoint_a_flag = taskStatus.getAbpoint_a_flag()
            abpoint_b_flag = taskStatus.getAbpoint_b_flag()
        }
        if(fc_version>=190809){
            if (abpoint_b_flag >= 0x01) { // b点已设置
                cmd_typeFinal = 5
            } else if (abpoint_a_flag >= 0x01) { // a点已设置
                cmd_typeFinal = 4
            }
        }
        val listener: AbstractCommandListener = cancelListener(cmd_typeFinal)
        if(Global.isMulti){
            // Both paths pass the command type as a float, followed by the same zero byte and 20f.
            BaseApp.getInstance().clientManager.doControlMission(Global.fcid,cmd_typeFinal.toFloat(), 0.toByte(),20f,listener)
        }else{
            MissionApi.getApi(drone).doControlMission(cmd_typeFinal.toFloat(), 0.toByte(),20f,listener)
        }
    }
    /**
     * Command type 0 sets the A point and 1 sets the B point. abListener and abbListener report
     * the failures and timeouts.
     */
    protected fun goAPoint() {
        val listener: AbstractCommandListener = abListener()
        if(Global.isMulti){
            BaseApp.getInstance().clientManager.doControlMission(Global.fcid,0f, 0.toByte(),20f,listener)
        }else{
            MissionApi.getApi(drone).doControlMission(0f, 0.toByte(),20f,listener)
        }
    }
    protected fun goBPoint() {
        val listener: AbstractCommandListener = abbListener()
        if(Global.isMulti){
            BaseApp.getInstance().clientManager.doControlMission(Global.fcid,1f, 0.toByte(),20f,listener)
        }else{
            MissionApi.getApi(drone).doControlMission(1f, 0.toByte(),20f,listener)
        }
    }
    /**
     * In the "right" main layout the host is asked to switch to position 3 instead of closing the
     * dialog. Otherwise the dialog is closed and the reference dropped, so a second call does
     * nothing.
     */
    protected fun dialogDimiss() {
        if ((dpApp!!.mainType == "right")) {
            if(controlListener!=null) controlListener!!.controlPosition(3)
        }else{
            if(setTaskDialog!=null) {
                setTaskDialog!!.dismiss()
                setTaskDialog = null
            }
        }
    }
    /**
     * Only types 4 and 5 produce a success message; type 2 succeeds silently.
     */
    protected fun onABSuccess(finalCmd_type: Int) {
        if(mVoicePromptView!=null){
            when (finalCmd_type) {
                4 -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_a_clear_success),3)
                5 -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_b_clear_success),3)
            }
        }
    }
    /**
     * Any type other than 2 or 4, including 5, reports the B-point message.
     */
    protected fun onABError(finalCmd_type: Int) {
        if(mVoicePromptView!=null){
            when (finalCmd_type) {
                2 -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_ab_clear_fail),3)
                4 -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_a_clear_fail),3)
                else -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_b_clear_fail),3)
            }
        }
    }
    protected fun onABTimeOut(finalCmd_type: Int) {
        if(mVoicePromptView!=null){
            when (finalCmd_type) {
                2 -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_ab_clear_timeout),3)
                4 -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_a_clear_timeout),3)
                else -> mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_b_clear_timeout),3)
            }
        }
    }
    /**
     * Success is silent. Error and timeout post the B-point messages at level 2, whereas the clear
     * reports use level 3.
     */
    protected fun abbListener(): AbstractCommandListener {
        return object: AbstractCommandListener() {
            override fun onSuccess() {
            }

            override fun onError(error: Int) {
                if(mVoicePromptView!=null){
                    mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_b_fail),2)
                }
            }

            override fun onTimeout() {
                if(mVoicePromptView!=null){
                    mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_b_timeout),2)
                }
            }
        }
    }

    protected fun abListener(): AbstractCommandListener {
        return object: AbstractCommandListener() {
            override fun onSuccess() {
            }

            override fun onError(error: Int) {
                if(mVoicePromptView!=null){
                    mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_a_fail),2)
                }
            }

            override fun onTimeout() {
                if(mVoicePromptView!=null){
                    mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.ab_a_timeout),2)
                }
            }
        }
    }

    /**
     * goCancel's single-drone path dereferences drone and the other senders pass it to MissionApi,
     * so this must run before them.
     */
    fun initData() {
        drone = BaseApp.getInstance().drone
        th = BaseApp.getInstance().isTH
    }


    /**
     * Dose page: hides the PWM and start/full rows, shows the dose row, and fills the field with
     * the stored unit converted for display to one decimal. Pump type 7 uses the kilogram
     * conversion and shows the seed row unless the seed table was empty; other types use the
     * hectare conversion.
     */
    private fun showMuLayout(
        etMuTxt: EditText?, unit: Float,rePwm:RelativeLayout,reFull:RelativeLayout,
        reStart:RelativeLayout,reMu:RelativeLayout, itemSeedLayout:RelativeLayout,pumpType: Int
    ) {
        rePwm.visibility = GONE
        reFull.visibility = GONE
        reStart.visibility = GONE
        reMu.visibility = VISIBLE
        if (pumpType == 7) {
            if(noSeedItems){
                itemSeedLayout.visibility = GONE
            }else{
                itemSeedLayout.visibility = VISIBLE
            }
            // Locale.US keeps a dot as the decimal mark, so validateAndSend's toFloat can parse
            // the text it wrote.
            etMuTxt!!.setText(
                String.format(
                    Locale.US, "%.1f",
                    UnitUtils.convertKgToMu(unit.toDouble(),true)
                )
            )
        } else {
            itemSeedLayout.visibility = GONE
            etMuTxt!!.setText(
                String.format(
                    Locale.US,
                    "%.1f",
                    UnitUtils.convertHecTareToMu(unit.toDouble(),true)
                )
            )
        }
    }

    /**
     * Start/full page: shows both PWM text rows and hides the single-PWM and dose rows. The seed
     * row follows the same rule as on the dose page.
     */
    private fun showModeLayouts(reFull: RelativeLayout?,reStart: RelativeLayout?,rePwm:RelativeLayout?,reMu:RelativeLayout?,itemSeedLayout:RelativeLayout,pumpType: Int) {
        // 显示模式布局
        reFull!!.visibility = VISIBLE
        reStart!!.visibility = VISIBLE
        rePwm!!.visibility = GONE
        reMu!!.visibility = GONE
        if(pumpType == 7){
            if(noSeedItems){
                itemSeedLayout.visibility = GONE
            }else{
                itemSeedLayout.visibility = VISIBLE
            }
        }else{
            itemSeedLayout.visibility = GONE
        }
    }

    /**
     * PWM page: sets the slider and label from the stored PWM byte and hides every other row,
     * including the seed row.
     */
    private fun showPwmLayout(
        sbPum: SeekBar,
        sprayingPwm: Byte,
        tvPwm: TextView,
        rePwm: RelativeLayout?,
        reMu: RelativeLayout?,
        reFull: RelativeLayout?,
        reStart: RelativeLayout?,
        linSeed: RelativeLayout
    ) {
        // 显示PWM布局并更新值
        sbPum.progress = sprayingPwm.toInt()
        tvPwm.text = "$sprayingPwm%"
        rePwm!!.visibility = VISIBLE
        reMu!!.visibility = GONE
        reFull!!.visibility = GONE
        reStart!!.visibility = GONE
        linSeed.visibility = GONE
    }

    /**
     * Set at the start of validateAndSend and cleared on each validation failure. ABSetupRunnable
     * reads it right after to decide whether to close the dialog.
     */
    private var submitting = false

    /**
     * On error or timeout the dialog is built again from taskStatus, so the user's unsent edits
     * are replaced by the stored values.
     */
    private fun createTaskListener(): AbstractCommandListener {
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                if(mVoicePromptView!=null){
                    mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.send_success),3)
                }
            }

            override fun onError(error: Int) {
                if(mVoicePromptView!=null){
                    mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.send_fail),3)
                }
                showTaskSetDialog()
            }

            override fun onTimeout() {
                if(mVoicePromptView!=null){
                    mVoicePromptView!!.addItemData(BaseApp.getResString(R.string.timeout),3)
                }
                showTaskSetDialog()
            }
        }
    }

    /**
     * Builds and sends one task-parameter message. The edited fields come from the dialog, and
     * every field the chosen page doesn't edit is copied from taskStatus so that the message
     * carries the current values. Any failed check shows a toast, clears submitting and returns
     * without sending.
     */
    private fun validateAndSend(
        addUnitTxt: EditText?,
        spinner: WhiteColorSpinner?,
        seekPumpPwm: SeekBar?,
        etMuTxt: EditText?,
        etStartSpray: EditText?,
        etFullSpray: EditText?,
        seek_radar: SeekBar?,
        seek_radar_sw: SwitchCompat,
        cb_turn: SwitchCompat,
        sbProgress: SeekBar,
        sp_disc: SeekBar,
        pumpType: Int
    ) {
        submitting = true

        val mavLink: mavlink_set_task_param_t = mavlink_set_task_param_t()
        mavLink.param_type = 1
        if (mode == 22) {
            mavLink.param_type = 3
        }
        val spaceText = addUnitTxt!!.text.toString()
        // A blank space field shows the same not-empty message as a blank dose field.
        if (StringUtil.isTrimBlank(spaceText)) {
            BaseApp.toast(R.string.mu_not_empty)
            submitting = false
            return
        }

        val vSpace = spaceText.toFloat()
        // The bounds are the hint range of 1 to 50 run through the field's own display conversion,
        // so the check works in the units shown.
        val minSpace = UnitUtils.convertFtToM(1f,true) // 1 转换为米
        val maxSpace = UnitUtils.convertFtToM(50f,true) // 50 转换为米

        if (!(minSpace <= vSpace && vSpace <= maxSpace)) {
            submitting = false
            BaseApp.toast(R.string.input_error)
            return
        }

        // The spacing is scaled by 100, then converted back with the flag false and truncated to a
        // Short; an entry of 5 becomes 500 before the conversion.
        mavLink.line_distance = (UnitUtils.convertFtToM(vSpace * 100,false)).toInt().toShort()

        // Progress 10 gives (10+5)/10×100 = 150, the scaled speed that showTaskSetDialog divides
        // by ten when it reads it back.
        val sprayingSpeed = (sbProgress.progress + 5).toDouble()
        mavLink.task_speed = (sprayingSpeed / 10.0 * 100).toFloat()
        mavLink.u_enable = (if (cb_turn.isChecked()) 1 else 0).toByte()
        // With the radar off, the stored terrain altitude is still sent, so switching it off keeps
        // the altitude. With it on, progress 15 sends 2.5.
        val seekRadarValue = if (seek_radar_sw.isChecked()) 1 else 0
        if (seekRadarValue == 1) {
            mavLink.terrain_alt = (seek_radar!!.progress + 10) / 10.0f
        } else {
            if(Global.isMulti){
                val mTaskData = taskStatus
                if((mTaskData is TaskData)){
                    mavLink.terrain_alt = mTaskData.terrain_alt
                }
            }else{
                val mTaskStatus = taskStatus
                if (mTaskStatus is TaskStatus) {
                    val terrain_alt = mTaskStatus.getTerrain_alt()
                    mavLink.terrain_alt = terrain_alt
                }
            }
        }
        mavLink.terrain_enable = seekRadarValue.toByte()

        // Position 0 sends PWM and disc speed from the sliders, position 1 sends the dose, and
        // position 2 sends start and full PWM.
        when (spinner!!.getSelectedItemPosition()) {
            0 -> {
                val discProgress = sp_disc.progress
                val pwmProgress = seekPumpPwm!!.progress
                mavLink.spraying_mode = 0
                mavLink.spraying_pwm = pwmProgress.toByte()
                mavLink.disc_speed = discProgress.toByte()
                // The fields this page doesn't edit, the dose and the start/full PWM, are carried
                // over from the task.
                if(Global.isMulti){
                    val mTaskData = taskStatus
                    if((mTaskData is TaskData)){
                        mavLink.spraying_unit = mTaskData.spraying_unit
                        mavLink.speedlink_min_pwm = mTaskData.spraylink_min_pwm
                        mavLink.speedlink_max_pwm = mTaskData.spraylink_max_pwm
                    }
                }else{
                    val mTaskStatus = taskStatus
                    if (mTaskStatus is TaskStatus) {
                        mavLink.spraying_unit = mTaskStatus.getSpraying_unit()
                        mavLink.speedlink_min_pwm = mTaskStatus.getSpraylink_min_pwm()
                        mavLink.speedlink_max_pwm = mTaskStatus.getSpraylink_max_pwm()
                    }
                }
            }

            1 -> {
                val vDosageText = etMuTxt!!.text.toString()
                if (StringUtil.isTrimBlank(vDosageText)) {
                    BaseApp.toast(R.string.mu_not_empty)
                    submitting = false
                    return
                }
                // The dose range depends on pump type: 0 to 30 for type 7 and 0.2 to 10 otherwise,
                // each run through the display conversion with the flag true before the
                // comparison.
                val mVolume = vDosageText.toFloat()
                val volumeMin: Double
                val volumeMax: Double
                if (pumpType == 7) {
                    volumeMin = UnitUtils.convertKgToMu(0.0,true)
                    volumeMax = UnitUtils.convertKgToMu(30.0,true) // 30kg/亩
                } else {
                    volumeMin = UnitUtils.convertHecTareToMu(0.2f.toDouble(),true)
                    volumeMax = if (th) {
                        UnitUtils.convertHecTareToMu(10.0,true)
                    } else {
                        UnitUtils.convertHecTareToMu(10.0,true)
                    }
                }

                if (!(volumeMin <= mVolume && mVolume <= volumeMax)) {
                    BaseApp.toast(R.string.input_error)
                    submitting = false
                    return
                }
                // The accepted value is converted back with the flag false before it goes into
                // spraying_unit.
                if (pumpType == 7) {
                    mavLink.spraying_unit = UnitUtils.convertKgToMu(mVolume.toDouble(),false).toFloat()
                } else {
                    mavLink.spraying_unit = UnitUtils.convertHecTareToMu(mVolume.toDouble(),false).toFloat()
                }
                // Disc speed, single PWM and start/full PWM are carried over unchanged from the
                // task.
                if(Global.isMulti){
                    val mTaskData = taskStatus
                    if((mTaskData is TaskData)){
                        mavLink.disc_speed = mTaskData.disc_speed.toByte()
                        mavLink.spraying_pwm = mTaskData.spraying_pwm
                        mavLink.speedlink_min_pwm = mTaskData.spraylink_min_pwm
                        mavLink.speedlink_max_pwm = mTaskData.spraylink_max_pwm
                    }
                }else{
                    val mTaskStatus = taskStatus
                    if (mTaskStatus is TaskStatus) {
                        mavLink.disc_speed = mTaskStatus.getDiscSpeed()
                        mavLink.spraying_pwm = mTaskStatus.getSpraying_pwm()
                        mavLink.speedlink_min_pwm = mTaskStatus.getSpraylink_min_pwm()
                        mavLink.speedlink_max_pwm = mTaskStatus.getSpraylink_max_pwm()
                    }
                }
                mavLink.spraying_mode = 1
            }

            2 -> {
                // Only pump type 7 takes disc speed from the slider on this page; other types
                // reuse the stored disc speed below.
                if (pumpType == 7) {
                    mavLink.disc_speed = sp_disc.progress.toByte()
                }
                val startSprayText = etStartSpray!!.text.toString()
                val fullSprayText = etFullSpray!!.text.toString()
                // Both texts must be non-blank before they are parsed.
                if (StringUtil.isTrimBlank(startSprayText) || !(StringUtil.isNotTrimBlank(fullSprayText))) {
                    BaseApp.toast(R.string.input_error)
                    submitting = false
                    return
                }

                val startPwm = startSprayText.toInt()
                val endPwm = fullSprayText.toInt()

                // Both values must be 0 to 100, and start must be strictly below full. So 30 and
                // 30 is rejected with the min/max message, while 30 and 31 passes.
                if (startPwm < 0 || startPwm >= 101) {
                    BaseApp.toast(R.string.input_error)
                    submitting = false
                    return
                }
                if (endPwm < 0 || endPwm > 100) {
                    BaseApp.toast(R.string.input_error)
                    submitting = false
                    return
                }
                if (startPwm >= endPwm) {
                    BaseApp.toast(R.string.min_max_error)
                    submitting = false
                    return
                }

                mavLink.speedlink_min_pwm = startPwm.toByte()
                mavLink.speedlink_max_pwm = endPwm.toByte()
                // Dose and single PWM are carried over, and disc speed is too unless the pump type
                // is 7.
                if(Global.isMulti){
                    val mTaskData = taskStatus
                    if((mTaskData is TaskData)){
                        if (pumpType != 7) {
                            mavLink.disc_speed = mTaskData.disc_speed
                        }
                        mavLink.spraying_unit = mTaskData.spraying_unit
                        mavLink.spraying_pwm = mTaskData.spraying_pwm
                    }
                }else{
                    val mTaskStatus = taskStatus
                    if (mTaskStatus is TaskStatus) {
                        if (pumpType != 7) {
                            mavLink.disc_speed = mTaskStatus.getDiscSpeed()
                        }
                        mavLink.spraying_unit = mTaskStatus.getSpraying_unit()
                        mavLink.spraying_pwm = mTaskStatus.getSpraying_pwm()
                    }
                }
                mavLink.spraying_mode = 2
            }
        }

        // The send returns before the result arrives. The listener reports the result and reopens
        // the dialog on failure.
        val taskSetListener: AbstractCommandListener = createTaskListener()
        if (Global.isMulti) {
            BaseApp.getInstance().clientManager.sendTaskParams(Global.fcid, mavLink, taskSetListener)
        } else {
            MissionApi.getApi(drone).sendTaskParams(mavLink, taskSetListener)
        }
    }
    /**
     * The delayed step of confirm: runs validation and the send, then closes the dialog only if
     * submitting is still true. That means no check failed, so a bad entry leaves the dialog open
     * for correction.
     */
    private class ABSetupRunnable(
        private val ABView: SuperAB?,
        private val addUnitTxt: EditText,
        private val spinner: WhiteColorSpinner?,
        private val seekPumpPwm: SeekBar?,
        private val etMuTxt: EditText?,
        private val etStartSpray: EditText?,
        private val etFullSpray: EditText?,
        private val seek_radar: SeekBar?,
        private val seek_radar_sw: SwitchCompat,
        private val cb_turn: SwitchCompat,
        private val sbProgress: SeekBar,
        private val sp_disc: SeekBar,
        private val mPumTpye: Int
    ) : Runnable {
        override fun run() {

            ABView!!.validateAndSend(
                addUnitTxt,
                spinner,
                seekPumpPwm,
                etMuTxt,
                etStartSpray,
                etFullSpray,
                seek_radar,
                seek_radar_sw,
                cb_turn,
                sbProgress,
                sp_disc,
                mPumTpye
            )
            if (ABView!!.submitting) {
                ABView!!.setTaskDialog?.dismiss()
            }
        }
    }
    /**
     * Confirm handler. For pump type 7 it first saves the chosen seed and makes that seed's data
     * the global seed, then schedules ABSetupRunnable on the view's handler after 1000 ms.
     */
    class ABModeClickListener: View.OnClickListener{
        var addUnitTxt: EditText? = null
        var spinner: WhiteColorSpinner? = null
        var seekPumpPwm: SeekBar? = null
        var etMuTxt: EditText? = null
        var etStartSpray: EditText? = null
        var etFullSpray: EditText? = null
        var seek_radar: SeekBar? = null
        var seek_radar_sw: SwitchCompat
        var cb_turn: SwitchCompat
        var sbProgress: SeekBar
        var sp_disc: SeekBar
        var mPumTpye = -1
        private var ABView: SuperAB? = null
        private var linkSpinner: WhiteColorSpinner? = null
        constructor(
            etPumType:Int,
            linkSpinner: WhiteColorSpinner?,
            view: SuperAB?,addUnitTxt: EditText,
            spinner: WhiteColorSpinner?,
            seekPumpPwm: SeekBar?,
            etMuTxt: EditText?,
            etStartSpray: EditText?,
            etFullSpray: EditText?,
            seek_radar: SeekBar?,
            seek_radar_sw: SwitchCompat,
            cb_turn: SwitchCompat,
            sbProgress: SeekBar,
            sp_disc: SeekBar){
            // etPumType becomes mPumTpye, the pump type captured when the dialog was built.
            mPumTpye = etPumType
            this.linkSpinner = linkSpinner
            ABView = view
            this.addUnitTxt = addUnitTxt
            this.spinner = spinner
            this.seekPumpPwm = seekPumpPwm
            this.etMuTxt = etMuTxt
            this.etStartSpray = etStartSpray
            this.etFullSpray = etFullSpray
            this.seek_radar = seek_radar
            this.seek_radar_sw = seek_radar_sw
            this.cb_turn = cb_turn
            this.sbProgress = sbProgress
            this.sp_disc = sp_disc
        }

        override fun onClick(v: View?) {
            if (mPumTpye == 7) {
                // Saves position+1 so that 0 can mean no seed, matching the seed−1 restore in
                // showTaskSetDialog.
                AppPrefs.getInstance().saveSeed(linkSpinner!!.selectedItemPosition + 1)
                //更新全局作业种子
                val seedMode: MutableList<SeedEntity?> = BuildApi.getDbAPI().getSeedEntityDao().loadAll()
                val seedSize = seedMode.size
                //从数据库取出来后，重新绑定全局作业种子
                if (seedSize > 0) {
                    CommonUtil.setSeed(seedMode[linkSpinner!!.selectedItemPosition]!!.getData())
                }
            }
            // Because of the one-second delay, validation reads the dialog views one second after
            // the tap rather than at the tap.
            ABView!!.handler.postDelayed(
                ABSetupRunnable(
                    ABView, addUnitTxt!!, spinner, seekPumpPwm, etMuTxt, etStartSpray, etFullSpray,
                    seek_radar, seek_radar_sw, cb_turn, sbProgress, sp_disc,
                    mPumTpye
                ), 1000
            )
        }
    }
    /**
     * Pump type 7 shows an estimated rotation speed: progress 50 gives 900×0.5 = 450, and 450×1.22
     * = 549, shown with the rpm suffix. Type 8 shows the raw percent, and other types leave the
     * label unchanged.
     */
    private fun updateDiscSpeedText(tvDiscValue: TextView?,progress: Int, pumpType: Int){
        when(pumpType){
            7->{  //撒播机
                val rota = 900 * (progress / 100f)
                val discSpeed = (rota * 1.22f).toInt()
                tvDiscValue!!.text = discSpeed.toString() + BaseApp.getResString(R.string.rpm)
            }
            8->{
               tvDiscValue!!.text = "$progress%"
            }
        }
    }
}
