/*
 * Pairs a station serial number with its pin, both null until set.
 */
package com.calmevel.android.k3a.http.modle.entity

class UserStation {


    var sn: String? = null
    var pin: String? = null

}
