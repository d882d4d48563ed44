/*
 * Callback contract in which onPrevious and onNext return a Float and the other six methods only
 * notify.
 */
package com.calmevel.android.k3a.agriculture.ground.simple

interface IWaySetListener {

    fun onAdvance(pos : Int)

    fun onSettings(id: Int)

    fun waySetResults(value: Float,id: Int)

    fun onPrevious() : Float

    fun onNext() : Float

    fun onWayConfirm()

    fun onWayCancel()

    fun onChooseAll(chooseAll:Boolean)
}
