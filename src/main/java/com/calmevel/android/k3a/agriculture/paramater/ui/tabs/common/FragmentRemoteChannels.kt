/*
 * Displays and edits seven channel option parameters (CH6_OPT to CH12_OPT) through spinners, and
 * shows live RC input levels for channels 6 to 12 as seek bars. Once the view is created, the
 * spinners are filled from a string array and readFromFc asks ParamsUtil.readP for the seven
 * parameters. Saving clears pendingParams. It then turns each spinner position into a parameter
 * value through setChData, which appends that parameter to pendingParams, and hands the list to
 * ParamsUtil.writeP. getChData maps the other way, from value to position, and getParameters uses
 * it to select spinners from the values held by ParamsUtil.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.property.Parameter

import kotlinx.android.synthetic.main.fragment_remote_channel.*
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.drone.variables.RC

class FragmentRemoteChannels: BaseFragment(),View.OnClickListener {
    /**
     * These objects are shared with parameterList and are also filled by setChData, so reads and
     * writes act on the same seven instances.
     */
    val paramCh6= Parameter("CH6_OPT")
    val paramCh7= Parameter("CH7_OPT")
    val paramCh8= Parameter("CH8_OPT")
    val paramCh9= Parameter("CH9_OPT")
    val paramCh10= Parameter("CH10_OPT")
    val paramCh11= Parameter("CH11_OPT")
    val paramCh12= Parameter("CH12_OPT")

    /**
     * The init block of an anonymous ArrayList subclass adds the seven parameters in channel
     * order, 6 to 12.
     */
    val parameterList: List<Parameter> = object : ArrayList<Parameter>(7) {
        init {
            add(paramCh6)
            add(paramCh7)
            add(paramCh8)
            add(paramCh9)
            add(paramCh10)
            add(paramCh11)
            add(paramCh12)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_remote_channel,container,false)
    }

    /**
     * Maps a parameter value to a spinner position, the reverse of setChData; for example 31.0
     * selects position 3. Any value not in the nine cases leaves the current selection unchanged.
     */
    fun getChData(paramCh: Parameter, sp:SimpleColorSpinner){
        when {
            paramCh.value == 0.0 -> {
                sp.setSelection(0)
            }
            paramCh.value== 4.0 -> {
                sp.setSelection(1)
            }
            paramCh.value== 29.0 -> {
                sp.setSelection(2)
            }
            paramCh.value== 31.0 -> {
                sp.setSelection(3)
            }
            paramCh.value== 36.0 -> {
                sp.setSelection(4)
            }
            paramCh.value== 37.0 -> {
                sp.setSelection(5)
            }
            paramCh.value== 39.0 -> {
                sp.setSelection(6)
            }
            paramCh.value== 35.0 -> {
                sp.setSelection(7)
            }
            paramCh.value== 50.0 -> {
                sp.setSelection(8)
            }
        }
    }

    /**
     * Returns quietly when there is no drone or ParamsUtil has no parameter set for it. Each
     * channel whose parameter was not found keeps its current spinner selection.
     */
    fun getParameters() {
        val dt = drone?: return
        val params = ParamsUtil.getParameters(dt) ?: return

        val CH6_OPT= params.getParameter("CH6_OPT")
        val CH7_OPT= params.getParameter("CH7_OPT")
        val CH8_OPT= params.getParameter("CH8_OPT")
        val CH9_OPT= params.getParameter("CH9_OPT")
        val CH10_OPT= params.getParameter("CH10_OPT")
        val CH11_OPT= params.getParameter("CH11_OPT")
        val CH12_OPT= params.getParameter("CH12_OPT")
        CH6_OPT?.let {
            getChData(it,spGate6)
        }

        CH7_OPT?.let {
            getChData(it,spGate7)
        }
        CH8_OPT?.let {
            getChData(it,spGate8)
        }
        CH9_OPT?.let {
            getChData(it,spGate9)
        }
        CH10_OPT?.let {
            getChData(it,spGate10)
        }
        CH11_OPT?.let {
            getChData(it,spGate11)
        }
        CH12_OPT?.let {
            getChData(it,spGate12)
        }

    }
    private val pendingParams: MutableList<Parameter> = ArrayList()
    /**
     * Shows channels 6 to 12 of the RC input on the seek bars, and does nothing when there is no
     * drone or no RC object.
     */
    fun getParamsRc() {
        val dt = drone?: return

        // In multi mode the RC object is looked up in the client manager's map by Global.fcid.
        // Otherwise it is read from the drone's RC_IN attribute.
        val rc: RC? = if(Global.isMulti){
            dpApp.clientManager.mapRc[Global.fcid]
        }else{
            dt.getAttribute("com.raltatix.services.android.lib.attribute.event.RC_IN")
        }
        if (rc != null){
            // Indexes 5 to 11 are read below, so the input array must hold at least 12 entries or
            // the access throws.
            val value =  rc.`in`
            val ch6Value = value[5]  // 索引从 0 开始，所以第 6 个通道值为索引 5
            val ch7Value = value[6]  // 第 7 个通道值为索引 6
            val ch8Value = value[7]
            val ch9Value = value[8]
            val ch10Value = value[9]
            val ch11Value = value[10]
            val ch12Value = value[11]

            // Progress is the raw value minus RC_MIN, so 1500 gives 600. A value below RC_MIN
            // fails this check and leaves the bar where it was.
            if (ch6Value-RC_MIN >= 0){
                sbar_6.progress=ch6Value-RC_MIN
            }
            if (ch7Value-RC_MIN >= 0){
                sbar_7.progress=ch7Value-RC_MIN
            }
            if (ch8Value-RC_MIN >= 0){
                sbar_8.progress=ch8Value-RC_MIN
            }
            if (ch9Value-RC_MIN >= 0){
                sbar_9.progress=ch9Value-RC_MIN
            }
            if (ch10Value-RC_MIN >= 0){
                sbar_10.progress=ch10Value-RC_MIN
            }
            if (ch11Value-RC_MIN >= 0){
                sbar_11.progress=ch11Value-RC_MIN
            }
            if (ch12Value-RC_MIN >= 0){
                sbar_12.progress=ch12Value-RC_MIN
            }

        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All seven spinners get the same entry list, so position n means the same thing on every
        // channel, as getChData and setChData assume.
        val arrayStrId = resources.getStringArray(R.array.GateTypes)
        spGate6.addData(arrayStrId)
        spGate7.addData(arrayStrId)
        spGate8.addData(arrayStrId)
        spGate9.addData(arrayStrId)
        spGate10.addData(arrayStrId)
        spGate11.addData(arrayStrId)
        spGate12.addData(arrayStrId)

        tv_read_params.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
        // The parameters are requested as soon as the view is ready, so the spinners do not start
        // out unread.
        readFromFc()
    }


    override fun onClick(v: View) {
        when (v.id) {

            com.calmevel.android.k3aPlus.R.id.tv_read_params -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                readFromFc()
            }
            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                // Saving needs either a single drone connection or a multi connection.
                if(!drone.isConnected && !dpApp.isMultiConnected)return
                // setChData only ever appends, so without this clear each save would resend
                // parameters left over from earlier saves.
                pendingParams.clear( )
                applySpinnerValues()
                ParamsUtil.writeP(pendingParams, drone)
            }
        }
    }

    /**
     * Shows the read/write bar, hides the read button, then asks for a read. The list is a fresh
     * copy, but it holds the same Parameter objects as parameterList.
     */
    fun readFromFc(){
        if(!drone.isConnected && !dpApp.isMultiConnected)return
        if(linearReadWrite.visibility!= View.VISIBLE){
            linearReadWrite.visibility=View.VISIBLE
        }
        if(tv_read_params.visibility!= View.GONE){
            tv_read_params.visibility=View.GONE
        }
        var paramsList = parameterList.toMutableList()
        ParamsUtil.readP(paramsList, drone)
    }

    /**
     * Reads the seven spinner positions in channel order and converts each into a pending
     * parameter.
     */
    private fun applySpinnerValues() {
        val sp6value = spGate6.selectedItemPosition
        val sp7value = spGate7.selectedItemPosition
        val sp8value = spGate8.selectedItemPosition
        val sp9value = spGate9.selectedItemPosition
        val sp10value = spGate10.selectedItemPosition
        val sp11value = spGate11.selectedItemPosition
        val sp12value = spGate12.selectedItemPosition

        setChData(sp6value,paramCh6)
        setChData(sp7value,paramCh7)
        setChData(sp8value,paramCh8)
        setChData(sp9value,paramCh9)
        setChData(sp10value,paramCh10)
        setChData(sp11value,paramCh11)
        setChData(sp12value,paramCh12)

    }


    /**
     * Sets the value for a spinner position, for example position 2 gives 29.0. A position outside
     * 0 to 8 leaves the value unchanged, but the parameter is still queued.
     */
    fun setChData(sp_position:Int,paramCh: Parameter){
        when (sp_position) {
            0 -> {
                paramCh.value=0.0
            }
            1 -> {
                paramCh.value=4.0
            }
            2 -> {
                paramCh.value=29.0
            }
            3 -> {
                paramCh.value=31.0
            }

            4 -> {
                paramCh.value=36.0
            }
            5 -> {
                paramCh.value=37.0
            }
            6 -> {
                paramCh.value=39.0
            }
            7 -> {
                paramCh.value=35.0
            }
            8 -> {
                paramCh.value=50.0
            }

        }
        // Every call adds its parameter, so one save from applySpinnerValues queues exactly seven
        // entries.
        pendingParams.add(paramCh)

    }
    /**
     * Lower bound that getParamsRc subtracts from each raw channel value to get the seek bar
     * progress.
     */
    val RC_MIN=900

}
