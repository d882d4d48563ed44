/*
 * Holds a nullable kboxid and three Int fields that all start at zero.
 */
package com.calmevel.android.k3a.http.modle.entity

class IOTInfoBean {
    var kboxid: String ? = null
    var fix: Int = 0
    var signals: Int = 0
    var connsvrsucc: Int = 0
}
