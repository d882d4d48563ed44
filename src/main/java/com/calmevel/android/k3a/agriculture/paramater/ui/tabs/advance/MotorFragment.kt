/*
 * Lets the user pick one of five motor settings and write it to the flight controller, or trigger
 * a reset by writing a reset parameter as 0. readParams gets the motor parameter from ParamsUtil
 * when the fragment object is constructed, so reads and writes work from the first click.
 * getParameters shows the stored motor value in the spinner. When the stored reset parameter is 0,
 * it also asks the vehicle to reboot, which is how it follows up on activate.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.base.BaseFragment
import com.calmevel.android.k3a.utils.ParamsUtil
import com.calmevel.android.k3a.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.model.AbstractCommandListener

class MotorFragment : BaseFragment(), View.OnClickListener {

    /**
     * Filled at construction by initMotors. Only index 0, the motor parameter, is used, and no
     * size check guards it.
     */
    private val readParams = mutableListOf<Parameter>()
    private val writeParams = mutableListOf<Parameter>()

    /**
     * Runs when the fragment object is created, before onCreateView, so readParams is ready before
     * any view or click exists.
     */
    init {
        ParamsUtil.initMotors(readParams)
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_motor_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order of the spinner entries must match the value mapping in writePm and
        // getParameters.
        val datas = resources.getStringArray(R.array.MotorArray)
        requireView().findViewById<SimpleColorSpinner>(R.id.spMotor).addData(datas)
        setListener()
    }

    /**
     * 将复位参数写为0
     */
    private fun activate() {
        // Sends only the reset parameter, set to 0. getParameters requests a reboot whenever the
        // stored copy of that parameter is 0.
        writeParams.clear()

        ParamsUtil.resetData().apply {
            value = 0.0
            writeParams.add(this)
        }
        ParamsUtil.writeP(writeParams, drone)
    }

    /**
     * 写参数至飞控
     */
    private fun writePm() {
        writeParams.clear()
        val index =
            requireView().findViewById<SimpleColorSpinner>(R.id.spMotor).selectedItemPosition
        // Position 0-4 becomes 0, 70, 100, 130 or 150; for example, position 3 writes 130.0. Any
        // other position sends the value the parameter already held.
        when (index) {
            0 -> readParams[0].value = 0.0
            1 -> readParams[0].value = 70.0
            2 -> readParams[0].value = 100.0
            3 -> readParams[0].value = 130.0
            4 -> readParams[0].value = 150.0
        }
        writeParams.add(readParams[0])
        ParamsUtil.writeP(writeParams, drone)
    }

    /**
     * 设置电机参数到UI中
     */
    fun getParameters() {
        drone?.let { drone ->
            ParamsUtil.getParameters(drone)?.let {
                // 电机设置
                it.getParameter(readParams[0].name)?.value.let {
                    // Inverse of writePm: an exact 100.0 selects position 2, while a missing or
                    // unlisted value leaves the spinner unchanged.
                    when (it) {
                        0.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spMotor).setSelection(0)
                        70.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spMotor).setSelection(1)
                        100.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spMotor).setSelection(2)
                        130.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spMotor).setSelection(3)
                        150.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.spMotor).setSelection(4)
                    }
                }

                // 复位参数为0时重启飞控
                ParamsUtil.resetData().apply {
                    // The reset parameter is checked on each call, so every call that finds 0
                    // requests a reboot.
                    it.getParameter(name)?.value?.also { value ->
                        if(value==0.0){
                            // Success and failure are reported by toast, and a timeout shows
                            // nothing.
                            VehicleApi.getApi(this@MotorFragment.drone).reboot(object :AbstractCommandListener(){
                                override fun onSuccess() {
                                    BaseApp.toastShort(R.string.restore_success)
                                }

                                override fun onError(executionError: Int) {
                                    BaseApp.toastShort("恢复出厂设置失败")
                                }

                                override fun onTimeout() {

                                }
                            })
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvReadParams -> {
                readFromFc()
            }

            R.id.tv_save_params -> {
                // Saving requires a connected single drone or a multi connection; otherwise the
                // click does nothing.
                if (drone.isConnected||dpApp.isMultiConnected) {
                    writePm()
                }
            }

            R.id.tv_read_again -> {
                readFromFc()
            }

            R.id.tv_active -> {
                activate()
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
        requireView().findViewById<TextView>(R.id.tv_active).setOnClickListener(this)
    }

    /**
     * 从飞控中读取参数
     */
    fun readFromFc() {
        // Reveals the read/write row and hides the first read button, then requests the motor
        // parameter from the controller.
        if (drone.isConnected||dpApp.isMultiConnected) {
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
}
