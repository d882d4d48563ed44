/*
 * Holds NTRIP login details (account, password, host, port, mount point) plus a base type and a
 * request flag.
 */
package com.calmevel.android.k3a.http.modle.entity

class UserNtrip {

    var account: String? = null
    var psw: String? = null
    var host: String? = null
    var port: Int = 0
    var mount: String? = null
    var typeBase: Int = 0
    var isRequest: Boolean = false
}
