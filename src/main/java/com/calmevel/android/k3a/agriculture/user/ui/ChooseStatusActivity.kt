/*
 * Start screen that lets the user choose between signing in and registering: onClick sends a tap
 * on the sign-in view to LoginActivity and a tap on the register view to RegisterEmailActivity.
 */
package com.calmevel.android.k3a.agriculture.user.ui

import android.view.View
import android.widget.ImageView

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.http.app.user.ui.LoginActivity
import com.calmevel.android.k3a.http.app.user.ui.RegisterEmailActivity

class ChooseStatusActivity : BaseActivity() {
    // Set by ChooseStatusActivity_ViewBinding when BaseActivity calls ButterKnife.bind.
    @JvmField
    var ivBanner: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_first_choose
    }

    fun onClick(view: View) {
        // Any other view id matches no branch, so the tap does nothing.
        when (view.id) {
            R.id.tv_sign_in -> startActivity(this, LoginActivity::class.java)
            R.id.tv_register -> startActivity(this, RegisterEmailActivity::class.java)
        }
    }
}
