/*
 * Pairs a circle flag with a count, defaulting to false and 0.
 */
package com.calmevel.android.k3a.http.modle.entity

class SpolitBean {

    var isCircle: Boolean = false
    var count = 0
}
