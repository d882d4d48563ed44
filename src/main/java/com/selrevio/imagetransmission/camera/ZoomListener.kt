/*
 * Receives zoom multiplier changes, which SYSDKCameraManager posts on the main thread.
 */
package com.selrevio.imagetransmission.camera

interface ZoomListener {

    fun onScaleChanged(multiZoom: Float)
}
