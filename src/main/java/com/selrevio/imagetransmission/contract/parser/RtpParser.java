/*
 * Wraps a native RTP parser. The constructor sets up native state, parse hands each received byte
 * array to native code, and assembled frames come back through the OnFrameListener registered with
 * setFrameListener. release frees the native side. Null input and null listeners are ignored
 * rather than passed down.
 */
package com.selrevio.imagetransmission.contract.parser;

import com.selrevio.imagetransmission.log.Logcat;

import rtsp.SdpInfo;

/**
 * @Description: 原生RTP解析器的JNI封装
 */
public class RtpParser {
    private static final String TAG = "NativeRtpParser";

    /**
     * Not assigned anywhere in this Java code; the constructor only logs its value after
     * nativeSetup returns.
     */
    long mNativeObj;

    public RtpParser() {
        // Defaults to a total frame count of 1 and the payload type from SdpInfo.RtpMap.
        this(1, SdpInfo.RtpMap.defaultPayloadType);
    }

    public RtpParser(int totalFrameCount, int encType) {
        nativeSetup(totalFrameCount, encType);

        Logcat.d(TAG, "mNativeObj: " + mNativeObj);
    }

    private native void nativeSetup(int totalFrameCount, int encType);

    private native void nativeRelease();

    private native int nativeParser(byte[] data, int length);

    private native void nativeSetFrameListener(OnFrameListener listener);

    public void parse(byte[] data) {
        if (data != null) {
            nativeParser(data, data.length);
        }
    }

    public void setFrameListener(OnFrameListener listener) {
        if (listener != null) {
            nativeSetFrameListener(listener);
        }
    }

    public void release() {
        nativeRelease();
    }

    /**
     * will be called from jni
     */
    public interface OnFrameListener {
        void onFrame(byte[] data, int length);
    }
}
