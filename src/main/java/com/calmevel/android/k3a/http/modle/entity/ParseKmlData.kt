/*
 * Holds one parsed KML item: an integer type, a name and raw coordinates text.
 */
package com.calmevel.android.k3a.http.modle.entity

class ParseKmlData {
    var type: Int = 0
    var name: String? = null
    var coordinates: String? = null
}
