/*
 * A static bridge to a native renderer. The library loads once, when the class is first
 * initialised. drawFrame takes I420 bytes with their length.
 */
package com.rallenor.medialibrary.yuv.opengl;

/**
 * Java与C的接口
 *
 */
public class OpenGLES {

    public static native void init(int version, int type);

    public static native void drawFrame(byte[] i420, int length);

    public static native void changeLayout(int surfaceWidth, int surfaceHeight);

    public static native void release();

    static {
        System.loadLibrary("yuvRendererOpenGLES");
    }

}
