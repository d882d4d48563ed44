/*
 * Forwards download callbacks to the owning FragmentDevice's handler as messages: what 0 on
 * success, with no file attached; what 1 on failure, with the exception as obj; and what 11 for
 * progress, with the Int as obj.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import com.calmevel.android.k3a.utils.DownloadUtil

import java.io.File

import timber.log.Timber

class DownFileListener : DownloadUtil.OnDownloadListener {
    /**
     * Must be assigned before any callback fires, or the lateinit access throws.
     */
    lateinit var fragment: FragmentDevice

    // 下载失败
    override fun onDownloadFailed(e: Exception?) {
        val message = fragment.mHandler.obtainMessage()
        message.what = 1
        message.obj = e
        fragment.mHandler.sendMessage(message)
    }

    // 下载成功
    override fun onDownloadSuccess(file: File?) {
        val message = fragment.mHandler.obtainMessage()
        message.what = 0
        fragment.mHandler.sendMessage(message)
    }

    // 下载进度
    override fun onDownloading(progress: Int) {
        Timber.d("进度=%d", progress)
        val message = fragment.mHandler.obtainMessage()
        message.what = 11
        message.obj = progress
        fragment.mHandler.sendMessage(message)
    }
}
