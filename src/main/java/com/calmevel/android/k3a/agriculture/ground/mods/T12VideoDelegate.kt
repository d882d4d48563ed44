/*
 * Forwards video events from an FPV video client to a GL surface. Frame data is rendered directly.
 * Reset and size-change calls also pass the activity app's handler to the surface. Snapshot and
 * record-stop notifications are ignored.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import com.galbedex.fpvlibrary.video.FPVVideoClient
import com.galbedex.fpvlibrary.widget.GLHttpVideoSurface

class T12VideoDelegate(private val videoSurface: GLHttpVideoSurface,
                       private val activity: BaseModActivity) : FPVVideoClient.Delegate {

    override fun onSnapshotListener(fileName: String) {
    }

    override fun onStopRecordListener(fileName: String) {
    }

    override fun resetView() {
        videoSurface.resetView(activity.dpApp.handler)
    }

    override fun setVideoSize(picWidth: Int, picHeight: Int) {
        videoSurface.setVideoSize(picWidth, picHeight, activity.dpApp.handler)
    }

    override fun renderI420(frame: ByteArray, width: Int, height: Int) {
        videoSurface.renderI420(frame, width, height)
    }
}
