/*
 * An Android fragment that lets the user assign a function to each remote-control channel from 6
 * to 12, and shows the live input level of each channel. Each channel has a spinner filled with
 * the same seven labels. readFromFc asks the vehicle API to read the seven CH*_OPT parameters.
 * getParameters copies the values stored on the drone back into the spinners through getChData. On
 * save, setChData turns spinner positions into parameter values, which are then written.
 * getParamsRc maps raw RC input onto seek bars.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import kotlinx.android.synthetic.main.fragment_remote_channel.*
import org.britevel.services.android.impl.core.drone.variables.RC

class FragmentRemoteChannels : BaseFragment(), View.OnClickListener {
    /**
     * These Parameter objects are shared. parameterList uses them for reads, and setChData changes
     * their value and queues them for writing, so a value stays set between saves.
     */
    val paramCh6 = Parameter("CH6_OPT")
    val paramCh7 = Parameter("CH7_OPT")
    val paramCh8 = Parameter("CH8_OPT")
    val paramCh9 = Parameter("CH9_OPT")
    val paramCh10 = Parameter("CH10_OPT")
    val paramCh11 = Parameter("CH11_OPT")
    val paramCh12 = Parameter("CH12_OPT")
    /**
     * An anonymous ArrayList subclass whose init block adds the seven channel parameters in
     * channel order. It is the request list that readFromFc sends.
     */
    val parameterList: ArrayList<Parameter> = object : ArrayList<Parameter>(7) {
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_remote_channel, container, false)
    }

    /**
     * Rebuilt on every save. onClick clears it, then setChData adds one entry per channel.
     */
    private val params_send: MutableList<Parameter> = ArrayList()
    /**
     * Spinner labels. Index i here must match case i in setChData and getChData; for example,
     * position 3 (gate_pump) writes 31.0.
     */
    private val data = arrayOf(
        BaseApp.getResString(R.string.gate_none),
        BaseApp.getResString(R.string.gate_back),
        BaseApp.getResString(R.string.gate_ab),
        BaseApp.getResString(R.string.gate_pump),
        BaseApp.getResString(R.string.gate_radar),
        BaseApp.getResString(R.string.gate_steering_engine),
        BaseApp.getResString(R.string.gate_avoid)
    )
    /**
     * Subtracted from raw RC input to get seek bar progress, so an input of 1500 gives progress
     * 600.
     */
    val RC_MIN = 900
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spGate6.addData(data)
        spGate7.addData(data)
        spGate8.addData(data)
        spGate9.addData(data)
        spGate10.addData(data)
        spGate11.addData(data)
        spGate12.addData(data)
        tv_read_params.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
        // Starts a read at once, so the spinners can be refreshed once the drone answers.
        readFromFc()
    }

    fun readFromFc() {
        if (drone.isConnected) {
            // The read/write controls are shown and the read button is hidden only while
            // connected. When disconnected, the method does nothing at all.
            if (linearReadWrite.visibility != View.VISIBLE) {
                linearReadWrite.visibility = View.VISIBLE
            }
            if (tv_read_params.visibility != View.GONE) {
                tv_read_params.visibility = View.GONE
            }
            val parameters = Parameters()
            parameters.parametersList = parameterList
            // This only requests the read. The spinners are not updated here.
            VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_read_params, R.id.tv_read_again -> readFromFc()
            R.id.tv_save_params -> if (drone.isConnected) {
                // Clearing first stops params_send from piling up duplicates across repeated
                // saves. writeToDrone then adds all seven parameters.
                params_send.clear()
                writeToDrone()
                val parameters = Parameters()
                parameters.parametersList = params_send
                VehicleApi.getApi(drone).writeParameters(parameters)
            }
        }
    }

    private fun writeToDrone() {
        val gate6Position = spGate6.selectedItemPosition
        val gate7Position = spGate7.selectedItemPosition
        val gate8Position = spGate8.selectedItemPosition
        val gate9Position = spGate9.selectedItemPosition
        val gate10Position = spGate10.selectedItemPosition
        val gate11Position = spGate11.selectedItemPosition
        val gate12Position = spGate12.selectedItemPosition
        setChData(gate6Position, paramCh6)
        setChData(gate7Position, paramCh7)
        setChData(gate8Position, paramCh8)
        setChData(gate9Position, paramCh9)
        setChData(gate10Position, paramCh10)
        setChData(gate11Position, paramCh11)
        setChData(gate12Position, paramCh12)
    }

    // Maps the spinner position to the channel option value sent to the flight controller
    fun setChData(sp_position: Int, paramCh: Parameter) {
        // A position outside 0 to 6 leaves the previous value unchanged, but the parameter is
        // still added to params_send.
        when (sp_position) {
            0 -> paramCh.value = 0.0
            1 -> paramCh.value = 4.0
            2 -> paramCh.value = 29.0
            3 -> paramCh.value = 31.0
            4 -> paramCh.value = 36.0
            5 -> paramCh.value = 37.0
            6 -> paramCh.value = 39.0
        }
        params_send.add(paramCh)
    }

    fun getChData(paramCh: Parameter, sp: SimpleColorSpinner) {
        // Uses exact double comparison. Any value not in the table leaves the spinner's current
        // selection as it is.
        if (paramCh.value == 0.0) {
            sp.setSelection(0)
        } else if (paramCh.value == 4.0) {
            sp.setSelection(1)
        } else if (paramCh.value == 29.0) {
            sp.setSelection(2)
        } else if (paramCh.value == 31.0) {
            sp.setSelection(3)
        } else if (paramCh.value == 36.0) {
            sp.setSelection(4)
        } else if (paramCh.value == 37.0) {
            sp.setSelection(5)
        } else if (paramCh.value == 39.0) {
            sp.setSelection(6)
        }
    }

    /**
     * Returns null only when CH12_OPT is missing, after the other channels have already been
     * applied. In every other case, including a null drone or a missing attribute, it returns
     * Unit.
     */
    fun getParameters(): Unit? {
        if (drone != null) {
            val parameters = drone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")
            if (parameters != null) {
                val parameterCh6 = parameters.getParameter("CH6_OPT")
                val parameterCh7 = parameters.getParameter("CH7_OPT")
                val parameterCh8 = parameters.getParameter("CH8_OPT")
                val parameterCh9 = parameters.getParameter("CH9_OPT")
                val parameterCh10 = parameters.getParameter("CH10_OPT")
                val parameterCh11 = parameters.getParameter("CH11_OPT")
                val parameterCh12 = parameters.getParameter("CH12_OPT")
                if (parameterCh6 != null) getChData(parameterCh6, spGate6)
                if (parameterCh7 != null) getChData(parameterCh7, spGate7)
                if (parameterCh8 != null) getChData(parameterCh8, spGate8)
                if (parameterCh9 != null) getChData(parameterCh9, spGate9)
                if (parameterCh10 != null) getChData(parameterCh10, spGate10)
                if (parameterCh11 != null) getChData(parameterCh11, spGate11)
                if (parameterCh12 == null) return null
                getChData(parameterCh12, spGate12)
            }
        }
        return Unit
    }

    fun getParamsRc() {
        if (drone == null) {
            return
        }
        // The RC_IN array is zero-based, so index 5 is channel 6 and index 11 is channel 12. The
        // array must hold at least twelve entries.
        val ba_rc_in = drone.getAttribute<RC>("com.raltatix.services.android.lib.attribute.event.RC_IN").`in`
        val rc6 = ba_rc_in[5]
        val rc7 = ba_rc_in[6]
        val rc8 = ba_rc_in[7]
        val rc9 = ba_rc_in[8]
        val rc10 = ba_rc_in[9]
        val rc11 = ba_rc_in[10]
        val rc12 = ba_rc_in[11]
        // Inputs below RC_MIN are skipped, so the bar keeps its previous progress instead of going
        // negative. For example, an input of 850 leaves it unchanged.
        if (rc6 - RC_MIN >= 0) {
            sbar_6.progress = rc6 - RC_MIN
        }
        if (rc7 - RC_MIN >= 0) {
            sbar_7.progress = rc7 - RC_MIN
        }
        if (rc8 - RC_MIN >= 0) {
            sbar_8.progress = rc8 - RC_MIN
        }
        if (rc9 - RC_MIN >= 0) {
            sbar_9.progress = rc9 - RC_MIN
        }
        if (rc10 - RC_MIN >= 0) {
            sbar_10.progress = rc10 - RC_MIN;
        }
        if (rc11 - RC_MIN >= 0) {
            sbar_11.progress = rc11 - RC_MIN;
        }
        if (rc12 - RC_MIN >= 0) {
            sbar_12.progress = rc12 - RC_MIN;
        }
    }

}
