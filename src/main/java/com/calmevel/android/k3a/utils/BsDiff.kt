/*
 * Exposes native diff and patch routines over file paths, and loads the native "diff" library the
 * first time the object is used.
 */
package com.calmevel.android.k3a.utils

object BsDiff {
    external fun diff(oldfile: String?, newfile: String?, patchfile: String?)

    external fun patch(oldfile: String?, newfile: String?, patchfile: String?)

    init {
        System.loadLibrary("diff")
    }
}
