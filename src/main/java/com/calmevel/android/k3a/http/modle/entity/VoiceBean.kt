/*
 * Records a language with a success flag and a time; the two-argument constructor sets only the
 * first two, leaving time at 0.
 */
package com.calmevel.android.k3a.http.modle.entity

class VoiceBean {
    constructor() : super()

    constructor(language: String?, isSuccess: Boolean) : super() {
        this.language = language
        this.isSuccess = isSuccess
    }

    var language: String? = null
    var isSuccess: Boolean = false
    var time: Long = 0

}
