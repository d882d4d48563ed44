/*
 * Drives a sign-up screen where the user registers with a phone number or an email address, chosen
 * by the tab layout's selected position, with 0 meaning phone. Tapping mTvSendCode validates the
 * entered account and asks the server about it through checkAccount. Only a zero result code goes
 * on to sendVerifyCode and starts the button's countdown, and each failure path stops the
 * countdown again. Tapping tv_register validates the account, the password and the mEtPhoneNo
 * field, then hands them to UserPresenterImpl, which answers through loadSuccess or showToast.
 * Network calls run on the io scheduler, deliver on the main thread and give their Disposable to
 * addSubscription.
 */
package com.calmevel.android.k3a.http.app.user.ui

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.tabs.TabLayout
import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.agriculture.main.ui.CommentActivity
import com.calmevel.android.k3a.agriculture.main.ui.UserPageActivity
import com.calmevel.android.k3a.agriculture.user.ui.CountryCodeActivity
import com.calmevel.android.k3a.base.AppManager
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.app.user.present.UserPresenterImpl
import com.calmevel.android.k3a.http.app.user.view.IUserView
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.utils.DataUtils
import com.calmevel.android.k3a.utils.RegexUtil
import com.calmevel.android.k3a.utils.StringUtils
import com.calmevel.android.k3a.view.CountDownTextView
import com.calmevel.android.k3a.view.PowerfulEditText
import com.raltatix.android.client.utils.GetDeviceId

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.britevel.services.android.impl.communication.model.Global

/**
 * 注册
 */
class RegisterEmailActivity : BaseActivity(), IUserView {


    /**
     * Created at the end of initView; until then it is null, and the safe calls in the register
     * branch skip the request.
     */
    private var presenter: UserPresenterImpl? = null

    /**
     * One layout holds both the phone view and the email view; the tab listener switches between
     * them by visibility.
     */
    override fun getLayoutId(): Int {
        return R.layout.register_phone_layout
    }

    /**
     * The view argument is not used; the toolbar click listener passes itself here, so a tap
     * anywhere on the toolbar finishes the screen.
     */
    private fun closeActivity(activity: RegisterEmailActivity, view:View){
        activity.finish()
    }


    /**
     * Requests a captcha for the account with type "phone" or "email". The request is signed:
     * authorization comes from DataUtils for the endpoint path, and signKey is the MD5 of the
     * timestamp text, authorization and a fixed salt, joined in that order. The same timeStr must
     * therefore go into both the hash and the request. A non-zero code or a transport error stops
     * the countdown started by checkAccount so the user can retry; a zero code leaves it running.
     */
    private fun sendVerifyCode(account: String, type: String, countryCode: String) {
        val timeStr = System.currentTimeMillis()
        val authorization = DataUtils.getHttpCode("/ffh5/send_phone_email_captcha")
        val signKey = GetDeviceId.getMD5(timeStr.toString() + authorization + "<sign-salt>", false)
        // Prefixing "" turns the millisecond Long into the same decimal text that was hashed.
        BuildApi.getAPIService().getSms(type, account, "" + timeStr, authorization,
                signKey, "0001", countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        if (statusResult.code != 0) {
                            val msg = statusResult.message
                            findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
                            BaseApp.toastShort(msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Asks the check endpoint about the account before any code is sent. Signing works as in
     * sendVerifyCode, except that timeStr is already a String here.
     */
    private fun checkAccount(account: String) {
        val timeStr = System.currentTimeMillis().toString()
        val apiurl = "/ffh5/check"
        val authorization = DataUtils.getHttpCode(apiurl)
        val signKey = GetDeviceId.getMD5(timeStr + authorization + "<sign-salt>", false)
        BuildApi.getAPIService().checkPhoneOrEmail(account,"account",timeStr,authorization,signKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        if (statusResult.code == 0) {
                            // The tab is read when the reply arrives, so the type sent follows the
                            // tab selected at that moment, not at the time of the tap.
                            val position = findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition
                            if (position == 0) {
                                // tvCountry shows the code with a leading plus, so "+44" becomes
                                // "44" for the request.
                                val countryCode = findViewById<TextView>(R.id.tvCountry).text.toString().replace("+", "")
                                sendVerifyCode(account, "phone", countryCode)
                            } else {
                                sendVerifyCode(account, "email", "")
                            }
                            // Runs right after sendVerifyCode subscribes, before its reply
                            // arrives; the handlers in sendVerifyCode stop the countdown again if
                            // the send fails.
                            findViewById<CountDownTextView>(R.id.mTvSendCode).startCountDown()
                        } else {
                            // A refused account shows the server's message and resets the send
                            // button.
                            val msg = statusResult.message
                            findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
                            BaseApp.toastShort(msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Opens UserPageActivity with the repair upload URL, built from Global.serBackUp, in the "url"
     * extra.
     */
    private fun openRepairPage() {
        val i = Intent(this, UserPageActivity::class.java)
        i.putExtra("url", "${Global.serBackUp}/ffh5/repair/upload")
        startActivity(i)
    }


    /**
     * When isZH is true, the tab layout is hidden and the notice with linked policy text is shown
     * instead; otherwise the tabs are shown and the notice is hidden.
     */
    private fun initNoticeText() {
        val isZH = BaseApp.getInstance().isZH
        if (isZH) {
            findViewById<TabLayout>(R.id.mTabLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNotice).visibility = View.VISIBLE
        } else {
            findViewById<TabLayout>(R.id.mTabLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNotice).visibility = View.GONE

        }

        if (isZH) {
            val spannableStringBuilder = SpannableStringBuilder()

            // register_notice must contain 《 with at least six characters from that point on.
            // indexOf finds the first one for the privacy link and lastIndexOf the last one for
            // the agreement link, and each span covers six characters, e.g. a 《 at index 10 gives
            // the range 10 until 16.
            val text = getString(R.string.register_notice)
            spannableStringBuilder.append(text)
            val privacyStart = text.indexOf("《", 0)
            // Tapping the first bracketed span opens CommentActivity on the bundled privacy page.
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val i = Intent(this@RegisterEmailActivity, CommentActivity::class.java)
                    i.putExtra("url", "file:android_asset/privacy_policy.html")
                    startActivity(i)
                }

                // After super applies the default link styling, this recolours the text with
                // colorAccent and removes the underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            }, privacyStart, privacyStart + 6, 0)
            val agreementStart = text.lastIndexOf("《")
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val i = Intent(this@RegisterEmailActivity, CommentActivity::class.java)
                    i.putExtra("url", "file:android_asset/user_agreement.html")
                    startActivity(i)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.colorAccent)
                    ds.isUnderlineText = false
                }

            }, agreementStart, agreementStart + 6, 0)
            val tvNotice = findViewById<TextView>(R.id.tvNotice)
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            tvNotice.movementMethod = LinkMovementMethod.getInstance()

            tvNotice.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Lets IUserView callers register their Disposables in the same list this activity uses.
     */
    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    /**
     * Sets the notice and tab visibility first, then wires tab switching, the toolbar close action
     * and the presenter.
     */
    override fun initView() {
        super.initView()
        initNoticeText()
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab gives null == 0, which is false, so it falls to the else branch and
                // shows the email view.
                if (tab?.position == 0) {
                    findViewById<ConstraintLayout>(R.id.viewPhone).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.viewEmail).visibility = View.GONE
                } else {
                    findViewById<ConstraintLayout>(R.id.viewPhone).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.viewEmail).visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener({
            view -> closeActivity(this,view)
        })
        presenter = UserPresenterImpl(this, this)
    }



    /**
     * Runs after a successful registration: it closes the wait dialog, finishes every activity
     * tracked by AppManager, then opens LoginActivity.
     */
    override fun loadSuccess(obj: Any?) {
        hideWaitDialog()
        AppManager.getInstance().finishAllActivity()
        startActivity(this,LoginActivity::class.java)
    }

    /**
     * Any result that carries data is treated as a country pick, whatever the requestCode; the
     * code is stored with a leading plus, which checkAccount strips again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null){
            val code = data.getStringExtra("country_code")
            findViewById<TextView>(R.id.tvCountry).setText("+$code")
        }
    }

    /**
     * Dispatches taps by view id to the send-code, country, register and repair actions.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.mTvSendCode ->
            {
                // On the phone tab the phone field is read but either a phone number or an email
                // passes; the other tab reads the email field with the same check.
                if (findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition == 0){
                    // Trimming with it <= ' ' removes spaces and ASCII control characters from
                    // both ends.
                    val num = findViewById<EditText>(R.id.mEtPhone).getText().toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(num)) {
                        BaseApp.toastShort(R.string.please_input_phone_or_email)
                        return
                    }
                    if (StringUtils.isPhone(num) || StringUtils.isEmail(num)) {
                        checkAccount(num)
                    } else {
                        BaseApp.toastShort(R.string.register_failure)
                    }
                    return
                }
                var num = findViewById<EditText>(R.id.mEtEmail).getText().toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(num)) {
                    BaseApp.toastShort(R.string.please_input_phone_or_email)
                    return
                }
                if (StringUtils.isPhone(num) || StringUtils.isEmail(num)) {
                    checkAccount(num)
                } else {
                    BaseApp.toastShort(R.string.register_failure)
                }
            }
            R.id.tvCountry ->
            {
                // 1001 is the request code; onActivityResult does not compare it.
                startActivityForResult(Intent(this,CountryCodeActivity::class.java),1001)
            }

            R.id.tv_register -> {
                // In the isZH layout, the rb_police box must be checked before any field is
                // validated.
                if (BaseApp.getInstance().isZH) {
                    val isChecked = findViewById<CheckBox>(R.id.rb_police).isChecked()
                    if (!isChecked) {
                        BaseApp.toast(R.string.register_notice3)
                        return
                    }
                }
                var telNumber = ""
                // Holds the tab position, 0 for phone; it picks both the field that is read and
                // the type string sent to register.
                var account = findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition
                if (account == 0) {
                    telNumber = findViewById<EditText>(R.id.mEtPhone).getText().toString().trim { it <= ' ' }
                } else {
                    telNumber = findViewById<EditText>(R.id.mEtEmail).getText().toString().trim { it <= ' ' }
                }
                // The password is not trimmed, so surrounding spaces count toward
                // RegexUtil.regexPassword.
                val passWord = findViewById<PowerfulEditText>(R.id.mEtSetPwd).getText().toString()
                val passWordAgain = findViewById<EditText>(R.id.mEtPhoneNo).getText().toString()
                if (TextUtils.isEmpty(telNumber)) {
                    BaseApp.toastShort(R.string.please_check_input_mobile_empty)
                    return
                }
                if (account == 0) {
                    if (!StringUtils.isPhone(telNumber)) {
                        BaseApp.toastShort(R.string.please_check_input_mobile)
                        return
                    }
                } else {
                    if (!StringUtils.isEmail(telNumber)) {
                        BaseApp.toastShort(R.string.email_info)
                        return
                    }
                }
                // The value read from mEtPhoneNo must not be empty; it is passed as the third
                // argument to register.
                if (TextUtils.isEmpty(passWordAgain)) {
                    BaseApp.toastShort(R.string.code_info)
                    return
                }

                if (TextUtils.isEmpty(passWord)) {
                    BaseApp.toastShort(R.string.please_input_password)
                    return
                }

                // The wait dialog opens only after every check passes; loadSuccess or showToast
                // closes it.
                if (RegexUtil.regexPassword(passWord)) {
                    showWaitDialog()
                    if (account == 0) {

                        presenter?.register(telNumber, passWord, passWordAgain,"phone")
                    } else {
                        presenter?.register(telNumber, passWord, passWordAgain,"email")
                    }
                } else {
                    BaseApp.toastLong(R.string.pwd_limit)
                }

            }
            R.id.tv_repair -> openRepairPage()
        }
    }

    /**
     * Stops the send-code countdown before the base teardown; the null check covers a view that is
     * not found.
     */
    override fun onDestroy() {
        val mTvSendCode = findViewById<CountDownTextView>(R.id.mTvSendCode)
        if (mTvSendCode != null) {
            mTvSendCode.stopCountDown()
        }
        super.onDestroy()
    }

    /**
     * Failure path from the presenter: it shows the message and closes the wait dialog opened by
     * the register tap.
     */
    override fun showToast(result: String?) {
        BaseApp.toastShort(result)
        hideWaitDialog()
    }
}
