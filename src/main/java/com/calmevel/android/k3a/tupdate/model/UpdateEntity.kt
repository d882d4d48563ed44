/*
 * Holds one update entry's version name, number, and force/warn time strings.
 */
package com.calmevel.android.k3a.tupdate.model

class UpdateEntity {
    var version_name: String? = null
    var version: Int = 0
    var forceTime: String? = null
    var warnTime: String? = null
}
