/*
 * Shows serial numbers of the parts attached to the drone on a control tab. refreshData reads them
 * from the drone's SmartStatus attribute and fills one ConnectLayout per part. The fragment also
 * acts as the view for a TaskPresenterImpl, whose results arrive in loadSuccess tagged with a type
 * code.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.ITaskView
import com.calmevel.android.k3a.http.modle.entity.RtkBean
import com.calmevel.android.k3a.http.util.StringUtil
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.view.ConnectLayout
import com.raltatix.services.android.lib.drone.attribute.AttributeType
import com.raltatix.services.android.lib.drone.property.SmartStatus

import io.reactivex.disposables.Disposable

class ControlFragment : BaseFragment(), ITaskView {


    /**
     * Built with this fragment as its view, so presenter callbacks land in the ITaskView methods
     * below.
     */
    private var taskPresenter: TaskPresenterImpl? = TaskPresenterImpl(this)


    override fun addRxSubscription(disposable: Disposable?) {
        // Hands presenter subscriptions to the base fragment so it can track them.
        addSubscription(disposable)
    }

    /**
     * The type argument tells which request finished; only type 1 is handled and any other code is
     * ignored.
     */
    override fun loadSuccess(`object`: Any?, type: Int) {
        when (type) {
            // 获取Rtk列表
            1 -> {
                // Unchecked cast: only the List type is checked here, so a list holding other
                // elements fails later, when an element is read as RtkBean.
                val listRtk = `object` as List<RtkBean>
                for (rtkBean in listRtk){
                    val rt = rtkBean.code
                    val sn = rtkBean.sn
                }
            }
        }
    }

    override fun loadError(msg: String?) {}

    override fun loadNoDaraSuccess(event: String?) {
    }

    override fun showToast(result: String?) {}


    /**
     * Layout resource the base fragment inflates.
     */
    override fun getLayoutId() = R.layout.fg_control


    /**
     * Calls requireView, so it is valid only while the fragment's view exists.
     */
    fun refreshData() {
        val drone = drone
        val smartStatus = drone.getAttribute<SmartStatus>(AttributeType.SMART_STATUS)
        val rtkSn = smartStatus.rtk_sn
        val rfSn = smartStatus.rfSn
        val mrSn = smartStatus.mrsn
        val brSn = smartStatus.brSn
        val raSn = smartStatus.raSn
        val baSn = smartStatus.baSn
        // The raw RTK serial goes through DataUtils.getRtkSn before the blank check, unlike the
        // other serials.
        val realRtkSn = DataUtils.getRtkSn(rtkSn)
        val hasRtkSn = StringUtil.isNotTrimBlank(realRtkSn)
        val hasRFSn = StringUtil.isNotTrimBlank(rfSn)
        val hasMRSn = StringUtil.isNotTrimBlank(mrSn)
        val hasBRSn = StringUtil.isNotTrimBlank(brSn)
        val hasRASn = StringUtil.isNotTrimBlank(raSn)
        val hasBASn = StringUtil.isNotTrimBlank(baSn)
        // Each layout is updated only when its serial is non-blank after trimming, so a serial
        // that turns blank on a later refresh does not clear the old one.
        if (StringUtil.isNotTrimBlank(smartStatus.sn)) {
            // The battery row uses the status's own sn field rather than one of the part serials
            // above.
            requireView().findViewById<ConnectLayout>(R.id.conBattery).setContent("", smartStatus.sn)
        }
        if (hasRtkSn) {
            requireView().findViewById<ConnectLayout>(R.id.conRtk).setContent("", realRtkSn)
        }
        if (hasRFSn) {
            requireView().findViewById<ConnectLayout>(R.id.conRadarF).setContent("", rfSn)
        }
        if (hasMRSn) {
            requireView().findViewById<ConnectLayout>(R.id.conRadarM).setContent("", mrSn)
        }
        if (hasBRSn) {
            requireView().findViewById<ConnectLayout>(R.id.conRadarB).setContent("", brSn)
        }
        if (hasRASn) {
            requireView().findViewById<ConnectLayout>(R.id.conAvoidF).setContent("", raSn)
        }
        if (hasBASn) {
            requireView().findViewById<ConnectLayout>(R.id.conAvoidB).setContent("", baSn)
        }
    }

}
