/*
 * Holds message counts per category and a separately stored total, all zero by default.
 */
package com.calmevel.android.k3a.http.modle.entity

class MsgData{
    var tips:Int=0
    var alarms=0
    var orders=0
    var systems=0
    var totals=0
}
