/*
 * Reports recording on/off per camera index, TF card mounting per camera URL, and lost recording
 * data.
 */
package com.selrevio.imagetransmission.camera

interface RecordStateListener {

    fun onRecordChange(recording: Boolean, cameraIndex: Int)

    fun onViceRecordState(on: Boolean)

    fun onTFCardMountState(cameraUrl: String, mounted: Boolean)

    fun onRecordDataLost()
}
