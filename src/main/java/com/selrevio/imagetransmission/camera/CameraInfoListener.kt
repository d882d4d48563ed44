/*
 * Callback for an updated CameraInfo, which SYSDKCameraManager posts on the main thread.
 */
package com.selrevio.imagetransmission.camera

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

interface CameraInfoListener {

    fun onCameraInfoChanged(info: CameraInfo)
}
