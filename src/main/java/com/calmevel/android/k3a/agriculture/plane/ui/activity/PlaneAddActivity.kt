/*
 * Reads the form and the connected drone's status and hands them to the plane presenter. onResume
 * fills the flight controller id from the drone's firmware field each time the screen comes back
 * while connected. submit checks the connection again before it reads the same status for the
 * request.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.PlanePresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IPlaneView
import com.raltatix.services.android.lib.drone.property.DroneStatus

import io.reactivex.disposables.Disposable

/**
 * Registers the connected drone (its flight controller id and type) to the account under the
 * name, number, model and department entered here.
 */
class PlaneAddActivity : BaseActivity(), IPlaneView {

    private var presenter: PlanePresenterImpl? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_plane_add
    }

    override fun initView() {
        super.initView()
        // The presenter is created here, so the !! in submit depends on initView having run first.
        presenter = PlanePresenterImpl(this)
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_submit).setOnClickListener { submit() }
    }

    override fun onResume() {
        super.onResume()
        // The flight controller id is shown as soon as a drone is connected.
        if (drone.isConnected) {
            val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
            // When no drone is connected this is skipped, and the field keeps whatever it showed
            // before.
            findViewById<TextView>(R.id.tv_fc_id).text = droneStatus.firemware
        }
    }

    private fun submit() {
        if (!drone.isConnected) {
            BaseApp.toastShort(R.string.no_connected)
            return
        }
        val name = findViewById<EditText>(R.id.et_drone_name).text.toString().trim()
        val number = findViewById<EditText>(R.id.et_drone_num).text.toString().trim()
        val model = findViewById<EditText>(R.id.et_drone_model).text.toString().trim()
        val depart = findViewById<EditText>(R.id.et_depart_name).text.toString().trim()
        // Only name and number are required; an empty model or department is still sent, as an
        // empty string after trimming.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
            BaseApp.toastShort(R.string.please_input)
            return
        }
        val droneStatus = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        // The arguments follow the presenter's order, which puts the department before the number
        // and the controller type last.
        presenter!!.addPlane(droneStatus.firemware, name, depart, number, model, droneStatus.fc_type)
    }

    override fun showToast(msg: String?) {
        BaseApp.toastShort(msg)
    }

    override fun addRxSubscription(disposable: Disposable?) {
        addSubscription(disposable)
    }

    override fun loadSuccess(entity: Any?, pageNo: Int) {
    }

    override fun loadNoDaraSuccess(msg: String?) {
    }

    override fun loadError(error: String?) {
    }
}
