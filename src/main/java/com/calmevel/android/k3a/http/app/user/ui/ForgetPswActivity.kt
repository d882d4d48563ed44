/*
 * Password-reset screen: the user picks a phone or email tab, requests a verification code, then
 * enters that code and a new password twice. Requesting a code takes two chained calls, a check on
 * the account and, only when it answers code 4, a send call; the countdown on the send view starts
 * as soon as the send is issued and is stopped whenever either call fails. The reset itself goes
 * through the UserPresenterImpl created in initView, which answers through the IUserView methods:
 * showToast for errors, and loadSuccess, which clears the activity stack and opens the login
 * screen. When BaseApp reports isZH the tab bar is hidden, so the tab cannot be switched.
 */
package com.calmevel.android.k3a.http.app.user.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.tabs.TabLayout
import com.calmevel.android.k3a.R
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
 * 忘记密码
 */
class ForgetPswActivity : BaseActivity(), IUserView {

	/**
	 * Null until initView runs, and the reset click calls it with a safe call, so before then the
	 * click only shows the wait dialog.
	 */
	private var presenter: UserPresenterImpl? = null

	/**
	 * type is "phone" or "email". country is the dial code without its plus sign for phone and
	 * empty for email. The signature is built the same way as for the check call: an MD5 of the
	 * timestamp, the URI's code and a fixed suffix.
	 */
	private fun sendCode(accoutn: String, type: String, country: String) {
		val time = System.currentTimeMillis()
		val uri = "/ffh5/send_phone_email_captcha"
		val code = DataUtils.getHttpCode(uri)
		val sign = GetDeviceId.getMD5(time.toString() + code + "SIGN_SALT_PLACEHOLDER", false)
		BuildApi.getAPIService()
				.getSms(
						type,
						accoutn,


						time.toString() + "",
						code,
						sign,
						"0002",
						country)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : Observer<ApiBaseResult<*>> {
					override fun onSubscribe(d: Disposable) {
						addSubscription(d)
					}

					override fun onNext(statusResult: ApiBaseResult<*>) {

						// Only a non-zero code is acted on: it cancels the countdown the caller
						// already started and shows the server's message. On success the countdown
						// simply keeps running.
						if (statusResult.code != 0) {
							val message = statusResult.message
							findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
							BaseApp.toastShort(message)
						}

					}

					// A failed send stops the countdown without any message, which frees the send
					// view for another try.
					override fun onError(e: Throwable) {
						findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
					}

					override fun onComplete() {}
				})

	}

	fun onClick(v: View) {
		when (v.id) {
			R.id.mTvSendCode //获取验证码
			-> {
				val string: String
				// Both branches below run the same check-then-send flow. They differ only in which
				// field is read and whether isPhone or isEmail validates it.
				val tabPosition = findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition
				if (findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition == 0) {
					// Each tab accepts only what the reset below demands: a phone on tab 0 and an
					// email otherwise.
					string = findViewById<EditText>(R.id.mEtPhone).text.toString().trim { it <= ' ' }
					if (!TextUtils.isEmpty(string)) {
						if (StringUtils.isPhone(string)) {
							val time = System.currentTimeMillis()
							val uri = "/ffh5/check"
							val code = DataUtils.getHttpCode(uri)
							val sign = GetDeviceId.getMD5(time.toString() + code + "SIGN_SALT_PLACEHOLDER", false)
							BuildApi.getAPIService()
									.checkPhoneOrEmail(
											string,
											"account",
											time.toString() + "",
											code,
											sign)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(object : Observer<ApiBaseResult<*>> {
										override fun onSubscribe(d: Disposable) {
											addSubscription(d)
										}

										override fun onNext(statusResult: ApiBaseResult<*>) {

											// Code 4 from the check call is the only answer that
											// leads to sending a code. Every other code cancels
											// the countdown and shows the server's message.
											if (statusResult.code == 4) {
												// The tab is taken at the click, like the account
												// string, so the send type follows the tab the
												// account came from.
												if (tabPosition == 0) {
													val phone: String
													// The country view holds text such as "+44", set by
													// onActivityResult, and removing the plus sign gives
													// "44" for the send call.
													phone = findViewById<TextView>(R.id.tvCountry).text.toString().replace("+", "")
													sendCode(string, "phone", phone)
												} else {
													sendCode(string, "email", "")
												}

												// The countdown starts right after the send request
												// is issued, without waiting for its reply.
												// sendCode's callbacks stop it if the send fails.
												val tv = findViewById<CountDownTextView>(R.id.mTvSendCode)

												tv.startCountDown()

											} else {
												val message = statusResult.message
												findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
												BaseApp.toastShort(message)
											}

										}

										override fun onError(e: Throwable) {
											findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
										}

										override fun onComplete() {}
									})
						} else {
							BaseApp.toastShort(R.string.register_failure)
						}
					} else {

						BaseApp.toastShort(R.string.please_input_phone_or_email)
					}
				} else {

					string = findViewById<EditText>(R.id.mEtEmail).text.toString().trim { it <= ' ' }
					if (!TextUtils.isEmpty(string)) {
						if (StringUtils.isEmail(string)) {
							val time = System.currentTimeMillis()
							val uri = "/ffh5/check"
							val code = DataUtils.getHttpCode(uri)
							val sign = GetDeviceId.getMD5(time.toString() + code + "SIGN_SALT_PLACEHOLDER", false)
							BuildApi.getAPIService()
									.checkPhoneOrEmail(
											string,
											"account",
											time.toString() + "",
											code,
											sign)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(object : Observer<ApiBaseResult<*>> {
										override fun onSubscribe(d: Disposable) {
											addSubscription(d)
										}

										override fun onNext(statusResult: ApiBaseResult<*>) {

											if (statusResult.code == 4) {
												if (tabPosition == 0) {
													val phone: String
													phone = findViewById<TextView>(R.id.tvCountry).text.toString().replace("+", "")
													sendCode(string, "phone", phone)
												} else {
													sendCode(string, "email", "")
												}

												val tv = findViewById<CountDownTextView>(R.id.mTvSendCode)

												tv.startCountDown()

											} else {
												val message = statusResult.message
												findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
												BaseApp.toastShort(message)
											}

										}

										override fun onError(e: Throwable) {
											findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
										}

										override fun onComplete() {}
									})
						} else {
							BaseApp.toastShort(R.string.register_failure)
						}
					} else {

						BaseApp.toastShort(R.string.please_input_phone_or_email)
					}
				}


			}
			// Request code 1001 is passed here, but onActivityResult does not compare it, so any
			// returned data updates the country view.
			R.id.tvCountry -> {
				val intent = Intent(this, CountryCodeActivity::class.java)
				startActivityForResult(intent, 1001)
			}
			R.id.tv_repair -> {
				openRepairUpload()
			}
			// Checks run in a fixed order and stop at the first failure: empty account, account
			// format for the current tab, empty code, empty password or confirmation, the password
			// rule, and then matching passwords. Only after all of them pass is the wait dialog
			// shown and the reset sent.
			R.id.tv_register//注册
			-> {
				val phoneOrEmail: String
				val message: Int

				if (findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition == 0) {
					phoneOrEmail = findViewById<EditText>(R.id.mEtPhone).text.toString().trim { it <= ' ' }
					// The format error message is chosen together with the field, but it is shown
					// only if the tab's validator below rejects the input.
					message = R.string.please_check_input_mobile
				} else {
					phoneOrEmail = findViewById<EditText>(R.id.mEtEmail).text.toString().trim { it <= ' ' }
					message = R.string.email_info
				}

				if (TextUtils.isEmpty(phoneOrEmail)) {
					BaseApp.toastShort(R.string.please_check_input_mobile_empty)
					return
				}
				if (findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition == 0) {

					if (!StringUtils.isPhone(phoneOrEmail))
						run {
							BaseApp.toastShort(message)
							return
						}
				} else {
					if (!StringUtils.isEmail(phoneOrEmail))
						run {
							BaseApp.toastShort(message)
							return
						}
				}

				// Unlike the account, the code is not trimmed, so input made only of spaces passes
				// the emptiness check.
				val phoneCode = findViewById<EditText>(R.id.mEtPhoneNo).text.toString()
				if (TextUtils.isEmpty(phoneCode)) {
					BaseApp.toastShort(R.string.code_info)
					return
				}


				// Neither password is trimmed, so a trailing space in only one field makes them
				// differ at the comparison below.
				val password = findViewById<PowerfulEditText>(R.id.mEtSetPwd).text.toString() //密码
				val passwordConfirm = findViewById<PowerfulEditText>(R.id.mEtNewSetPwd).text.toString() //密码
				if (TextUtils.isEmpty(password)) {
					BaseApp.toastShort(R.string.please_input_password)
					return
				}
				if (TextUtils.isEmpty(passwordConfirm)) {
					BaseApp.toastShort(R.string.please_input_password)
					return
				}
				if (RegexUtil.regexPassword(password)) {

					if (password == passwordConfirm) {
						// The dialog stays up until the presenter calls showToast or loadSuccess,
						// since only those two hide it.
						showWaitDialog()
						if (findViewById<TabLayout>(R.id.mTabLayout).selectedTabPosition == 0) {
							presenter?.forgetPsw(phoneOrEmail, password, phoneCode)
						} else {
							presenter?.forgetPsw(phoneOrEmail, password, phoneCode)
						}


					} else {
						/**
						 * 密码不一致
						 */
						BaseApp.toastLong(R.string.pwd_not_match)
					}
				} else {
					/**
					 * 密码格式错误
					 */
					BaseApp.toastLong(R.string.pwd_limit)
				}
			}
			else -> {
			}
		}
	}

	/**
	 * The web page URL is Global.serBackUp followed by the repair upload path, passed to
	 * UserPageActivity as the "url" extra.
	 */
	private fun openRepairUpload() {
		val web = Intent(this, UserPageActivity::class.java)
		web.putExtra("url", Global.serBackUp + "/ffh5/repair/upload")

		startActivity(web)
	}

	/**
	 * The tab listener only swaps which container is visible, phone or email. A null tab is
	 * treated like the email side. The presenter is created last and receives this activity both
	 * as its context and as its view.
	 */
	override fun initView() {
		super.initView()
		updateTabVisibility()
		findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab?) {

				val position = tab?.position
				if (position != null && position == 0) {
					findViewById<ConstraintLayout>(R.id.viewPhone).visibility = View.VISIBLE
					findViewById<ConstraintLayout>(R.id.viewEmail).visibility = View.GONE
				} else {
					findViewById<ConstraintLayout>(R.id.viewPhone).visibility = View.GONE
					findViewById<ConstraintLayout>(R.id.viewEmail).visibility = View.VISIBLE

				}
			}

			override fun onTabReselected(tab: TabLayout.Tab?) {

			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {

			}
		})
		findViewById<Toolbar>(R.id.toolbar).setOnClickListener { finish() }
		presenter = UserPresenterImpl(this, this)
	}

	private fun updateTabVisibility() {
		if (BaseApp.getInstance().isZH) {
			findViewById<TabLayout>(R.id.mTabLayout).visibility = View.GONE
		} else {
			findViewById<TabLayout>(R.id.mTabLayout).visibility = View.VISIBLE
		}
	}


	/**
	 * Lets the presenter register its own disposables in the activity's subscription list, next to
	 * the ones created here.
	 */
	override fun addRxSubscription(subscription: Disposable?) {
		addSubscription(subscription)
	}

	override fun showToast(result: String?) {
		BaseApp.toastShort(result)
		hideWaitDialog()
	}

	/**
	 * The wait dialog is hidden first. Then every activity AppManager tracks is finished, this one
	 * included, before LoginActivity is started from this context.
	 */
	override fun loadSuccess(`object`: Any?) {
		hideWaitDialog()
		AppManager.getInstance().finishAllActivity()
		startActivity(this@ForgetPswActivity, LoginActivity::class.java)
	}


	override fun getLayoutId(): Int = R.layout.activity_forget_password
	/**
	 * The send view's countdown is stopped before the base teardown runs, so it is not left
	 * running after the screen closes.
	 */
	override fun onDestroy() {
		if (findViewById<CountDownTextView>(R.id.mTvSendCode) != null)
			findViewById<CountDownTextView>(R.id.mTvSendCode).stopCountDown()
		super.onDestroy()
	}

	/**
	 * Any result that carries data updates the country view, whatever the request or result code.
	 * The view shows the returned code with a plus sign in front, which the send step later
	 * removes.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (data != null) {
			val stringExtra = data.getStringExtra("country_code")
			findViewById<TextView>(R.id.tvCountry).text = "+$stringExtra"
		}
	}
}
