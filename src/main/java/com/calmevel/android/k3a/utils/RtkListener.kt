/*
 * Observes ApiBaseResult emissions and logs each one's code and message at debug level.
 * Subscription, errors and completion are ignored, so failures leave no trace.
 */
package com.calmevel.android.k3a.utils

import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import timber.log.Timber

class RtkListener:Observer<ApiBaseResult<*>> {

    override fun onError(e: Throwable) {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }

    override fun onNext(tApiBaseResult: ApiBaseResult<*>) {
        val code = tApiBaseResult.code
        val message = tApiBaseResult.message
        Timber.d("%d,%s",code,message)
    }
}
