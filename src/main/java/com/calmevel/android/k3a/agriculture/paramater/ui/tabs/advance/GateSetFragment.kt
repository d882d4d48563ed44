/*
 * Edits the mode assigned to each of three switch positions, where each position is stored as a
 * pair of drone parameters that always hold the same value. The six parameters in gateParams are
 * grouped as (0,1), (2,3) and (4,5) for the first, second and third spinner. The parameters getter
 * maps live drone values onto spinner selections, and writePm maps the selections back to numbers
 * and sends them with ParamsUtil.writeP. getParamsRc mirrors one RC input channel on a seek bar
 * and three position icons. Every view lookup goes through requireView, so these calls only work
 * after onViewCreated has inflated the layout.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.property.Parameter

import org.britevel.services.android.impl.core.drone.variables.RC

class GateSetFragment : BaseFragment(), View.OnClickListener {

    // 挡位对应的参数
    private val gateParams: MutableList<Parameter> = mutableListOf<Parameter>()
    /**
     * Labels shown in all three spinners; selectModeFromParams checks its size before choosing
     * index 3, 4 or 5.
     */
    private var gateModes: Array<String>? = null
    private val writtenGateParams = mutableListOf<Parameter>()

    init {
        ParamsUtil.initGate(gateParams)
    }

    fun getModes(): Array<String>? {
        return gateModes
    }

    fun setModes(modes: Array<String>?) {
        gateModes = modes
    }

    /**
     * A spinner changes only when both values of the pair equal the same code; a mismatched pair
     * such as 2.0 and 5.0, an unlisted value, or a null parameter leaves the current selection as
     * it was. For example 22.0/22.0 selects index 3 only when there are more than three modes,
     * while 0.0 and 1.0 each need more than five.
     */
    private fun selectModeFromParams(spinner: SimpleColorSpinner, param1: Parameter?, param2: Parameter?) {
        if (param1 == null || param2 == null) return

        val val1 = param1.value
        val val2 = param2.value

        // 根据参数值决定spinner选中哪一项
        when {
            val1 == 2.0 && val2 == 2.0 -> spinner.setSelection(0)
            val1 == 5.0 && val2 == 5.0 -> spinner.setSelection(1)
            val1 == 23.0 && val2 == 23.0 -> spinner.setSelection(2)
            val1 == 22.0 && val2 == 22.0 -> {
                if (gateModes!!.size > 3) spinner.setSelection(3)
            }
            val1 == 0.0 && val2 == 0.0 -> {
                if (gateModes!!.size > 5) spinner.setSelection(4)
            }
            val1 == 1.0 && val2 == 1.0 -> {
                if (gateModes!!.size > 5) spinner.setSelection(5)
            }
        }
    }

    /**
     * Reverse of selectModeFromParams: both parameters get the same code. A position outside 0 to
     * 5 writes nothing, so the parameters keep their earlier values.
     */
    private fun applyModeToParams(spinner: SimpleColorSpinner, param1: Parameter, param2: Parameter) {
        // 根据选中索引写入对应的模式参数值
        when (spinner.selectedItemPosition) {
            0 -> {
                param1.value = 2.0
                param2.value = 2.0
            }
            1 -> {
                param1.value = 5.0
                param2.value = 5.0
            }
            2 -> {
                param1.value = 23.0
                param2.value = 23.0
            }
            3 -> {
                param1.value = 22.0
                param2.value = 22.0
            }
            4 -> {
                // When DataUtils.isAvailableP3 is false, positions 4 and 5 store the same code as
                // position 0.
                if (DataUtils.isAvailableP3()) {
                    param1.value = 0.0
                    param2.value = 0.0
                } else {
                    param1.value = 2.0
                    param2.value = 2.0
                }
            }
            5 -> {
                if (DataUtils.isAvailableP3()) {
                    param1.value = 1.0
                    param2.value = 1.0
                } else {
                    param1.value = 2.0
                    param2.value = 2.0
                }
            }
        }
    }

    private fun initDatas() {
        // The chosen array sets how many modes exist, which limits what selectModeFromParams may
        // select.
        gateModes = if (DataUtils.isAvailable()) {
            resources.getStringArray(R.array.ModeArray)
        } else {
            resources.getStringArray(R.array.ModeArray2)
        }


        // All three spinners share one list, so an index means the same mode in each of them.
        requireView().findViewById<SimpleColorSpinner>(R.id.spFirst).addData(gateModes!!)
        requireView().findViewById<SimpleColorSpinner>(R.id.spSec).addData(gateModes!!)
        requireView().findViewById<SimpleColorSpinner>(R.id.spThird).addData(gateModes!!)

    }

    /**
     * A getter that runs its side effects on each access and always yields Unit; with no drone it
     * returns at once.
     */
    val getParamsRc: Unit
        get() {
            val drone = this.drone ?: return Unit
            val rc = drone.getAttribute<RC>("com.raltatix.services.android.lib.attribute.event.RC_IN")
            // Reads the fifth entry of the RC input array.
            val value = rc.`in`[4]
            // The seek bar shows the value minus 900, so 1500 gives progress 600; values below 900
            // leave the seek bar unchanged.
            val progress = value - 900
            if (progress >= 0) {
                requireView().findViewById<SeekBar>(R.id.seekBarMode).progress = progress
            }

            // Three bands pick one icon: up to 1200, 1400 to 1600, and 1800 or more. Values in the
            // gaps, such as 1300 or 1700, change no icon, so the previous state stays on screen.
            if (value <= 1200) {
                requireView().findViewById<ImageView>(R.id.ivFirst).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivSec).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivThird).visibility = View.GONE
            } else if (value in 1400..1600) {
                requireView().findViewById<ImageView>(R.id.ivFirst).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivSec).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivThird).visibility = View.GONE
            } else if (value >= 1800) {
                requireView().findViewById<ImageView>(R.id.ivFirst).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivSec).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivThird).visibility = View.VISIBLE
            }
            return Unit
        }

    /**
     * Another getter used for its effect: it returns early when there is no drone or no parameter
     * set. Parameters are looked up by the names held in gateParams, not taken from gateParams
     * itself.
     */
    val parameters: Unit
        get() {
            // get parameter data
            val drone = this.drone ?: return Unit
            val parameters = ParamsUtil.getParameters(drone) ?: return Unit

            // 根据 gateParams 的名称获取实际 Parameter 对象
            val gearAL = parameters.getParameter(gateParams[0].name)
            val gearAH = parameters.getParameter(gateParams[1].name)
            val gearBL = parameters.getParameter(gateParams[2].name)
            val gearBH = parameters.getParameter(gateParams[3].name)
            val gearCL = parameters.getParameter(gateParams[4].name)
            val gearCH = parameters.getParameter(gateParams[5].name)

            // 第一个档位 Spinner
            val spFirst = requireView().findViewById<SimpleColorSpinner>(R.id.spFirst)
            selectModeFromParams(spFirst, gearAL, gearAH)

            // 第二个档位 Spinner
            val spSec = requireView().findViewById<SimpleColorSpinner>(R.id.spSec)
            selectModeFromParams(spSec, gearBL, gearBH)

            // 第三个档位 Spinner
            val spThird = requireView().findViewById<SimpleColorSpinner>(R.id.spThird)
            selectModeFromParams(spThird, gearCL, gearCH)
            return Unit
        }


    /**
     * Both read buttons run the same read; saving happens only while the drone or the
     * multi-connection is connected.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.calmevel.android.k3aPlus.R.id.tvReadParams -> {
                this.readFromFc()
            }

            com.calmevel.android.k3aPlus.R.id.tv_read_again -> {
                this.readFromFc()
            }

            com.calmevel.android.k3aPlus.R.id.tv_save_params -> {
                if (drone.isConnected || dpApp.isMultiConnected) {
                    this.writePm()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gate_setting, container, false)
    }

    /**
     * initDatas must fill the spinners before the listeners are attached, and both need the
     * inflated view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        setListener()
    }

    /**
     * Shows the read/write bar and hides the first read button, then asks ParamsUtil.readP to
     * fetch the gateParams set; when nothing is connected it does nothing.
     */
    fun readFromFc() {
        // request parameters
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility =
                    View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            val drone = this.drone
            ParamsUtil.readP(gateParams, drone)
        }
    }

    fun setListener() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * Writes the spinner selections straight into the gateParams objects, then sends them. The
     * method itself does not check the connection; onClick checks it before calling.
     */
    fun writePm() {
        // 第一个档位 Spinner
        val spFirst = requireView().findViewById<SimpleColorSpinner>(R.id.spFirst)
        applyModeToParams(spFirst, gateParams[0], gateParams[1])

        // 第二个档位 Spinner
        val spSec = requireView().findViewById<SimpleColorSpinner>(R.id.spSec)
        applyModeToParams(spSec, gateParams[2], gateParams[3])

        // 第三个档位 Spinner
        val spThird = requireView().findViewById<SimpleColorSpinner>(R.id.spThird)
        applyModeToParams(spThird, gateParams[4], gateParams[5])

        // Appends all six parameters in pair order before the list goes to ParamsUtil.writeP.
        writtenGateParams.add(gateParams[0])
        writtenGateParams.add(gateParams[1])
        writtenGateParams.add(gateParams[2])
        writtenGateParams.add(gateParams[3])
        writtenGateParams.add(gateParams[4])
        writtenGateParams.add(gateParams[5])

        val drone = this.drone
        ParamsUtil.writeP(writtenGateParams, drone)
    }
}
