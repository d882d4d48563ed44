/*
 * Lets a user type feedback of up to 300 characters and send it to the server. initView keeps a
 * remaining-character counter in step with the text field. onClick checks the length when the
 * commit view is pressed, and submitFeedback signs the request and sends it on an IO thread,
 * handling the reply on the main thread. On success the field is cleared and the screen closes.
 * Otherwise a toast is shown and the screen stays open with the text kept.
 */
package com.calmevel.android.k3a.http.app.user.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseActivity
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult
import com.calmevel.android.k3a.http.util.BuildApi
import com.calmevel.android.k3a.utils.DataUtils
import com.raltatix.android.client.utils.GetDeviceId

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedBackActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * The sign is an MD5 of the timestamp string, the code derived from the URI and a fixed
     * suffix, and the request carries that same timestamp string and code, so the three values are
     * computed once and reused.
     */
    private fun submitFeedback(content: String) {

        val time = System.currentTimeMillis()
        val uri = "/user/feedback"
        val code = DataUtils.getHttpCode(uri)
        val sign = GetDeviceId.getMD5(time.toString() + code + "SIGN_SALT_PLACEHOLDER", false)

        BuildApi.getAPIService()
                .feedBack(
                        content,
                        time.toString(),
                        code,
                        sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(statusResult: ApiBaseResult<*>) {

                        // Only code 0 counts as success. Any other code shows the server's message
                        // and leaves the text in place, so the user can edit it and press commit
                        // again.
                        if (statusResult.code != 0) {
                            val message = statusResult.message
                            BaseApp.toastShort(message)
                        } else {
                            findViewById<EditText>(R.id.etFeedBack).setText("")
                            BaseApp.toastShort("提交成功")
                            finish()
                        }
                    }

                    // Network or parsing failures show only a generic "submission failed" toast,
                    // and the text stays in the field.
                    override fun onError(e: Throwable) {
                        BaseApp.toastShort("提交失败")
                    }

                    override fun onComplete() {}
                })
    }


    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { finish() }
        findViewById<EditText>(R.id.etFeedBack).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows 300 minus the current length, floored at 0. For example, 120
                // characters show 180 left, and 320 characters show 0, although onClick will then
                // refuse to send them.
                val length = s?.length
                if (length != null && length >= 0) {
                    var len = 300 - length
                    if (len < 0)
                        len = 0
                    findViewById<TextView>(R.id.tvContent).text = "剩余字数${len}"


                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Only the commit view is handled, and any other id does nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvCommit -> {
                val content = findViewById<EditText>(R.id.etFeedBack).text.toString()
                // Only 1 to 300 characters are submitted; empty or longer text is dropped without
                // a message.
                if (content.isNotEmpty() && content.length <= 300) {
                    submitFeedback(content)
                }
            }
        }
    }
}
