/*
 * Receives the result of the upload that LogFragment.uploadLog starts, toasting the server's
 * message when present and a network-failure string on any error; subscription and completion are
 * ignored.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import com.calmevel.android.k3a.R
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult
import com.calmevel.android.k3a.http.modle.entity.FileData

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class UploadLogObserver : Observer<ApiBaseResult<FileData>> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(statusResult: ApiBaseResult<FileData>) {
        val message = statusResult.message
        // A null message shows no toast.
        message?.let { BaseApp.toastShort(it) }
    }

    override fun onError(e: Throwable) {
        BaseApp.toast(R.string.net_fail)
    }

    override fun onComplete() {}
}
