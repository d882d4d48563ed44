/*
 * Drives a sign-up screen with two modes, chosen by the "registerway" intent extra: mode 1 hides
 * the phone and invite fields and asks for a username, while any other value shows the phone field
 * instead. initView must run before any click, because it builds the presenter and reads the
 * extras that onClick relies on. A register tap is checked field by field and stops at the first
 * failure with a toast; otherwise the values go to one of two presenter calls and a wait dialog
 * opens. The presenter answers through showToast, which hides the dialog and shows the message, or
 * through loadSuccess.
 */
package com.calmevel.android.k3a.http.app.user.ui

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppManager
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IHaifeiView
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.utils.RegexUtil
import com.calmevel.android.k3a.utils.StringUtils
import com.calmevel.android.k3a.view.CountDownTextView

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), IUserView, IHaifeiView {
    // Set by RegisterActivity_ViewBinding when BaseActivity calls ButterKnife.bind.
    lateinit var mToolbar: Toolbar
    lateinit var mEtPhoneNo: EditText
    lateinit var mEtVerificationCode: EditText
    lateinit var mTvSendCode: CountDownTextView
    lateinit var mEtSetPwd: EditText
    lateinit var mEtName: EditText
    lateinit var etInviteCode: EditText
    lateinit var inviteCodeTv: TextView
    lateinit var titlePhoneTv: TextView
    lateinit var inviteCodeView: View
    lateinit var phoneView: View
    lateinit var etUserName: EditText
    lateinit var tv_user_name: TextView
    lateinit var view_username: View
    lateinit var rb_police: CheckBox

    private var presenter: UserPresenterImpl? = null
    // A value of 1 selects the custom sign-up path. Any other value takes the phone layout and
    // singnUp, but the phone checks in onClick run only for exactly 0, so a value of 2 skips them.
    private var registerWay = 0
    // Read only when registerWay is 1, and passed on only to singnUpCustom along with customCode;
    // otherwise both stay null.
    private var userId: String? = null
    private var customCode: String? = null
    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initView() {
        super.initView()
        presenter = UserPresenterImpl(this@RegisterActivity, this@RegisterActivity)
        mToolbar.setNavigationOnClickListener { finish() }

        val intent = intent
        // Defaults to 0 when the extra is absent, which selects the phone layout.
        registerWay = intent.getIntExtra("registerway", 0)
        if (registerWay == 1) {
            userId = intent.getStringExtra("userid")
            customCode = intent.getStringExtra("customcode")
            etInviteCode.visibility = View.GONE
            inviteCodeTv.visibility = View.GONE
            inviteCodeView.visibility = View.GONE
            titlePhoneTv.visibility = View.GONE
            mEtPhoneNo.visibility = View.GONE
            phoneView.visibility = View.GONE
            view_username.visibility = View.VISIBLE
            etUserName.visibility = View.VISIBLE
            tv_user_name.visibility = View.VISIBLE
        } else {
            etInviteCode.visibility = View.GONE
            inviteCodeTv.visibility = View.GONE
            inviteCodeView.visibility = View.GONE
            titlePhoneTv.visibility = View.VISIBLE
            mEtPhoneNo.visibility = View.VISIBLE
            phoneView.visibility = View.VISIBLE
            view_username.visibility = View.GONE
            etUserName.visibility = View.GONE
            tv_user_name.visibility = View.GONE
        }
    }

    // 发送验证码：当前为空实现
    private fun sendSmsCode(mobile: String) {
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_send_code -> {
                // The lambda strips spaces and control characters from both ends, so an input of
                // only whitespace counts as empty.
                val mobile = mEtPhoneNo.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(mobile)) {
                    // Sending a code accepts a phone number or an email, while registering with
                    // registerWay 0 accepts only a phone number.
                    if (StringUtils.isPhone(mobile) || StringUtils.isEmail(mobile)) {
                        sendSmsCode(mobile)
                        // The countdown starts right after sendSmsCode returns, whatever the
                        // result of the send.
                        mTvSendCode.startCountDown()
                    } else {
                        BaseApp.toastShort(R.string.register_failure)
                    }
                } else {
                    BaseApp.toastShort(R.string.please_input_phone_or_email)
                }
            }
            R.id.tv_register -> {
                // The agreement checkbox is checked first, so no other field is validated until it
                // is ticked.
                if (!rb_police.isChecked) {
                    BaseApp.toast(R.string.register_notice3)
                    return
                }
                val mobileorEmail = mEtPhoneNo.text.toString().trim { it <= ' ' }
                // Stays null on the phone path, where it is never sent.
                var username: String? = null
                if (registerWay == 1) {
                    username = etUserName.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(username)) {
                        BaseApp.toastShort(R.string.please_check_input_username)
                        return
                    }
                }
                if (registerWay == 0) {
                    if (TextUtils.isEmpty(mobileorEmail)) {
                        BaseApp.toastShort(R.string.please_check_input_mobile_empty)
                        return
                    }
                    if (!StringUtils.isPhone(mobileorEmail)) {
                        BaseApp.toastShort(R.string.please_check_input_mobile)
                        return
                    }
                }
                val mNickname = mEtName.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(mNickname)) {
                    BaseApp.toastShort(R.string.please_input_name)
                    return
                }
                // The password is not trimmed, so leading and trailing spaces are kept, and a
                // password of only spaces passes the empty check.
                val mSetPwd = mEtSetPwd.text.toString()
                if (TextUtils.isEmpty(mSetPwd)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }
                // On a failed match, only the pwd_limit toast is shown and no request is made.
                if (RegexUtil.regexPassword(mSetPwd)) {
                    if (registerWay == 1) {
                        presenter!!.singnUpCustom(mSetPwd, mNickname, username, customCode, userId)
                    } else {
                        // The same trimmed phone value is passed as both the first and the fourth
                        // argument.
                        presenter!!.singnUp(mobileorEmail, mSetPwd, mNickname, mobileorEmail)
                    }
                    // The dialog stays open until showToast or loadSuccess hides it.
                    showWaitDialog()
                } else {
                    BaseApp.toastLong(R.string.pwd_limit)
                }
            }
        }
    }

    override fun showToast(result: String) {
        hideWaitDialog()
        BaseApp.toastShort(result)
    }

    override fun addRxSubscription(subscription: Disposable) {
        // Hands presenter subscriptions to the addSubscription method inherited from BaseActivity.
        addSubscription(subscription)
    }

    override fun onDestroy() {
        // The view is looked up by id, and the ?. skips stopCountDown if the lookup returns null;
        // this runs before super.onDestroy.
        findViewById<CountDownTextView?>(R.id.tv_send_code)?.stopCountDown()
        super.onDestroy()
    }

    override fun loadSuccess(`object`: Any) {
        hideWaitDialog()
        // Finishes activities through AppManager, then opens LoginActivity.
        AppManager.getInstance().finishAllActivity()
        startActivity(this, LoginActivity::class.java)
    }

    override fun loadHaifeiSuccess(`object`: Any) {
    }
}
