/*
 * Provides the bottom button bar of the ground (field) screen and the dialogs behind its buttons,
 * turning taps into calls on the hosting activity's ground list component, map fragment and mod
 * stack. Buttons are wired once on attach, and the outside caller switches the bar between states
 * through the show, hide and reset methods. The routeType set by show3dButtons is shared state
 * that decides the task dialog's default selection, which task types it accepts, and what the
 * mapping dialog is told. resetStatus and showButtons put routeType back to 0. The save, task and
 * edit buttons ignore taps within 500 ms of the last accepted tap.
 */
package com.calmevel.android.k3a.agriculture.ground

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.k3a.agriculture.ground.mods.MappingMod
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment
import com.calmevel.android.k3a.mode.bean.GroundType
import com.calmevel.android.k3a.view.ControlLayout
import com.calmevel.android.k3a.view.WhiteColorSpinner
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.calmevel.android.k3a.view.map.MapDlgFragment

import org.britevel.services.android.impl.communication.model.Global

/**
 * A view that lives inside a BaseModActivity, reached through attachActivity, which most handlers
 * dereference with !!, so they assume the mod is still attached.
 */
class GroundMod : BaseMod<BaseModActivity>, View.OnClickListener {
    private var mapFragment: FlightMapFragment? = null
    /**
     * Holds 0 until show3dButtons stores a value. Values 1 and 2 change the task dialog's default
     * selection and its validation.
     */
    private var routeType = 0
    private var saveDialog: UniDialog? = null
    private var sharePswDialog: UniDialog? = null
    private var taskDialog: UniDialog? = null
    /**
     * Each debounced button has its own timestamp, so a fast tap on one button does not block
     * another.
     */
    private var lastSaveClickTime: Long = 0
    private var lastTaskCallTime: Long = 0
    private var lastEditClickTime: Long = 0

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onAttach() {
        // The layout is inflated before initListener runs, because findViewById only finds the
        // buttons once they are inflated into this view.
        View.inflate(context, R.layout.view_groundmod, this)
        initListener()
        // group1 starts hidden, and showButtons is the member that makes it visible.
        findViewById<Group>(R.id.group1).visibility = View.GONE
    }

    /**
     * 任务分配diaLog
     */
    private fun showTaskDialog() {
        // A new dialog is built on every call and replaces the stored reference, so each opening
        // starts with fresh fields.
        taskDialog = UniDialog(context, R.layout.view_task_distribution)
        taskDialog!!.setCanceledOnTouchOutside(true)
        taskDialog!!.setCancelable(true)
        val spinnerTaskType = taskDialog!!.findViewById<WhiteColorSpinner>(R.id.simple_spinner)
        val crops = resources.getStringArray(R.array.RouteCrop)
        spinnerTaskType.addData(crops)
        val spRouteType = taskDialog!!.findViewById<View>(R.id.spinner_route_type) as WhiteColorSpinner
        val routeTypes = resources.getStringArray(R.array.RouteType)
        spRouteType.addData(routeTypes)
        val noticeEt = taskDialog!!.findViewById<EditText>(R.id.et_task_name)
        // The ground's current name fills the task name field by default. A null item or null name
        // leaves the field empty.
        val groundItem = attachActivity?.groundItem
        if (groundItem?.name != null) {
            noticeEt.setText(groundItem.name)
        }
        val taskUserEt = taskDialog!!.findViewById<EditText>(R.id.et_task_user)
        when (routeType) {
            // The default selection matches what the check below accepts. routeType 1 preselects
            // index 2 and routeType 2 preselects index 3, so confirming without changes passes.
            // Any other routeType preselects index 0.
            1 -> spRouteType.setSelection(2)
            2 -> spRouteType.setSelection(3)
            else -> spRouteType.setSelection(0)
        }
        taskDialog!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener { view: View? ->
            val crop = crops[spinnerTaskType.getSelectedItemPosition()]
            // The task type sent on is the raw position in the RouteType spinner, not a value
            // taken from the array.
            val taskType = spRouteType.getSelectedItemPosition()
            val taskName = noticeEt.getText().toString().trim()
            val taskUser = taskUserEt.getText().toString().trim()

            // Only routeTypes 1 and 2 may publish task types 2 or 3. Every other routeType rejects
            // those two indexes.
            if(routeType == 1 || routeType == 2){
                // For routeType 1 or 2 the check also goes the other way. Index 0 or 1 is rejected
                // there with a different message.
                if(taskType != 2 && taskType != 3){
                    BaseApp.toastShort(R.string.task_type_disable)
                    return@setOnClickListener
                }
            }else{
                if(taskType == 2 || taskType == 3){
                    BaseApp.toastShort(R.string.task_disable)
                    return@setOnClickListener
                }
            }
            if(TextUtils.isEmpty(taskName)) {
                BaseApp.toastShort(R.string.task_name_empty)
                return@setOnClickListener
            }
            // Global.isJump is cleared only when an assignee is entered. A blank assignee leaves
            // the flag as it was.
            if (!TextUtils.isEmpty(taskUser)) {
                Global.isJump = false
            }
            attachActivity!!.type = taskType
            // The local item takes the new name before publishTask runs. A null item is skipped
            // safely.
            groundItem?.name = taskName
            attachActivity!!.groundListComp!!.publishTask(crop, taskName, taskUser, taskType)
            // The dialog closes only after every check passes. Rejected input keeps it open with
            // the entered values.
            taskDialog!!.dismiss()
        }
        taskDialog!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { view: View? -> taskDialog!!.dismiss() }
        taskDialog!!.show()
    }

    /**
     * 设置密码
     */
    private fun showSaveDialog() {
        saveDialog = UniDialog(context, R.layout.view_save_share_ground)
        saveDialog!!.setCanceledOnTouchOutside(true)
        saveDialog!!.setCancelable(true)
        val noticeEt = saveDialog!!.findViewById<EditText>(com.calmevel.android.k3aPlus.R.id.et_password)
        saveDialog!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener { view: View? ->
            val et = noticeEt.text.toString().trim()
            if (TextUtils.isEmpty(et)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.set_share_password))
                return@setOnClickListener
            }
            // The dialog stays open after the password is handed to checkPassword.
            // hidwGroundDialog is the member that dismisses saveDialog from outside.
            attachActivity!!.groundListComp!!.checkPassword(et)
        }
        saveDialog!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { view: View? -> saveDialog!!.dismiss() }
        saveDialog!!.show()
    }

    /**
     * 设置分享密码
     */
    private fun showSharePswDialog() {
        sharePswDialog = UniDialog(context, R.layout.view_set_share_psw)
        sharePswDialog!!.setCanceledOnTouchOutside(true)
        sharePswDialog!!.setCancelable(true)
        val noticeEt = sharePswDialog!!.findViewById<EditText>(com.calmevel.android.k3aPlus.R.id.et_password)
        sharePswDialog!!.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener { view: View? ->
            val et = noticeEt.text.toString().trim()
            if (TextUtils.isEmpty(et)) {
                BaseApp.toastShort(R.string.input_share_password)
            } else if (noticeEt.text.length > 8){
                // The length check uses the untrimmed text, while shareBlock receives the trimmed
                // value.
                BaseApp.toastShort(R.string.ground_psw_limit, 50, 0)
            } else {
                attachActivity!!.groundListComp!!.shareBlock(et)
            }
            // This runs after every branch, so an empty or too-long password also closes the
            // dialog once the toast is shown.
            sharePswDialog!!.dismiss()
        }
        sharePswDialog!!.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { view: View? -> sharePswDialog!!.dismiss() }
        sharePswDialog!!.show()
    }

    /**
     * 初始化点击事件
     */
    private fun initListener() {
        // initListener runs from onAttach, so the map fragment is read from the activity at attach
        // time.
        mapFragment = attachActivity!!.mapFeature
        findViewById<View>(R.id.tv_share_ground).setOnClickListener(this)
        findViewById<View>(R.id.tv_new_ground).setOnClickListener(this)
        findViewById<View>(R.id.tv_split_ground).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_task_call).setOnClickListener(this)
        findViewById<View>(R.id.tv_save_ground).setOnClickListener(this)
        findViewById<View>(R.id.tv_edit_ground).setOnClickListener(this)
    }

    override fun onDetach() {}
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                resetStatus()
            }
            R.id.tv_share_ground -> showSharePswDialog()
            R.id.tv_new_ground -> {
                // A new ground clears the edit flag before the mapping dialog opens. The edit
                // branch below sets it to true instead.
                Global.isEditable = false
                showMappingDialog(false)
            }
            R.id.tv_split_ground -> {
                attachActivity!!.hideAllFragment()
                attachActivity!!.pushMod(SplitGroundMod::class.java)
            }
            R.id.tv_task_call -> {
                // Only accepted taps update the timestamp. For example, taps at 1000 ms and 1300
                // ms leave the second ignored (300 < 500), and a tap at 1600 ms is accepted (600 ≥
                // 500).
                if(System.currentTimeMillis()- lastTaskCallTime < 500 ){
                    return
                }else{
                    lastTaskCallTime = System.currentTimeMillis()
                }
                showTaskDialog()
            }
            R.id.tv_save_ground -> {
                if(System.currentTimeMillis()- lastSaveClickTime < 500 ){
                    return
                }else{
                    lastSaveClickTime = System.currentTimeMillis()
                }
                showSaveDialog()
            }
            R.id.tv_edit_ground -> {
                if(System.currentTimeMillis()- lastEditClickTime < 500 ){
                    return
                }else{
                    lastEditClickTime = System.currentTimeMillis()
                }
                val groundItem = attachActivity!!.groundItem
                // Editing needs a selected ground. Without one the tap is used up by the debounce
                // but has no other effect.
                if(groundItem != null) {
                    showMappingDialog(true)
                    Global.isEditable = true
                    attachActivity!!.hideCompass()
                }
            }
            else -> {
            }
        }
    }

    override fun onBack(): Boolean {
        attachActivity!!.popMod()
        // Popping the mod happens before returning false.
        return false
    }

    /**
     * Shows the new-ground button and hides save, which is the inverse of showShareButtons.
     */
    fun showButtonShare() {
        hideGroup()
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.GONE
    }

    fun show3dButtons(type: Int) {

        // The stored type is later read by the task and mapping dialogs. Type 2 also hides the
        // edit button.
        routeType = type
        if(type == 2){
            findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.GONE
        }else{
            findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.VISIBLE
        }
        findViewById<ControlLayout>(R.id.tv_cancel).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_split_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_task_call).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_share_ground).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.GONE
        // When the app's mainType is "right", the share button stays hidden even though it was
        // just made visible.
        if (dpApp.mainType == "right"){
            findViewById<ControlLayout>(R.id.tv_share_ground).visibility = View.GONE
        }
    }

    fun showShareButtons() {
        hideGroup()
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.GONE
    }

    fun resetStatus() {
        // Returns the bar to its starting state. It hides group1, shows new-ground, clears the
        // map, drops the list selection, shows the activity's bottom area and resets routeType.
        findViewById<Group>(R.id.group1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.VISIBLE
        attachActivity!!.mapFeature?.clearAll()
        attachActivity!!.groundListComp!!.cancelSelect()
        attachActivity!!.showBottom()
        routeType = 0
    }

    fun setTvNewground(){
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.VISIBLE
    }

    private fun hideGroup() {
        val group = findViewById<Group>(R.id.group1)
        group.visibility = View.GONE

    }
    /**
     * routeType is reset here as well, so a later task or mapping dialog uses the defaults for
     * type 0.
     */
    fun showButtons() {
        routeType = 0
        findViewById<Group>(R.id.group1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.GONE
        if (dpApp.mainType == "right"){
            findViewById<ControlLayout>(R.id.tv_share_ground).visibility = View.GONE
        }

    }
    fun hideShareButton(){
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.GONE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.VISIBLE
    }
    fun hidwGroundDialog(){
        saveDialog?.dismiss()
    }

    fun hideSetGroundPswDialog(){
        sharePswDialog?.dismiss()
    }

    /**
     * Only these three buttons are hidden. The visibility of cancel, task and group1 is left as it
     * was.
     */
    fun hideSplitGround(){
        findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_split_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_share_ground).visibility = View.GONE
    }

    private fun openMapping(type: GroundType, dialog: MapDlgFragment) {
        // The mapping mod is pushed before the type is sent, so "mappingType" is invoked after
        // MappingMod is on the stack.
        attachActivity!!.pushMod(MappingMod::class.java)
        attachActivity!!.partialCommunication!!.invokeFunction("mappingType", type)
        dialog.dismiss()
        // Fragments are hidden only when Global.isUIMain is set.
        if (Global.isUIMain) {
            attachActivity!!.hideAllFragment()
        }
    }

    private fun showMappingDialog(isEdit: Boolean) {
        val dialog = MapDlgFragment()
        dialog.setIsEdit(isEdit)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // A single GroundType is shared by all the callbacks of this dialog. Each mapping choice
        // fills it in and passes it to openMapping.
        val groundType = GroundType()
        dialog.setRouteType(routeType)
        dialog.setMappingSelectListener(object : MapDlgFragment.MappingSelectListener{
            override fun onFCCMod() {
                // The route type comes from the dialog's selection, and ground_type then encodes
                // the source: FCC is 1, manual is 4 and external GPS is 0.
                applyRouteType(dialog, groundType)
                groundType.ground_type = 1
                openMapping(groundType, dialog)
            }

            // The RTK and GPS choices have empty handlers, so picking them neither opens mapping
            // nor closes the dialog.
            override fun onRTKMod() {
            }

            override fun onGPSMod() {
            }

            override fun onManualMod() {
                applyRouteType(dialog, groundType)
                groundType.ground_type = 4
                openMapping(groundType, dialog)
            }

            override fun onDismiss() {
                attachActivity!!.showCompass()
                dialog.dismiss()
            }

            override fun onExternalGpsMod() {
                applyRouteType(dialog, groundType)
                groundType.ground_type = 0
                openMapping(groundType, dialog)
            }
        })
        dialog.show(attachActivity!!.supportFragmentManager, "ground")
    }

    private fun applyRouteType(
        dialog: MapDlgFragment,
        groundType: GroundType
    ) {
        // Selections 0 and 1 are copied as they are. Any other value leaves route_type at whatever
        // the new GroundType already holds.
        when (dialog.selctedType) {
            0 -> groundType.route_type = 0
            1 -> groundType.route_type = 1
        }
    }
}
