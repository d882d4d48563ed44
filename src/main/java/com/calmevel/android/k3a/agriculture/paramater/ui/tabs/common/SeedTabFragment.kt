/*
 * Drives a seed-spreader settings tab, turning buttons, switches and a spinner into
 * VehicleApi.setSeed commands and moving one weight parameter to and from the flight controller
 * through ParamsUtil. Tare and weight calibration share one resend loop. Each sends its command at
 * once, sets calibrationStep and calls startSending, which reposts sendRunnable on dpApp.handler
 * every 2 s until the retry limit or until ackData finds a matching reply and calls stopSending.
 * confirmWeight stores weightValue before the loop starts, because step 1 resends that field. The
 * parameters getter copies stored values into the views, and readFromFc asks for a fresh read.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.widget.SwitchCompat

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.tts.BDSpeaker
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.utils.StringUtil
import com.calmevel.android.k3a.view.dialog.UniDialog
import com.calmevel.android.k3a.view.signal.JISpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.SeedState

import org.britevel.services.android.impl.utils.Utils

import timber.log.Timber

@SuppressLint("NonConstantResourceId")
class SeedTabFragment : BaseFragment(), View.OnClickListener {
    /**
     * Counts runs of sendRunnable in the current loop; startSending resets it to 0.
     */
    private var retryCount = 0
    /**
     * Picks which command sendRunnable repeats: 0 repeats the tare command and 1 repeats the
     * weight command.
     */
    private var calibrationStep = 0
    private val maxRetries = 6


    private var weightDialog: UniDialog? = null
    /**
     * One timestamp shared by the weight, tare and reset buttons, so a press on one also delays
     * the others.
     */
    private var lastClickTime: Long = 0

    /**
     * True until the spinner's first selection callback, which is swallowed so that attaching the
     * listener sends nothing.
     */
    private var firstSourceSelect =true

    override fun onClick(view: View) {
        when (view.id) {

            R.id.tv_weight_cali -> {
                // Ignored unless the drone or a multi-connection is up.
                if (!drone.isConnected && !dpApp.isMultiConnected) return

                // Debounce: a click at t=0 opens the dialog, one at t=800 ms is dropped and one at
                // t=1200 ms opens it again.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    showWeightDialog()
                    lastClickTime = System.currentTimeMillis()
                }
            }
            R.id.tv_peel_cali -> {
                if (!drone.isConnected && !dpApp.isMultiConnected) return
                if (System.currentTimeMillis() - lastClickTime > 1000){
                    BaseApp.toastShort(R.string.send_success)

                    BDSpeaker.getInstance()?.apply {
                        push(getString(R.string.send_success), 3)
                    }
                    // Sent once right away; the loop started below repeats the same command with
                    // calibrationStep 0.
                    VehicleApi.getApi(drone).setSeed(4.toShort(), (-1).toShort())

                    calibrationStep = 0
                    startSending()
                    lastClickTime = System.currentTimeMillis()
                }

            }

            R.id.tv_read_params, R.id.tv_read_again -> {
                readFromFc()
            }
            R.id.tv_save_params -> {
                if (!drone.isConnected && !dpApp.isMultiConnected) return
                // Cleared first so a save never resends a value kept from an earlier save.
                mWriteParams.clear()
                collectWeightParam()
                // Runs even if collectWeightParam added nothing, in which case the list is empty.
                ParamsUtil.writeP(mWriteParams, drone)
            }
            R.id.recReset -> {
                // Uses a 3000 ms window on the shared timestamp, so a weight click at t=0 blocks
                // reset until after t=3000.
                if (System.currentTimeMillis() - lastClickTime > 3000){
                    VehicleApi.getApi(drone).setSeed(6.toShort(), (-1).toShort())
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }



    /**
     * Each run increments retryCount before checking it, so after a reset to 0 it sends on counts
     * 1 to 5 and stops on the sixth run. Together with the send made when the loop starts, that is
     * up to six sends.
     */
    private val sendRunnable = object : Runnable {
        override fun run() {
            retryCount++
            if (retryCount < maxRetries) {
                when (calibrationStep) {
                    0 -> {
                        Log.d("hhh","xxx")
                        // 去皮
                        VehicleApi.getApi(drone).setSeed(4.toShort(), (-1).toShort())
                    }
                    1 -> {
                        // 重量
                        Log.d("hhh","yyy")
                        VehicleApi.getApi(drone).setSeed(5.toShort(), weightValue.toInt().toShort())
                    }
                }
                // Reposting itself keeps the loop alive; only the retry limit or stopSending ends
                // it.
                dpApp.handler.postDelayed(this, 2000)
            }
        }
    }

    /**
     * Kept as a field so that sendRunnable can resend the last confirmed weight while
     * calibrationStep is 1.
     */
    private var weightValue = 0.0

    private fun startSending() {
        // Removing pending runs first keeps at most one chain of sendRunnable queued on the
        // handler.
        stopSending()
        retryCount = 0 // 重置计数器
        dpApp.handler.postDelayed(sendRunnable, 2000)
    }
    private fun stopSending() {
        dpApp.handler.removeCallbacks(sendRunnable)
    }

    /**
     * Read through readParams and written through mWriteParams after collectWeightParam fills in
     * its value.
     */
    private var weightParam = Parameter("SPRAY_TKO_WT")
    private val readParams: MutableList<Parameter> =
        object : ArrayList<Parameter>(3) {
            init {
                add(weightParam)
            }
        }
    private val mWriteParams: MutableList<Parameter> = ArrayList()


    /**
     * 设置播撒设备参数
     */
    private fun collectWeightParam() {
        // Reads the weight typed into the tab, not the one in the calibration dialog.
        val weightStr = requireView().findViewById<EditText>(R.id.etMaxWeight).text.trim().toString()
        if (StringUtil.isTrimBlank(weightStr)) {
            BaseApp.toastShort(R.string.write_not_null)
            return
        }
        // Non-numeric text shows a range error and adds nothing to mWriteParams.
        val value = weightStr.toDoubleOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }

        // Values outside 1 to 60000 clear the field and show a range error, and only values in
        // range are added for writing.
        if (value < 1.0 || value > 60000.0) {
            requireView().findViewById<EditText>(R.id.etMaxWeight).setText("")
        }

        if (value < 1.0 || value > 60000.0) {
            BaseApp.toastShort(R.string.input_range_error)
        } else {
            weightParam.value = value
            mWriteParams.add(weightParam)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_tab_seed, container, false)
    }


    override fun onResume() {
        super.onResume()

        // The seed firmware version is refreshed from the drone's SeedState each time the tab
        // resumes.
        val seedState = drone.getAttribute<SeedState>("com.raltatix.services.android.lib.attribute.SEED_DATA")
        requireView().findViewById<TextView>(R.id.tvSeedVersion).text = seedState.version
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        hideUnusedViews()

    }

    private fun hideUnusedViews() {

        // In the "right" layout the signal and warning rows are hidden.
        if (uiType == "right"){
            requireView().findViewById<RelativeLayout>(R.id.seedSignal).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.seedWarn).visibility = View.GONE

        }
    }

    private fun showWeightDialog(){
        if (context != null) {
            weightDialog =
                UniDialog(context!!, R.layout.ly_weight_cali)
            // With both cancel paths off, the dialog closes only through its confirm or stop
            // buttons. Each call builds a new dialog and replaces the reference.
            weightDialog!!.setCanceledOnTouchOutside(false)
            weightDialog!!.setCancelable(false)
            val tvSure = weightDialog!!.findViewById<TextView>(R.id.dialog_tv_k1)
            val etWeight = weightDialog!!.findViewById<EditText>(R.id.et_total_weight)

            tvSure.apply {
                setOnClickListener {
                    confirmWeight(etWeight)
                }

            }

            weightDialog!!.findViewById<View>(R.id.dialog_tv_stop).setOnClickListener {
                dismissDialog()
            }
            weightDialog!!.show()
        }
    }
    
    /**
     * Sends the weight command and starts the resend loop. For example, "12.7" passes the range
     * check and is sent as 12 after toInt.
     */
    private fun confirmWeight(etWeight: EditText) {

        val weightStr = etWeight.text.toString().trim( )
        if(weightStr.isEmpty()){
            BaseApp.toastShort(R.string.write_not_null)
            return
        }

        val weightValue = weightStr.toDoubleOrNull() ?: run { BaseApp.toastShort(R.string.input_range_error); return }
        // Stored before the range check, so a rejected value still replaces the field.
        this.weightValue = weightValue

        if (weightValue < 1.0 ||  weightValue > 60000.0) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }

        // Immediate send; the loop then repeats it because calibrationStep becomes 1.
        VehicleApi.getApi(drone).setSeed(5.toShort(), this.weightValue.toInt().toShort())
        calibrationStep = 1
        BaseApp.toastShort(R.string.send_success)

        BDSpeaker.getInstance()?.apply {
            push(getString(R.string.send_success), 3)
        }
        weightDialog?.dismiss()

        startSending()

    }

    private fun dismissDialog(){
        weightDialog!!.dismiss()

    }

    private fun setListener() {
        requireView().findViewById<View>(R.id.tv_weight_cali).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_peel_cali).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_read_params).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_read_again).setOnClickListener(this)
        requireView().findViewById<View>(R.id.recReset).setOnClickListener(this)
        // Each switch change sends command 2 or 3 with 1 for on and 0 for off, including changes
        // set from code in the parameters getter.
        requireView().findViewById<SwitchCompat>(R.id.shortage_warn).setOnCheckedChangeListener { buttonView, isChecked ->

            setLossWarn(buttonView, isChecked)
        }
        requireView().findViewById<ToggleButton>(R.id.lock_warn).setOnCheckedChangeListener { buttonView, isChecked ->

            setStopWarn(buttonView, isChecked)
        }

        requireView().findViewById<JISpinner>(R.id.sp_source).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // After the first swallowed callback, every selection sends command 1 with the
                // spinner position.
                if (!firstSourceSelect) {
                    VehicleApi.getApi(drone).setSeed(1.toShort(), position.toShort())
                }
                firstSourceSelect = false


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }


    }

     private fun setLossWarn(view: CompoundButton?, isChecked: Boolean){
        VehicleApi.getApi(drone).setSeed(2.toShort(), (if (isChecked) 1 else 0).toShort())
    }

     private fun setStopWarn(view: CompoundButton?, isChecked: Boolean){

        VehicleApi.getApi(drone).setSeed(3.toShort(), (if (isChecked) 1 else 0).toShort())
    }

    /**
     * Converts the SeedState ack bytes to a hex string and matches known byte patterns. The first
     * two stop the resend loop, and the third only plays the success toast and voice prompt
     * without stopping it.
     */
    fun ackData() {
        val seedState = drone.getAttribute<SeedState>("com.raltatix.services.android.lib.attribute.SEED_DATA")

        val seeds = seedState.ack
        val index = Utils.BytesToHexString(seeds, seeds.size)
        Timber.d(index)
        if (index.contains("F600000000F1F300")) {
            stopSending()
            Log.d("hhh","去皮成功")

        }else if (index.contains("F700000000F1F300")) {
            stopSending()
            Log.d("hhh","重量成功")
        }else if(index.contains("F500000000F1F300")){

            BaseApp.toastShort(R.string.send_success)

            BDSpeaker.getInstance()?.apply {
                push(getString(R.string.send_success), 3)
            }
        }


    }


    /**
     * Reading this property has side effects only. It fills etMaxWeight from the cached parameter,
     * sets the spinner for source 0 or 1 and sets both switches from SeedState.
     */
    val parameters: Unit
        get() {
            if (drone == null) return
            val parameters: Parameters? = ParamsUtil.getParameters(drone)
            if (parameters != null) {
                val parameter: Parameter? = parameters.getParameter("SPRAY_TKO_WT")
                if (parameter != null) {
                    val ratio: Double? = parameter.value

                    requireView().findViewById<EditText>(R.id.etMaxWeight).setText(ratio.toString())

                    val seedStatus =  drone.getAttribute<SeedState>("com.raltatix.services.android.lib.attribute.SEED_DATA")
                    val lossWarnOpen = seedStatus.lossWarnOpen
                    val stopWarnOpen = seedStatus.stopWarnOpen
                    val source = seedStatus.source

                    if(source.toInt() == 0) {
                        requireView().findViewById<JISpinner>(R.id.sp_source).setSelection(0)
                    }else if(source.toInt() == 1) {
                        requireView().findViewById<JISpinner>(R.id.sp_source).setSelection(1)
                    }
                    // Setting isChecked fires the listeners above whenever the state changes,
                    // which sends the value back to the drone.
                    requireView().findViewById<SwitchCompat>(R.id.shortage_warn).isChecked = lossWarnOpen.toInt() != 0
                    requireView().findViewById<ToggleButton>(R.id.lock_warn).isChecked = stopWarnOpen.toInt() != 0
                }


            }
        }


     /**
      * Shows the read/write panel, hides the first read button and requests readParams from the
      * flight controller.
      */
     fun readFromFc() {
        if (drone != null && drone.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linear_read_write).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linear_read_write).visibility = View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tv_read_params).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tv_read_params).visibility = View.GONE
            }
            // The request only starts the read; the values reach the views when the parameters
            // getter is read.
            ParamsUtil.readP(readParams, drone)
        }

    }
}
