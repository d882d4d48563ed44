/*
 * Shows a recharge menu whose entries each open UserPageActivity with a "url" extra pointing at a
 * page under Global.serBackUp. The two payment entries build the same query of type, sn, fcid and
 * userid and differ only in the type value, kbox or rtk. The history entry uses a fixed record
 * path with no query. Tapping the toolbar finishes the host activity.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.ground.BaseFragment
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity
import com.calmevel.android.k3a.agriculture.plane.ui.activity.RechargeActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.raltatix.services.android.lib.util.CommonUtils

import org.britevel.services.android.impl.communication.model.Global

class RechargeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.layout_recharge

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() here is the view just passed in, so every listener binds once per view
        // creation.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            closeRechargeActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.llReIot).setOnClickListener {
            openKboxRechargePage()
        }
        requireView().findViewById<LinearLayout>(R.id.llReRtk).setOnClickListener {
            openRtkRechargePage()
        }
        requireView().findViewById<LinearLayout>(R.id.llReHistory).setOnClickListener {
            openRechargeRecord()
        }
    }

    private fun openKboxRechargePage() {
        val userId = AppPrefs.getInstance().loginInfo.userId
        // sn is whatever CommonUtils.paste returns for this context; context!! throws if the
        // fragment is not attached.
        val sn = CommonUtils.paste(context!!)
        val i = Intent(activity, UserPageActivity::class.java)
        val firm = AppPrefs.getInstance().firmWare
        // The values are joined as raw strings, so a userId of 7 yields
        // "...type=kbox&sn=<sn>&fcid=<firm>&userid=7".
        i.putExtra(
            "url",
            Global.serBackUp + "/ffh5/pay/parts?type=kbox&sn=" + sn + "&fcid=" + firm + "&userid=" + userId
        )
        startActivity(i)
    }

    private fun openRtkRechargePage() {
        val userId = AppPrefs.getInstance().loginInfo.userId
        val sn = CommonUtils.paste(context!!)
        val i = Intent(activity, UserPageActivity::class.java)
        val firm = AppPrefs.getInstance().firmWare
        i.putExtra(
            "url",
            Global.serBackUp + "/ffh5/pay/parts?type=rtk&sn=" + sn + "&fcid=" + firm + "&userid=" + userId
        )
        startActivity(i)
    }


    private fun openRechargeRecord() {
        val i = Intent(activity, UserPageActivity::class.java)
        i.putExtra("url", Global.serBackUp + "/ffh5/pay/parts/record")
        startActivity(i)
    }

    private fun closeRechargeActivity() {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // RechargeActivity.
        val activity = activity as RechargeActivity
        activity.finish()
    }
}
