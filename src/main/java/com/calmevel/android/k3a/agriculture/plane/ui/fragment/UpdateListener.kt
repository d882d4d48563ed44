/*
 * Observes a ResponseBody stream but only passes its Disposable to the fragment; next, error and
 * completion are ignored, and fragment must be set before subscribing.
 */
package com.calmevel.android.k3a.agriculture.plane.ui.fragment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

class UpdateListener : Observer<ResponseBody> {
    lateinit var fragment: FragmentDevice

    override fun onSubscribe(d: Disposable) {
        fragment.addRxSubscription(d)
    }

    override fun onComplete() {}

    override fun onNext(result: ResponseBody) {}

    override fun onError(e: Throwable) {}
}
