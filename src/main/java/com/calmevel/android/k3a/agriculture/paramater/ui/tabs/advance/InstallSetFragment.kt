/*
 * Lets the user view and edit the GPS and IMU mounting settings on the flight controller: two
 * position spinners and three IMU offset fields, backed by five Parameter entries. Every click on
 * one of the three buttons first fills readParams through ParamsUtil with the set that matches the
 * firmware type, then reads from or writes to the controller. getParameters copies stored values
 * into the widgets, and writePm checks the widgets and sends all five values back. Both do nothing
 * until readParams holds at least five entries. Positions are stored as 0, 2, 4 or 6 and shown as
 * spinner positions 0 to 3.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.attribute.AttributeType
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter

import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global

class InstallSetFragment : BaseFragment(), View.OnClickListener {

    /**
     * Filled only in onClick by ParamsUtil. Indexes 0-4 are used as GPS position, IMU position,
     * IMU X, Y and Z, and both getParameters and writePm rely on this order.
     */
    private val readParams = mutableListOf<Parameter>()
    /**
     * Rebuilt on each writePm call, and it holds the same Parameter objects as readParams once
     * their values are set.
     */
    private val writeParams = mutableListOf<Parameter>()

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_install_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both spinners get their entries here, before any listener is attached, so later
        // setSelection calls index into a filled list.
        initDatas()
        setListener()
    }

    /**
     * IMU offsets are formatted with Locale.US and two decimals, so the separator is always a dot;
     * for example, 1.236 is shown as "1.24".
     */
    fun getParameters() {
        // Returns early until a click has loaded the five parameter definitions into readParams.
        if (readParams.size < 5) return
        drone?.let { drone ->
            ParamsUtil.getParameters(drone)?.let {
                // GPS安装位置
                it.getParameter(readParams[0].name)?.value.let {
                    // A stored 0.0, 2.0, 4.0 or 6.0 selects position 0-3; for example, 4.0 selects
                    // position 2. A missing parameter gives null, and any other value matches no
                    // branch, so the spinner stays unchanged.
                    when (it) {
                        0.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spGps).setSelection(0)
                        2.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spGps).setSelection(1)
                        4.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spGps).setSelection(2)
                        6.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spGps).setSelection(3)
                    }
                }
                // IMU安装位置
                it.getParameter(readParams[1].name)?.value.let {
                    // Uses the same value-to-position mapping as the GPS spinner.
                    when (it) {
                        0.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spImu).setSelection(0)
                        2.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spImu).setSelection(1)
                        4.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spImu).setSelection(2)
                        6.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spImu).setSelection(3)
                    }
                }
                // IMU X
                it.getParameter(readParams[2].name)?.value?.also { value ->
                    requireView().findViewById<EditText>(R.id.etImuX)
                        .setText(String.format(Locale.US, "%.2f", value))
                }
                // IMU Y
                it.getParameter(readParams[3].name)?.value?.also { value ->
                    requireView().findViewById<EditText>(R.id.etImuY)
                        .setText(String.format(Locale.US, "%.2f", value))
                }
                // IMU Z
                it.getParameter(readParams[4].name)?.value?.also { value ->
                    requireView().findViewById<EditText>(R.id.etImuZ)
                        .setText(String.format(Locale.US, "%.2f", value))
                }
            }
        }
    }

    fun initDatas() {
        // One array feeds both spinners, so GPS and IMU share labels whose positions map to 0, 2,
        // 4 and 6.
        val arr = resources.getStringArray(R.array.PositionArray)
        requireView().findViewById<SimpleColorSpinner>(R.id.spGps).addData(arr)
        requireView().findViewById<SimpleColorSpinner>(R.id.spImu).addData(arr)
    }

    override fun onClick(view: View) {
        // The parameter set is chosen from aPiData.firmType in multi mode and from the drone's
        // firmware version otherwise. "K++" is tested before "K3A", so a string that contains both
        // gets initInstall.
        if(Global.isMulti) {
            when {
                aPiData.firmType.contains("K++") -> {
                    ParamsUtil.initInstall(readParams)
                }
                aPiData.firmType.contains("K3A") -> {
                    ParamsUtil.initInstallK3P(readParams)
                }
            }
        }
        else {
            // When the single drone is disconnected, readParams is not touched here.
            if (drone.isConnected) {
                val mDroneStatus: DroneStatus? = drone.getAttribute(AttributeType.DRONESTATUS)
                when {
                    mDroneStatus!!.firmwareVersion.contains("K++") -> {
                        ParamsUtil.initInstall(readParams)
                    }
                    mDroneStatus.firmwareVersion.contains("K3A") -> {
                        ParamsUtil.initInstallK3P(readParams)
                    }
                }
            }
        }
        // This dispatch runs after the parameter set is chosen, so the first click on any button
        // also loads the parameter definitions.
        when (view.id) {
            R.id.tvReadParams -> {
                readFromFc()
            }

            R.id.tv_save_params -> {
                // Writing needs a connected single drone or a multi connection; otherwise the
                // click does nothing.
                if (drone.isConnected||dpApp.isMultiConnected) {
                    writePm()
                }
            }

            R.id.tv_read_again -> {
                readFromFc()
            }
        }
    }

    /**
     * 配置Listener
     */
    fun setListener() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * 从飞控中读取参数
     */
    fun readFromFc() {
        if (drone.isConnected||dpApp.isMultiConnected) {
            // Showing the read/write row and hiding the first read button moves the screen out of
            // its initial state, and tv_read_again serves the later reads.
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility =
                    View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            // 读取飞控参数
            ParamsUtil.readP(readParams, drone)
        }
    }

    /**
     * 写入参数到飞控
     */
    fun writePm() {
        // The previous batch is cleared before the size check, so an early return leaves
        // writeParams empty.
        writeParams.clear()
        if (readParams.size < 5) return
        val index0 = requireView().findViewById<SimpleColorSpinner>(R.id.spGps).selectedItemPosition
        val index1 = requireView().findViewById<SimpleColorSpinner>(R.id.spImu).selectedItemPosition
        val strX = requireView().findViewById<EditText>(R.id.etImuX).text.toString().trim()
        val strY = requireView().findViewById<EditText>(R.id.etImuY).text.toString().trim()
        val strZ = requireView().findViewById<EditText>(R.id.etImuZ).text.toString().trim()

        // All three offsets must be filled. A blank field only shows the write_not_null toast, and
        // nothing is written.
        if(strX.isNotEmpty() && strY.isNotEmpty() && strZ.isNotEmpty()) {
            // Text that is not a number becomes positive infinity, which fails the range check
            // below; for example, "1.2.3" clears its field just like an out-of-range value.
            val valueX: Double = strX.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
            val valueY: Double = strY.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
            val valueZ: Double = strZ.toDoubleOrNull() ?: Double.POSITIVE_INFINITY

            var passCheck = true
            // X and Y must lie within -500..500 and Z within -200..200, bounds included. Every
            // check runs, so several failing fields can be cleared at once.
            if (valueX > 500 || valueX < -500) {
                requireView().findViewById<EditText>(R.id.etImuX).setText("")
                passCheck = false
            }
            if (valueY > 500 || valueY < -500) {
                requireView().findViewById<EditText>(R.id.etImuY).setText("")
                passCheck = false
            }
            if (valueZ > 200 || valueZ < -200) {
                requireView().findViewById<EditText>(R.id.etImuZ).setText("")
                passCheck = false
            }
            if (passCheck) {
                // Spinner position 0-3 is written as 0.0, 2.0, 4.0 or 6.0, the inverse of
                // getParameters. Any other position keeps the value the parameter already held.
                when (index0) {
                    0 -> readParams[0].value = 0.0
                    1 -> readParams[0].value = 2.0
                    2 -> readParams[0].value = 4.0
                    3 -> readParams[0].value = 6.0
                }
                // Values are set on the readParams objects themselves, so readParams also holds
                // the values being written.
                writeParams.add(readParams[0])
                when (index1) {
                    0 -> readParams[1].value = 0.0
                    1 -> readParams[1].value = 2.0
                    2 -> readParams[1].value = 4.0
                    3 -> readParams[1].value = 6.0
                }
                writeParams.add(readParams[1])
                readParams[2].value = valueX
                readParams[3].value = valueY
                readParams[4].value = valueZ
                writeParams.add(readParams[2])
                writeParams.add(readParams[3])
                writeParams.add(readParams[4])
                // All five parameters go out in one call, in the order GPS, IMU, X, Y, Z.
                ParamsUtil.writeP(writeParams, drone)
            } else {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            }
        } else{
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
        }
    }
}
