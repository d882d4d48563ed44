/*
 * Decodes video with MediaCodec into byte buffers and has native code remove lens distortion from
 * each decoded YUV frame, using the camera matrix and distortion coefficients. The native library
 * loads once per class. The constructor calls nativeInit, and surfaces are handed to native code
 * before the superclass sees them. The first decoded output sets the frame size and builds the
 * native undistortion maps. closeOutput clears that state so the next stream rebuilds it.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.selrevio.imagetransmission.log.Logcat;

import java.nio.ByteBuffer;

public class RectifyHDecoder extends HardwareDecoder {
    private static final String TAG = "RectifyHDecoder";

    /**
     * Placeholder size, used only until the codec reports the real output width and height.
     */
    private int frameWidth = 1280;
    private int frameHeight = 720;
    private double[] cameraMatrix;
    private double[] distortionCoeffs ;
    private boolean debugDump = false;
    /**
     * Volatile so that the reset in closeOutput is seen by whichever thread runs decodeFrame.
     */
    private  volatile boolean initialized = false;
    /**
     * Drives presentation timestamps of frameCounter × 200 microseconds, so the third frame queued
     * gets 600.
     */
    private int frameCounter = 0;
    static {
        // Runs before any native method can be called; a missing library fails here with
        // UnsatisfiedLinkError.
        System.loadLibrary("videorectify");
    }

    public RectifyHDecoder(Context context,
                           int imageFormat,
                           double[] cameraMatrix,
                           double[] distortionCoeffs) {
        super(context,imageFormat);
        this.cameraMatrix = cameraMatrix;
        this.distortionCoeffs = distortionCoeffs;
        if (debugDump) {
            openOutputFile("rectifiedvideo.data");
        }
        // Called after cameraMatrix and distortionCoeffs are stored.
        nativeInit();
    }

    @Override
    public void setSurface(Surface surface) {
        // Native code receives the new surface before the superclass stores it.
        nativeUpdateSurface(surface);
        super.setSurface(surface);
    }

    @Override
    protected void startCodec(Surface surface) {
        // Configures without an output surface, so decoded frames arrive in ByteBuffers for
        // undistortFrame to copy instead of being rendered directly by the codec.
        if (null != codec) {
            codec.configure(format, null, null, 0);
            codec.start();
        }
    }
    @Override
    public void clearSurface(Surface surface) {
        nativeOnSurfaceDestroy(surface);
        super.clearSurface(surface);
    }

    @Override
    protected void decodeFrame(byte[] data) {
        // Default used until the codec reports its output colour format.
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;

        boolean isKeyFrame =  isKeyFrame(data);
        // MediaCodec timeouts are in microseconds, so each dequeue waits at most 1 ms.
        final long TIMEOUT_USEC_NORMAL = 1000;

        // Before API 21 buffers come from arrays fetched once; from API 21 they are fetched per
        // index.
        if (Build.VERSION.SDK_INT < 21) {

            codecInputBuffers = codec.getInputBuffers();
            codecOutputBuffers = codec.getOutputBuffers();
            boolean isInputBufferValid = false;
            while (!stopped) {
                try {
                    int inputBufferId = codec.dequeueInputBuffer(TIMEOUT_USEC_NORMAL);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBuffer = codecInputBuffers[inputBufferId];
                        inputBuffer.clear();

                        if (null != data) {
                            inputBuffer.put(data);
                            codec.queueInputBuffer(inputBufferId, 0, data.length, (++frameCounter) * 200, 0);
                        } else {
                            // Null data queues an empty buffer flagged end-of-stream.
                            codec.queueInputBuffer(inputBufferId, 0, 0, (++frameCounter) * 200, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                        isInputBufferValid = true;
                    }

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();//用于描述解码得到的byte[]数据的相关信息
                    int outputBufferId = codec.dequeueOutputBuffer(info, TIMEOUT_USEC_NORMAL);

                    if (outputBufferId >= 0) {
                        ByteBuffer outputBuffer = codecOutputBuffers[outputBufferId];
                        // Position and limit narrow the view to the valid bytes, so undistortFrame
                        // copies exactly info.size bytes.
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                        undistortFrame(outputBuffer, colorFormat);
                        codec.releaseOutputBuffer(outputBufferId, false);
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // When the buffer set changes, the new array is used for later output
                        // buffers.
                        codecOutputBuffers = codec.getOutputBuffers();
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Subsequent data will conform to new format.
                        MediaFormat oformat = codec.getOutputFormat();
                        colorFormat = oformat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        // On this path the matrix is built from the format-change event, not from
                        // an output buffer.
                        if (!initialized) {
                            initializeMatrix(oformat.getInteger(MediaFormat.KEY_WIDTH), oformat.getInteger(MediaFormat.KEY_HEIGHT));
                        }
                    }

                    // The loop ends only once an input buffer has been queued. While none is free,
                    // each pass still drains at most one output, so the codec can free inputs.
                    if (isInputBufferValid) {
                        break;
                    }
                } catch (IllegalStateException e) {
                    Logcat.e(TAG,"decode frame, in illegal state");

                    // Only this pre-21 path resets the codec on an illegal state; the newer path
                    // just logs and gives up on the frame.
                    resetCodec();

                    // break out of the while loop
                    break;
                }
            }
        } else {
            boolean isInputBufferValid = false;
            while (!stopped) {
                try {
                    int inputBufferId = codec.dequeueInputBuffer(TIMEOUT_USEC_NORMAL);
                    Logcat.d(TAG,"inputBufferId: " + inputBufferId + ", isKeyFrame: "+ isKeyFrame);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                        if (null == inputBuffer) {
                            // Retries at once without draining an output.
                            continue;
                        }
                        inputBuffer.clear();
                        if (null != data) {
                            inputBuffer.put(data);
                            codec.queueInputBuffer(inputBufferId, 0, data.length, (++frameCounter) * 200, 0);
                        } else {
                            codec.queueInputBuffer(inputBufferId, 0, 0, (++frameCounter) * 200, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                        isInputBufferValid = true;
                    }

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();//用于描述解码得到的byte[]数据的相关信息
                    int outputBufferId = codec.dequeueOutputBuffer(info, TIMEOUT_USEC_NORMAL);
                    Logcat.d(TAG,"outputBufferId: " + outputBufferId);
                    if (outputBufferId >= 0) {
                        // Reads the format attached to this output buffer, so the first output
                        // decides the frame size.
                        MediaFormat format = codec.getOutputFormat(outputBufferId);
                        if (!initialized) {
                            initializeMatrix(format.getInteger(MediaFormat.KEY_WIDTH),format.getInteger(MediaFormat.KEY_HEIGHT));
                        }
                        // Refreshed on every buffer, so a mid-stream format change picks the right
                        // native routine.
                        colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        undistortFrame(codec.getOutputBuffer(outputBufferId), colorFormat);
                        codec.releaseOutputBuffer(outputBufferId, false);
                    }
                    if (isInputBufferValid) {
                        break;
                    }
                } catch (IllegalStateException e) {
                    Logcat.e(TAG,"decodeFrame exception");
                    e.printStackTrace();
                    break;
                }
            }
        }

        Logcat.d(TAG, "decode end>>>>>>>>>>" + this);
    }

    private void initializeMatrix(int width, int height) {
        Logcat.d(TAG, "init, initialized ? " + initialized + "frameWidth: " + width + ", frameHeight: " + height);
        // Repeats the caller's check, so the native maps are built only once per stream.
        if (!initialized) {
            frameWidth = width;
            frameHeight = height;
            nativeInitializeMatrix(width, height, cameraMatrix, distortionCoeffs);
            initialized = true;
        }
    }

    private void undistortFrame(ByteBuffer outputBuffer, int colorFormat) {
        Logcat.d(TAG, "onBufferUpdated, colorFormat: " + colorFormat);
        // Copies the remaining bytes into a new array each frame; a 1280×720 YUV420 frame is
        // 1280×720×1.5 = 1,382,400 bytes.
        byte[] frame_buffer = new byte[outputBuffer.limit() - outputBuffer.position()];
        outputBuffer.get(frame_buffer);
        // Planar frames use one native routine, and semi-planar or flexible frames use the other.
        // Any other format skips undistortion, but the buffer is still released by the caller.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            undistortYuv420Planner(frame_buffer, frameWidth, frameHeight, cameraMatrix, distortionCoeffs);
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ||
                colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                undistortYuv420sp(frame_buffer,frameWidth,frameHeight,cameraMatrix,distortionCoeffs);
        }
        if (debugDump) {
            dumpData(frame_buffer);
        }
    }

    @Override
    public boolean isSupported() {
        // Supported only when the native check returns 0.
        return nativeIsSurfaceAvailable()==0;
    }
    @Override
    public void closeOutput() {
        Logcat.d(TAG, "release, start surface: " + mSurface);
        super.closeOutput();
        // Clearing this makes the first output of the next stream rebuild the native maps at its
        // own size.
        initialized = false;
        nativeRelease();
        mSurface = null;
        Logcat.d(TAG, "release, surface: " + mSurface);
    }

    @Override
    public void feedData(byte[] mPacket) {
        super.feedData(mPacket);
    }

    private native void nativeRelease();
    private native int nativeUpdateSurface(Surface surface);
    private native int nativeOnSurfaceDestroy(Surface surface);
    private native int nativeInitializeMatrix(int width, int height, double[] cameraMatrix, double[] distCoeffs);
    private native int undistortYuv420sp(byte[] buffer, int width, int height, double[] cameraMatrix, double[] distCoeffs);
    private native int undistortYuv420Planner(byte[] buffer, int width, int height, double[] cameraMatrix, double[] distCoeffs);
    private native int nativeInit();
    private native int nativeIsSurfaceAvailable();
}
