/*
 * Splash screen that decides where the app goes at launch and lets the user pick a language.
 * onCreate loads the layout, wires the buttons and posts startNext after delayTime, but only when
 * this is not the first launch. On the first launch it waits for tv_ignore or btn_view_detail
 * instead. goNextPage and skipToNextPage either show the user-agreement dialog or call
 * startNextActivity. startNextActivity opens the guide, MainActivity or ChooseStatusActivity and
 * then finishes. isChineseLocale and isSkipGuide are set before that call and change which page it
 * picks.
 */
package com.calmevel.android.k3a

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.jaeger.library.StatusBarUtil
import com.calmevel.android.k3a.agriculture.main.ui.CommentActivity
import com.calmevel.android.k3a.agriculture.main.ui.GuideActivity
import com.calmevel.android.k3a.agriculture.main.ui.LanguageChooseActivity
import com.calmevel.android.k3a.agriculture.main.ui.MainActivity
import com.calmevel.android.k3a.agriculture.user.ui.ChooseStatusActivity
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.MultiLanguageService
import com.raltatix.services.android.lib.util.CommonUtils

import kotlinx.android.synthetic.main.activity_app_start.*

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

/**
 * 启动页
 */
class AppStart : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Base delay in milliseconds before startNext runs; onCreate triples it for Chinese, so
         * 500 becomes 1500.
         */
        const val TIME_DELAY = 500L
    }

    /**
     * Holds the single pending startNext task, which the button handlers and onDestroy remove
     * before navigating or tearing down.
     */
    private val handler = Handler()
    /**
     * Set in onCreate from BaseApp.isZH(); it decides whether the agreement dialog and the guide
     * appear and how long the splash waits.
     */
    private var isChineseLocale = true
    /**
     * Set to true only by skipToNextPage on first entry, so that accepting the agreement
     * afterwards bypasses the guide in startNextActivity.
     */
    private var isSkipGuide = false

    // 计时任务，delayTime之后跳转下一个页面
    var delayTime = TIME_DELAY
    /**
     * tv_ignore also runs this task directly, so the timed path and the tapped path both go
     * through goNextPage.
     */
    private val startNext = Runnable {
        goNextPage()
    }

    /**
     * 判断模块化配置项中是否开启新手指引功能
     */
    private fun judgeModuleGuideIsEnable(): Boolean {
        return BaseApp.getResBoolean(R.bool.module_ability_guide)
    }

    /**
     * 中文环境下首次进入弹出用户协议，非中文环境直接跳转
     */
    private fun goNextPage() {
        if (isChineseLocale) {
            if (AppPrefs.getInstance().isFirstEnterApp()) {
                showUserAgreementDialog()
            } else {
                startNextActivity()
            }
        } else {
            // Outside Chinese the agreement is never shown, yet first entry is still marked done
            // here, so the next launch posts the timer in onCreate.
            AppPrefs.getInstance().setFirstEnterApp(false)
            startNextActivity()
        }
    }

    /**
     * 跳过新手指引，直接进入主页或登录选择页
     */
    private fun skipToNextPage() {
        // No locale check here: on first entry the dialog appears in any language, and isSkipGuide
        // carries the skip through its agree button.
        if (AppPrefs.getInstance().isFirstEnterApp()) {
            isSkipGuide = true
            showUserAgreementDialog()
        } else {
            if (AppPrefs.getInstance().isLogin()) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, ChooseStatusActivity::class.java))
            }
            finish()
        }
    }

    private fun startNextActivity() {
        // The guide needs the module flag, Chinese locale and no skip; every branch finishes, so
        // the splash never stays on the back stack.
        if (judgeModuleGuideIsEnable() && isChineseLocale && !isSkipGuide) {
            if (BaseApp.getResBoolean(R.bool.module_ability_guide)) {
                startActivity(Intent(this, GuideActivity::class.java))
                finish()
                return
            }
        }
        // Without the guide, the login state picks the page: logged in goes to MainActivity,
        // otherwise to ChooseStatusActivity.
        if (AppPrefs.getInstance().isLogin()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, ChooseStatusActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_start)
        StatusBarUtil.setTranslucentForImageView(this, safeguard)
        tv_ignore.setOnClickListener {
            // The pending task is removed first so the timer cannot navigate a second time after
            // the tap.
            handler.removeCallbacks(startNext)
            startNext.run()
        }
        btn_view_detail.setOnClickListener {
            handler.removeCallbacks(startNext)
            skipToNextPage()
        }

        // 中文环境下启动页展示时间为默认的3倍
        if (BaseApp.getInstance().isZH()) {
            isChineseLocale = true
            // 500 ms times 3 gives 1500 ms of splash for Chinese.
            delayTime *= 3
        } else {
            isChineseLocale = false
        }

        // Both locales load the same server image, built from Global.serBackUp, the factory value
        // and bg.png; with a null factory the layout's image stays.
        val factory = AppPrefs.getInstance().getFactory()
        if (isChineseLocale) {
            if (factory != null) {
                // 显示服务器背景
                ic_logo.setImageURI(Global.serBackUp + "/static/departs/" + factory + "/bg.png")
            }
        } else {
            if (factory != null) {
                // 显示服务器背景
                ic_logo.setImageURI(Global.serBackUp + "/static/departs/" + factory + "/bg.png")
            }
        }

        // On first entry nothing is scheduled, so the splash waits until one of the two buttons is
        // tapped.
        if (!AppPrefs.getInstance().isFirstEnterApp()) {
            handler.postDelayed(startNext, delayTime)
        }

        // 监听空间管理器中kml文件打开事件
        if (this.intent.action == Intent.ACTION_VIEW) {
            val uri = this.intent.data
            // The encoded path is decoded before it is stored with setKmlTemp; launch then goes on
            // as usual.
            val fileString = Uri.decode(uri!!.encodedPath)
            APiData.getInstance().setKmlTemp(fileString)
        }

        // 语言选择
        tv_1.setOnClickListener(this)
        tv_3.setOnClickListener(this)
        tv_4.setOnClickListener(this)
        tv_5.setOnClickListener(this)
        tv_8.setOnClickListener(this)
        tv_9.setOnClickListener(this)
        tv_more.setOnClickListener(this)

        setupLanguageLabels()
    }


    override fun onDestroy() {
        // Removing the task stops goNextPage from running after the activity is gone, for example
        // after a language tap calls finish().
        handler.removeCallbacks(startNext)
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context?) {
        // The locale is applied here, before onCreate inflates any layout, so every resource
        // string uses the saved language.
        super.attachBaseContext(MultiLanguageService.changeContextLocale(newBase!!))
    }

    override fun onClick(v: View?) {
        // Each language view maps to a code passed to MultiLanguageService; tv_more opens the full
        // chooser instead.
        when (v!!.id) {
            R.id.tv_1 -> {
                MultiLanguageService.changeLanguage(this, "en")
            }
            R.id.tv_3 -> {
                MultiLanguageService.changeLanguage(this, "ja")
            }
            R.id.tv_4 -> {
                MultiLanguageService.changeLanguage(this, "ko")
            }
            R.id.tv_5 -> {
                MultiLanguageService.changeLanguage(this, "pt")
            }
            R.id.tv_6 -> {
                MultiLanguageService.changeLanguage(this, "tr")
            }
            R.id.tv_7 -> {
                MultiLanguageService.changeLanguage(this, "th")
            }
            R.id.tv_8 -> {
                MultiLanguageService.changeLanguage(this, "vi")
            }
            R.id.tv_9 -> {
                MultiLanguageService.changeLanguage(this, "es")
            }
            R.id.tv_more -> {
                startActivity(Intent(this, LanguageChooseActivity::class.java))
            }
        }

        // Only tv_more leaves the splash open beneath the chooser; every other id shows the
        // success toast and finishes.
        if (v.id != R.id.tv_more) {
            BaseApp.toastShort(R.string.set_success)
            finish()
        }
    }

    private fun setupLanguageLabels() {
        // Labels are taken by position in the list (US, JP, KR, PT, TR, TH, VN, ES, ...), so
        // tv_8 and tv_9 take VN and ES at 6 and 7 to match vi and es in onClick.
        val list = CommonUtils.getAllSupportCountry()
        tv_1.setText(list[0])
        tv_3.setText(list[1])
        tv_4.setText(list[2])
        tv_5.setText(list[3])
        tv_8.setText(list[6])
        tv_9.setText(list[7])

        // 根据当前的语言设置，动态修改文本
        val str = when (MultiLanguageService.getCurrent(this)) {
            "en" -> {
                "Welcome"
            }
            "zh-Hans" -> {
                "欢迎"
            }
            "zh-Hant" -> {
                "歡迎"
            }
            "ja" -> {
                "ようこそ"
            }
            "ko" -> {
                "환영하다"
            }
            "es" -> {
                "bienvenidos"
            }
            "pt" -> {
                "Bem-vindo"
            }
            "tr" -> {
                "Hoşgeldiniz"
            }
            "th" -> {
                "ยินดีต้อนรับ"
            }
            "vi" -> {
                "hoan nghênh"
            }
            "it" -> {
                "Benvenuto"
            }
            "ru-rRU" -> {
                "добро пожаловать"
            }

            else -> {
                // An unlisted language yields null, so tv_content keeps the text from the layout.
                null
            }
        }

        str?.let {
            tv_content.setText(it)
        }

    }

    private fun showUserAgreementDialog() {
        // Cleared while the dialog is open and set back to true only by the agree button;
        // cancelling leaves it false.
        Global.isNeedCheck = false
        val dialog = android.app.AlertDialog.Builder(this).create()
        dialog.show()
        // With cancelling off, the two buttons are the only ways out of the dialog.
        dialog.setCancelable(false) // 点击屏幕或按返回键时，对话框不会自动消失
        val window = dialog.window
        if (window != null) {
            window.setContentView(R.layout.dialog_user_agree)
            window.setGravity(Gravity.CENTER)
            val tvContent = window.findViewById<TextView>(R.id.tv_content)
            val tvCancel = window.findViewById<TextView>(R.id.tv_cancel)
            val tvAgree = window.findViewById<TextView>(R.id.tv_agree)

            val string = getString(R.string.user_content)
            val builder = SpannableStringBuilder()
            builder.append(string)
            // Each link starts at a 《 and spans six characters, the length of 《隐私政策》; for example,
            // 《 at index 12 gives the span 12 to 18. user_content must contain 《 for these offsets
            // to land on text.
            var start = string.indexOf("《")
            var end = start + "《隐私政策》".length

            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@AppStart, CommentActivity::class.java)
                    intent.putExtra("url", "file:android_asset/privacy_policy.html")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            }, start, end, 0)

            // The last 《 gets the user-agreement link and the first gets the privacy policy, so
            // with two marks each title opens its own page.
            start = string.lastIndexOf("《")
            end = start + "《隐私政策》".length

            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@AppStart, CommentActivity::class.java)
                    intent.putExtra("url", "file:android_asset/user_agreement.html")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            }, start, end, 0)

            // 内容跳转监听
            tvContent.movementMethod = LinkMovementMethod.getInstance()

            tvContent.setText(builder, TextView.BufferType.SPANNABLE)

            tvCancel.setOnClickListener {
                // 退出
                AppPrefs.getInstance().setFirstEnterApp(true)
                // First entry stays true, so the next launch shows this dialog again, and finish()
                // exits without opening another page.
                dialog.cancel()
                finish()
            }
            tvAgree.setOnClickListener {
                // 进入下个页面
                AppPrefs.getInstance().setFirstEnterApp(false)
                Global.isNeedCheck = true
                // startNextActivity opens the next page and finishes this activity; the dialog is
                // cancelled only afterwards.
                startNextActivity()
                dialog.cancel()
            }
        }
    }
}
