/*
 * Hosts one RechargeFragment in fragment_container. The fragment is added on the first show and
 * only shown again after that.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.activity

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.plane.ui.fragment.RechargeFragment
import com.calmevel.android.k3a.base.BaseActivity

class RechargeActivity : BaseActivity() {
    var rechargeFragment : RechargeFragment?=null;

    override fun initView() {
        super.initView()
        showRechargeFragment();
    }

    fun showRechargeFragment(){
        // On the first call the field is null, so nothing is hidden and the fragment is added. On
        // later calls the hide and the show are committed as two separate transactions.
        hideFragments()
        if(rechargeFragment==null){
            rechargeFragment= RechargeFragment()
            var ft=supportFragmentManager.beginTransaction()
            ft.add(R.id.fragment_container,rechargeFragment!!)
                    .commit()

        }else{
            var ft=supportFragmentManager.beginTransaction()
            ft.show(rechargeFragment!!)
                    .commit()
        }
    }

    /**
     * Does nothing until the fragment has been created.
     */
    fun hideFragments(){
        if(rechargeFragment!=null){
            var ft =supportFragmentManager.beginTransaction()
            ft.hide(rechargeFragment!!)
                    .commit()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge;
    }
}
