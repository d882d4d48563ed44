/*
 * Recentres the flight map on the drone each time the MultiFrameView reports a plane change, then
 * asks the presenter for the matching task.
 */
package com.calmevel.android.k3a.utils

import com.calmevel.android.k3a.agriculture.task.ui.MultiFrameView
import com.calmevel.android.k3a.http.app.user.present.OtherPresentImpl
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment

class GotoDroneListener(private val mFragment: FlightMapFragment,
                        private val mPresent: OtherPresentImpl?) : MultiFrameView.OnPlaneChange {

    override fun onChange(id: Long) {
        mFragment.goToDroneLocation()
        // An id of 0 skips the task lookup, and so does a null presenter, but the map still moves
        // in both cases.
        if (id != 0L) {
            mPresent?.findTaskById(id)
        }
    }

}
