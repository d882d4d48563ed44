/*
 * Base class whose media-event callbacks all do nothing, so a subclass overrides only those it
 * needs; ListenerReceiver calls them with the uniqueID sent along with each event.
 */
package com.rallenor.fflibrary.listeners;

public abstract class FFListener {
    public void onFrameIPLastBytes(byte[] bytes, int uniqueID){}
    public void onDowngradeToSwDecode(int uniqueID){}
    public void onMediaFormat(String codecLongName, int width, int height, long bitRate, int uniqueID){}
    public void onRecordVideo(String saveFilePath, boolean success, int uniqueID){}
    public void onShotFrame(String saveFilePath, boolean success, int uniqueID){}
    public void onSpsPps(byte[] sps, byte[] pps, int uniqueID){}
}
