/*
 * Plays prerecorded spoken prompts by naming each .spx clip after the MD5 hash of a phrase's UTF-8
 * bytes and looking it up in a region-specific folder. The shared instance is prepared by init,
 * which reads the voice preference and starts a thread whose run method initializes SpeexTools.
 * After that, push is called per message. Depending on the level and a global flag, push hands the
 * raw text to the app's local TTS server, plays a single clip, or splits a comma-separated list
 * into title and number clips. Those clips play strictly one after another through nested
 * completion callbacks, and both path helpers set Global.isSpeek when a clip file is missing.
 */
package com.calmevel.android.k3a.tts

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.utils.MD5Util
import com.calmevel.android.k3a.utils.MultiLanguageService
import com.calmevel.speex.tools.OnSpeexCompletionListener
import com.calmevel.speex.tools.SpeexDecoder
import com.calmevel.speex.tools.SpeexTool
import org.britevel.services.android.impl.communication.model.Global
import java.io.File

/**
 * Implements Runnable only so init can pass this object to a Thread, and run then does the
 * one-time SpeexTools setup away from the caller's thread.
 */
class BDSpeaker : Runnable {

    /**
     * Copied from AppPrefs only inside init, so push drops every message until init has run, and a
     * later change of the preference has no effect until init is called again.
     */
    private var voiceEnabled = false

    companion object {
        /**
         * Created lazily by getInstance and kept for the life of the process, so every caller
         * shares the same voiceEnabled flag and the same push lock.
         */
        private var instance: BDSpeaker? = null

        /**
         * Holds both the companion's monitor and the class-object lock while checking and
         * creating. The return type is nullable, but after the assignment on the line above it
         * always returns a non-null instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): BDSpeaker? {
            synchronized(BDSpeaker::class.java) {
                if (instance == null) instance = BDSpeaker()
                return instance
            }
        }
    }

    /**
     * Each call re-reads the preference and starts one more thread, so calling it twice runs the
     * SpeexTools initialization twice.
     */
    fun init() {
        SpeexTool.isAuto = true
        voiceEnabled = AppPrefs.getInstance().isVoiceEnable
        // init returns without waiting for run, so a push made right after init can build paths
        // before the SpeexTools initialization on the other thread has finished.
        Thread(this).start()
    }

    /**
     * Synchronized on the instance, so concurrent callers build paths and start playback one at a
     * time. Level 4 and level 6 expect comma lists, and every other level is treated as one whole
     * phrase.
     */
    @Synchronized
    fun push(txt: String, level: Int) {
        var text = txt
        if (!voiceEnabled)
            return
        // This check comes before the level branches, so when local TTS is on, level 4 and 6
        // strings are spoken unsplit, commas and all, and nothing is logged.
        if (Global.isLocalTts) {
            BaseApp.getInstance().ttsServer.speak(txt)
            return
        }
        // Needs at least six comma-separated fields; with fewer, indexing the array throws
        // ArrayIndexOutOfBoundsException, and fields after the sixth are ignored. Even indices are
        // titles and odd indices are numbers. For example, "Battery,80,Altitude,120,Speed,15"
        // gives three title clips from the text folder and three number clips from the number
        // folder, interleaved.
        if (level == 4) {
            // title/value pairs: battery, altitude, speed
            val split: Array<String> = txt.split(",").toTypedArray()
            // Fields are hashed exactly as split, without trimming, so "80" and " 80" name
            // different clip files.
            val batMd5 = MD5Util.toMd5(split[0].toByteArray(Charsets.UTF_8), false)
            val numbatMd5 = MD5Util.toMd5(split[1].toByteArray(Charsets.UTF_8), false)
            val alMd5 = MD5Util.toMd5(split[2].toByteArray(Charsets.UTF_8), false)
            val numalMd5 = MD5Util.toMd5(split[3].toByteArray(Charsets.UTF_8), false)
            val speedMd5 = MD5Util.toMd5(split[4].toByteArray(Charsets.UTF_8), false)
            val numspdMd5 = MD5Util.toMd5(split[5].toByteArray(Charsets.UTF_8), false)

            // Title hashes go through getTxtPath and number hashes through getNumPath. A missing
            // file only sets Global.isSpeek, and the sequence is still started with that path.
            val batPath = getTxtPath(batMd5)
            val numbatPath = getNumPath(numbatMd5)
            val alPath = getTxtPath(alMd5)
            val numalPath = getNumPath(numalMd5)
            val speedPath = getTxtPath(speedMd5)
            val numspdPath = getNumPath(numspdMd5)
            // Passes the six paths in field order, so the spoken order is title, value, title,
            // value, title, value.
            playSequence(batPath, numbatPath, alPath, numalPath, speedPath, numspdPath)
            return
        } else if (level == 6) {
            // title/value pairs: battery, second battery, altitude, speed
            val split: Array<String> = txt.split(",").toTypedArray()
            // Same scheme as level 4 but with eight fields, indices 0 to 7. Fewer than eight
            // fields throws on indexing, and any extra fields are ignored. Even indices become
            // title clips and odd indices number clips, spoken in field order.
            val batMd5 = MD5Util.toMd5(split[0].toByteArray(Charsets.UTF_8), false)
            val numBatMd5 = MD5Util.toMd5(split[1].toByteArray(Charsets.UTF_8), false)
            val alMd5 = MD5Util.toMd5(split[2].toByteArray(Charsets.UTF_8), false)
            val numAlMd5 = MD5Util.toMd5(split[3].toByteArray(Charsets.UTF_8), false)
            val disMd5 = MD5Util.toMd5(split[4].toByteArray(Charsets.UTF_8), false)
            val numdisMd5 = MD5Util.toMd5(split[5].toByteArray(Charsets.UTF_8), false)
            val speedMd5 = MD5Util.toMd5(split[6].toByteArray(Charsets.UTF_8), false)
            val numSpeedMd5 = MD5Util.toMd5(split[7].toByteArray(Charsets.UTF_8), false)
            val batPath = getTxtPath(batMd5)
            val numBatPath = getNumPath(numBatMd5)
            val alPath = getTxtPath(alMd5)
            val numAlPath = getNumPath(numAlMd5)
            val disPath = getTxtPath(disMd5)
            val numDisPath = getNumPath(numdisMd5)
            val speedPath = getTxtPath(speedMd5)
            val numSpeedPath = getNumPath(numSpeedMd5)
            // Starts the eight-clip chain in the order title, value, repeated four times.
            playEightClips(
                batPath,
                numBatPath,
                alPath,
                numAlPath,
                disPath,
                numDisPath,
                speedPath,
                numSpeedPath
            )
            // Like the level 4 branch, this returns before the logging below, so list messages
            // never reach writeLog.
            return
        }

        // Only single phrases are logged, first as raw text and then, further down, as the hash
        // used for the file name.
        BaseApp.getInstance().writeLog(text)
        // Exact string equality. When it matches, the text is replaced by the publish_success
        // resource in the current locale, so the clip looked up is named after the hash of that
        // localized string, not the original text.
        if (text == "发布任务成功,请到任务列表查看") {
            text = BaseApp.getResString(R.string.publish_success)
        }
        // The file name depends on every byte of the phrase, so any change in spacing, punctuation
        // or width of characters leads to a different hash and therefore a file that may not
        // exist.
        val md5Byte = text.toByteArray(Charsets.UTF_8)
        val md5 = MD5Util.toMd5(md5Byte, false)
        BaseApp.getInstance().writeLog(md5)
        // Hands over the hash, not the text; playTxt turns it into a full path in the region's
        // text folder.
        playTxt(md5)
    }

    /**
     * Unlike the list chains, this checks that the file exists before playing, so a missing clip
     * produces no sound. getTxtPath has already set Global.isSpeek by then. Both listener methods
     * are empty, so nothing follows completion or an error.
     */
    private fun playTxt(txt: String) {
        val path = getTxtPath(txt)
        if (File(path).exists()) {
            SpeexTool.playMusic(BaseApp.context(), path, object : OnSpeexCompletionListener {
                override fun onCompletion(decoder: SpeexDecoder?) {
                }

                override fun onError(ex: Exception?) {
                }
            })
        }
    }

    /**
     * Plays six clips in strict order. Each clip is started only from the previous clip's
     * onCompletion, so two clips of one call never overlap. Every onError is empty, so a failure
     * at any step ends the chain and the remaining clips are skipped. No path is checked for
     * existence here before it is handed to playMusic.
     */
    private fun playSequence(
        path1: String,
        path2: String,
        path3: String,
        path4: String,
        path5: String,
        path6: String,
    ) {
        // Step one of six; steps two to six each sit inside the onCompletion of the step before.
        SpeexTool.playMusic(
            BaseApp.context(),
            path1,
            object : OnSpeexCompletionListener {
                override fun onCompletion(sd: SpeexDecoder?) {
                    SpeexTool.playMusic(
                        BaseApp.context(),
                        path2,
                        object : OnSpeexCompletionListener {
                            override fun onCompletion(sd: SpeexDecoder?) {
                                SpeexTool.playMusic(
                                    BaseApp.context(),
                                    path3,
                                    object : OnSpeexCompletionListener {
                                        override fun onCompletion(sd: SpeexDecoder?) {
                                            SpeexTool.playMusic(
                                                BaseApp.context(),
                                                path4,
                                                object : OnSpeexCompletionListener {
                                                    override fun onCompletion(sd: SpeexDecoder?) {
                                                        SpeexTool.playMusic(
                                                            BaseApp.context(),
                                                            path5,
                                                            object : OnSpeexCompletionListener {
                                                                override fun onCompletion(sd: SpeexDecoder?) {
                                                                    SpeexTool.playMusic(
                                                                        BaseApp.context(),
                                                                        path6,
                                                                        object :
                                                                            OnSpeexCompletionListener {
                                                                            // Last clip of the chain: completion starts nothing
                                                                            // further.
                                                                            override fun onCompletion(
                                                                                sd: SpeexDecoder?,
                                                                            ) {
                                                                                // 播放完成
                                                                            }

                                                                            override fun onError(
                                                                                ex: Exception,
                                                                            ) {
                                                                                // 播放失败
                                                                            }
                                                                        },
                                                                    )
                                                                }

                                                                override fun onError(ex: Exception) {
                                                                    // 播放失败
                                                                }
                                                            },
                                                        )
                                                    }

                                                    override fun onError(ex: Exception) {
                                                        // 播放失败
                                                    }
                                                },
                                            )
                                        }

                                        override fun onError(ex: Exception) {
                                            // 播放失败
                                        }
                                    },
                                )
                            }

                            override fun onError(ex: Exception) {
                                // 播放失败
                            }
                        },
                    )
                }

                // A failure of the first clip stops the whole sequence, because only onCompletion
                // starts the next step.
                override fun onError(ex: Exception) {
                    // 播放失败
                }
            },
        )
    }

    /**
     * Same chaining as playSequence, extended to eight clips. Each step starts only after the
     * previous one completes, and an error at any step leaves the rest unplayed.
     */
    private fun playEightClips(
        path1: String,
        path2: String,
        path3: String,
        path4: String,
        path5: String,
        path6: String,
        path7: String,
        path8: String,
    ) {
        // Step one of eight; each following step sits inside the onCompletion of the one before.
        SpeexTool.playMusic(
            BaseApp.context(),
            path1,
            object : OnSpeexCompletionListener {
                override fun onCompletion(sd: SpeexDecoder?) {
                    SpeexTool.playMusic(
                        BaseApp.context(),
                        path2,
                        object : OnSpeexCompletionListener {
                            override fun onCompletion(sd: SpeexDecoder?) {
                                SpeexTool.playMusic(
                                    BaseApp.context(),
                                    path3,
                                    object : OnSpeexCompletionListener {
                                        override fun onCompletion(sd: SpeexDecoder?) {
                                            SpeexTool.playMusic(
                                                BaseApp.context(),
                                                path4,
                                                object : OnSpeexCompletionListener {
                                                    override fun onCompletion(sd: SpeexDecoder?) {
                                                        SpeexTool.playMusic(
                                                            BaseApp.context(),
                                                            path5,
                                                            object : OnSpeexCompletionListener {
                                                                override fun onCompletion(sd: SpeexDecoder?) {
                                                                    SpeexTool.playMusic(
                                                                        BaseApp.context(),
                                                                        path6,
                                                                        object :
                                                                            OnSpeexCompletionListener {
                                                                            override fun onCompletion(
                                                                                sd: SpeexDecoder?,
                                                                            ) {
                                                                                // Step seven, reached only after clips one to six
                                                                                // have all completed without error.
                                                                                SpeexTool.playMusic(
                                                                                    BaseApp.context(),
                                                                                    path7,
                                                                                    object :
                                                                                        OnSpeexCompletionListener {
                                                                                        override fun onCompletion(
                                                                                            sd: SpeexDecoder?,
                                                                                        ) {
                                                                                            SpeexTool.playMusic(
                                                                                                BaseApp.context(),
                                                                                                path8,
                                                                                                object :
                                                                                                    OnSpeexCompletionListener {
                                                                                                    // After clip eight completes, nothing else is
                                                                                                    // started.
                                                                                                    override fun onCompletion(
                                                                                                        sd: SpeexDecoder?,
                                                                                                    ) {
                                                                                                        // 播放完成
                                                                                                    }

                                                                                                    override fun onError(
                                                                                                        ex: Exception,
                                                                                                    ) {
                                                                                                        // 播放失败
                                                                                                    }
                                                                                                },
                                                                                            )
                                                                                        }

                                                                                        override fun onError(
                                                                                            ex: Exception,
                                                                                        ) {
                                                                                            // 播放失败
                                                                                        }
                                                                                    },
                                                                                )
                                                                            }

                                                                            override fun onError(
                                                                                ex: Exception,
                                                                            ) {
                                                                                // 播放失败
                                                                            }
                                                                        },
                                                                    )
                                                                }

                                                                override fun onError(ex: Exception) {
                                                                    // 播放失败
                                                                }
                                                            },
                                                        )
                                                    }

                                                    override fun onError(ex: Exception) {
                                                        // 播放失败
                                                    }
                                                },
                                            )
                                        }

                                        override fun onError(ex: Exception) {
                                            // 播放失败
                                        }
                                    },
                                )
                            }

                            override fun onError(ex: Exception) {
                                // 播放失败
                            }
                        },
                    )
                }

                // As in playSequence, an error on the first clip means none of the remaining seven
                // clips are played.
                override fun onError(ex: Exception) {
                    // 播放失败
                }
            },
        )
    }

    /**
     * Builds destPath plus the region's text folder plus the hash plus ".spx". For example, region
     * "JP" with hash h gives destPath + "/ja/ja_txt_sp/" + h + ".spx".
     */
    private fun getTxtPath(text: String): String {
        // The language returned here is only written to the log; the folder is chosen by BaseApp's
        // region, not by this value.
        val current = MultiLanguageService.getCurrent(BaseApp.context())
        // The !! throws NullPointerException if SpeexTools.getInstance returns null.
        val ddir = SpeexTools.getInstance()!!.destPath
        BaseApp.getInstance().writeLog("getTxtDir:$current")
        // Nine region codes have their own folders, with "KR" mapping to "kor" and "TW" to "tw".
        // Any other region value falls to the English folder under "/en2/".
        val ldir = when (BaseApp.getInstance().region) {
            "TW" -> {
                "/tw/tw_txt_sp/"
            }

            "CN" -> {
                "/zh/zh_txt_sp/"
            }

            "JP" -> {
                "/ja/ja_txt_sp/"
            }

            "RU" -> {
                "/ru/ru_txt_sp/"
            }

            "PT" -> {
                "/pt/pt_txt_sp/"
            }

            "ES" -> {
                "/es/es_txt_sp/"
            }

            "TH" -> {
                "/th/th_txt_sp/"
            }

            "KR" -> {
                "/kor/kor_txt_sp/"
            }

            "TR" -> {
                "/tr/tr_txt_sp/"
            }

            else -> {
                "/en2/en_txt_sp/"
            }
        }
        val tpath = ddir + ldir + text + ".spx"
        val file = File(tpath)
        // Only ever sets the flag to true; nothing in this class clears it. The path is returned
        // either way, so callers decide what to do about a missing file.
        if (!file.exists()) {
            Global.isSpeek = true
        }
        return tpath
    }

    /**
     * Mirrors getTxtPath but uses each region's number folder. Number clips and title clips with
     * the same hash therefore resolve to different files.
     */
    private fun getNumPath(txt: String): String {
        val current = MultiLanguageService.getCurrent(BaseApp.context())
        val ddir = SpeexTools.getInstance()!!.destPath
        BaseApp.getInstance().writeLog("getNumDir:$current")
        // Maps the same nine region codes as getTxtPath, only listed in another order. Because the
        // cases are distinct constants, the order does not change which folder is chosen, and
        // unknown regions again use "/en2/".
        val ldir = when (BaseApp.getInstance().region) {
            "CN" -> {
                "/zh/zh_num_sp/"
            }

            "JP" -> {
                "/ja/ja_num_sp/"
            }

            "RU" -> {
                "/ru/ru_num_sp/"
            }

            "PT" -> {
                "/pt/pt_num_sp/"
            }

            "ES" -> {
                "/es/es_num_sp/"
            }

            "TH" -> {
                "/th/th_num_sp/"
            }

            "KR" -> {
                "/kor/kor_num_sp/"
            }

            "TR" -> {
                "/tr/tr_num_sp/"
            }

            "TW" -> {
                "/tw/tw_num_sp/"
            }

            else -> {
                "/en2/en_num_sp/"
            }
        }
        // For example, region "CN" with hash h gives destPath + "/zh/zh_num_sp/" + h + ".spx".
        val tpath = ddir + ldir + txt + ".spx"
        val file = File(tpath)
        // Same rule as in getTxtPath: a missing number clip sets Global.isSpeek to true but still
        // returns the path.
        if (!file.exists()) {
            Global.isSpeek = true
        }
        return tpath
    }

    /**
     * Runs on the thread started by init. The !! throws on that thread if SpeexTools.getInstance
     * returns null.
     */
    override fun run() {
        SpeexTools.getInstance()!!.init(BaseApp.context())
    }

}
