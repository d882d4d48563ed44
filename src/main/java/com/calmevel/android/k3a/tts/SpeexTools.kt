/*
 * Fetches a voice-prompt zip for the current language into a temp folder and unpacks it. init
 * picks the zip name from the app language setting, or from the region when the setting is
 * "system". It downloads only if the file is absent, or if the saved voice record names the same
 * file and is not marked successful. Zip entries are checked to stay inside the folder before
 * unpacking, and the result is then recorded in AppPrefs. Progress and failures go to the optional
 * CallBack.
 */
package com.calmevel.android.k3a.tts

import android.content.Context
import android.content.res.AssetManager
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.VoiceBean
import com.calmevel.android.k3a.utils.DownloadUtil
import com.calmevel.android.k3a.utils.FileUtil
import com.calmevel.android.k3a.utils.MultiLanguageService
import com.calmevel.android.k3a.utils.ZipUtils
import org.britevel.services.android.impl.communication.model.Global
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

class SpeexTools {

    /**
     * Temp folder for zips and unpacked voices; set only by init, which must run before any
     * download.
     */
    var destPath: String? = null
        private set

    private var assets: AssetManager? = null

    /**
     * Optional; when null, progress and failure reports are dropped.
     */
    private var callBack: CallBack? = null

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    private fun downloadVoice(url: String, fileName: String) {
        DownloadUtil.get().download(url, destPath, fileName, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File?) {
                //下载成功
                if (File(destPath, fileName).exists()) {
                    try {
                        // A rejected entry aborts before unzipping, so nothing is written outside
                        // destPath and no voice record is saved.
                        if (!entriesStayInside("$destPath/$fileName", destPath)) {
                            throw IOException("Zip entry outside target folder")
                        }
                        ZipUtils.UnZipFolder("$destPath/$fileName", destPath)
                        val voiceBean = VoiceBean(fileName, true)
                        voiceBean.time = System.currentTimeMillis()
                        AppPrefs.getInstance().saveVoiceInfo(voiceBean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callBack?.onFailed()
                    }

                }
            }

            override fun onDownloading(progress: Int) {
                if (callBack != null) {
                    callBack?.onProgress(progress)
                }
            }

            override fun onDownloadFailed(e: Exception?) {
                //下载失败回调
                if (callBack != null) {
                    callBack?.onFailed()
                }
            }

        })
    }

    private fun entriesStayInside(zipPath: String, dir: String?): Boolean {
        val base = File(dir.orEmpty()).canonicalFile
        ZipFile(zipPath).use { zip ->
            for (entry in zip.entries()) {
                val target = File(base, entry.name).canonicalFile
                // Example: with base /tmp/v, entry ../x resolves to /tmp/x and is rejected; the
                // added separator also rejects a sibling such as /tmp/vx that shares the prefix.
                if (target != base && !target.path.startsWith(base.path + File.separator)) {
                    return false
                }
            }
        }
        return true
    }

    fun init(context: Context) {
        assets = context.getAssets()
        destPath = FileUtil.createTmpDir(context)
        val code = MultiLanguageService.getCurrent(context)
        var fileName: String? = null

        // A language code with no case here leaves fileName null, so init returns without
        // downloading; the region branch instead falls back to en2.zip.
        if (code != "system") {
            when (code) {
                "en" -> fileName = "en2.zip"
                "zh-Hans" -> fileName = "zh.zip"
                "zh-Hant" -> fileName = "tw.zip"
                "ko" -> fileName = "kor.zip"
                "ja" -> fileName = "ja.zip"
                "es" -> fileName = "es.zip"
                "pt" -> fileName = "pt.zip"
                "ru-rRU" -> fileName = "ru.zip"
                "tr" -> fileName = "tr.zip"
                "th" -> fileName = "th.zip"
            }
        } else {
            val region = BaseApp.getInstance().region
            when (region) {
                "CN" -> fileName = "zh.zip"
                "TW" -> fileName = "tw.zip"
                "KR" -> fileName = "kor.zip"
                "JP" -> fileName = "ja.zip"
                "ES" -> fileName = "es.zip"
                "RU" -> fileName = "ru.zip"
                "PT" -> fileName = "pt.zip"
                "TR" -> fileName = "tr.zip"
                "TH" -> fileName = "th.zip"
                else -> fileName = "en2.zip"
            }
        }

        if (fileName == null) return
        // An existing zip is downloaded again only when the saved record names this same file and
        // isSuccess is false; a missing record, or one for another file, skips the retry.
        if (!File(destPath, fileName).exists()) {
            downloadVoice("${Global.voiceUrl}$fileName", fileName)
        }else{
            val voiceBean = AppPrefs.getInstance().voiceInfo
            if (voiceBean != null) {
                val voiceLanguage = voiceBean.language
                val success = voiceBean.isSuccess
                //如果本地语言和之前缓存的语言相同，并且下载失败
                if (voiceLanguage.equals(fileName) && !success) {
                    downloadVoice("${Global.voiceUrl}$fileName", fileName)
                }
            }
        }
    }

    interface CallBack {
        fun onFailed()
        fun onProgress(progress: Int)
    }

    companion object {
        private var instance: SpeexTools? = null

        @Synchronized
        fun getInstance(): SpeexTools? {
            // Lazily creates one instance under the class lock, so concurrent callers share the
            // same object.
            synchronized(SpeexTools::class.java) {
                if (instance == null) {
                    instance = SpeexTools()
                }
                return instance
            }
        }
    }
}
