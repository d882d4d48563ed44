package com.calmevel.android.k3a.tupdate.model

/**
 * One incremental package the server lists: the version it brings, where to fetch it, its size
 * and hash, and the tip shown for it.
 */
class PatchEntity {
    var version: Int = 0
    var version_name: String? = null
    var patchURL: String? = null
    var tips: String? = null
    var hash: String? = null
    var size: Long = 0
}
