/*
 * Collects IoT device registration fields from a form and sends them with
 * UserPresenterImpl.registerIot. initView fills the two WhiteColorSpinner views from the fixed
 * label arrays, puts the current time in the date field through initDatePicker, and creates the
 * presenter. onClick then reads the form, turns spinner positions into numeric codes and submits
 * them. The presenter and the date picker are both created during initView, so both onClick
 * branches need it to have run first. The IUserView callbacks do little: loadSuccess has no body
 * and showToast shows a short toast.
 */
package com.calmevel.android.k3a.http.app.user.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.utils.AppUtils
import com.calmevel.android.k3a.view.CustomDatePicker
import com.calmevel.android.k3a.view.WhiteColorSpinner
import com.calmevel.android.k3aPlus.R

import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 物联网注册
class IOTRegisterActivity : BaseActivity(), IUserView {

    /**
     * Labels for the device type spinner; onClick maps their positions to kbox_type, so reordering
     * them changes the codes that are sent.
     */
    private val kboxTypes = arrayOf("KBOX-3", "KBOX-4")

    /**
     * Labels for the service spinner; onClick maps positions 0, 1 and anything else to
     * service_type 1, 2 and 3.
     */
    private val serviceNames = arrayOf("中国移动", "中国电信", "中国联通")

    /**
     * Stays null until initView runs; onClick dereferences it with !!.
     */
    private var presenter: UserPresenterImpl? = null

    /**
     * Created in initDatePicker; the iv_date branch of onClick dereferences it with !!.
     */
    private var datePicker: CustomDatePicker? = null


    fun getPresent(): UserPresenterImpl? {
        return presenter
    }

    fun setPresent(present: UserPresenterImpl?) {
        presenter = present
    }

    override fun loadSuccess(obj: Any?) {

    }

    override fun addRxSubscription(d: Disposable?) {
        addSubscription(d)
    }

    override fun getLayoutId(): Int {
        return com.calmevel.android.k3a.R.layout.activity_register_iot
    }



    override fun initView() {
        super.initView()
        val spinner = findViewById<WhiteColorSpinner>(R.id.spinner_service)
        val kboxSpinner = findViewById<WhiteColorSpinner>(R.id.spinner_type)
        val view_date = findViewById<TextView>(R.id.currentDate)
        initDatePicker(view_date)
        spinner.addData(serviceNames)
        kboxSpinner.addData(kboxTypes)
        presenter = UserPresenterImpl(this, this)
    }

    fun getKbox_arr(): Array<String> {
        return kboxTypes
    }

    fun getService_arr(): Array<String> {
        return serviceNames
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume; a Toolbar holds only one navigation listener,
        // so each call replaces the last one instead of adding another.
        findViewById<Toolbar>(com.calmevel.android.k3a.R.id.toolbar).setNavigationOnClickListener { v -> closeOnNavClick(this, v) }
    }

    override fun showToast(result: String?) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show()
    }

    private fun closeOnNavClick(activity: IOTRegisterActivity, v: View) {
        activity.finish()
    }

    fun onClick(v: View) {
        when (v.id) {
            com.calmevel.android.k3a.R.id.tv_verified -> {
                // The text is whatever initDatePicker or setDateText last wrote, in yyyy-MM-dd
                // HH:mm form, and it goes through AppUtils.getTime before it is sent.
                val expireDate = AppUtils.getTime(findViewById<TextView>(com.calmevel.android.k3a.R.id.currentDate).text.toString())
                val iccid = findViewById<EditText>(com.calmevel.android.k3a.R.id.etICCID).text.trim().toString()
                // The MSISDN field is read as a TextView; trim drops the surrounding whitespace,
                // as for the other fields.
                val msisdn = findViewById<TextView>(com.calmevel.android.k3a.R.id.etMSISDN).text.trim().toString()
                val imei = findViewById<EditText>(com.calmevel.android.k3a.R.id.etIMEI).text.trim().toString()
                val imsi = findViewById<EditText>(com.calmevel.android.k3a.R.id.etIMSI).text.trim().toString()
                val serviceSpinner = findViewById<WhiteColorSpinner>(com.calmevel.android.k3a.R.id.spinner_service)

                val typeSpinner = findViewById<WhiteColorSpinner>(com.calmevel.android.k3a.R.id.spinner_type)
                // Example: the second label (position 1) gives service_type 2; -1 (nothing
                // selected) or any position past 1 falls to 3.
                var service_type = 1
                when (serviceSpinner.selectedItemPosition) {
                    0 -> {
                        service_type = 1
                    }
                    1 -> {
                        service_type = 2
                    }
                    else -> {
                        service_type = 3
                    }
                }

                // Example: position 1 gives kbox_type 2; -1 (nothing selected) or any position
                // past 1 gives 0, not 1.
                var kbox_type = 1
                when (typeSpinner.selectedItemPosition) {
                    0 -> {
                        kbox_type = 1
                    }
                    1 -> {
                        kbox_type = 2
                    }
                    else -> {
                        kbox_type = 0
                    }
                }

                // Arguments are passed in a different order from the one they were read in, and
                // the last argument is always 0.
                presenter!!.registerIot(msisdn, iccid, imei, imsi, expireDate, kbox_type, service_type, 0)
            }

            com.calmevel.android.k3a.R.id.iv_date -> {
                // The picker opens at the value currently shown, so it starts from the last time
                // that was chosen.
                datePicker!!.show(findViewById<TextView>(com.calmevel.android.k3a.R.id.currentDate).text.toString())
            }


        }
    }

    /**
     * 初始化时间选择器
     */
    @SuppressLint("SimpleDateFormat")
    private fun initDatePicker(view_date: TextView) {
        // The pattern matches the picker's strings because the same text is fed back to
        // datePicker.show and AppUtils.getTime.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val now = sdf.format(Date())
        view_date.text = now
        /**
         * 新建一个DatePicker对象
         * resultHandler(String time) 日期格式：2008-08-08 08:08
         * beginTime 最小值 2008-08-08 08:08
         * endTime 最大值 2008-08-08 08:08
         */
        datePicker = CustomDatePicker(this, { time -> setDateText(view_date, time) }, now, "2100-01-01 00:00")
        //显示具体时间
        datePicker!!.showSpecificTime(true)
        //不循环滚动
        datePicker!!.setIsLoop(false)
    }

    /**
     * Picker callback; it writes the choice into the field that both onClick branches read back.
     */
    private fun setDateText(view_date: TextView, time: String) {
        view_date.text = time
    }

}
