/*
 * Adds five resolution codes, 0 to 4, to CameraEventListener, along with an IntDef annotation that
 * limits annotated Int values to those codes.
 */
package com.selrevio.imagetransmission.camera

import androidx.annotation.IntDef

interface CameraManagerInterface : CameraEventListener {

    companion object {

        const val CAMERA_RESOLUTION_SD = 0

        const val CAMERA_RESOLUTION_HD = 1

        const val CAMERA_RESOLUTION_FHD = 2

        const val CAMERA_RESOLUTION_2K = 3

        const val CAMERA_RESOLUTION_4K = 4
    }

    /**
     * Lint flags any other Int passed where this annotation is used. RUNTIME retention also keeps
     * the annotation visible through reflection.
     */
    @IntDef(CAMERA_RESOLUTION_SD, CAMERA_RESOLUTION_FHD,CAMERA_RESOLUTION_HD,CAMERA_RESOLUTION_2K,CAMERA_RESOLUTION_4K)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CameraResolution
}
