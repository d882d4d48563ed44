/*
 * Lists the two map display types a caller can select.
 */
package com.calmevel.android.k3a.map;

public enum EMapType {
    SAT, NORMAL
}
