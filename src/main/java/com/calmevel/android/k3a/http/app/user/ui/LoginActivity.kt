package com.calmevel.android.k3a.http.app.user.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.jaeger.library.StatusBarUtil
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity
import com.calmevel.android.k3a.base.AppManager
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.UserInfo
import com.calmevel.android.k3a.utils.KeyboardUtils
import com.calmevel.android.k3a.utils.MD5Util
import com.calmevel.android.k3a.view.PowerfulEditText

import io.reactivex.disposables.Disposable

import org.britevel.services.android.impl.communication.model.Global

/**
 *@des 登录
 */
class LoginActivity : BaseActivity(), IUserView {
    // Set by LoginActivity_ViewBinding when BaseActivity calls ButterKnife.bind.
    @JvmField
    var mToolBar: Toolbar? = null
    @JvmField
    var mEtPhoneNo: PowerfulEditText? = null
    @JvmField
    var mEtPassword: PowerfulEditText? = null


    private var presenter: UserPresenterImpl? = null

    override fun addRxSubscription(d: Disposable) {
        addSubscription(d)
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initData() {
        super.initData()
        //设置状态栏深色浅色切换
        StatusBarUtil.setLightMode(this)

        presenter = UserPresenterImpl(this, this)
        val name = AppPrefs.getInstance().userName
        if (name != null && name != "") {
            findViewById<PowerfulEditText>(R.id.mEtPhoneNo).setText(name)
            findViewById<PowerfulEditText>(R.id.mEtPhoneNo).setSelection(name.length)
        }
        findViewById<Toolbar>(R.id.mToolBar).setNavigationOnClickListener { v -> closeOnNavClick(this, v) }
    }

    override fun loadSuccess(o: Any) {
        hideWaitDialog()
        if (o is UserInfo) {
            val passwordStr = findViewById<PowerfulEditText>(R.id.mEtPassword).text.toString()
            AppPrefs.getInstance().setLoginInfo(o)
            AppPrefs.getInstance().userName = o.getUserName()
            AppPrefs.getInstance().password = MD5Util.toMd5(passwordStr.toByteArray(), false)
            goToMain()
        } else {
            val name = AppPrefs.getInstance().userName
            val md5 = AppPrefs.getInstance().password
            if (md5 != null && name != null) {
                val phone = findViewById<PowerfulEditText>(R.id.mEtPhoneNo).text.toString()
                val pwd = findViewById<PowerfulEditText>(R.id.mEtPassword).text.toString()
                if (md5 == MD5Util.toMd5(pwd.toByteArray(), false) && phone == name) {
                    goToMain()
                }
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_sign_in -> {
                KeyboardUtils.hideSoftInput(this)
                val phoneNoStr = findViewById<PowerfulEditText>(R.id.mEtPhoneNo).text.toString().trim { it <= ' ' }
                val passwordStr = findViewById<PowerfulEditText>(R.id.mEtPassword).text.toString()
                if (TextUtils.isEmpty(phoneNoStr)) {
                    BaseApp.toastShort(R.string.please_input_phone)
                    return
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }
                showWaitDialog()
                presenter!!.login(phoneNoStr, passwordStr)
            }
            R.id.tv_forget_psw -> startActivity(this, ForgetPswActivity::class.java)
            R.id.tv_repair -> openRepairPage()
        }
    }


    private fun goToMain() {
        AppManager.getInstance().finishAllActivity()
        startActivity(this, MainActivity::class.java)
    }

    private fun openRepairPage() {
        val intent = (Intent(this, UserPageActivity::class.java))
        intent.putExtra("url", Global.serBackUp + "/ffh5/repair/upload")
        startActivity(intent)
    }

    private fun closeOnNavClick(activity: LoginActivity, v: View) {
        activity.finish()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showToast(result: String) {
        BaseApp.toastShort(result)
        hideWaitDialog()
    }
}
