/*
 * Pairs a nullable title with an Int image value that starts at zero.
 */
package com.calmevel.android.k3a.http.modle.entity

class FrameBean {
    var frameTitile: String? = null
    var frameImage: Int = 0
}
