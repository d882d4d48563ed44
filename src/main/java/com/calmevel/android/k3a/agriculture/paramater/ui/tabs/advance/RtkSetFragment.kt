/*
 * A settings screen for four RTK parameters: a yaw angle and an X, Y, Z offset, held in rtkParams
 * at indexes 0 to 3. Read requests go to the flight controller through ParamsUtil.readP.
 * getParameters copies the values it finds into the edit fields. On save, writePm range-checks the
 * fields, puts the accepted values into the shared Parameter objects and writes them through
 * ParamsUtil.writeP. Both reading and saving go ahead only while a drone or multi-link connection
 * is up.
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
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter

import java.util.ArrayList
import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global

/**
 * RTK 设置
 */
class RtkSetFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rtk_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    /**
     * Property initializers and init blocks run in source order, so this list exists before the
     * init block below fills it. Every later index into it assumes initRtk added at least four
     * entries.
     */
    private val rtkParams: MutableList<Parameter> = ArrayList()
    /**
     * Reused on every save and cleared first, so one save never resends the entries of an earlier
     * one.
     */
    private val writeQueue: MutableList<Parameter> = ArrayList()


    init {
        ParamsUtil.initRtk(rtkParams)
    }

    private fun writePm() {
        writeQueue.clear()
        var validate = true
        // In multi mode the firmware string comes from aPiData; otherwise it comes from the
        // drone's DroneStatus attribute. The angle field is checked and sent only when this string
        // contains "K++".
        val firmType: String = if (Global.isMulti) {
            aPiData.firmType
        } else {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            droneStatus.firmwareVersion
        }
        if (firmType.contains("K++")) {

            //角度
            val angle = requireView().findViewById<EditText>(R.id.etRtkAngle).text.toString()

            // An empty angle stops the save at once, before X, Y and Z are looked at.
            if (angle.isEmpty()) {
                BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                return
            } else {
                // Text that does not parse becomes positive infinity, so it fails the range check
                // below. For example, "abc" or "200" both clear the field and set validate to
                // false.
                val eulerAngle = angle.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
                if (eulerAngle > 180 || eulerAngle < -180) {
                    validate = false
                    requireView().findViewById<EditText>(R.id.etRtkAngle).setText("")
                }
                // The angle is queued even when it is out of range. It is still never sent on its
                // own, because the write below runs only when validate is still true.
                rtkParams[0].value = eulerAngle.toDouble()  //rtk 偏航角
                writeQueue.add(rtkParams[0])
            }
        }

        val x = requireView().findViewById<EditText>(R.id.etRtkX).text.toString().trim()

        val y = requireView().findViewById<EditText>(R.id.etRtkY).text.toString().trim()

        val z = requireView().findViewById<EditText>(R.id.etRtkZ).text.toString().trim()

        // All three offsets must be non-empty. If any one is blank, nothing is written, including
        // an angle that was already queued.
        if (x.isEmpty() || y.isEmpty() || z.isEmpty()) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
            return
        } else {
            val xx = x.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
            val yy = y.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
            val zz = z.toDoubleOrNull() ?: Double.POSITIVE_INFINITY
            // X and Y accept values from -500 to 500 and Z from -200 to 200. For example, X = 600
            // clears only the X field and shows the range-error toast, and nothing is written.
            if (xx > 500 || xx < -500) {
                validate = false
                requireView().findViewById<EditText>(R.id.etRtkX).setText("")
            }
            if (yy > 500 || yy < -500) {
                validate = false
                requireView().findViewById<EditText>(R.id.etRtkY).setText("")
            }
            if (zz > 200 || zz < -200) {
                validate = false
                requireView().findViewById<EditText>(R.id.etRtkZ).setText("")
            }
            if (validate) {
                rtkParams[1].value = xx.toDouble()  //rtk x
                rtkParams[2].value = yy.toDouble()  //rtk y
                rtkParams[3].value = zz.toDouble()  //rtk z
                writeQueue.add(rtkParams[1])
                writeQueue.add(rtkParams[2])
                writeQueue.add(rtkParams[3])
                ParamsUtil.writeP(writeQueue, drone)
            } else {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            }
        }
    }

    fun getParameters() {
        val rtk1: Parameter?
        val rtk2: Parameter?
        val rtk3: Parameter?
        val rtk4: Parameter?
        if (drone != null) {
            // Looks up each RTK parameter by name in the parameter set ParamsUtil returns. Any
            // parameter not found leaves its field unchanged.
            val parameters = ParamsUtil.getParameters(drone)
            parameters?.let {
                parameters.run {
                    rtk1 = getParameter(rtkParams[0].name)
                    rtk1?.let {
                        val par = it.value
                        requireView().findViewById<EditText>(R.id.etRtkAngle)
                            .setText("%.2f".format(Locale.US, par))
                    }
                    rtk2 = getParameter(rtkParams[1].name)
                    rtk2?.let {
                        val par = it.value
                        requireView().findViewById<EditText>(R.id.etRtkX)
                            .setText("%.2f".format(Locale.US, par))
                    }
                    rtk3 = getParameter(rtkParams[2].name)
                    rtk3?.let {
                        val par = it.value
                        requireView().findViewById<EditText>(R.id.etRtkY)
                            .setText("%.2f".format(Locale.US, par))
                    }
                    rtk4 = getParameter(rtkParams[3].name)
                    rtk4?.let {
                        val par = it.value
                        requireView().findViewById<EditText>(R.id.etRtkZ)
                            .setText("%.2f".format(Locale.US, par))
                    }
                }
            }
        }
    }

    fun readFromFc() {
        if (drone.isConnected || dpApp.isMultiConnected) {
            // On the first read, the read/write controls are shown and the initial read button is
            // hidden. On later reads both are already in place, so nothing changes.
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility =
                    View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility =
                    View.GONE
            }
            ParamsUtil.readP(rtkParams, drone)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvReadParams, R.id.tv_read_again -> {
                readFromFc()
            }

            // Saving is ignored with no connection, so writePm never reaches ParamsUtil.writeP
            // while offline.
            R.id.tv_save_params -> {
                if (drone.isConnected || dpApp.isMultiConnected) {
                    writePm()
                }
            }
        }
    }

    /**
     * Uses requireView, so it must run only after the view exists; onViewCreated calls it for that
     * reason.
     */
    fun setListener() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }
}
