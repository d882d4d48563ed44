/*
 * Login screen that checks the phone and password input and calls UserPresenterImpl.login. On a
 * UserInfo result it stores the login info, the user name and a salted password hash, then
 * finishes all activities and opens MainActivity. initData creates the presenter, pre-fills the
 * phone field from AppPrefs and wires the toolbar back button. When loadSuccess receives any other
 * object, it compares the typed credentials with the stored name and hash and still moves on to
 * MainActivity if both match. hashPassword and passwordMatches share the "salt:hash" format, and
 * passwordMatches also accepts a stored value with no salt part.
 */
package com.calmevel.android.k3a.http.app.user.ui

import android.content.Intent
import android.text.TextUtils
import android.util.Base64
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

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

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


    /**
     * Created in initData; the sign-in branch of onClick dereferences it with !!.
     */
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
        // A null or empty stored name leaves the field blank; otherwise the cursor is placed after
        // the last character.
        if (name != null && name != "") {
            findViewById<PowerfulEditText>(R.id.mEtPhoneNo).setText(name)
            findViewById<PowerfulEditText>(R.id.mEtPhoneNo).setSelection(name.length)
        }
        findViewById<Toolbar>(R.id.mToolBar).setNavigationOnClickListener { v -> closeOnNavClick(this, v) }
    }

    override fun loadSuccess(o: Any) {
        // The wait dialog is hidden on both branches.
        hideWaitDialog()
        if (o is UserInfo) {
            // The password is read from the field when the result arrives, not when sign-in was
            // pressed.
            val passwordStr = findViewById<PowerfulEditText>(R.id.mEtPassword).text.toString()
            AppPrefs.getInstance().setLoginInfo(o)
            AppPrefs.getInstance().userName = o.getUserName()
            // A fresh 16-byte random salt is made on each successful login, so the stored string
            // changes every time, even for the same password.
            AppPrefs.getInstance().password = hashPassword(passwordStr, ByteArray(16).also { SecureRandom().nextBytes(it) })
            goToMain()
        } else {
            // Nothing happens here unless a name and a hash are both stored and the typed phone
            // and password match them.
            val name = AppPrefs.getInstance().userName
            val saved = AppPrefs.getInstance().password
            if (saved != null && name != null) {
                val phone = findViewById<PowerfulEditText>(R.id.mEtPhoneNo).text.toString()
                val pwd = findViewById<PowerfulEditText>(R.id.mEtPassword).text.toString()
                // This phone value is not trimmed, unlike on the sign-in path, so leading or
                // trailing spaces make the comparison fail.
                if (passwordMatches(saved, pwd) && phone == name) {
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
                // The trim removes every char up to and including the space character; the
                // password is kept exactly as typed.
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
                // The dialog shown here is hidden again in loadSuccess or in showToast.
                showWaitDialog()
                presenter!!.login(phoneNoStr, passwordStr)
            }
            R.id.tv_forget_psw -> startActivity(this, ForgetPswActivity::class.java)
            R.id.tv_repair -> openRepairPage()
        }
    }


    /** Salted PBKDF2 of the password, kept as "salt:hash" in Base64. */
    private fun hashPassword(pwd: String, salt: ByteArray): String {
        // PBKDF2 with 10000 iterations and a 256-bit key gives a 32-byte hash. Example: a 16-byte
        // salt is 24 Base64 chars and the hash is 44, so the stored string is 24 + 1 + 44 = 69
        // chars.
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).encoded
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /** A saved value without a salt is the plain MD5 hex that earlier versions kept. */
    private fun passwordMatches(saved: String, pwd: String): Boolean {
        // With no ':' present, substringBefore returns the "" default, which selects the MD5
        // comparison.
        val salt = saved.substringBefore(':', "")
        if (salt.isEmpty()) return saved == MD5Util.toMd5(pwd.toByteArray(), false)
        // The typed password is re-hashed with the decoded salt, and the whole "salt:hash" strings
        // are compared with MessageDigest.isEqual, so both salt and hash must match.
        return MessageDigest.isEqual(saved.toByteArray(), hashPassword(pwd, Base64.decode(salt, Base64.NO_WRAP)).toByteArray())
    }

    private fun goToMain() {
        AppManager.getInstance().finishAllActivity()
        startActivity(this, MainActivity::class.java)
    }

    private fun openRepairPage() {
        val intent = (Intent(this, UserPageActivity::class.java))
        // The URL is Global.serBackUp plus a fixed path, passed under the "url" extra key.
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
        // Also hides the wait dialog that was shown at sign-in.
        BaseApp.toastShort(result)
        hideWaitDialog()
    }
}
