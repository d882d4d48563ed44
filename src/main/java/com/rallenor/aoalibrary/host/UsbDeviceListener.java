/*
 * Receives each copied video, audio or control packet, and disconnect notice.
 */
package com.rallenor.aoalibrary.host;

public interface UsbDeviceListener {
    void onVideoData(byte[] data, int length);
    void onAudioData(byte[] data, int length);
    void onCtrlData(byte[] data, int length);
    void onDisconnect();
}
